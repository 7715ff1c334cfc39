/*
 * Lets the user pay an existing order, identified by the paySn and money extras, by WeChat, Alipay
 * or reward points. initView registers the WeChat API, loads the reward-point balance, subscribes
 * to EventBus and wires the buttons through viewClick. The pay button sends the payment type and
 * pay_sn to memberPointsTransferPay. For points, a password check through checkPayPwd must succeed
 * first. The reply then starts the WeChat SDK or an Alipay worker thread, and each result comes
 * back through wxPayResult or mHandler and closes the screen. payType is shared state: the
 * selector buttons set it, and it is read when building the request and again when dispatching the
 * reply.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alipay.sdk.app.PayTask
import com.blankj.utilcode.util.ToastUtils
import com.orhanobut.logger.Logger
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.bean.CreateOrderBean
import com.alriro.xuexuehuihui.bean.MemberPointsBean
import com.alriro.xuexuehuihui.eventbus.WxPayResult
import com.alriro.xuexuehuihui.util.PayResult
import com.alriro.xuexuehuihui.widget.EditPasswordDialog

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PointTeansgerPayActivity : BaseActivity() {
    private var paySn: String = ""
    /**
     * Defaults to WeChat, so the pay button sends a valid payment type even if the user never taps
     * a selector.
     */
    var payType: String = "wxpay_app"
    var money: String = "0.0"
    private var iwxapi: IWXAPI? = null
    /**
     * Filled asynchronously in initView and stays 0.0 until that load succeeds, so until then the
     * points option is refused for any positive amount.
     */
    private var rewardPoint: Double = 0.0

    @SuppressLint("NewApi")
    override fun initView() {
        // The API must be created and registered here before toWxPay can call sendReq on it.
        iwxapi = WXAPIFactory.createWXAPI(mContext, null)
        iwxapi!!.registerApp("WX_APP_ID_PLACEHOLDER")

        findViewById<LinearLayout>(R.id.llAcoPoint).visibility = View.GONE

        requestDialog.show()
        launch({
            var rewardPointIndex: MemberPointsBean? = modelLoader.memberPointsIndex()
            rewardPoint = rewardPointIndex!!.rewardPoint!!.toDouble()
            findViewById<TextView>(R.id.tvAcoRewardPoint).text = rewardPoint.toString()
            requestDialog.dismiss()
        }, error = {
            requestDialog.dismiss()
            ToastUtils.showShort(it.msg)
        })

        // Pairs with the unregister in onDestroy; without this registration wxPayResult never
        // receives the WeChat outcome.
        EventBus.getDefault().register(mContext)
        findViewById<TextView>(R.id.tvTitleBar).text = "支付"
        // paySn is sent as pay_sn to identify the order, and money is both displayed and compared
        // against rewardPoint.
        paySn = intent.getStringExtra("paySn")
        money = intent.getStringExtra("money")
        findViewById<TextView>(R.id.tvAcoMoney).text = money
        viewClick()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_create_order
    }

    private fun viewClick() {
        findViewById<ImageView>(R.id.ivTitleBarBtnBack).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.ivAcoBtnWx).setOnClickListener {
            findViewById<ImageView>(R.id.ivAcoBtnWx).setImageDrawable(resources.getDrawable(R.mipmap.selected))
            findViewById<ImageView>(R.id.ivAcoBtnAli).setImageDrawable(resources.getDrawable(R.mipmap.noselected))
            findViewById<ImageView>(R.id.ivAcoBtnPoint).setImageDrawable(resources.getDrawable(R.mipmap.noselected))
            payType = "wxpay_app"
        }
        findViewById<ImageView>(R.id.ivAcoBtnAli).setOnClickListener {
            findViewById<ImageView>(R.id.ivAcoBtnWx).setImageDrawable(resources.getDrawable(R.mipmap.noselected))
            findViewById<ImageView>(R.id.ivAcoBtnAli).setImageDrawable(resources.getDrawable(R.mipmap.selected))
            findViewById<ImageView>(R.id.ivAcoBtnPoint).setImageDrawable(resources.getDrawable(R.mipmap.noselected))
            payType = "alipay_app"
        }
        findViewById<ImageView>(R.id.ivAcoBtnPoint).setOnClickListener {
            // Compares the amounts as doubles. For example, money "12.5" against 10.0 points shows
            // the shortage toast and leaves payType unchanged, so the previously chosen method
            // stays selected.
            if (money.toDouble() > rewardPoint) {
                ToastUtils.showShort("奖励积分余额不足，无法完成支付!")
                return@setOnClickListener
            }
            findViewById<ImageView>(R.id.ivAcoBtnWx).setImageDrawable(resources.getDrawable(R.mipmap.noselected))
            findViewById<ImageView>(R.id.ivAcoBtnAli).setImageDrawable(resources.getDrawable(R.mipmap.noselected))
            findViewById<ImageView>(R.id.ivAcoBtnPoint).setImageDrawable(resources.getDrawable(R.mipmap.selected))
            payType = "points"
        }
        findViewById<TextView>(R.id.tvAcoBtnPay).setOnClickListener {
            if (payType.isEmpty()) {
                ToastUtils.showShort("请选择支付方式")
                return@setOnClickListener
            }
            val requestMap = mutableMapOf<String, String>()
            requestMap["payment"] = payType
            requestMap["pay_sn"] = paySn
            // Points need password verification. pay runs only after checkPayPwd returns without
            // error, so a rejected password shows its message and sends no payment request.
            if (payType == "points") {
                EditPasswordDialog(mContext, R.style.Dialog, money) { pwd ->
                    requestDialog.show()
                    val map = mutableMapOf<String, String>()
                    map["password"] = pwd
                    launch({
                        modelLoader.checkPayPwd(map)
                        requestDialog.dismiss()
                        pay(requestMap)
                    }, error = {
                        requestDialog.dismiss()
                        ToastUtils.showShort(it.msg)
                    })
                }.show()
            } else {
                pay(requestMap)
            }
        }
    }

    fun pay(requestMap: MutableMap<String, String>) {
        requestDialog.show()
        launch({
            val payResult: CreateOrderBean? = modelLoader.memberPointsTransferPay(requestMap)
            // The payType read here decides the follow-up. WeChat and Alipay need the signing data
            // in the reply, while a points payment is settled by the server call itself, so the
            // activity just closes.
            when (payType) {
                "wxpay_app" -> toWxPay(payResult!!)
                "alipay_app" -> toAliPay(payResult!!)
                else -> finish()
            }
            requestDialog.dismiss()
        }, error = {
            requestDialog.dismiss()
            ToastUtils.showShort(it.msg)
        })
    }

    private fun toWxPay(dataBean: CreateOrderBean) {
        val req = PayReq()
        req.appId = dataBean.appid
        req.partnerId = dataBean.mchId
        req.prepayId = dataBean.prepayId
        // Fixed package value that the WeChat SDK expects for app payments; the other fields come
        // from the server reply.
        req.packageValue = "Sign=WXPay"
        req.nonceStr = dataBean.nonceStr
        // PayReq takes the timestamp as a string, so the numeric value is converted.
        req.timeStamp = dataBean.timestamp.toString() + ""
        req.sign = dataBean.sign
        iwxapi!!.sendReq(req)
    }

    private fun toAliPay(dataBean: CreateOrderBean) {
        // payV2 blocks while the Alipay screen is open, so it runs off the main thread, and its
        // result map is handed to mHandler to be handled on the main thread.
        Thread(Runnable {
            Logger.d("开始")
            val alipay = PayTask(this@PointTeansgerPayActivity)
            val result = alipay.payV2(dataBean.content, true)
            val msg = Message()
            msg.obj = result
            mHandler.sendMessage(msg)
        }).start()
    }

    // Receives the Alipay result posted from the worker thread in toAliPay
    private val mHandler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            val result = msg.obj as Map<String, String>
            val payResult = PayResult(result)

            val resultStatus = payResult.resultStatus
            // Status "9000" closes the screen with a success toast. "6001" keeps the screen open
            // so the user can retry or pick another method. Any other status closes the screen
            // with a failure toast.
            if (TextUtils.equals(resultStatus, "9000")) {
                ToastUtils.showShort("支付成功")
                finish()
            } else if (TextUtils.equals(resultStatus, "6001")) {
                ToastUtils.showShort("支付已取消")
            } else {
                ToastUtils.showShort("支付失败")
                finish()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun wxPayResult(result: WxPayResult) {
        // Only isSuccess equal to 1 counts as success; the screen closes in both cases.
        if (result.isSuccess == 1) ToastUtils.showShort("支付成功") else ToastUtils.showShort("支付失败")
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the same object registered in initView so EventBus stops delivering to a
        // destroyed activity.
        EventBus.getDefault().unregister(mContext)
    }
}
