/*
 * Builds an order request from the launching intent, shows the amount due and the reward-point
 * balance, and lets the user pay by WeChat, Alipay or reward points. Pressing pay writes the
 * chosen method into requestMap. Point payment first checks that a pay password exists and
 * verifies it before calling pay(); the other methods call pay() directly. pay() creates the order
 * on the server, stores orderId, and hands off to the WeChat SDK or a background Alipay thread,
 * whose results return through wxPayResult or mHandler. orderId stays empty until createOrder
 * returns, so deleteOrder sends nothing before an order exists.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.content.Intent
import android.os.Handler
import android.os.Message
import com.alipay.sdk.app.PayTask
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.orhanobut.logger.Logger
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.bean.CreateOrderBean
import com.alriro.xuexuehuihui.bean.Gc
import com.alriro.xuexuehuihui.bean.ShopCartBean
import com.alriro.xuexuehuihui.eventbus.WxPayResult
import com.alriro.xuexuehuihui.util.PayResult
import com.alriro.xuexuehuihui.widget.EditPasswordDialog
import com.alriro.xuexuehuihui.widget.PayPwdSettingDialog
import kotlinx.android.synthetic.main.activity_create_order.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CreateOrderActivity : BaseActivity() {

    /**
     * Created and registered in initView; toWxPay asserts it is non-null, so it relies on initView
     * having run.
     */
    private var iwxapi: IWXAPI? = null

    /**
     * Decides which branch of initView builds requestMap, and the orderType extra in
     * startResultAc, where "0" gives 0 and any other value gives 1.
     */
    private var storeType: String = ""//商城0 文库1
    @JvmField
    var money: String = ""//实际支付金额
    /**
     * Parsed from an intent extra; point payment is refused while money is greater than this.
     */
    private var rewardPoint: Double = 0.0//奖励积分

    /**
     * Starts as wxpay_app, so pressing pay without touching a method button pays through WeChat.
     */
    @JvmField
    var payType: String = "wxpay_app"//支付类型
    /**
     * Filled only after createOrder returns; until then deleteOrder skips the request because the
     * id is empty.
     */
    private var orderId: String = ""//订单id
    //订单类型 默认-1
    private var type: Int = -1

    override fun getLayoutId(): Int {
        return R.layout.activity_create_order
    }

    override fun initView() {
        //注册appId
        iwxapi = WXAPIFactory.createWXAPI(mContext, null)
        iwxapi!!.registerApp("YOUR_WECHAT_APP_ID")
        //注册订阅者
        EventBus.getDefault().register(mContext)
        //是否为商城 或者 文库
        storeType = intent.getStringExtra("storeType")
        //订单类型
        type = intent.getIntExtra("type", -1)
        // Mall orders carry one goods item with quantity 1, so cart_id is goodsId plus "|1", e.g.
        // goodsId 42 gives "42|1". order_email is added only when serviceType is 0, which is also
        // the default when the extra is absent.
        if (storeType == "0") {//商城
            val gcData: Gc = intent.getSerializableExtra("serviceData") as Gc
            val serviceType = intent.getIntExtra("serviceType", 0)
            gcData.run {
                requestMap["cart_id"] = this.goodsId!!.toString() + "|1"
                requestMap["ifcart"] = "0"
                requestMap["store_type"] = "0"
                if (serviceType == 0) {
                    requestMap["order_email"] = intent.getStringExtra("email")
                }
                requestMap["additional_information"] = intent.getStringExtra("remark")
                requestMap["is_point"] = intent.getStringExtra("isPoint")
            }
        } else {//文库
            // Each goods item appends id|count, comma-separated; ifCart "0" uses goodsId,
            // otherwise cartId. Example: goodsId 5 with count 2, then goodsId 8 with count 1,
            // gives "5|2,8|1".
            val data = intent.getSerializableExtra("data") as ShopCartBean
            var cartId = ""
            var point = ""
            data.storeList!!.forEach { store ->
                store.goodsList!!.forEach { goods ->
                    //传id+件数
                    cartId = if (intent.getStringExtra("ifCart") == "0") {
                        //商品id+件数
                        cartId + if (cartId.isEmpty()) "${goods.goodsId}|${goods.goodsNum}" else ",${goods.goodsId}|${goods.goodsNum}"
                    } else {
                        //购物车id+件数
                        cartId + if (cartId.isEmpty()) "${goods.cartId}|${goods.goodsNum}" else ",${goods.cartId}|${goods.goodsNum}"
                    }
                    // Collects the cartId of goods with isPoint and isUsePoint both 1. The comma
                    // is added only once point is non-empty, so if only the second item qualifies
                    // with cartId 9, the result is "9", not ",9".
                    point = point + if (point.isEmpty()) if (goods.isPoint != null && goods.isPoint == 1 && goods.isUsePoint == 1) "${goods.cartId}" else "" else if (goods.isPoint != null && goods.isPoint == 1 && goods.isUsePoint == 1) ",${goods.cartId}" else ""
                }
            }

            // putAll overwrites any keys already in requestMap with these values.
            requestMap.putAll(
                mutableMapOf(
                    "cart_id" to cartId,
                    "address_id" to intent.getStringExtra("addressId"),
                    "pay_message" to intent.getStringExtra("remark"),
                    "point" to point,
                    "ifcart" to intent.getStringExtra("ifCart"),
                    "store_type" to storeType//商城0 文库1
                )
            )
        }
        money = intent.getStringExtra("money")
        rewardPoint = intent.getStringExtra("rewardPoint").toDouble()

        // Shows two decimals, e.g. "12.5" becomes "12.50".
        tvAcoMoney.text = String.format("%.2f", money.toDouble())
        tvAcoRewardPoint.text = String.format("%.2f", rewardPoint)

        tvTitleBar.text = "支付"

        viewClick()
    }

    private fun viewClick() {
        // Removes an unpaid order before leaving, matching onBackPressed.
        ivTitleBarBtnBack.setOnClickListener {
            deleteOrder(orderId)
            finish()
        }
        // The three method buttons behave as a radio group: each marks itself selected and the
        // other two unselected.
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
        ivAcoBtnPoint.setOnClickListener {
            // Points are selectable only when money is at most rewardPoint. For example, money 30
            // against 25.5 points is refused, and the previous payType stays in effect.
            if (money.toDouble() > rewardPoint) {
                ToastUtils.showShort("奖励积分余额不足，无法完成支付!")
                return@setOnClickListener
            }
            ivAcoBtnWx.setImageDrawable(resources.getDrawable(R.mipmap.noselected))
            ivAcoBtnAli.setImageDrawable(resources.getDrawable(R.mipmap.noselected))
            ivAcoBtnPoint.setImageDrawable(resources.getDrawable(R.mipmap.selected))
            payType = "points"
        }
        tvAcoBtnPay.setOnClickListener {
            when {
                payType.isEmpty() -> ToastUtils.showShort("请选择支付方式")
                else -> {
                    // Rewritten on every press, so a retry after a cancelled or failed attempt
                    // sends the current choice.
                    requestMap["payment"] = payType
                    // reward_points is sent only for the library store paid with points; a later
                    // attempt with another method drops it again.
                    if (storeType == "1" && payType == "points") requestMap["reward_points"] = "1"//文库并且奖励积分支付
                    else requestMap.remove("reward_points")
                    if (payType == "points") {//奖励积分支付
                        // Loads member data. If isSettingPayPwd is 0, a dialog offers to open
                        // PayPwdActivity and no order is created. Otherwise the entered password
                        // goes to checkPayPwd, and pay() runs only if that call completes without
                        // an error; an error shows its message instead.
                        launch({
                            val memberInformationBean =
                                modelLoader.memberInformation()
                            requestDialog.dismiss()
                            if (memberInformationBean?.isSettingPayPwd == 0) {
                                PayPwdSettingDialog(
                                    mContext,
                                    R.style.Dialog
                                ) {
                                    startActivity(
                                        Intent(
                                            mContext,
                                            PayPwdActivity::class.java
                                        )
                                    )
                                }.show()
                            } else {
                                EditPasswordDialog(
                                    mContext,
                                    R.style.Dialog,
                                    money
                                ) {
                                    requestDialog.show()
                                    val mapPwd: Map<String, String> =
                                        mutableMapOf("password" to it)
                                    launch({
                                        modelLoader.checkPayPwd(mapPwd)
                                        requestDialog.dismiss()
                                        pay()
                                    }, {
                                        requestDialog.dismiss()
                                        ToastUtils.showShort(it.msg)
                                    })
                                }.show()
                            }
                        }, {
                            requestDialog.dismiss()
                            ToastUtils.showShort(it.msg)
                        })
                    } else {
                        pay()
                    }
                }
            }
        }
    }

    //微信、支付宝支付
    @JvmField
    val requestMap: MutableMap<String, String> = mutableMapOf()

    /**
     * Creates the order from requestMap and records orderId before branching, so later cancel or
     * failure paths can delete it. The Alipay and WeChat branches assert that the response is
     * non-null. Point payment has no external step and goes straight to the success result page.
     */
    fun pay() {
        requestDialog.show()
        launch({
            val dataBean: CreateOrderBean? = modelLoader.createOrder(requestMap)
            orderId = dataBean?.orderId ?: ""
            when (payType) {
                "alipay_app" -> {
                    toAliPay(dataBean!!)
                    requestDialog.dismiss()
                }
                "wxpay_app" -> {
                    toWxPay(dataBean!!)
                    requestDialog.dismiss()
                }
                else -> {
                    //积分支付直接跳到结果页
                    startResultAc(1)
                    // Closes the earlier order-editing screens so that leaving the result page
                    // does not return to them.
                    ActivityUtils.finishActivity(SubmitOrderGoodsActivity::class.java)
                    ActivityUtils.finishActivity(DongXiaLingYingEditOrderActivity::class.java)
                    ActivityUtils.finishActivity(PublicClassEditOrderActivity::class.java)
                    ActivityUtils.finishActivity(StudentTrainEditOrderActivity::class.java)
                    finish()
                    requestDialog.dismiss()
                }
            }

        }, {
            ToastUtils.showShort(it.msg)
            requestDialog.dismiss()
        })

    }

    /**
     * Copies the server's prepay fields into a PayReq with the fixed package value. The outcome
     * does not return here; it arrives later as a WxPayResult event.
     */
    private fun toWxPay(dataBean: CreateOrderBean) {
        val req = PayReq()
        req.appId = dataBean.appid
        req.partnerId = dataBean.mchId
        req.prepayId = dataBean.prepayId
        req.packageValue = "Sign=WXPay"
        req.nonceStr = dataBean.nonceStr
        req.timeStamp = dataBean.timestamp.toString()
        req.sign = dataBean.sign
        //调起微信APP的支付
        iwxapi!!.sendReq(req)
    }

    /**
     * payV2 blocks until the user finishes, so it runs on a new thread and posts its result map to
     * mHandler for handling.
     */
    private fun toAliPay(dataBean: CreateOrderBean) {
        Thread {
            Logger.d("开始")
            val alipay = PayTask(this@CreateOrderActivity)
            val result: Map<String, String> =
                alipay.payV2(dataBean.content,
                    true)
            val msg = Message()
            msg.obj = result
            mHandler.sendMessage(msg)
        }.start()
    }

    //支付宝相关类
    private val mHandler =
        object : Handler() {
            // Status "9000" opens the success page and closes the order screens. "6001" shows the
            // cancelled toast and deletes the order but keeps this screen open, so another method
            // can be chosen. Any other status opens the failure page, deletes the order and
            // closes.
            override fun handleMessage(msg: Message) {
                //支付宝返回的支付结果
                val result = PayResult((msg.obj as Map<String, String>))
                if (result.resultStatus == "9000") {
                    startResultAc(1)
                    ActivityUtils.finishActivity(SubmitOrderGoodsActivity::class.java)
                    ActivityUtils.finishActivity(DongXiaLingYingEditOrderActivity::class.java)
                    ActivityUtils.finishActivity(PublicClassEditOrderActivity::class.java)
                    ActivityUtils.finishActivity(StudentTrainEditOrderActivity::class.java)
                    finish()
                } else if (result.resultStatus == "6001") {
                    ToastUtils.showShort("支付已取消")
                    deleteOrder(orderId)
                } else {
                    //支付失败直接跳到结果页
                    startResultAc(0)
                    ActivityUtils.finishActivity(SubmitOrderGoodsActivity::class.java)
                    ActivityUtils.finishActivity(DongXiaLingYingEditOrderActivity::class.java)
                    ActivityUtils.finishActivity(PublicClassEditOrderActivity::class.java)
                    ActivityUtils.finishActivity(StudentTrainEditOrderActivity::class.java)
                    deleteOrder(orderId)
                    finish()
                }
            }
        }


    //微信支付返回通知消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun wxPayResult(result: WxPayResult) {
        // isSuccess is passed unchanged to the result page; only 0 also deletes the pending order.
        if (result.isSuccess == 0) {
            deleteOrder(orderId)
        }
        startResultAc(result.isSuccess)
        ActivityUtils.finishActivity(SubmitOrderGoodsActivity::class.java)
        ActivityUtils.finishActivity(DongXiaLingYingEditOrderActivity::class.java)
        ActivityUtils.finishActivity(PublicClassEditOrderActivity::class.java)
        ActivityUtils.finishActivity(StudentTrainEditOrderActivity::class.java)
        finish()
    }


    //跳转支付结果页 isSuccess支付结果  storeType商城0 文库1
    private fun startResultAc(isSuccess: Int) {
        // The result page receives the outcome flag, the amount shown here and the store type as 0
        // or 1.
        startActivity(
            Intent(mContext, PayResultActivity::class.java)
                .putExtra("isSuccess", isSuccess)
                .putExtra("money", money)
                .putExtra(
                    "orderType",
                    if (storeType == "0") 0 else 1
                )
        )
    }


    /**
     * Pairs with the register call in initView, so that events stop reaching this screen once it
     * is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        //注销订阅者
        EventBus.getDefault().unregister(mContext)
    }

    //删除未支付订单
    private fun deleteOrder(orderId: String) {
        // Deletes only when type is 133 and an order exists. The request is sent without waiting,
        // and failures are ignored.
        if (type == 133 && orderId.isNotEmpty()) {
            val map: Map<String, String> =
                mutableMapOf("order_id" to orderId, "state_type" to "order_delete")
            launch({
                modelLoader.orderChangeState(map)
            }, {
                //删除失败时不做处理
            })
        }
    }

    /**
     * The system back key deletes the unpaid order, the same as the title-bar back button.
     */
    override fun onBackPressed() {
        deleteOrder(orderId)
        super.onBackPressed()
    }

}
