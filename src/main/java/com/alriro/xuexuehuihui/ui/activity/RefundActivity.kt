/*
 * Collects a refund reason and an optional remark for one order, then submits a refund request.
 * initView reads the order id from the intent and wires the clicks. The first tap on the reason
 * field fetches the reasons and builds a list dialog, which is kept in reasonDialog; picking an
 * item stores its id in reasonId. The next button needs reasonId to be set before it sends the
 * order, reason and remark, and on success it closes GoodsOrderDetailActivity and this screen.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity

/**
 * 订单退款
 */
class RefundActivity : BaseActivity() {

    /**
     * Stays null until a fetch returns a list, so later taps reuse the same dialog without another
     * request.
     */
    private var reasonDialog: MaterialDialog? = null

    /**
     * Empty means no reason has been picked yet, and the next button will not submit while it is
     * empty.
     */
    private var reasonId = ""       //退货原因
    private var orderId = ""       //订单ID

    override fun initView() {
        findViewById<TextView>(R.id.tvTitleBar).text = "退款"
        orderId = intent.getStringExtra("orderId")
        viewClick()
    }

    private fun viewClick() {
        // 点击返回
        findViewById<ImageView>(R.id.ivTitleBarBtnBack).setOnClickListener { finish() }
        // 点击退货原因
        findViewById<TextView>(R.id.tvArBtnReason).setOnClickListener {
            if (reasonDialog == null) {
                requestDialog.show()
                launch({
                    // `?.run` skips building the dialog when the result is null, which leaves
                    // reasonDialog null so the next tap fetches again; inside the block `this` is
                    // the reason list.
                    modelLoader.refundReason()?.run {
                        reasonDialog = MaterialDialog.Builder(mContext)
                            .items(this.map { it.reasonInfo })
                            .itemsCallback { _, _, position, text ->
                                findViewById<TextView>(R.id.tvArBtnReason).text = text
                                // position indexes the same list that supplied the labels, so
                                // tapping the third label stores the third entry's reasonId.
                                reasonId = this@run[position].reasonId.toString()
                            }
                            .build()
                        reasonDialog!!.show()
                    }
                    requestDialog.dismiss()
                }, {
                    // On failure the error's msg is shown and reasonDialog stays null, so a later
                    // tap retries the fetch.
                    ToastUtils.showShort(it.msg)
                    requestDialog.dismiss()
                })
            } else {
                reasonDialog!!.show()
                requestDialog.dismiss()
            }
        }

        // 点击下一步
        findViewById<TextView>(R.id.tvArBtnNext).setOnClickListener {
            if (reasonId.isEmpty()) {
                ToastUtils.showShort("请选择退货原因")
                return@setOnClickListener
            }
            // The trimmed remark may be empty, and it is still sent as buyer_message.
            val arRemark = findViewById<EditText>(R.id.etArRemark).text.toString().trim()

            val params = mutableMapOf(
                "order_id" to orderId,
                "reason_id" to reasonId,
                "buyer_message" to arRemark
            )
            requestDialog.show()
            launch({
                modelLoader.refundAll(params)
                ToastUtils.showShort("申请成功")
                requestDialog.dismiss()
                // Also closes the order detail screen, so the user does not land back on it after
                // the request is accepted.
                ActivityUtils.finishActivity(GoodsOrderDetailActivity::class.java)
                finish()
            }, {
                ToastUtils.showShort(it.msg)
                requestDialog.dismiss()
            })
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_refund
    }
}
