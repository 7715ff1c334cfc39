/*
 * Lets the user pay for a points recharge by WeChat or Alipay. initView puts the point count and
 * recharge type from the launching intent into requestMap. The pay button adds the chosen paytype,
 * sends the map to memberPointRecharegeAdd inside launch, and passes the returned CreateOrderBean
 * to toWxPay or toAliPay. The Alipay result is posted from a background thread to mHandler, which
 * shows a toast. The WeChat result arrives as a WxPayResult event that opens
 * PointRechargeResultActivity. The EventBus registration made in initView is removed in onDestroy.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View

import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.blankj.utilcode.util.ToastUtils
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.bean.CreateOrderBean
import com.alriro.xuexuehuihui.eventbus.WxPayResult
import com.alriro.xuexuehuihui.util.PayResult

import kotlinx.android.synthetic.main.activity_create_order.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PointPayActivity : BaseActivity() {

    /**
     * Set in initView and dereferenced with !! in toWxPay, so toWxPay must not run before
     * initView.
     */
    private var iwxapi: IWXAPI? = null

    /**
     * Request body for the recharge call. point and recharge_type are set once in initView, while
     * paytype is rewritten on every tap of the pay button.
     */
    val requestMap = mutableMapOf<String, String>()
    /**
     * Picks the branch in the pay button's when. It starts as WeChat, so paying works without
     * first tapping an option.
     */
    var payType = "wxpay_app"
    /**
     * Kept so the result screen can show the amount when the WeChat event arrives later.
     */
    private var money = ""

    override fun initView() {
        iwxapi = WXAPIFactory.createWXAPI(mContext, null)
        iwxapi!!.registerApp("YOUR_WX_APP_ID")

        // The points payment option is hidden, so only the WeChat and Alipay buttons can set
        // payType.
        llAcoPoint.visibility = View.GONE

        val point = intent.getStringExtra("point")
        money = intent.getStringExtra("money")
        val rechargeType = intent.getStringExtra("rechargeType")
        // Only the value "1" gives the first title; any other value, including a missing extra,
        // gives the second.
        tvTitleBar.text = if(rechargeType == "1") "奖励积分充值" else "消费积分充值"

        tvAcoMoney.text = money
        // The !! on point and rechargeType throws if the intent lacks either extra, before any
        // click listener is set.
        requestMap["point"] = point!!
        requestMap["recharge_type"] = rechargeType!!

        viewClick()

        //绑定eventBus
        EventBus.getDefault().register(mContext)
    }

    override fun getLayoutId(): Int = R.layout.activity_create_order

    private fun viewClick() {
        ivTitleBarBtnBack.setOnClickListener {
            finish()
        }

        ivAcoBtnWx.setOnClickListener {
            ivAcoBtnWx.setImageDrawable(resources.getDrawable(R.mipmap.selected))
            ivAcoBtnAli.setImageDrawable(resources.getDrawable(R.mipmap.noselected))
            ivAcoBtnPoint.setImageDrawable(resources.getDrawable(R.mipmap.noselected))

            payType = "wxpay_app"
        }

        ivAcoBtnAli.setOnClickListener {
            ivAcoBtnWx.setImageDrawable(resources.getDrawable(R.mipmap.noselected))
            ivAcoBtnAli.setImageDrawable(resources.getDrawable(R.mipmap.selected))
            ivAcoBtnPoint.setImageDrawable(resources.getDrawable(R.mipmap.noselected))

            payType = "alipay_app"
        }

        tvAcoBtnPay.setOnClickListener {
            if(payType.isEmpty()){
                ToastUtils.showShort("请选择支付方式")
                return@setOnClickListener
            }

            requestMap["paytype"] = payType

            // The dialog is dismissed in both the success and the error callback of launch.
            requestDialog.show()
            launch({
                val dataBean = modelLoader.memberPointRecharegeAdd(requestMap)
                requestDialog.dismiss()

                // A payType other than these two strings creates the order but starts no payment.
                when(payType) {
                    "wxpay_app" -> {
                        toWxPay(dataBean!!)
                    }
                    "alipay_app" -> {
                        toAliPay(dataBean!!)
                    }
                }
            }, {
                requestDialog.dismiss()
                ToastUtils.showShort(it.msg)
            })
        }
    }

    fun toWxPay(dataBean: CreateOrderBean){
        val request = PayReq() //调起微信APP的对象
        //商家的信息
        request.appId = dataBean.appid
        request.partnerId = dataBean.mchId
        request.prepayId = dataBean.prepayId //预支付交易会话ID
        // Fixed value, not taken from the server; every other field comes from the order response.
        request.packageValue = "Sign=WXPay"

        request.nonceStr = dataBean.nonceStr
        // PayReq takes the timestamp as a string, so the numeric value is converted.
        request.timeStamp = dataBean.timestamp.toString() //时间戳
        request.sign = dataBean.sign //签名
        iwxapi!!.sendReq(request) //发送请求到微信，等待微信返回OnResp
    }

    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            // msg.obj is the result map that toAliPay's thread posts. The cast relies on that
            // being the only sender to this handler.
            val result = PayResult(msg?.obj as Map<String, String>)
            val resultStatus = result.resultStatus

            // "9000" shows a success toast, "6001" a cancel toast, and any other status a failure
            // toast.
            if (TextUtils.equals(resultStatus, "9000")) {
                ToastUtils.showShort("支付成功")
            } else {
                // 判断resultStatus 为非“9000”则代表可能支付失败
                if (TextUtils.equals(resultStatus, "6001")) {
                    ToastUtils.showShort("支付已取消")
                } else {
                    ToastUtils.showShort("支付失败")
                }
            }
        }
    }

    fun toAliPay(dataBean: CreateOrderBean) {
        // The result map is not handled on this thread. It is wrapped in a Message and sent to
        // mHandler.
        val payRunnable = Runnable {
            val alipay = PayTask(this@PointPayActivity)
            val result: MutableMap<String, String> = alipay.payV2(dataBean.content, true)

            val msg = Message()
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        // 在子线程中调起支付
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    /**
     * Runs on the main thread because it starts an activity. The Alipay path shows only toasts and
     * posts no event, so only WeChat payment reaches the result screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun wxPayResult(result: WxPayResult) {
        val intent = Intent(mContext, PointRechargeResultActivity::class.java)
        intent.putExtra("isSuccess", result.isSuccess)
        intent.putExtra("money", money)
        startActivity(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        //解绑eventBus
        EventBus.getDefault().unregister(mContext)
    }
}
