/*
 * Drives the account screens end to end under Robolectric against ApiServer, reading results from
 * SPUtils, shown dialogs, toasts and started activities. Each test builds activities through
 * AppTest's helpers, waits for server answers with waitUntil or settle, and checks the stored
 * session keys TOKEN, USER_NAME, USER_ID and SHARE_CODE. Verification codes are read back from
 * ApiServer by phone and type: "1" for registering, "2" for code login and "3" for a password
 * reset. Most tests act on the seeded member that login()'s defaults name.
 */
package com.alriro.xuexuehuihui

import android.content.Intent
import android.view.View
import android.widget.EditText
import cn.jpush.android.api.JPushInterface
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.alriro.xuexuehuihui.ui.activity.ForgetPwdActivity
import com.alriro.xuexuehuihui.ui.activity.LoginActivity
import com.alriro.xuexuehuihui.ui.activity.MainActivity
import com.alriro.xuexuehuihui.ui.activity.RegisterPactActivity
import com.alriro.xuexuehuihui.ui.activity.RegisteredActivity
import com.alriro.xuexuehuihui.ui.activity.SettingActivity
import com.alriro.xuexuehuihui.util.SPUtils
import com.alriro.xuexuehuihui.widget.NewAreaPickerView
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stub.server.ApiServer

/** Consent, tabs and login gate, push, login, register, forgotten password, agreement, logout. */
class AccountTest : AppTest() {

    /**
     * An empty token means there is no session; every session check below compares against that.
     */
    private fun token() = SPUtils.getInstance().getValue("TOKEN", "")

    @Test
    fun consentAgreeIsStoredDeclineCloses() {
        // Without IS_FIRST_OPEN stored, MainActivity shows the consent dialog; single() also
        // checks it is the only MaterialDialog.
        val main = openMain(agreed = false)
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<MaterialDialog>().single()
        dialog.getActionButton(DialogAction.POSITIVE).performClick()
        // Agreeing stores IS_FIRST_OPEN as true, the same flag openMain(agreed = true) sets to
        // skip the dialog.
        assertEquals(true, SPUtils.getInstance().getValue("IS_FIRST_OPEN", false))
        assertTrue(main.mainBottomNavigationViewEx.menu.size() == 5)

        // reset() empties Robolectric's list of shown dialogs, so the next check sees only dialogs
        // from the second start.
        ShadowDialog.reset()
        openMain(agreed = true)
        assertTrue(ShadowDialog.getShownDialogs().none { it is MaterialDialog })

        // Clearing the store brings the consent dialog back for a third start.
        SPUtils.getInstance().clear()
        val again = openMain(agreed = false)
        ShadowDialog.getShownDialogs().filterIsInstance<MaterialDialog>().single()
            .getActionButton(DialogAction.NEGATIVE).performClick()
        // Declining finishes MainActivity.
        assertTrue(again.isFinishing)
    }

    @Test
    fun cartAndMineTabsGateOnLoginThenOpen() {
        val main = openMain()
        // While logged out, the mine tab starts LoginActivity for a result instead of switching
        // tabs.
        main.mainBottomNavigationViewEx.selectedItemId = R.id.mbm_mine
        val gate = shadowOf(main).nextStartedActivityForResult
        assertEquals(LoginActivity::class.java.name, gate.intent.component!!.className)
        login()
        // The login screen's result is returned with code 0, RESULT_CANCELED. The test still
        // expects the cart tab to open, since a session is now stored.
        shadowOf(main).receiveResult(gate.intent, 0, null)
        main.mainBottomNavigationViewEx.selectedItemId = R.id.mbm_shop_car
        settle()
        // single { it.isVisible } checks that exactly one fragment shows and that it is the cart.
        assertTrue(main.supportFragmentManager.fragments.single { it.isVisible } is com.alriro.xuexuehuihui.ui.fragment.ShopCarFragment)
        // Opening the cart must have included the camera permission in its last permission
        // request.
        assertEquals("permissions asked", true, shadowOf(main).lastRequestedPermission?.requestedPermissions?.contains(android.Manifest.permission.CAMERA))
    }

    @Test
    fun registerWithAreaCodeAndPasswordThenLoggedIn() {
        val login = start(LoginActivity::class.java).get()
        login.findViewById<View>(R.id.llLoginBtnRegistered).performClick()
        val reg = follow(login, RegisteredActivity::class.java)
        reg.findViewById<View>(R.id.tvRegisteredBtnEnter).performClick()
        // Submitting an empty form fails on the area first.
        assertEquals("现居地必填，精确到区", lastToast())

        reg.findViewById<View>(R.id.llRegisteredArea).performClick()
        waitUntil { ShadowDialog.getLatestDialog() is NewAreaPickerView }
        val picker = ShadowDialog.getLatestDialog()
        val pages = picker.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewpager)
        // Three area levels are picked, each on the page of the picker that has nothing selected
        // yet.
        for (level in 0..2) {
            // Gives the previous click's answer time to arrive before the pages are searched.
            settle(100)
            val decor = picker.window!!.decorView
            // Measuring and laying out the decor at 1080 px wide gives each page's RecyclerView
            // the rows that clickRow looks up by position.
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
            decor.layout(0, 0, 1080, decor.measuredHeight)
            // the page still to pick from is the one where nothing is selected yet
            val page = (0 until pages.childCount).map { pages.getChildAt(it).findViewById<RecyclerView>(R.id.recyclerview) }
                .single { rv -> (rv.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data.none { (it as com.alriro.xuexuehuihui.bean.LoginAreaBean).select } }
            // Picks the first entry at this level.
            clickRow(page, 0)
        }
        val phone = "13900001111"
        reg.findViewById<EditText>(R.id.etRegisteredPhone).setText(phone)
        // Asking for a code before the slider has been dragged only shows the slider toast.
        reg.findViewById<View>(R.id.tvRegisteredBtnCode).performClick()
        assertEquals("请按住滑块，拖动到最右边", lastToast())
        slide(reg.findViewById(R.id.svRegistered))
        reg.findViewById<View>(R.id.tvRegisteredBtnCode).performClick()
        // The type 1 code is read back from ApiServer once the send request has reached it.
        waitUntil { ApiServer.smsCode(phone, "1") != null }
        reg.findViewById<EditText>(R.id.etRegisteredVerify).setText(ApiServer.smsCode(phone, "1"))
        reg.findViewById<EditText>(R.id.etRegisteredPwd).setText("123456")
        reg.findViewById<View>(R.id.tvRegisteredBtnEnter).performClick()
        // The all-digit password is refused with this toast; abc12345 passes.
        assertEquals("请设置6-18位数字与字母组合登录密码", lastToast())
        reg.findViewById<EditText>(R.id.etRegisteredPwd).setText("abc12345")
        reg.findViewById<EditText>(R.id.etRegisteredTuiJian).setText("12")
        reg.findViewById<View>(R.id.tvRegisteredBtnEnter).performClick()
        // A two-digit referrer phone is refused; an empty one is allowed, since the next submit
        // succeeds.
        assertEquals("推荐人手机号码格式错误", lastToast())
        reg.findViewById<EditText>(R.id.etRegisteredTuiJian).setText("")
        reg.findViewById<View>(R.id.tvRegisteredBtnEnter).performClick()
        // The screen finishes only after the server answers, having stored the phone, a token and
        // a share code.
        waitUntil { reg.isFinishing }
        assertEquals("注册成功", lastToast())
        assertEquals(phone, SPUtils.getInstance().getValue("USER_NAME", ""))
        assertTrue(token().isNotEmpty())
        assertTrue(SPUtils.getInstance().getValue("SHARE_CODE", "").isNotEmpty())

        // the new member logs in with the password it chose
        SPUtils.getInstance().clear()
        // login() waits for LoginActivity to finish, so reaching the next line means the chosen
        // password was accepted.
        login(phone, "abc12345")
        assertTrue(token().isNotEmpty())
    }

    @Test
    fun loginByPasswordStoresSessionAndSetsPushTag() {
        val login = start(LoginActivity::class.java).get()
        val enter = login.findViewById<View>(R.id.tvLoginBtnEnter)
        // Checks run in order: empty phone, bad phone format, empty password. Each one blocks the
        // request and shows its toast.
        enter.performClick()
        assertEquals("手机号码不能为空", lastToast())
        login.findViewById<EditText>(R.id.etLoginPhone).setText("1380000")
        enter.performClick()
        assertEquals("手机号码格式不正确", lastToast())
        login.findViewById<EditText>(R.id.etLoginPhone).setText("13800000000")
        enter.performClick()
        assertEquals("登录密码不能为空", lastToast())
        login.findViewById<EditText>(R.id.etLoginPwd).setText("wrong1")
        enter.performClick()
        // A wrong password reaches the server. Waiting for the toast to change waits for the
        // server's answer, after which the screen stays open with no token.
        waitUntil { lastToast() != "登录密码不能为空" }
        assertFalse(login.isFinishing)
        assertTrue(token().isEmpty())

        login()
        assertTrue(token().isNotEmpty())
        assertEquals("13800000000", SPUtils.getInstance().getValue("USER_NAME", ""))
        val userId = SPUtils.getInstance().getValue("USER_ID", "")
        assertTrue(userId.isNotEmpty())
        // After login the push tags are exactly the user id and nothing else.
        assertEquals(setOf(userId), JPushInterface.tags.toSet())
    }

    @Test
    fun loginBySmsCodeAfterSlider() {
        val login = start(LoginActivity::class.java).get()
        // Tab 1 switches the form to code login, which has its own phone and code fields.
        login.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tlLogin).getTabAt(1)!!.select()
        login.findViewById<EditText>(R.id.etLoginPhoneV).setText("13800000000")
        val codeButton = login.findViewById<android.widget.TextView>(R.id.tvLoginBtnCode)
        codeButton.performClick()
        assertEquals("请按住滑块，拖动到最右边", lastToast())
        slide(login.findViewById(R.id.svLogin))
        codeButton.performClick()
        // Once the code is sent, the button counts down from 60s and stays disabled.
        waitUntil { codeButton.text == "60s" }
        assertFalse(codeButton.isEnabled)
        // Chooses a code that is sure to differ from the real one: 000000, unless that is the sent
        // code, in which case 111111.
        login.findViewById<EditText>(R.id.etLoginCodeV).setText("000000".takeIf { it != ApiServer.smsCode("13800000000", "2") } ?: "111111")
        login.findViewById<View>(R.id.tvLoginBtnEnter).performClick()
        // Waits until the send toast is replaced by the login answer.
        waitUntil { lastToast() != "发送成功" }
        assertTrue(token().isEmpty())
        // The real type 2 code logs in and finishes the screen.
        login.findViewById<EditText>(R.id.etLoginCodeV).setText(ApiServer.smsCode("13800000000", "2"))
        login.findViewById<View>(R.id.tvLoginBtnEnter).performClick()
        waitUntil { login.isFinishing }
        assertTrue(token().isNotEmpty())
    }

    @Test
    fun forgottenPasswordReset() {
        val login = start(LoginActivity::class.java).get()
        login.findViewById<View>(R.id.tvLoginBtnForgetPwd).performClick()
        val forget = follow(login, ForgetPwdActivity::class.java)
        forget.findViewById<EditText>(R.id.etAfpPhone).setText("13800000000")
        slide(forget.findViewById(R.id.svAfp))
        forget.findViewById<View>(R.id.tvAfpBtnCode).performClick()
        // Type 3 is the password-reset code.
        waitUntil { ApiServer.smsCode("13800000000", "3") != null }
        forget.findViewById<EditText>(R.id.etAfpCode).setText(ApiServer.smsCode("13800000000", "3"))
        forget.findViewById<EditText>(R.id.etAfpPwd).setText("new12345")
        forget.findViewById<View>(R.id.tvAfpBtnEnter).performClick()
        waitUntil { lastToast() == "密码找回成功" }

        val old = start(LoginActivity::class.java).get()
        old.findViewById<EditText>(R.id.etLoginPhone).setText("13800000000")
        // The old default password must now fail. settle(1000) waits for the answer, because
        // nothing else on the screen signals it.
        old.findViewById<EditText>(R.id.etLoginPwd).setText("abc123")
        old.findViewById<View>(R.id.tvLoginBtnEnter).performClick()
        settle(1000)
        assertTrue(token().isEmpty())
        // login(password = ...) keeps the default phone.
        login(password = "new12345")
        assertTrue(token().isNotEmpty())
    }

    @Test
    fun agreementShowsTitleForItsCode() {
        val main = openMain(agreed = false)
        // contentView holds the consent text; it must contain exactly one ClickableSpan, the one
        // that opens the agreement.
        val text = ShadowDialog.getShownDialogs().filterIsInstance<MaterialDialog>().single().contentView!!
        val span = (text.text as android.text.Spanned).getSpans(0, text.text.length, android.text.style.ClickableSpan::class.java).single()
        // Calling the span's onClick has the same effect as tapping the link.
        span.onClick(text)
        val pact = follow(main, RegisterPactActivity::class.java)
        assertEquals("学学汇会员注册协议", pact.findViewById<android.widget.TextView>(R.id.tvTitleBar).text.toString())
        // Started directly with the code open_store, the same screen shows the other agreement's
        // title.
        val open = start(RegisterPactActivity::class.java, Intent().putExtra("code", "open_store"))
        assertEquals("商家入驻须知", open.get().findViewById<android.widget.TextView>(R.id.tvTitleBar).text.toString())
        // closing the screen releases its page
        open.pause().stop().destroy()
    }

    @Test
    fun plainErrorAnswerKeepsItsMessage() {
        // an error answer whose data is null carries its code and message in the clear
        val retrofit = retrofit2.Retrofit.Builder().baseUrl(ApiServer.start()).build()
        // BaseBean<Any>, so the converter reads data as a plain value.
        val type = com.google.gson.reflect.TypeToken.getParameterized(com.alriro.xuexuehuihui.http.BaseBean::class.java, Any::class.java).type
        val body = okhttp3.ResponseBody.create(okhttp3.MediaType.parse("application/json"), """{"code":"10001","message":"参数错误","data":null}""")
        // Uses the app's own GsonConverterFactory from its util package, not Retrofit's. The
        // Retrofit here only supplies a base URL, taken from ApiServer.start().
        val bean = com.alriro.xuexuehuihui.util.GsonConverterFactory.create().responseBodyConverter(type, arrayOf(), retrofit).convert(body)
            as com.alriro.xuexuehuihui.http.BaseBean<*>
        assertEquals(listOf("10001", "参数错误"), listOf(bean.code, bean.message))
    }

    @Test
    fun logoutAndEndedSessionClearTheSession() {
        login()
        val setting = start(SettingActivity::class.java).get()
        setting.findViewById<View>(R.id.tvSettingBtnLoginOut).performClick()
        // The logout confirmation is the newest MaterialDialog, so last() picks it even if earlier
        // dialogs are still listed.
        ShadowDialog.getShownDialogs().filterIsInstance<MaterialDialog>().last()
            .getActionButton(DialogAction.POSITIVE).performClick()
        waitUntil { setting.isFinishing }
        assertTrue(token().isEmpty())
        // Logging out also removes the push tags set at login.
        assertTrue(JPushInterface.tags.isEmpty())

        // a token the server no longer knows: the next call ends the session and opens login
        SPUtils.getInstance().putValue("TOKEN", "stale")
        // IS_FIRST_OPEN skips the consent dialog, so MainActivity's own requests go out with the
        // stale token.
        SPUtils.getInstance().putValue("IS_FIRST_OPEN", true)
        val main = start(MainActivity::class.java).get()
        waitUntil { token().isEmpty() }
        // The login screen is looked for on the application's shadow, not the activity's, because
        // it is started through the application.
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        assertTrue(main.mainBottomNavigationViewEx.menu.size() == 5)
    }

    @Test
    fun openedNotificationOpensMain() {
        val app = RuntimeEnvironment.getApplication()
        // setPackage limits the broadcast to this app's receivers; the JPush notification-opened
        // action must lead to MainActivity being started.
        app.sendBroadcast(Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").setPackage(app.packageName))
        settle()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
    }
}
