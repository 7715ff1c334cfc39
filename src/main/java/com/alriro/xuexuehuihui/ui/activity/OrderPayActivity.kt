/*
 * Takes an order's pay serial number and amount from the launching intent, loads the member's
 * reward-point balance, and lets the user choose WeChat, Alipay or points before posting the
 * payment. The chosen method lives in payType and is copied into requestMap next to pay_sn. pay()
 * sends that map, then hands the server response to the WeChat SDK or to Alipay's PayTask, or
 * treats points as done at once. Results come back three ways: Alipay through mHandler, WeChat as
 * an EventBus WxPayResult event, and points right after the request. Except for an Alipay cancel,
 * each result opens PayResultActivity through startResultAc and closes this screen.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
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
import com.alriro.xuexuehuihui.eventbus.WxPayResult
import com.alriro.xuexuehuihui.util.PayResult
import com.alriro.xuexuehuihui.widget.EditPasswordDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderPayActivity : BaseActivity() {
    /**
     * Starts as WeChat. The three method buttons set it to "wxpay_app", "alipay_app" or "points",
     * and pay() branches on that value.
     */
    var payType = "wxpay_app"
    /**
     * Amount as text from the intent. It is compared as a double against rewardPoint and forwarded
     * to the result screen.
     */
    var money = "0"
    /**
     * Stays 0.0 until memberPointsIndex returns, so choosing points is refused for any positive
     * amount before then.
     */
    private var rewardPoint = 0.0
    private lateinit var iwxapi: IWXAPI

    /**
     * Holds -1 when the intent carries no orderType. It is only passed on to PayResultActivity.
     */
    private var orderType = -1

    /**
     * Request body for orderPay. It holds pay_sn from initView and payment, which is written each
     * time Pay is tapped.
     */
    private val requestMap = mutableMapOf<String, String>()

    override fun getLayoutId(): Int {
        return R.layout.activity_create_order
    }

    override fun initView() {
        // iwxapi is lateinit and created only here, so toWxPay relies on initView having run.
        iwxapi = WXAPIFactory.createWXAPI(mContext, null)
        iwxapi.registerApp("YOUR_WX_APP_ID")
        EventBus.getDefault().register(mContext)

        val tvTitleBar = findViewById<TextView>(R.id.tvTitleBar)
        tvTitleBar.text = "支付"
        money = intent.getStringExtra("money")
        val tvAcoMoney = findViewById<TextView>(R.id.tvAcoMoney)
        tvAcoMoney.text = money
        requestMap["pay_sn"] = intent.getStringExtra("paySn")
        orderType = intent.getIntExtra("orderType", -1)
        viewClick()
        // The loading dialog stays up until the balance request either succeeds or fails.
        requestDialog.show()
        launch({
            val dataBean = modelLoader.memberPointsIndex()
            rewardPoint = dataBean?.rewardPoint!!.toDouble()
            val tvAcoRewardPoint = findViewById<TextView>(R.id.tvAcoRewardPoint)
            tvAcoRewardPoint.text = dataBean?.rewardPoint
            requestDialog.dismiss()
        }, {
            requestDialog.dismiss()
            ToastUtils.showShort(it.msg)
        })
    }

    private fun viewClick() {
        findViewById<ImageView>(R.id.ivTitleBarBtnBack).setOnClickListener {
            finish()
        }

        findViewById<ImageView>(R.id.ivAcoBtnWx).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                findViewById<ImageView>(R.id.ivAcoBtnWx).setImageDrawable(resources.getDrawable(R.mipmap.selected))
                findViewById<ImageView>(R.id.ivAcoBtnAli).setImageDrawable(resources.getDrawable(R.mipmap.noselected))
                findViewById<ImageView>(R.id.ivAcoBtnPoint).setImageDrawable(resources.getDrawable(R.mipmap.noselected))
                payType = "wxpay_app"
            }
        })

        findViewById<ImageView>(R.id.ivAcoBtnAli).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                findViewById<ImageView>(R.id.ivAcoBtnAli).setImageDrawable(resources.getDrawable(R.mipmap.selected))
                findViewById<ImageView>(R.id.ivAcoBtnWx).setImageDrawable(resources.getDrawable(R.mipmap.noselected))
                findViewById<ImageView>(R.id.ivAcoBtnPoint).setImageDrawable(resources.getDrawable(R.mipmap.noselected))
                payType = "alipay_app"
            }
        })

        findViewById<ImageView>(R.id.ivAcoBtnPoint).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Points can only be selected when the amount does not exceed the balance. For
                // example, money "50" against 30.0 points shows the toast and keeps the previous
                // selection.
                if (money.toDouble() > rewardPoint) {
                    ToastUtils.showShort("奖励积分余额不足，无法完成支付!")
                    return
                }
                findViewById<ImageView>(R.id.ivAcoBtnAli).setImageDrawable(resources.getDrawable(R.mipmap.noselected))
                findViewById<ImageView>(R.id.ivAcoBtnWx).setImageDrawable(resources.getDrawable(R.mipmap.noselected))
                findViewById<ImageView>(R.id.ivAcoBtnPoint).setImageDrawable(resources.getDrawable(R.mipmap.selected))
                payType = "points"
            }
        })

        findViewById<TextView>(R.id.tvAcoBtnPay).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (payType.isEmpty()) {
                    ToastUtils.showShort("请选择支付方式")
                    return
                }
                // Written at tap time, so the most recent selection is what gets sent.
                requestMap["payment"] = payType
                if (payType == "points") {
                    // For points, the password dialog comes first and its callback receives the
                    // entered password. checkPayPwd must succeed before pay() runs. On failure the
                    // message is shown and no payment request is made.
                    EditPasswordDialog(mContext, R.style.Dialog, money) {
                        requestDialog.show()
                        val map = mutableMapOf("password" to it)
                        launch({
                            modelLoader.checkPayPwd(map)
                            requestDialog.dismiss()
                            pay()
                        }, {
                            requestDialog.dismiss()
                            ToastUtils.showShort(it.msg)
                        })

                    }.show()
                } else {
                    pay()
                }
            }
        })
    }

    /**
     * Posts requestMap, then acts on payType. For WeChat and Alipay the dialog is dismissed once
     * the SDK call is handed off, and the outcome arrives later. Any other payType is treated as
     * already paid and reported as success.
     */
    fun pay() {
        requestDialog.show()
        launch({
            val dataBean = modelLoader.orderPay(requestMap)
            when (payType) {
                "wxpay_app" -> {
                    toWxPay(dataBean!!)
                }
                "alipay_app" -> {
                    toAliPay(dataBean!!)
                }
                else -> {
                    startResultAc(PayResultActivity.SUCCESS)
                    finish()
                }
            }
            requestDialog.dismiss()
        }, {
            ToastUtils.showShort(it.msg)
            requestDialog.dismiss()
        })
    }

    /**
     * Fills a WeChat PayReq from the signed fields the server returned. Nothing is returned here;
     * the outcome comes back as a WxPayResult event handled by wxPayResult.
     */
    private fun toWxPay(dataBean: CreateOrderBean) {
        val request = PayReq()
        request.appId = dataBean.appid
        request.partnerId = dataBean.mchId
        request.prepayId = dataBean.prepayId
        request.packageValue = "Sign=WXPay"
        request.nonceStr = dataBean.nonceStr
        request.timeStamp = dataBean.timestamp.toString()
        request.sign = dataBean.sign
        iwxapi.sendReq(request)
    }

    private fun toAliPay(dataBean: CreateOrderBean) {

        // payV2 blocks while Alipay's flow runs, so it is called off the main thread. Its result
        // map is posted to mHandler so the UI work happens on the handler's thread.
        Thread(object : Runnable {
            override fun run() {
                Logger.d("开始")
                val aliPay = PayTask(this@OrderPayActivity)
                val result = aliPay.payV2(dataBean.content, true)
                val msg = Message()
                msg.obj = result
                mHandler.sendMessage(msg)
            }
        }).start()
    }

    /**
     * Created while the activity is constructed, so it handles messages on the main thread. It
     * wraps Alipay's result map in PayResult and routes on resultStatus. A cancel leaves the
     * screen open so the user can retry, and any other unlisted status counts as failure.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            val payResult = PayResult(msg.obj as Map<String, String>)
            val resultStatus = payResult.resultStatus
            // "9000" means paid, "6001" means cancelled by the user
            when {
                resultStatus == "9000" -> {
                    startResultAc(PayResultActivity.SUCCESS)
                    finish()
                }
                resultStatus == "6001" -> {
                    ToastUtils.showShort("支付已取消")
                }
                else -> {
                    startResultAc(PayResultActivity.ERROR)
                    finish()
                }
            }
        }
    }

    /**
     * EventBus delivers this on the main thread. isSuccess is passed unchanged as the code the
     * result screen receives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun wxPayResult(result: WxPayResult) {
        startResultAc(result.isSuccess)
        finish()
    }

    /**
     * Sends the status code, the amount and orderType so PayResultActivity can show the outcome.
     */
    private fun startResultAc(isSuccess: Int) {
        val intent = Intent(mContext, PayResultActivity::class.java)
        intent.putExtra("isSuccess", isSuccess)
        intent.putExtra("money", money)
        intent.putExtra("orderType", orderType)
        startActivity(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the EventBus registration made in initView.
        EventBus.getDefault().unregister(mContext)
    }
}
