/*
 * Runs a login screen with two modes chosen by a tab: phone plus password, or phone plus SMS code.
 * Selecting a tab sets loginType and swaps which input block is visible. The slider's success
 * callback sets isVerify, which the code-sending button and code login both require. The login
 * button validates the active mode's fields and sends a request map to modelLoader.login, then
 * fetches the share code and stores token, share code, name and id in SPUtils. It also sets a
 * JPush tag and closes the screen. The code button requests an SMS and runs a 60-second countdown
 * on itself.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.jpush.android.api.JPushInterface
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.tabs.TabLayout
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.http.SThrowable
import com.alriro.xuexuehuihui.util.SPUtils
import com.alriro.xuexuehuihui.widget.SlidingView
import kotlinx.android.synthetic.main.activity_login.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LoginActivity : BaseActivity() {
    /**
     * Mirrors the selected tab's position: 0 means password login and any other value means code
     * login. It stays 0 until a tab selection callback fires.
     */
    private var loginType = 0
    /**
     * Only ever set to true, so one successful slide stays valid for the life of this activity.
     */
    private var isVerify = false//滑动验证是否通过

    @SuppressLint("SetTextI18n")
    override fun initView() {
        initTabLayout()
        viewClick()
        initSv()
    }

    /**
     * description：初始化拼图验证码
     */
    private fun initSv() {
        findViewById<SlidingView>(R.id.svLogin).setOnVerifyListener(object : SlidingView.OnVerifyListener {
            override fun success(tvLsStatus: TextView?) {
                // Both the get-code handler and the code-login branch read this flag; password
                // login ignores it.
                isVerify = true
                tvLsStatus?.text = "验证成功"
                tvLsStatus?.setTextColor(Color.parseColor("#ffffff"))
            }

            // A failed slide leaves isVerify unchanged, so an earlier success still counts.
            override fun fail() {

            }
        })
    }

    /**
     * description：初始化tabLayout
     */
    private fun initTabLayout() {
        findViewById<TabLayout>(R.id.tlLogin).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.run {
                    // Position 0 shows only the password block; every other position shows only
                    // the code block, so exactly one is visible.
                    loginType = position
                    if (position == 0) {
                        findViewById<LinearLayout>(R.id.llLoginPwd).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.llLoginCode).visibility = View.GONE
                    } else {
                        findViewById<LinearLayout>(R.id.llLoginPwd).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.llLoginCode).visibility = View.VISIBLE
                    }
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }
        })
    }

    /**
     * description：点击事件
     */
    @SuppressLint("CheckResult", "SetTextI18n")
    private fun viewClick() {
        //关闭页面
        findViewById<ImageView>(R.id.ivLoginBtnClose).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })
        //跳转忘记密码
        findViewById<TextView>(R.id.tvLoginBtnForgetPwd).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                startActivity(Intent(mContext, ForgetPwdActivity::class.java))
            }
        })
        //跳转注册页面
        findViewById<LinearLayout>(R.id.llLoginBtnRegistered).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                startActivity(Intent(mContext, RegisteredActivity::class.java))
                // Unlike forgot-password, opening registration also finishes this screen, so going
                // back from registration does not return here.
                finish()
            }
        })
        //登录
        findViewById<TextView>(R.id.tvLoginBtnEnter).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val requestMap = mutableMapOf<String, String>()
                // Checks run in order, and the first failure shows a toast and returns before any
                // request or dialog. For example, an empty phone never reaches the password check.
                if (loginType == 0) {//检查密码登录
                    //检查手机号
                    val phone = etLoginPhone.text.toString().trim()
                    if (phone.isEmpty()) {
                        ToastUtils.showShort("手机号码不能为空")
                        return
                    }
                    if (!RegexUtils.isMobileSimple(phone)) {
                        ToastUtils.showShort("手机号码格式不正确")
                        return
                    }
                    val pwd = etLoginPwd.text.toString().trim()
                    if (pwd.isEmpty()) {
                        ToastUtils.showShort("登录密码不能为空")
                        return
                    }
                    requestMap["mobile"] = phone
                    requestMap["password"] = pwd
                } else {//验证码登录
                    //检查手机号
                    val phone = etLoginPhoneV.text.toString().trim()
                    if (phone.isEmpty()) {
                        ToastUtils.showShort("手机号码不能为空")
                        return
                    }
                    if (!RegexUtils.isMobileSimple(phone)) {
                        ToastUtils.showShort("手机号码格式不正确")
                        return
                    }
                    // The slider is checked before the code field, so an unverified user is asked
                    // to slide even when a code was typed.
                    if (!isVerify) {
                        ToastUtils.showShort("请按住滑块，拖动到最右边")
                        return
                    }
                    val vCode = etLoginCodeV.text.toString().trim()
                    if (vCode.isEmpty()) {
                        ToastUtils.showShort("请输入验证码")
                        return
                    }
                    requestMap["mobile"] = phone
                    requestMap["captcha"] = vCode
                }
                // Dismissed on both the success path and the error lambda below.
                requestDialog.show()
                // launch gets a success block and an error lambda that receives an SThrowable and
                // toasts its msg.
                launch({
                    val loginBean = modelLoader.login(requestMap)
                    // The !! operators throw if the login result or any needed field is null. In
                    // that case the later values are not stored and finish is not reached.
                    SPUtils.getInstance().putValue("TOKEN", loginBean?.key!!)
                    // Runs only after login has returned and the token has been stored, so the two
                    // calls happen one after the other.
                    val shareCodeBean = modelLoader.shareCode()
                    SPUtils.getInstance().putValue("SHARE_CODE", shareCodeBean?.invitation_code!!)
                    SPUtils.getInstance().putValue("USER_NAME", loginBean?.username!!)
                    SPUtils.getInstance().putValue("USER_ID", loginBean?.userid!!)

                    requestDialog.dismiss()
                    // Tags this device in JPush with the user id, using 1000 as the sequence
                    // number.
                    JPushInterface.setTags(mContext, 1000, mutableSetOf(loginBean.userid))
                    finish()
                }, { t: SThrowable ->
                    ToastUtils.showShort(t.msg)
                    requestDialog.dismiss()
                })
            }
        })
        //获取登录验证码
        findViewById<TextView>(R.id.tvLoginBtnCode).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                //检查手机号
                val phone = etLoginPhoneV.text.toString().trim()
                if (phone.isEmpty()) {
                    ToastUtils.showShort("手机号码不能为空")
                    return
                }
                if (!RegexUtils.isMobileSimple(phone)) {
                    ToastUtils.showShort("手机号码格式不正确")
                    return
                }
                if (!isVerify) {
                    ToastUtils.showShort("请按住滑块，拖动到最右边")
                    return
                }
                val map = mutableMapOf<String, String>()
                map["sms_mobile"] = phone
                // The SMS request sends the phone under sms_mobile and a fixed type of "2", not
                // the "mobile" key used for login.
                map["type"] = "2"
                requestDialog.show()
                launch({
                    modelLoader.getCaptcha(map)
                    ToastUtils.showShort("发送成功")
                    requestDialog.dismiss()
                    // The countdown runs in presenterScope, separate from the request coroutine.
                    // The button stays disabled until the loop ends.
                    presenterScope.launch {
                        tvLoginBtnCode.setBackgroundResource(R.drawable.shape_f0f0f0_5dp)
                        tvLoginBtnCode.isEnabled = false
                        tvLoginBtnCode.text = "60s"
                        // The label starts at "60s", then shows 59s to 0s at one-second steps: 60
                        // updates spanning 60 seconds before "重新发送" appears and the button is
                        // enabled again.
                        for (i in 59 downTo 0) {
                            delay(1000)
                            tvLoginBtnCode.text = "${i}s"
                        }
                        tvLoginBtnCode.setBackgroundResource(R.drawable.shape_ffa032_5dp)
                        tvLoginBtnCode.isEnabled = true
                        tvLoginBtnCode.text = "重新发送"
                    }
                }, { t: SThrowable ->
                    ToastUtils.showShort(t.msg)
                    requestDialog.dismiss()
                })
            }
        })
    }

    /**
     * The synthetic view properties and the findViewById calls above all resolve against this
     * layout.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }
}
