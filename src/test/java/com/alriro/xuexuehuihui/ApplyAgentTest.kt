/*
 * Walks a member through becoming an agent under Robolectric. The mine tab's proxy-centre entry
 * opens a different screen for each application state, and the tests follow it from form to
 * review, rejection, payment and the proxy centre. After each server change,
 * mineController.pause().resume() followed by settle() makes the mine tab read that state again
 * before the next click. ApiServer.setApp, ApiServer.payNotify and the Db rows change server state
 * directly, and inviteeBuys calls ModelLoader without any screen to create a bonus for the
 * logged-in member.
 */
package com.alriro.xuexuehuihui

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alriro.xuexuehuihui.http.ModelLoader
import com.alriro.xuexuehuihui.ui.activity.AgentApplyActivity
import com.alriro.xuexuehuihui.ui.activity.AgentApplyErrorActivity
import com.alriro.xuexuehuihui.ui.activity.AgentApplyResultActivity
import com.alriro.xuexuehuihui.ui.activity.AgentBoundsActivity
import com.alriro.xuexuehuihui.ui.activity.AgentBoundsDetailActivity
import com.alriro.xuexuehuihui.ui.activity.AgentTipsActivity
import com.alriro.xuexuehuihui.ui.activity.MerchantEntryPayActivity
import com.alriro.xuexuehuihui.ui.activity.MyTeamActivity
import com.alriro.xuexuehuihui.ui.activity.ProxyCenterActivity
import com.alriro.xuexuehuihui.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import kotlinx.android.synthetic.main.activity_merchant_entry_error.*
import kotlinx.android.synthetic.main.activity_merchant_entry_result.*
import kotlinx.android.synthetic.main.activity_my_team.*
import kotlinx.android.synthetic.main.activity_proxy_center.*
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import stub.server.ApiServer
import stub.server.Db

/** Agent: routed by state from the mine tab, apply, rejection, pay, proxy centre, bonuses, team. */
class ApplyAgentTest : ApplyBaseTest() {

    /**
     * Fills every field the agent form requires. Each image pick shows a loading dialog that must
     * close before the next pick, and the industry comes from a choice dialog.
     */
    private fun fill(a: AgentApplyActivity) {
        a.findViewById<EditText>(R.id.etName).setText("张三")
        a.findViewById<EditText>(R.id.etPhone).setText("13800000000")
        a.findViewById<EditText>(R.id.etEmail).setText("zs@example.com")
        for (id in listOf(R.id.legalPersonFrontIv, R.id.legalPersonBackIv)) {
            pickImage(a, a.findViewById<ImageView>(id))
            waitUntil { !a.requestDialog.isShowing }
        }
        a.findViewById<TextView>(R.id.industryTv).performClick()
        pickInDialog("教育培训")
        a.findViewById<EditText>(R.id.ZhiYeEdit).setText("教师")
    }

    @Test
    fun applyPayAndOpenProxyCentre() {
        login()
        val (main, mine) = mineTab()
        val proxy = mine.requireView().findViewById<LinearLayout>(R.id.llMineBtnProxyCenter)
        // With no application yet, the proxy entry opens the application form.
        proxy.performClick()
        val form = follow(main, AgentApplyActivity::class.java)
        fill(form)
        form.findViewById<TextView>(R.id.tvAmeBtnEntry).performClick()
        // Submitting closes the form and shows the pending-review toast.
        waitUntil { form.isFinishing }
        assertEquals("申请已经提交，请等待管理员审核", lastToast())

        // Pausing and resuming the mine tab, then settling, lets it pick up the new agent state
        // before the next click.
        mineController.pause().resume(); settle()
        proxy.performClick()
        val result = follow(main, AgentApplyResultActivity::class.java)
        // A submitted application opens the result screen, which shows the fee of 1000.00.
        assertEquals("¥1000.00", result.payTv.text.toString())
        result.doPayTv.performClick()
        val pay = follow(result, MerchantEntryPayActivity::class.java)
        pay.findViewById<TextView>(R.id.tvAcoBtnPay).performClick()
        waitUntil { !pay.requestDialog.isShowing }
        // wechatPays() completes the WeChat payment, after which the success toast shows and the
        // result screen has closed.
        wechatPays()
        assertEquals("支付成功", lastToast())
        assertTrue(result.isFinishing)

        mineController.pause().resume(); settle()
        // a paid agent (as_id 2) also sees the manage and area centres
        assertEquals(View.VISIBLE, mine.requireView().findViewById<View>(R.id.llMineManageCenter).visibility)
        proxy.performClick()
        val centre = follow(main, ProxyCenterActivity::class.java)
        assertEquals("代理中心", centre.findViewById<TextView>(R.id.tvTitleBar).text.toString())
        assertEquals("学学", centre.tvApcName.text.toString())
        centre.tvBtnAgentTips.performClick()
        val tips = follow(centre, AgentTipsActivity::class.java)
        assertEquals("代理说明", tips.findViewById<TextView>(R.id.tvTitleBar).text.toString())
        // The tips screen receives the agreement URL with type agent and source 1.
        assertEquals("https://app.treaty-host.example/html/treaty.html?type=agent&source=1", tips.intent.getStringExtra("url"))
    }

    @Test
    fun formChecks() {
        login()
        val form = start(AgentApplyActivity::class.java).get()
        // Each toast is read right after its submit; the checks run in the order name, phone,
        // email, front ID picture, and last occupation.
        fun submit(): String? { form.findViewById<TextView>(R.id.tvAmeBtnEntry).performClick(); return lastToast() }
        assertEquals("姓名不能为空！", submit())
        form.findViewById<EditText>(R.id.etName).setText("张三")
        form.findViewById<EditText>(R.id.etPhone).setText("138")
        assertEquals("联系电话 格式不正确！", submit())
        form.findViewById<EditText>(R.id.etPhone).setText("13800000000")
        form.findViewById<EditText>(R.id.etEmail).setText("zs@")
        assertEquals("电子邮箱格式不正确！", submit())
        form.findViewById<EditText>(R.id.etEmail).setText("zs@example.com")
        // a picture that cannot be read closes the loading dialog and fills nothing
        pickImage(form, form.findViewById<ImageView>(R.id.legalPersonFrontIv), readable = false)
        waitUntil { !form.requestDialog.isShowing }
        // The unread picture leaves the front ID empty, so that check fails next.
        assertEquals("身份证正面不能为空！", submit())
        fill(form)
        // With everything else filled by fill, only the occupation check can fail.
        form.findViewById<EditText>(R.id.ZhiYeEdit).setText("")
        assertEquals("职业不能为空！", submit())
    }

    @Test
    fun rejectionShowsReasonAndReopensForm() {
        login()
        val (main, mine) = mineTab()
        val proxy = mine.requireView().findViewById<LinearLayout>(R.id.llMineBtnProxyCenter)
        proxy.performClick()
        follow(main, AgentApplyActivity::class.java).also { fill(it) }.findViewById<TextView>(R.id.tvAmeBtnEntry).performClick()
        waitUntil { lastToast() == "申请已经提交，请等待管理员审核" }
        // Sets the member's agent application to state 1 with this reason; in that state the proxy
        // entry opens the rejection screen.
        ApiServer.setApp("13800000000", "agent", "1", "身份证照片不清晰")

        mineController.pause().resume(); settle()
        proxy.performClick()
        val error = follow(main, AgentApplyErrorActivity::class.java)
        assertEquals("身份证照片不清晰", error.tvAmeeErrorInfo.text.toString())
        error.againEditTv.performClick()
        val form = follow(error, AgentApplyActivity::class.java)
        // The reopened form keeps the earlier answers, including the industry picked from the
        // dialog.
        assertEquals("张三", form.findViewById<EditText>(R.id.etName).text.toString())
        assertEquals("教育培训", form.findViewById<TextView>(R.id.industryTv).text.toString())
        // resubmitted without an area: the mine tab still reads the agent state and shows its progress
        form.findViewById<EditText>(R.id.ZhiYeEdit).setText("工程师")
        form.findViewById<TextView>(R.id.tvAmeBtnEntry).performClick()
        waitUntil { form.isFinishing }
        mineController.pause().resume(); settle()
        proxy.performClick()
        // The resubmitted application is pending again, so the fee screen opens.
        assertEquals("¥1000.00", follow(main, AgentApplyResultActivity::class.java).payTv.text.toString())
    }

    /** An invitee of 13800000000 registers and pays a service order by WeChat (a share bonus for an agent inviter). */
    private fun inviteeBuys() = runBlocking {
        val loader = ModelLoader()
        // Saves the inviter's token and clears it, so the invitee's requests go out with no
        // session.
        val token = SPUtils.getInstance().getValue("TOKEN", "")
        SPUtils.getInstance().putValue("TOKEN", "")
        // Type 1 asks for a registration code, which is read back from ApiServer just below.
        loader.getCaptcha(mapOf("sms_mobile" to "13700000000", "type" to "1"))
        // invitation_code is the inviter's phone, and the key returned by registration becomes the
        // token for the invitee's order.
        SPUtils.getInstance().putValue("TOKEN", loader.smsRegister(mapOf("mobile" to "13700000000", "password" to "abc123",
            "captcha" to ApiServer.smsCode("13700000000", "1")!!, "areaid" to "3", "invitation_code" to "13800000000")).key!!)
        // Orders cart entry 101|1 for WeChat app payment; payNotify then marks the order paid on
        // the server.
        loader.createOrder(mapOf("cart_id" to "101|1", "store_type" to "0", "payment" to "wxpay_app"))
        ApiServer.payNotify()
        // Restores the inviter's token; !! fails the test if no token was stored.
        SPUtils.getInstance().putValue("TOKEN", token!!)
    }

    @Test
    fun bonusStatementAndTeam() {
        login()
        // becomeAgent makes the logged-in member a paid agent before the invitee buys, so the
        // purchase earns an agent bonus.
        becomeAgent()
        inviteeBuys()
        val (main, mine) = mineTab()
        mine.requireView().findViewById<LinearLayout>(R.id.llMineBtnProxyCenter).performClick()
        val centre = follow(main, ProxyCenterActivity::class.java)
        // One invitee, and a 149.00 bonus from that invitee's order.
        assertEquals("1", centre.tvApcCount.text.toString())
        assertEquals("149.00", centre.tvApcMoney.text.toString())
        centre.tvMingXi.performClick()
        val bonuses = follow(centre, AgentBoundsActivity::class.java)
        val rv = bonuses.findViewById<RecyclerView>(R.id.rvAril)
        waitUntil { rv.adapter!!.itemCount == 1 && !bonuses.requestDialog.isShowing }
        clickRow(rv, 0)
        val detail = follow(bonuses, AgentBoundsDetailActivity::class.java)
        waitUntil { !detail.requestDialog.isShowing }
        assertEquals("+149.00", detail.findViewById<TextView>(R.id.tvArildPoint).text.toString())
        val text = visibleText(detail.window.decorView)
        // The detail must show the share-bonus label and a time that starts with today's date, the
        // first ten characters of TimeUtils.getNowString().
        assertTrue(text.toString(), text.contains("分享奖") && text.any { it.startsWith(TimeUtils.getNowString().take(10)) })

        // with eleven bonuses, a page that failed to load is asked for again
        repeat(10) { n -> Db.bonuses += LinkedHashMap(Db.bonuses[0]).apply { this["id"] = "9${n}" } }
        // Ten copies of the first bonus, with ids 90 to 99, make eleven in all; the refresh
        // reloads the first page, which holds ten of them.
        refresh(bonuses.findViewById(R.id.srlAril))
        waitUntil { rv.adapter!!.itemCount == 10 && !bonuses.requestDialog.isShowing }
        // The eleventh row arrives only on the retry, after the offline attempt has shown the
        // timeout toast.
        loadMoreAfterFailure(rv, 11)

        mine.requireView().findViewById<LinearLayout>(R.id.llMineBtnMyTeam).performClick()
        val team = follow(main, MyTeamActivity::class.java)
        // The team count includes the one invitee.
        waitUntil { team.tvCount.text.toString() == "总人数（1）" }
        team.tvAmtChooseLevel.performClick()
        pickInDialog("金卡会员")
        // Filtering by the level picked in the dialog leaves nobody in the count.
        waitUntil { team.tvCount.text.toString() == "总人数（0）" }
    }
}
