/*
 * Walks the safety-centre screens against the stub server: login password, pay password and phone
 * number. Each screen refuses to send a code until its slider has been dragged with slide(). It
 * runs its local checks on the typed fields before any request, and only then lets the server
 * judge the SMS code. The tests assert the toasts in that order and finally read the changed value
 * from Db.
 */
package com.alriro.xuexuehuihui

import android.view.View
import com.alriro.xuexuehuihui.ui.activity.LoginPwdActivity
import com.alriro.xuexuehuihui.ui.activity.PayPwdActivity
import com.alriro.xuexuehuihui.ui.activity.SafetyCenterActivity
import com.alriro.xuexuehuihui.ui.activity.UpdatePhoneActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import stub.server.ApiServer
import stub.server.Db

/** The safety centre: change phone, login password and pay password, each with its SMS code. */
class MineSafetyTest : MineBaseTest() {

    private fun openSafety(): SafetyCenterActivity {
        val (main, mine) = openMine()
        click(mine.requireView(), R.id.llMineBtnSafetyCenter)
        return follow(main, SafetyCenterActivity::class.java)
    }

    @Test
    fun changeLoginPassword() {
        val safety = openSafety()
        click(safety.window.decorView, R.id.flAscBtnLoginPwd)
        val screen = follow(safety, LoginPwdActivity::class.java)
        val v = screen.window.decorView
        assertEquals(mobile, text(v, R.id.etAlpPhone))
        click(v, R.id.tvAlpBtnCode)
        assertEquals("请按住滑块，拖动到最右边", lastToast())
        // The code button is refused until the slider has been dragged to its end.
        slide(v.findViewById<View>(R.id.svAlp))
        click(v, R.id.tvAlpBtnCode)
        waitUntil { lastToast() == "发送成功" }
        type(v, R.id.etAlpCode, ApiServer.smsCode(mobile, "6")!!)
        click(v, R.id.tvAlpBtnEnter)
        // The code is already filled, so the empty password is the first local error.
        assertEquals("密码不能位空", lastToast())
        type(v, R.id.etAlpPwd, "123456")
        click(v, R.id.tvAlpBtnEnter)
        // Six digits alone fail the rule; newpass1 below mixes letters and digits and passes.
        assertEquals("请设置6-18位数字与字母组合登录密码", lastToast())
        type(v, R.id.etAlpPwd, "newpass1")
        click(v, R.id.tvAlpBtnEnter)
        waitUntil { screen.isFinishing }
        assertEquals("修改成功", lastToast())
        assertEquals("newpass1", Db.memberByMobile(mobile)!!["password"])
    }

    @Test
    fun setPayPasswordOfSixDigits() {
        val safety = openSafety()
        click(safety.window.decorView, R.id.flAscBtnPayPwd)
        val screen = follow(safety, PayPwdActivity::class.java)
        val v = screen.window.decorView
        waitUntil { text(v, R.id.etAppPhone) == mobile }
        slide(v.findViewById<View>(R.id.svApp))
        click(v, R.id.tvAppBtnCode)
        waitUntil { lastToast() == "发送成功" }
        // A wrong code is typed first, but the five-digit password is rejected locally before any
        // request. With 654321 the local check passes and the server rejects the code.
        type(v, R.id.etAppCode, "1")
        type(v, R.id.etAppPayPwd, "12345")
        click(v, R.id.tvAppBtnEnter)
        assertEquals("支付密码为6位纯数字", lastToast())
        type(v, R.id.etAppPayPwd, "654321")
        click(v, R.id.tvAppBtnEnter)
        waitUntil { lastToast() == "验证码错误" }
        type(v, R.id.etAppCode, ApiServer.smsCode(mobile, "7")!!)
        click(v, R.id.tvAppBtnEnter)
        waitUntil { screen.isFinishing }
        assertEquals("设置成功", lastToast())
        assertEquals("654321", Db.memberByMobile(mobile)!!["pay_password"])
    }

    @Test
    fun changePhoneToAnUnusedNumber() {
        val safety = openSafety()
        click(safety.window.decorView, R.id.flAscBtnPhone)
        val screen = follow(safety, UpdatePhoneActivity::class.java)
        val v = screen.window.decorView
        waitUntil { text(v, R.id.tvAupNowPhone) == "当前手机号：$mobile" }
        type(v, R.id.etAupPhone, "1390000")
        click(v, R.id.tvAupBtnCode)
        assertEquals("手机号码格式不正确", lastToast())
        type(v, R.id.etAupPhone, mobile)
        // The member's own number is sent to show the server refusing one that is already
        // registered.
        slide(v.findViewById<View>(R.id.svApp))
        click(v, R.id.tvAupBtnCode)
        waitUntil { lastToast() == "该手机号已注册" }
        type(v, R.id.etAupPhone, "13900000009")
        click(v, R.id.tvAupBtnEnter)
        assertEquals("请输入验证码", lastToast())
        // The slider dragged above still counts, so the code is sent without sliding again.
        click(v, R.id.tvAupBtnCode)
        waitUntil { lastToast() == "发送成功" }
        type(v, R.id.etAupCode, ApiServer.smsCode("13900000009", "5")!!)
        click(v, R.id.tvAupBtnEnter)
        waitUntil { screen.isFinishing }
        assertEquals("修改成功", lastToast())
        // The member is looked up by id because its old mobile no longer matches.
        assertEquals("13900000009", Db.member(1)!!["member_mobile"])
    }
}
