/*
 * Shows the detail page for one goods order, read from the "data" intent extra as an OrderBean.
 * initView fills the status, store, time, address, price and logistics fields, then loads the
 * goods rows into dataList. After that it wires the back and copy clicks, attaches the
 * RecyclerView, and finally sets up the three action buttons. The refund and order states decide
 * which buttons appear and what they do: post a state change through modelLoader and close the
 * page, or open the payment, refund, evaluation or dialer screens. dataList is the only shared
 * state; it feeds the adapter and supplies the first row for the evaluation screen.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.bean.ExtendOrderGoodBean
import com.alriro.xuexuehuihui.bean.OrderBean
import com.alriro.xuexuehuihui.ui.adapter.OrderChildAdapter
import com.alriro.xuexuehuihui.util.CopyStrUtils
import java.math.BigDecimal

class GoodsOrderDetailActivity : BaseActivity() {


    /**
     * Rows of the goods list, filled once in initView; the evaluation button also reads its first
     * element.
     */
    private val dataList = arrayListOf<ExtendOrderGoodBean>()
    /**
     * Built at field initialisation, before the intent is read; the rows are added in initView,
     * before initRv attaches this adapter to the RecyclerView.
     */
    private val adapter = OrderChildAdapter(R.layout.item_goods_order_child, dataList)
    private var showBtn = true

    override fun getLayoutId(): Int = R.layout.activity_goods_order_detail

    override fun initView() {

        findViewById<TextView>(R.id.tvTitleBar).text = "订单详情"

        // The cast throws when the extra is missing or of another type, so every caller must pass
        // an OrderBean under "data".
        val dataBean = intent.getSerializableExtra("data") as OrderBean

        // Used only as the tel: number for the contact buttons in order states 20 and 30.
        val sitePhone = intent.getStringExtra("sitePhone")

        showBtn = intent.getBooleanExtra("showBtn", true)

        // With no extendOrderGoods, the rows come from goodsList, which must then be non-null, and
        // the address block is hidden; otherwise extendOrderGoods is shown and the address stays
        // visible.
        if (dataBean.extendOrderGoods == null) {
            dataList.addAll(dataBean.goodsList!!)
            findViewById<LinearLayout>(R.id.llAddress).visibility = View.GONE
        } else {
            dataList.addAll(dataBean.extendOrderGoods!!)
        }
        // Only an exact match on this status label hides the money block; any other label keeps
        // it.
        if (dataBean.stateDesc == "已取消") {
            findViewById<LinearLayout>(R.id.llMoneyCount).visibility = View.GONE
        }
        findViewById<TextView>(R.id.tvAgodStatus).text = dataBean.stateDesc
        findViewById<TextView>(R.id.tvAgodStoreName).text = dataBean.storeName
        findViewById<TextView>(R.id.tvAgodOrderSn).text = dataBean.orderSn
        // addTime is in seconds, so it is scaled to milliseconds before formatting; for example,
        // 1600000000 becomes 1600000000000.
        findViewById<TextView>(R.id.tvAgodCreatAt).text = TimeUtils.millis2String(dataBean.addTime!! * 1000L)
        findViewById<TextView>(R.id.tvAgoPayType).text = dataBean.paymentName
        // A paymentTime of 0 leaves the field blank rather than formatting the epoch start; any
        // other value is scaled from seconds like addTime.
        findViewById<TextView>(R.id.tvAgodPayAt).text =
            if (dataBean.paymentTime == 0L) ""
            else TimeUtils.millis2String(dataBean.paymentTime!! * 1000L)
        findViewById<TextView>(R.id.tvRemark).text = dataBean.remark
        // Receiver name and phone are joined by a tab; if extendOrderCommon is null, both parts
        // render as the text null.
        findViewById<TextView>(R.id.tvName).text =
            "${dataBean.extendOrderCommon?.reciverName}\t${dataBean.extendOrderCommon?.reciverInfo?.phone}"
        findViewById<TextView>(R.id.tvAddress).text =
            dataBean.extendOrderCommon?.let {
                it.reciverInfo?.address
            }

        // The gross total adds the paid amount and the points deduction exactly in BigDecimal,
        // then formats to two decimals; for example, amount 12.3 plus points 2 gives ¥14.30.
        val orderPrice = BigDecimal(dataBean.orderAmount).add(BigDecimal(dataBean.orderPointMoney)).toDouble()
        findViewById<TextView>(R.id.tvAllMoney).text = "¥${String.format("%.2f", orderPrice)}"
        // The points line and the paid line show the raw values without the two-decimal
        // formatting, so they add up to tvAllMoney.
        findViewById<TextView>(R.id.tvPoint).text = "-¥${dataBean.orderPointMoney}"
        findViewById<TextView>(R.id.tvShiFu).text = "实付款\t¥${dataBean.orderAmount}"
        // These rows are filled for every order but only made visible in order states 30 and 40.
        findViewById<TextView>(R.id.tvWuLiuInfo).text = dataBean.expressName
        findViewById<TextView>(R.id.tvWuLiuNo).text = dataBean.shippingCode

        // The order matters here: initRv runs after dataList is filled, and showBtn runs last
        // because the evaluation branch reads dataList.
        viewClick(dataBean)

        initRv()

        showBtn(dataBean, sitePhone)
    }

    private fun viewClick(dataBean: OrderBean) {
        findViewById<ImageView>(R.id.ivTitleBarBtnBack).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvAgodBtnCopy).setOnClickListener {
            // Copies the order number, which must be non-null, then confirms with a toast.
            CopyStrUtils.copyStr(dataBean.orderSn!!)
            ToastUtils.showShort("复制成功")
        }
    }

    private fun initRv() {
        // Nested scrolling is turned off below so the list moves with its parent page instead of
        // scrolling on its own.
        findViewById<RecyclerView>(R.id.rvAgod).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.rvAgod).adapter = adapter
        findViewById<RecyclerView>(R.id.rvAgod).isNestedScrollingEnabled = false

    }

    private fun showBtn(dataBean: OrderBean, sitePhone: String) {
        // Refund states 1 and 2 take priority: all buttons are hidden and orderState is never
        // checked, so the logistics rows also stay hidden.
        if (dataBean.refundState == 2 || dataBean.refundState == 1) {
            findViewById<TextView>(R.id.tvBtn1).visibility = View.GONE
            findViewById<TextView>(R.id.tvBtn2).visibility = View.GONE
            findViewById<TextView>(R.id.tvBtn3).visibility = View.GONE
            return
        }
        // The action buttons depend on the order state
        when (dataBean.orderState) {
            // Order state values other than 0, 10, 20, 30 and 40 match no branch and leave the
            // buttons as the layout defines them.
            0 -> {
                findViewById<TextView>(R.id.tvBtn1).visibility = View.GONE
                findViewById<TextView>(R.id.tvBtn2).visibility = View.GONE
                findViewById<TextView>(R.id.tvBtn3).visibility = View.GONE
            }
            // State 10: tvBtn1 is hidden, tvBtn2 cancels the order through the server, and tvBtn3
            // opens the payment screen.
            10 -> {
                findViewById<TextView>(R.id.tvBtn1).visibility = View.GONE
                findViewById<TextView>(R.id.tvBtn2).text = "取消订单"
                findViewById<TextView>(R.id.tvBtn3).text = "立即付款"
                findViewById<TextView>(R.id.tvBtn2).setOnClickListener {
                    // The request body carries the order id and the state_type action; the state
                    // 30 confirm button reuses this shape with "order_receive".
                    val map = mutableMapOf<String, String>()
                    map["order_id"] = dataBean.orderId.toString()
                    map["state_type"] = "order_cancel"
                    requestDialog.show()
                    // launch gets a success block and an error block; the dialog is shown before
                    // the request and dismissed on both paths, and the page finishes only on
                    // success.
                    launch(
                        {
                            modelLoader.orderChangeState(map)
                            requestDialog.dismiss()
                            ToastUtils.showShort("操作成功")
                            finish()
                        }, {
                            ToastUtils.showShort(it.msg)
                            requestDialog.dismiss()
                        }
                    )
                }
                findViewById<TextView>(R.id.tvBtn3).setOnClickListener {
                    // The payment screen receives the pay serial number, the paid amount and
                    // orderType 1.
                    val intent = Intent(mContext, OrderPayActivity::class.java)
                    intent.putExtra("paySn", dataBean.paySn)
                    intent.putExtra("money", dataBean.orderAmount)
                    intent.putExtra("orderType", 1)
                    startActivity(intent)
                }
            }
            // State 20: tvBtn2 opens the dialer, and tvBtn3, although labelled as cancel, opens
            // RefundActivity with the order id rather than posting a state change.
            20 -> {
                findViewById<TextView>(R.id.tvBtn1).visibility = View.GONE
                findViewById<TextView>(R.id.tvBtn2).text = "联系客服"
                findViewById<TextView>(R.id.tvBtn3).text = "取消订单"
                findViewById<TextView>(R.id.tvBtn2).setOnClickListener {
                    val intent = Intent(Intent.ACTION_DIAL)
                    intent.data = Uri.parse("tel:$sitePhone")
                    startActivity(intent)
                }
                findViewById<TextView>(R.id.tvBtn3).setOnClickListener {
                    val intent = Intent(mContext, RefundActivity::class.java)
                    intent.putExtra("orderId", dataBean.orderId.toString())
                    startActivity(intent)
                }
            }
            // State 30 is the only state that shows all three buttons: dial, refund request and
            // confirm receipt; it also reveals the logistics rows.
            30 -> {
                findViewById<TextView>(R.id.tvBtn1).text = "联系客服"
                findViewById<TextView>(R.id.tvBtn2).text = "申请退货"
                findViewById<TextView>(R.id.tvBtn3).text = "确认收货"
                findViewById<LinearLayout>(R.id.llWuLiuInfo).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llWuLiuNo).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvBtn1).setOnClickListener {
                    val intent = Intent(Intent.ACTION_DIAL)
                    intent.data = Uri.parse("tel:$sitePhone")
                    startActivity(intent)
                }
                findViewById<TextView>(R.id.tvBtn2).setOnClickListener {
                    val intent = Intent(mContext, RefundActivity::class.java)
                    intent.putExtra("orderId", dataBean.orderId.toString())
                    startActivity(intent)
                }
                findViewById<TextView>(R.id.tvBtn3).setOnClickListener {
                    val map = mutableMapOf<String, String>()
                    map["order_id"] = dataBean.orderId.toString()
                    map["state_type"] = "order_receive"
                    requestDialog.show()
                    launch(
                        {
                            modelLoader.orderChangeState(map)
                            requestDialog.dismiss()
                            ToastUtils.showShort("操作成功")
                            finish()
                        }, {
                            ToastUtils.showShort(it.msg)
                            requestDialog.dismiss()
                        }
                    )
                }
            }
            // State 40 always shows the logistics rows, and the buttons then depend on
            // evaluationState.
            40 -> {
                findViewById<LinearLayout>(R.id.llWuLiuInfo).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llWuLiuNo).visibility = View.VISIBLE
                when (dataBean.evaluationState) {
                    // Only evaluationState 0 keeps a button, which opens the review screen.
                    0 -> {
                        findViewById<TextView>(R.id.tvBtn1).visibility = View.GONE
                        findViewById<TextView>(R.id.tvBtn2).visibility = View.GONE
                        findViewById<TextView>(R.id.tvBtn3).text = "立即评价"
                        findViewById<TextView>(R.id.tvBtn3).setOnClickListener {
                            val intent = Intent(mContext, EvaluationActivity::class.java)
                            intent.putExtra("orderId", dataBean.orderId.toString())
                            // The review targets only the first goods line, taken from the shown
                            // rows, which come from extendOrderGoods or else goodsList.
                            intent.putExtra("recId", dataList[0].recId.toString())
                            intent.putExtra("goodsImage", dataList[0].goodsImage.toString())
                            // storeType is passed as the string "1", not as an int extra.
                            intent.putExtra("storeType", "1")
                            startActivity(intent)
                        }
                    }
                    1 -> {
                        findViewById<TextView>(R.id.tvBtn1).visibility = View.GONE
                        findViewById<TextView>(R.id.tvBtn2).visibility = View.GONE
                        findViewById<TextView>(R.id.tvBtn3).visibility = View.GONE
                    }
                    // Evaluation states 1 and 2 hide every button; any other value leaves the
                    // buttons with their layout defaults.
                    2 -> {
                        findViewById<TextView>(R.id.tvBtn1).visibility = View.GONE
                        findViewById<TextView>(R.id.tvBtn2).visibility = View.GONE
                        findViewById<TextView>(R.id.tvBtn3).visibility = View.GONE

                    }
                    else -> {

                    }
                }

            }
        }
    }
}
