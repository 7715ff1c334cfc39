/*
 * Shows the detail screen for one service order passed in the launching intent, turning the
 * order's state codes into a status label and up to three action buttons. initView reads the
 * serialized order, picks the label and buttons by orderState (lockState, refundState and
 * evaluationState refine states 20 and 40), then fills the store, goods, payment and amount
 * fields. Button handlers dial the store phone, ask the server to cancel, or open the refund,
 * evaluation, payment or student-choice screens. The order id is kept in orderIdStr so that the
 * student picked in StudentInfoActivity can be bound to this order when onActivityResult runs.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.bean.OrderXX
import com.alriro.xuexuehuihui.util.CopyStrUtils
import com.alriro.xuexuehuihui.util.GlideUtils

class ServiceOrderDetailActivity : BaseActivity(){

    /**
     * Filled from the order in initView and sent as order_id by onActivityResult; it stays empty
     * when the intent carries no OrderXX.
     */
    private var orderIdStr = ""

    override  fun getLayoutId(): Int {
        return R.layout.activity_service_order_detail
    }

    override fun initView() {
        findViewById<TextView>(R.id.tvTitleBar).text = "订单详情"

        // Defaults to 0 when the extra is absent; any non-zero value hides the llKaiYingShiJian
        // row.
        val orderType = intent.getIntExtra("orderType",0)
        // The safe cast gives null when the extra is missing or of another type; then every order
        // field and button keeps its layout default, and only the back and copy clicks are wired.
        val bean = intent.getSerializableExtra("data") as? OrderXX

        if (orderType != 0){
            findViewById<View>(R.id.llKaiYingShiJian).setVisibility(View.GONE)
        }
        if (bean != null) {
            orderIdStr = bean.orderId.toString()

            // Each branch sets the status text and the visibility of all three buttons; an
            // orderState outside 0, 10, 20, 30 and 40 leaves them as the layout defines them.
            when (bean.orderState) {
                0 -> {
                    findViewById<TextView>(R.id.tvStatus).text = "已取消"
                    findViewById<TextView>(R.id.tvBtn1).setVisibility(View.GONE)
                    findViewById<TextView>(R.id.tvBtn2).setVisibility(View.GONE)
                    findViewById<TextView>(R.id.tvBtn3).setVisibility(View.GONE)
                    // Only the cancelled state also hides the money row.
                    findViewById<View>(R.id.llMoneyCount).setVisibility(View.GONE)
                }
                10 -> {
                    findViewById<TextView>(R.id.tvStatus).text = "待付款"
                    findViewById<TextView>(R.id.tvBtn1).setVisibility(View.VISIBLE)
                    findViewById<TextView>(R.id.tvBtn2).setVisibility(View.VISIBLE)
                    findViewById<TextView>(R.id.tvBtn3).setVisibility(View.GONE)

                    findViewById<TextView>(R.id.tvBtn1).text = "取消订单"
                    findViewById<TextView>(R.id.tvBtn2).text = "立即付款"

                    findViewById<TextView>(R.id.tvBtn1).setOnClickListener {
                        quXiaoDingDan(bean)
                    }
                    findViewById<TextView>(R.id.tvBtn2).setOnClickListener {
                        liJiFuKuan(bean)
                    }
                }

                20 -> {
                    // lockState must be non-null here; a positive value gives the pending-refund
                    // label with a single contact button on tvBtn3.
                    if (bean.lockState!! > 0) {
                        findViewById<TextView>(R.id.tvStatus).text = "待退款"
                        findViewById<TextView>(R.id.tvBtn1).setVisibility(View.GONE)
                        findViewById<TextView>(R.id.tvBtn2).setVisibility(View.GONE)
                        findViewById<TextView>(R.id.tvBtn3).setVisibility(View.VISIBLE)

                        findViewById<TextView>(R.id.tvBtn3).text = "联系客服"

                        findViewById<TextView>(R.id.tvBtn3).setOnClickListener{
                            lianXiKeFu(bean.liveStoreTel ?: "")
                        }
                    }else{
                        findViewById<TextView>(R.id.tvStatus).text = "已报名"
                        findViewById<TextView>(R.id.tvBtn1).setVisibility(View.VISIBLE)
                        findViewById<TextView>(R.id.tvBtn2).setVisibility(View.VISIBLE)
                        findViewById<TextView>(R.id.tvBtn3).setVisibility(View.VISIBLE)
                        findViewById<TextView>(R.id.tvBtn1).text = "取消订单"
                        findViewById<TextView>(R.id.tvBtn2).text = "联系客服"
                        // A missing or empty student name falls back to the fixed student-info
                        // label, so the button never shows blank text.
                        val studentName = bean.orderstudent?.studentName
                        findViewById<TextView>(R.id.tvBtn3).text = if (studentName.isNullOrEmpty()) "学员信息" else studentName

                        findViewById<TextView>(R.id.tvBtn1).setOnClickListener {
                            // In this state the cancel-labelled button starts the refund flow
                            // rather than the server cancel used in state 10.
                            tuiKuan(bean)
                        }
                        findViewById<TextView>(R.id.tvBtn2).setOnClickListener {
                            lianXiKeFu(bean.liveStoreTel ?: "")
                        }
                        findViewById<TextView>(R.id.tvBtn3).setOnClickListener {
                            xuanYuanXinXi()
                        }
                    }
                }

                30 -> {
                    findViewById<TextView>(R.id.tvStatus).text = "服务中"
                    findViewById<TextView>(R.id.tvBtn1).setVisibility(View.VISIBLE)
                    findViewById<TextView>(R.id.tvBtn2).setVisibility(View.VISIBLE)
                    findViewById<TextView>(R.id.tvBtn3).setVisibility(View.GONE)

                    findViewById<TextView>(R.id.tvBtn1).text = "联系客服"
                    // Unlike state 20 there is no fallback, so a null student name leaves tvBtn2
                    // with empty text.
                    findViewById<TextView>(R.id.tvBtn2).text = bean.orderstudent?.studentName

                    findViewById<TextView>(R.id.tvBtn1).setOnClickListener {
                        lianXiKeFu(bean.liveStoreTel ?: "")
                    }
                    findViewById<TextView>(R.id.tvBtn2).setOnClickListener {
                        xuanYuanXinXi()
                    }
                }

                40 -> {
                    // Shown as refunded only when lockState is 0 and refundState is 2; every other
                    // case is decided by evaluationState, and values other than 0, 1 and 2 leave
                    // the buttons at their layout defaults.
                    if (bean.lockState!! == 0 && bean.refundState == 2) {
                        findViewById<TextView>(R.id.tvStatus).text = "已退款"
                        findViewById<TextView>(R.id.tvBtn1).setVisibility(View.GONE)
                        findViewById<TextView>(R.id.tvBtn2).setVisibility(View.GONE)
                        findViewById<TextView>(R.id.tvBtn3).setVisibility(View.GONE)
                    } else {
                        when (bean.evaluationState) {
                            0 -> {
                                findViewById<TextView>(R.id.tvStatus).text = "待评价"
                                findViewById<TextView>(R.id.tvBtn1).setVisibility(View.VISIBLE)
                                findViewById<TextView>(R.id.tvBtn2).setVisibility(View.VISIBLE)
                                findViewById<TextView>(R.id.tvBtn3).setVisibility(View.GONE)
                                findViewById<TextView>(R.id.tvBtn1).text = "联系客服"
                                findViewById<TextView>(R.id.tvBtn2).text = "立即评价"

                                findViewById<TextView>(R.id.tvBtn1).setOnClickListener {
                                    lianXiKeFu(bean.liveStoreTel ?: "")
                                }
                                findViewById<TextView>(R.id.tvBtn2).setOnClickListener {
                                    liJiPingJia(bean)
                                }
                            }

                            1, 2 -> {
                                findViewById<TextView>(R.id.tvStatus).text = "已完成"
                                findViewById<TextView>(R.id.tvBtn1).setVisibility(View.GONE)
                                findViewById<TextView>(R.id.tvBtn2).setVisibility(View.GONE)
                                findViewById<TextView>(R.id.tvBtn3).setVisibility(View.VISIBLE)
                                findViewById<TextView>(R.id.tvBtn3).text = "联系客服"
                                findViewById<TextView>(R.id.tvBtn3).setOnClickListener {
                                    lianXiKeFu(bean.liveStoreTel ?: "")
                                }
                            }
                        }
                    }
                }
            }

            //商铺相关
            findViewById<TextView>(R.id.tvStoreName).text = bean.storeName
            GlideUtils.loadImage(mContext, bean.goodsImage, findViewById<ImageView>(R.id.ivImg))

            findViewById<TextView>(R.id.tvGoodsName).text = bean.goodsName
            // The price string is shown as received, with only a ¥ prefix.
            findViewById<TextView>(R.id.tvGoodsPrice).text = "¥${bean.goodsPrice}"
            val orderPointMoney = bean.orderPointMoney
            // A null or empty orderPointMoney means no points were used, and tvUsePoint below
            // shows 0.00 for the same case.
            findViewById<TextView>(R.id.tvPoint).text =
                if (orderPointMoney.isNullOrEmpty()) "未使用消费积分" else "消费积分抵扣${bean.orderPointMoney}"
            findViewById<TextView>(R.id.tvGoodsCount).text = "数量：x${bean.goodsNum}"

            //订单相关
            findViewById<TextView>(R.id.tvOrderNum).text = bean.orderSn
            // addTime holds seconds and must be non-null; multiplying by 1000 gives milliseconds,
            // e.g. 90 becomes 90000.
            findViewById<TextView>(R.id.tvCreateAt).text = TimeUtils.millis2String(bean.addTime!! * 1000)
            val paymentCode = bean.paymentCode
            // Any other code, null included, is shown as reward-points payment.
            val payType = when (paymentCode) {
                "wxpay_app" -> "微信支付"
                "alipay_app" -> "支付宝支付"
                else -> "奖励积分支付"
            }
            findViewById<TextView>(R.id.tvPayType).text = payType

            val paymentTime = bean.paymentTime
            // A null or zero paymentTime leaves tvPayTime with its layout text, so an unpaid order
            // shows no payment time; otherwise seconds are scaled to milliseconds as for addTime.
            if (paymentTime != null && paymentTime != 0L) {
                findViewById<TextView>(R.id.tvPayTime).text = TimeUtils.millis2String(paymentTime * 1000)
            }

            findViewById<TextView>(R.id.tvOpenTime).text = bean.openingTime
            findViewById<TextView>(R.id.tvGoodsAmount).text = "¥${bean.goodsPrice}"
            // For example, an orderPointMoney of "5.00" is shown as -¥5.00.
            findViewById<TextView>(R.id.tvUsePoint).text = "-¥${if (orderPointMoney.isNullOrEmpty()) "0.00" else orderPointMoney}"
            findViewById<TextView>(R.id.tvPayMoney).text = "实付款 ${bean.goodsPayPrice}"
        }

        // Runs whether or not an order was passed, so back and copy always work.
        viewClick()
    }

    private fun viewClick(){
        findViewById<ImageView>(R.id.ivTitleBarBtnBack).setOnClickListener {
            finish()
        }

        // Copies whatever tvOrderNum currently shows, which is the layout text when no order was
        // passed.
        findViewById<TextView>(R.id.tvBtnCopy).setOnClickListener {
            //复制订单号
            CopyStrUtils.copyStr(findViewById<TextView>(R.id.tvOrderNum).text.toString())
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call; an empty
     * number gives a bare tel: URI.
     */
    fun lianXiKeFu(sitePhone: String) {
        val intent = Intent(Intent.ACTION_DIAL)
        val data = Uri.parse("tel:$sitePhone")
        intent.data = data
        startActivity(intent)
    }

    /**
     * Sends order_id with state_type order_cancel to orderChangeState; on success the screen
     * closes, on error the message is toasted and the screen stays open with the dialog dismissed
     * in both paths.
     */
    fun quXiaoDingDan(dataBean: OrderXX) {
        val map = mutableMapOf<String,String>()
        map["order_id"] = dataBean.orderId.toString()
        map["state_type"] = "order_cancel"

        // Shown before launch so the dialog covers the whole request.
        requestDialog.show()
        launch(
            block = {
                modelLoader.orderChangeState(map)
                requestDialog.dismiss()
                ToastUtils.showShort("操作成功")
                finish()
            },

            error = {
                ToastUtils.showShort(it.msg)
                requestDialog.dismiss()
            }
        )
    }

    /**
     * Passes the order id as a string and closes this screen, so returning from the refund screen
     * does not come back here.
     */
    fun tuiKuan(dataBean: OrderXX) {
        val intent = Intent(mContext, RefundActivity::class.java)
        intent.putExtra("orderId", dataBean.orderId.toString())
        startActivity(intent)
        finish()
    }

    /**
     * Request code 1 must match the check in onActivityResult, which also expects result code 2.
     */
    private fun xuanYuanXinXi() {
        val intent = Intent(mContext, StudentInfoActivity::class.java)
        intent.putExtra("status", StudentInfoActivity.CHOOSE_STUDENT)
        startActivityForResult(intent, 1)
    }

    /**
     * Passes orderId, goodsImage and recId, with storeType fixed to "0", then closes this screen.
     */
    fun liJiPingJia(dataBean: OrderXX) {
        val intent = Intent(mContext, EvaluationActivity::class.java)
        intent.putExtra("orderId", dataBean.orderId.toString())
        intent.putExtra("goodsImage", dataBean.goodsImage)
        intent.putExtra("recId", dataBean.recId.toString())
        intent.putExtra("storeType", "0")
        startActivity(intent)
        finish()
    }

    /**
     * Passes paySn, orderAmount and PayResultActivity.SERVICE as the order type, then closes this
     * screen so it cannot show stale unpaid state.
     */
    fun liJiFuKuan(dataBean: OrderXX) {
        val intent = Intent(mContext, OrderPayActivity::class.java)
        intent.putExtra("paySn", dataBean.paySn)
        intent.putExtra("money", dataBean.orderAmount)
        intent.putExtra("orderType", PayResultActivity.SERVICE)
        startActivity(intent)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1 from xuanYuanXinXi is handled, and StudentInfoActivity must return
        // result code 2. The chosen name is put on the student button (tvBtn2 in service, tvBtn3
        // otherwise) before the server binds the student, so it stays on screen even if the bind
        // call fails.
        if (requestCode == 1 && resultCode == 2 && data != null) {
            // May be null if StudentInfoActivity does not set the extra; it is sent as is in the
            // bind map.
            val userId = data.getStringExtra("userId")
            // The order is read again from the launching intent rather than from stored state;
            // state 30 puts the student name on tvBtn2, every other state on tvBtn3.
            val inService = (intent.getSerializableExtra("data") as? OrderXX)?.orderState == 30
            findViewById<TextView>(if (inService) R.id.tvBtn2 else R.id.tvBtn3).text = data.getStringExtra("studentName")
            // orderIdStr comes from initView, so this relies on initView having run with an order
            // present.
            val map = mutableMapOf("order_id" to orderIdStr, "student_id" to userId)
            requestDialog.show()

            // On success only the dialog is dismissed; the screen is not reloaded, and the name
            // already set above remains.
            launch(
                block = {
                    modelLoader.bindStudent(map)
                    requestDialog.dismiss()
                },
                error = {
                    ToastUtils.showShort(it.msg)
                    requestDialog.dismiss()
                }
            )
        }
    }
}
