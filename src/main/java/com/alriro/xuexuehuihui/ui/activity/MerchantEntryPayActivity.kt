/*
 * Runs a deposit payment screen: it reads an order type, a pay serial and an amount from the
 * launching intent, lets the user choose WeChat or Alipay, asks the server for payment parameters
 * and hands them to the chosen SDK. The Alipay outcome comes back from a worker thread through
 * mHandler, while the WeChat outcome arrives later as a WxPayResult event on EventBus. Both
 * outcome paths close the same four result screens and then this activity. EventBus registration
 * in initView is paired with unregistration in onDestroy.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.bean.CreateOrderBean
import com.alriro.xuexuehuihui.eventbus.WxPayResult
import com.alriro.xuexuehuihui.util.PayResult
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MerchantEntryPayActivity : BaseActivity() {

    companion object {
        const val MERCHANT = 0
        const val AGENT = 1
        const val MANAGE = 2
        const val AREA = 3
    }

    var orderType: Int = 0
    override fun getLayoutId() = R.layout.activity_create_order

    override fun initView() {

        // A missing extra yields 0, so the screen then behaves as MERCHANT.
        orderType = intent.getIntExtra("orderType", 0)

        val payCode = intent.getStringExtra("paySn")

        // The WeChat API is created here, before any click can reach toWxPay, which dereferences
        // iwxapi with !!.
        iwxapi = WXAPIFactory.createWXAPI(mContext, null)
        iwxapi!!.registerApp("YOUR_WX_APP_ID")

        // Registration lets wxPayResult receive events; it must be matched by the unregister in
        // onDestroy.
        EventBus.getDefault().register(mContext)

        val tvTitleBar = findViewById<TextView>(R.id.tvTitleBar)
        tvTitleBar.text = "支付商家保证金"
        val llPoint = findViewById<LinearLayout>(R.id.llAcoPoint)
        llPoint.visibility = View.GONE
        val tvMoney = findViewById<TextView>(R.id.tvAcoMoney)
        tvMoney.text = intent.getStringExtra("money")

        viewClick(payCode)
    }

    var payType = "wxpay_app"
    private fun viewClick(payCode: String?) {
        findViewById<View>(R.id.ivTitleBarBtnBack).setOnClickListener {
            finish()
        }

        findViewById<View>(R.id.tvAcoBtnPay).setOnClickListener {

            if (payType.isEmpty()) {
                ToastUtils.showShort("请选择支付方式")
                return@setOnClickListener
            }
// {payment:wxpay_app} {pay_sn:xxxxxxxxxxxx}
            val map = mutableMapOf<String, String>("payment" to payType)
            // pay_sn is sent only when present, e.g. a null payCode gives just
            // {payment=alipay_app}.
            if (!payCode.isNullOrEmpty()) {
                map["pay_sn"] = payCode!!
            }

            // The dialog is dismissed in both the success and error callbacks of launch.
            requestDialog.show()
            launch({

                var createOrderBean: CreateOrderBean? = null

                // For example, orderType 3 calls agentAreapay and orderType 2 reaches
                // agentManagePay.
                when (orderType) {
                    MERCHANT -> createOrderBean = modelLoader.apiSellerjoininPay(map)
                    AGENT -> createOrderBean = modelLoader.agentPay(map)
                    AREA -> createOrderBean = modelLoader.agentAreapay(map)
                    else -> createOrderBean = modelLoader.agentManagePay(map)
                }

                // A payType other than these two strings starts no payment but still dismisses the
                // dialog.
                when (payType) {
                    "wxpay_app" -> toWxPay(createOrderBean!!)
                    "alipay_app" -> toAliPay(createOrderBean!!)
                }
                // Dismissal happens once the SDK call is started, not when payment ends; the
                // outcome arrives later via mHandler or wxPayResult.
                requestDialog.dismiss()
            }, {
                ToastUtils.showShort(it.msg)
                requestDialog.dismiss()
            })
        }

        // All three icons are reset on each tap so exactly one shows as selected; the point icon
        // is only ever set to unselected here.
        findViewById<View>(R.id.ivAcoBtnWx).setOnClickListener {
            (findViewById<View>(R.id.ivAcoBtnWx) as ImageView).setImageDrawable(resources.getDrawable(R.mipmap.selected))
            (findViewById<View>(R.id.ivAcoBtnAli) as ImageView).setImageDrawable(resources.getDrawable(R.mipmap.noselected))
            (findViewById<View>(R.id.ivAcoBtnPoint) as ImageView).setImageDrawable(resources.getDrawable(R.mipmap.noselected))
            payType = "wxpay_app"
        }

        findViewById<View>(R.id.ivAcoBtnAli).setOnClickListener {
            (findViewById<View>(R.id.ivAcoBtnWx) as ImageView).setImageDrawable(resources.getDrawable(R.mipmap.noselected))
            (findViewById<View>(R.id.ivAcoBtnAli) as ImageView).setImageDrawable(resources.getDrawable(R.mipmap.selected))
            (findViewById<View>(R.id.ivAcoBtnPoint) as ImageView).setImageDrawable(resources.getDrawable(R.mipmap.noselected))
            payType = "alipay_app"
        }

    }

    private var iwxapi: IWXAPI? = null
    /**
     * Copies the server-signed fields into a PayReq; the timestamp is converted to a string as
     * PayReq expects.
     */
    fun toWxPay(dataBean: CreateOrderBean) {
        val req = PayReq()//创建支付请求
        //以下内容规则严格按照微信文档，如有疑问自行查找相关微信支付文档
        req.appId = dataBean.appid//appId
        req.partnerId = dataBean.mchId//商户号
        req.prepayId = dataBean.prepayId//预支付交易会话ID
        req.packageValue = "Sign=WXPay"//扩展字段，固定值Sign=WXPay
        req.nonceStr = dataBean.nonceStr//随机字符串
        req.timeStamp = dataBean.timestamp.toString()//时间戳
        req.sign = dataBean.sign//签名
        iwxapi!!.sendReq(req)//请求支付
    }


    fun toAliPay(dataBean: CreateOrderBean) {
        // payV2 blocks until the Alipay flow returns, so it runs on a new thread and posts its
        // result map to mHandler.
        Thread(Runnable {
            // 构造PayTask 对象
            val alipay = PayTask(
                this@MerchantEntryPayActivity
            )
            // 调用支付接口，获取支付结果
            val result = alipay.payV2(dataBean.content, true)

            val msg = Message()
            msg.obj = result
            mHandler.sendMessage(msg)
        }).start()
    }


    /**
     * Created with the no-arg Handler constructor while the activity is built, so handleMessage
     * runs on that thread's looper, where toasts and finish are allowed.
     */
    private val mHandler = object : Handler() {
        @SuppressWarnings("unchecked")
        override fun handleMessage(msg: Message?) {
            val payResult = PayResult(msg?.obj as Map<String, String>)
            // "9000" shows success and closes the screens, "6001" only shows a toast and leaves
            // this screen open for another try, and any other status shows failure and closes the
            // screens.
            if (payResult.resultStatus == "9000") {
                ToastUtils.showShort("支付成功")
                ActivityUtils.finishActivity(MerchantEntryResultActivity::class.java)
                ActivityUtils.finishActivity(AgentApplyResultActivity::class.java)
                ActivityUtils.finishActivity(ManageCenterApplyResultActivity::class.java)
                ActivityUtils.finishActivity(AreaCenterResultActivity::class.java)
                this@MerchantEntryPayActivity.finish()
            } else if (payResult.resultStatus == "6001") {
                ToastUtils.showShort("支付已取消")
            } else {
                ToastUtils.showShort("支付失败")
                ActivityUtils.finishActivity(MerchantEntryResultActivity::class.java)
                ActivityUtils.finishActivity(AgentApplyResultActivity::class.java)
                ActivityUtils.finishActivity(ManageCenterApplyResultActivity::class.java)
                ActivityUtils.finishActivity(AreaCenterResultActivity::class.java)
                this@MerchantEntryPayActivity.finish()
            }
        }
    }


    /**
     * MAIN thread mode lets the toast and finish calls run safely even if the event is posted from
     * another thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun wxPayResult(result: WxPayResult) {
        // isSuccess equal to 1 counts as success; any other value is shown as a failure, but
        // both paths close the same screens.
        ToastUtils.showShort(if (result.isSuccess == 1) "支付成功" else "支付失败")
        ActivityUtils.finishActivity(MerchantEntryResultActivity::class.java)
        ActivityUtils.finishActivity(AgentApplyResultActivity::class.java)
        ActivityUtils.finishActivity(ManageCenterApplyResultActivity::class.java)
        ActivityUtils.finishActivity(AreaCenterResultActivity::class.java)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops event delivery after the activity is gone.
        EventBus.getDefault().unregister(mContext)
    }
}
