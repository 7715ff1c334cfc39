/*
 * Runs the registration screen: it collects a home region, a phone number, a slider check, an SMS
 * code, a password and an optional referrer phone, checks them, and sends them to the server. The
 * region list is restored at start from a JSON copy in SPUtils. If that copy is empty, the list is
 * fetched on the first tap of the region row and then cached. A successful slider sets isVerify,
 * which both the code button and the submit button require. A successful registration stores the
 * token, share code, user name and user id, then closes the screen.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.content.Intent
import android.graphics.Color
import android.widget.TextView
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.bean.LoginAreaBean
import com.alriro.xuexuehuihui.util.SPUtils
import com.alriro.xuexuehuihui.widget.NewAreaPickerView
import com.alriro.xuexuehuihui.widget.SlidingView
import kotlinx.android.synthetic.main.activity_registered.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 *   注册.
 */
class RegisteredActivity : BaseActivity() {

    /**
     * Set to true on slider success and never set back to false here, so one success stays valid
     * for later code requests and submits.
     */
    private var isVerify = false   //滑块是否验证成功
    private val areaList = ArrayList<LoginAreaBean>()
    /**
     * Space-separated province, city and area ids from the picker; it stays empty until a region
     * is chosen, and the submit handler refuses to continue while it is empty.
     */
    private var areaCode = ""
    /**
     * Display text of the chosen region, sent as areainfo.
     */
    private var areaName = ""

    override fun getLayoutId(): Int = R.layout.activity_registered

    override fun initView() {
        viewClick()
        getAddresList()
        svRegistered.setOnVerifyListener(object : SlidingView.OnVerifyListener {
            override fun success(tvLsStatus: TextView?) {
                tvLsStatus?.text = "验证成功"
                tvLsStatus?.setTextColor(Color.parseColor("#ffffff"))
                isVerify = true
            }

            override fun fail() {
            }
        })
    }

    private fun viewClick() {
        llArBtnXieYi.setOnClickListener {
            var intent = Intent(mContext, RegisterPactActivity::class.java)
            intent.putExtra("code", "registAgment")
            startActivity(intent)
        }
        ivArBtnClose.setOnClickListener {
            finish()
        }
        llRegisteredArea.setOnClickListener {
            // An empty list means neither the cache nor an earlier fetch filled it.
            if (areaList.size == 0) {
                requestDialog.show()
                launch({
                    areaList.addAll(modelLoader.loginAreaList()!!)
                    buildAreaDialog()
                    // Saved as JSON under ADDRESS_LIST so that getAddresList can restore it on the
                    // next start without a request.
                    SPUtils.getInstance().putValue("ADDRESS_LIST", Gson().toJson(areaList))
                    requestDialog.dismiss()
                }, {
                    ToastUtils.showShort(it.msg)
                    requestDialog.dismiss()
                })
            } else {
                buildAreaDialog()
            }
        }
        tvRegisteredBtnCode.setOnClickListener {
            var phone = etRegisteredPhone.text.toString().trim()
            if (phone.isEmpty()) {
                ToastUtils.showShort("手机号码不能为空")
                return@setOnClickListener
            }
            if (!RegexUtils.isMobileSimple(phone)) {
                ToastUtils.showShort("手机号码格式不正确")
                return@setOnClickListener
            }
            if (!isVerify) {
                ToastUtils.showShort("请按住滑块，拖动到最右边")
                return@setOnClickListener
            }
            // The same phone and slider checks as the submit button run first, so a code is
            // requested only for a well-formed number.
            var par = mutableMapOf<String, String>()
            par.put("sms_mobile", phone)
            par.put("type", "1")
            requestDialog.show()
            launch({
                modelLoader.getCaptcha(par)
                ToastUtils.showShort("发送成功")
                requestDialog.dismiss()
                // Runs only after getCaptcha returns. The button is disabled and counts down once
                // per second, showing 60s, 59s, … 0s, then it is re-enabled with a resend label.
                presenterScope.launch {
                    var i = 60
                    tvRegisteredBtnCode.setBackgroundResource(R.drawable.shape_f0f0f0_5dp)
                    tvRegisteredBtnCode.isEnabled = false
                    tvRegisteredBtnCode.text = "${i}s"
                    while (i > 0) {
                        delay(1000)
                        i--
                        tvRegisteredBtnCode.text = "${i}s"
                    }
                    tvRegisteredBtnCode.setBackgroundResource(R.drawable.shape_ffa032_5dp)
                    tvRegisteredBtnCode.isEnabled = true
                    tvRegisteredBtnCode.text = "重新发送"
                }
            }, {
                ToastUtils.showShort(it.msg)
                requestDialog.dismiss()
            })
        }
        tvRegisteredBtnEnter.setOnClickListener {
            var phone = etRegisteredPhone.text.toString().trim()
            var code = etRegisteredVerify.text.toString().trim()
            var pwd = etRegisteredPwd.text.toString().trim()
            var tuijianma = etRegisteredTuiJian.text.toString().trim()
            if (areaCode.isEmpty()) {
                ToastUtils.showShort("现居地必填，精确到区")
                return@setOnClickListener
            }
            if (phone.isEmpty()) {
                ToastUtils.showShort("手机号码不能为空")
                return@setOnClickListener
            }
            if (!RegexUtils.isMobileSimple(phone)) {
                ToastUtils.showShort("手机号码格式不正确")
                return@setOnClickListener
            }
            if (!isVerify) {
                ToastUtils.showShort("请按住滑块，拖动到最右边")
                return@setOnClickListener
            }
            if (code.isEmpty()) {
                ToastUtils.showShort("请输入验证码")
                return@setOnClickListener
            }
            if (pwd.isEmpty()) {
                ToastUtils.showShort("请输入密码")
                return@setOnClickListener
            }
            // The password may hold only letters and digits, 6 to 18 of them, and the lookaheads
            // reject all-digit or all-letter values: 123456 fails, abc123 passes.
            if (!RegexUtils.isMatch("^(?![0-9]+\$)(?![a-zA-Z]+\$)[0-9A-Za-z]{6,18}\$", pwd)) {
                ToastUtils.showShort("请设置6-18位数字与字母组合登录密码")
                return@setOnClickListener
            }
            // The referrer is optional. An empty value skips the format check and is sent as an
            // empty invitation_code.
            if (tuijianma.isNotEmpty() && !RegexUtils.isMobileSimple(tuijianma)) {
                ToastUtils.showShort("推荐人手机号码格式错误")
                return@setOnClickListener
            }
            var par = mutableMapOf<String, String>()
            par.put("mobile", phone)
            par.put("captcha", code)
            par.put("password", pwd)
            par.put("invitation_code", tuijianma)
            par["system"] = "3"
            par["areainfo"] = areaName
            // areaCode has the form "p c a", so index 0 is the province, 1 the city and 2 the
            // area. It always has three parts when the picker filled it.
            var areaArr = areaCode.split(" ")
            par["areaid"] = areaArr[2]
            par["cityid"] = areaArr[1]
            par["provinceid"] = areaArr[0]
            requestDialog.show()
            launch({
                var bean = modelLoader.smsRegister(par)
                // TOKEN is written before shareCode is called. Both results must be non-null, or
                // the !! throws before anything after it runs.
                SPUtils.getInstance().putValue("TOKEN", bean?.key!!)
                var userBean = modelLoader.shareCode()
                SPUtils.getInstance().putValue("SHARE_CODE", userBean?.invitation_code!!)
                SPUtils.getInstance().putValue("USER_NAME", bean.username!!)
                // USER_ID is written only when the server returned one.
                bean.userid?.let { SPUtils.getInstance().putValue("USER_ID", it) }
                requestDialog.dismiss()
                ToastUtils.showShort("注册成功")
                finish()
            }, {
                ToastUtils.showShort(it.msg)
                requestDialog.dismiss()
            })
        }
        // Opens the login screen and closes this one.
        tvRegisteredBtnLogin.setOnClickListener {
            startActivity(Intent(mContext, LoginActivity::class.java))
            finish()
        }
    }

    /**
     * Builds a new picker over the current areaList on each call. Its callback fills the three
     * region labels and both areaCode and areaName.
     */
    fun buildAreaDialog() {
        NewAreaPickerView(mContext, R.style.Dialog, areaList).also {
            it.setOnAddresResutlCallBack(object : NewAreaPickerView.OnAddresResutlCallBack {
                override fun resultCallBack(area_ids: String?, area_info: String?) {
                    // area_info holds three space-separated names, for example province, city and
                    // district, which fill the three labels in order.
                    var areaArr = area_info!!.split(" ")
                    tvRegisteredAreaSheng.text = areaArr[0]
                    tvRegisteredAreaShi.text = areaArr[1]
                    tvRegisteredAreaQu.text = areaArr[2]
                    areaCode = area_ids!!
                    areaName = area_info
                }

            })
        }.show()
    }

    private fun getAddresList() {
        // An empty default means nothing is cached, so areaList stays empty and the first tap on
        // the region row fetches it.
        var areaStr = SPUtils.getInstance().getValue("ADDRESS_LIST", "")
        if (areaStr.isNotEmpty()) {
            var gson = Gson()
            areaList.addAll(gson.fromJson<MutableList<LoginAreaBean>>(areaStr, object : TypeToken<MutableList<LoginAreaBean>>() {}.type))
        }
    }
}
