/*
 * Runs a withdrawal of reward points for the signed-in member. The balance comes in through the
 * intent and is shown rounded down to a multiple of 100. Each time the screen starts it loads
 * member details to learn the bound Alipay account. The next button goes through withdraw(), which
 * checks the input locally and then checks with the server for a bank card, real-name status and a
 * payment password. Only the password dialog's callback reaches requestWithdraw(), which sends the
 * request and moves to the result screen. That path reads the shared fields accountType, aliId and
 * canWithdraw.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.blankj.utilcode.util.ToastUtils
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.widget.EditPasswordDialog
import com.alriro.xuexuehuihui.widget.PayPwdSettingDialog

/*
 *    奖励积分提现界面(积分->提现)
 */
class RewardIntegralWithdrawActivity : BaseActivity() {

    /**
     * Raw balance taken from the intent. The display rounds it down, but withdraw() checks against
     * this unrounded value.
     */
    var canWithdraw: Double = 0.0
    private var accountType = "alipay"
    private var weiXinId = ""
    private var aliId = ""

    override fun initView() {
        val tvTitleBar = findViewById<TextView>(R.id.tvTitleBar)
        tvTitleBar.text = "奖励积分提现"

        // If the extra is missing, the value defaults to 0.0, so no amount can pass the
        // upper-bound check.
        canWithdraw = intent.getDoubleExtra("rewardPointAll", 0.0)
        val tvAriwCan = findViewById<TextView>(R.id.tvAriwCan)
        // 取整到 100 的倍数
        val value = (canWithdraw.toInt() / 100 * 100).toDouble()
        // Example: 1234.56 becomes 1234 as an Int, 1234 / 100 gives 12 by integer division, times
        // 100 gives 1200, and that formats as "1200.00".
        val money = String.format("%.2f", value)
        tvAriwCan.text = "当前可提现¥$money"


        viewClick()
    }

    override fun onStart() {
        super.onStart()
        launch({
            // This runs in onStart rather than initView, so member details are fetched again after
            // returning from UserInfoActivity. aliId is only overwritten when an Alipay account is
            // present, and a failed load leaves it unchanged.
            val dataBean = modelLoader.memberInformation()
            if (dataBean != null) {
                if (!dataBean.memberAlipay.isNullOrEmpty()) {
                    val tvAli = findViewById<TextView>(R.id.tvAli)
                    tvAli.text = "支付宝（${dataBean.memberAlipay}）"
                    aliId = dataBean.memberAlipay
                }
                // 已绑定支付宝时隐藏"立即绑定"
                val tvGoBind = findViewById<View>(R.id.tvGoBind)
                tvGoBind.visibility = if (!dataBean.memberAlipay.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
        }, {

        })
    }

    private fun viewClick() {
        val ivTitleBarBtnBack = findViewById<ImageView>(R.id.ivTitleBarBtnBack)
        ivTitleBarBtnBack.setOnClickListener { finish() }

        val tvAriwBtnNext = findViewById<TextView>(R.id.tvAriwBtnNext) //下一步
        tvAriwBtnNext.setOnClickListener {
            withdraw()
        }


        val llArirBtnAli = findViewById<LinearLayout>(R.id.llArirBtnAli)    //选择 支付宝
        llArirBtnAli.setOnClickListener {
            accountType = "alipay"
            choosePayType()
        }

        val llArirBtnWeiXin = findViewById<LinearLayout>(R.id.llArirBtnWeiXin)  //选择 微信
        llArirBtnWeiXin.setOnClickListener {
        }

        val tvAriwBtnAll = findViewById<TextView>(R.id.tvAriwBtnAll)    //全部
        tvAriwBtnAll.setOnClickListener {
            val moneyEdit = findViewById<EditText>(R.id.moneyEdit)
            // The shown amount: the balance rounded down to a multiple of 100.
            moneyEdit.setText("${canWithdraw.toInt() / 100 * 100}")
        }

        //立即绑定
        val tvGoBind = findViewById<TextView>(R.id.tvGoBind)
        tvGoBind.setOnClickListener { startActivity(Intent(mContext, UserInfoActivity::class.java)) }
    }


    private fun withdraw() {    //提现验证
        // Without a bound Alipay id nothing else is checked. Neither dialog button has an action
        // attached.
        if (aliId.isEmpty()) {
            MaterialDialog.Builder(mContext)
                    .content("请绑定提现账户")
                    .positiveText("确定")
                    .negativeText("取消")
                    .show()
            return
        }


        val moneyEdit = findViewById<EditText>(R.id.moneyEdit)
        val money = moneyEdit.text.trim().toString()
        // Text that cannot be parsed becomes 0.0, which the next check rejects.
        val doubleMoney = money.toDoubleOrNull()?:0.0
        // Example: 250 % 100 is 50, so it is rejected. 300 % 100 is 0.0, so it passes.
        if (doubleMoney <= 0 || doubleMoney % 100 != 0.0) {
            ToastUtils.showShort("输入100整数倍金额")
            return
        }
        // Example: with a balance of 350.5, an input of 300 passes and 400 is refused.
        if (doubleMoney > canWithdraw) {
            ToastUtils.showShort("提现金额不可超过可提现金额")
            return
        }
        // Every branch of the request below dismisses this dialog before it shows anything else or
        // navigates.
        requestDialog.show()

        launch({
            //判断是否绑定银行卡
            val listBean = modelLoader.memberBankIndex()
            // A null or empty card list sends the user off to set one up, and no withdrawal is
            // made on this tap.
            if (listBean.isNullOrEmpty()) {
                val memberIndexBean = modelLoader.memberIndex()
                // Only an auth state of exactly 0 leads to real-name verification. A null result
                // or any other state opens the bank card screen.
                if (memberIndexBean?.member?.memberAuthState == 0) {//未认证跳转至实名认证
                    requestDialog.dismiss()
                    MaterialDialog.Builder(mContext)
                            .title("实名认证")
                            .content("您尚未完成实名认证，不能绑定银行卡，请先前往设置-个人资料中完成实名认证后再添加银行卡")
                            .positiveText("前往")
                            .onPositive { dialog, which -> startActivity(Intent(mContext, VerifiedActivity::class.java)) }
                            .negativeText("取消")
                            .show()
                } else {
                    requestDialog.dismiss()
                    startActivity(Intent(mContext, MyBankCardActivity::class.java))
                }
            } else {
                //判断是否设置支付密码
                val bean = modelLoader.memberInformation()
                requestDialog.dismiss()
                // Only a value of 0 asks the user to set a password. A null bean falls through to
                // the password entry dialog.
                if (bean?.isSettingPayPwd == 0) {   //未设置
                    PayPwdSettingDialog(mContext, R.style.Dialog, {
                        startActivity(Intent(mContext, PayPwdActivity::class.java))
                    }).show()
                } else {
                    // The trimmed text as typed is passed on, not the parsed double, so "300.0" is
                    // sent as "300.0".
                    EditPasswordDialog(mContext, R.style.Dialog, money) { pwd ->
                        requestWithdraw(money, pwd)
                    }.show()
                }

            }
        }, { throwable ->
            requestDialog.dismiss()
            ToastUtils.showShort(throwable.msg)
        })


    }


    /**
     * Must run only after withdraw() has validated money. Its only caller is the password dialog
     * callback.
     */
    fun requestWithdraw(money: String, pwd: String) {
        /*
        参数名	类型	默认值	必填	说明
        amount	number	0	是	金额
        account_type	string		是	账号类型 alipay=支付宝 wechat=微信
        password	string		是	支付密码
         */
        val map = HashMap<String, String>()
        // The amount is sent as the entered string.
        map["amount"] = money
        map["account_type"] = accountType
        map["password"] = pwd

        requestDialog.show()
        launch({
            // If this call fails, control goes to the error lambda, so the result screen never
            // opens.
            modelLoader.memberpointsCashAdd(map)
            val intent = Intent(mContext, RewardIntegralWithdrawResultActivity::class.java)
            intent.putExtra("type", accountType)
            // The account shown on the result screen is chosen by accountType.
            if (accountType == "alipay") {
                intent.putExtra("account", aliId)
            } else {
                intent.putExtra("account", weiXinId)
            }
            intent.putExtra("money", money)
            startActivity(intent)

            requestDialog.dismiss()
            // Finishing means the back button from the result screen does not return to this form.
            finish()
        }, { throwable ->
            requestDialog.dismiss()
            ToastUtils.showShort(throwable.msg)
        })
    }

    private fun choosePayType() {
        // Toggles the two selection icons so that only the current accountType appears selected.
        if (accountType == "alipay") {
            val ivArirAli = findViewById<ImageView>(R.id.ivArirAli)
            ivArirAli.setImageDrawable(resources.getDrawable(R.mipmap.xuanzhong))

            val ivArirWeiXin = findViewById<ImageView>(R.id.ivArirWeiXin)
            ivArirWeiXin.setImageDrawable(resources.getDrawable(R.mipmap.weixuanzhong))
        } else {
            val ivArirAli = findViewById<ImageView>(R.id.ivArirAli)
            ivArirAli.setImageDrawable(resources.getDrawable(R.mipmap.weixuanzhong))

            val ivArirWeiXin = findViewById<ImageView>(R.id.ivArirWeiXin)
            ivArirWeiXin.setImageDrawable(resources.getDrawable(R.mipmap.xuanzhong))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_reward_integral_withdraw
    }
}
