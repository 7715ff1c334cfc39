/*
 * Drives the mine tab, the settings screen and the message centre under Robolectric against the
 * stub server's Db, asserting what each screen shows and which activity each entry starts. Each
 * test begins from openMine, which gives the main activity and the mine fragment. Tests then
 * change Db rows directly and call onResume on the same fragment, so the change is only seen once
 * the fragment loads again. The activity that follow returns is used for the next checks, as with
 * the settings screen's window.
 */
package com.alriro.xuexuehuihui

import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import android.view.View
import com.alriro.xuexuehuihui.ui.activity.AgentApplyActivity
import com.alriro.xuexuehuihui.ui.activity.MerchantEntryActivtiy
import com.alriro.xuexuehuihui.ui.activity.MessageCenterActivity
import com.alriro.xuexuehuihui.ui.activity.ProxyCenterActivity
import com.alriro.xuexuehuihui.ui.activity.MessageDetailActivity
import com.alriro.xuexuehuihui.ui.activity.MyBankCardActivity
import com.alriro.xuexuehuihui.ui.activity.SettingActivity
import com.alriro.xuexuehuihui.ui.activity.VerifiedActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stub.server.Db
import java.io.File

/** The mine tab, settings and messages. */
class MineTest : MineBaseTest() {

    @Test
    fun mineTabShowsMemberAndRoutesByState() {
        val (main, mine) = openMine()
        val v = mine.requireView()
        assertEquals("学学", text(v, R.id.tvMineName))
        assertEquals("已实名", text(v, R.id.tvMineAuthState))
        assertEquals("ID：1", text(v, R.id.tvMineID))
        assertEquals("1000.00", text(v, R.id.tvMineRewardIntegral))
        assertEquals("500.00", text(v, R.id.tvMineConsumptionIntegral))
        // viewRed is set after an asynchronous load, so its visibility is polled rather than
        // asserted at once.
        waitUntil { v.findViewById<View>(R.id.viewRed).visibility == View.VISIBLE }
        // a verified member goes straight to the bank cards
        click(v, R.id.llMineBtnBankCard)
        follow(main, MyBankCardActivity::class.java)

        // an unverified member is sent to real-name verification first
        Db.memberByMobile(mobile)!!["member_auth_state"] = 0
        mine.onResume()
        waitUntil { text(v, R.id.tvMineAuthState) == "未实名" }
        click(v, R.id.llMineBtnBankCard)
        // For an unverified member the bank-card entry opens a MaterialDialog instead of starting
        // an activity, and only its positive button leads on to VerifiedActivity.
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        assertTrue(visibleText(dialog.window!!.decorView).any { it.startsWith("您尚未完成实名认证") })
        dialog.getActionButton(DialogAction.POSITIVE).performClick()
        follow(main, VerifiedActivity::class.java)
    }

    @Test
    fun mineEntriesFollowMerchantAndAgentStates() {
        val (main, mine) = openMine()
        val v = mine.requireView()
        // Lets pending work run, so the manage-centre visibility is checked after the first load.
        settle()
        assertEquals(View.GONE, v.findViewById<View>(R.id.llMineManageCenter).visibility)
        click(v, R.id.llMineBtnProxyCenter)
        follow(main, AgentApplyActivity::class.java)
        click(v, R.id.llMineBtnMerchantEntry)
        // The merchant entry shows requestDialog while it asks the server; the started activity is
        // looked for only once that dialog has closed.
        waitUntil { !mine.requestDialog.isShowing }
        follow(main, MerchantEntryActivtiy::class.java)

        // a paid agent of level 2 gets the manage centre and the area agent entries
        Db.apps["1:agent"] = mutableMapOf("state" to "40", "process" to mutableListOf<Any>(), "data" to mutableMapOf("as_id" to 2))
        mine.onResume()
        waitUntil { v.findViewById<View>(R.id.ivMineBtnQuYuDaiLi).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.llMineManageCenter).visibility)
        click(v, R.id.llMineBtnProxyCenter)
        // In this state the proxy entry opens ProxyCenterActivity instead of the apply screen;
        // getIntExtra defaults to 0, so a missing type extra fails the check.
        assertEquals(ProxyCenterActivity.AGENT, follow(main, ProxyCenterActivity::class.java).intent.getIntExtra("type", 0))
    }

    @Test
    fun settingsShowsCacheAndClearsIt() {
        val (main, mine) = openMine()
        // 2 × 1024 × 1024 bytes is exactly 2 MB, which the settings screen must show as "2.00MB"
        // and, once cleared, as "0.00MB".
        val junk = File(main.cacheDir, "junk.bin").apply { writeBytes(ByteArray(2 * 1024 * 1024)) }
        click(mine.requireView(), R.id.ivMineBtnSetting)
        val setting = follow(main, SettingActivity::class.java)
        val v = setting.window.decorView
        // The auth state comes from the server, so waiting for it means the screen has loaded
        // before the cache size is read.
        waitUntil { text(v, R.id.tvSettingAuthState) == "已实名" }
        assertEquals("2.00MB", text(v, R.id.tvSettingCacheSize))
        assertEquals("v1.0.1", text(v, R.id.tvSettingVersionName))
        click(v, R.id.flSettingBtnCleanCache)
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        assertEquals("0.00MB", text(v, R.id.tvSettingCacheSize))
        assertTrue(!junk.exists())
    }

    @Test
    fun openingMessageMarksItReadAndShowsIt() {
        val (main, mine) = openMine()
        click(mine.requireView(), R.id.ivMineBtnMessage)
        val center = follow(main, MessageCenterActivity::class.java)
        val rv = center.findViewById<RecyclerView>(R.id.rvAmc)
        // Both the adapter count and a laid-out child are needed, because getChildAt(0) below
        // needs a bound row, not just data.
        waitUntil { (rv.adapter?.itemCount ?: 0) > 0 && rv.childCount > 0 }
        assertTrue(visibleText(rv).containsAll(listOf("欢迎来到学学汇", "祝您学习愉快！")))
        rv.getChildAt(0).performClick()
        // Robolectric records the started activity without running it, so the test builds
        // MessageDetailActivity itself from this recorded intent.
        val next = shadowOf(center).nextStartedActivity
        // The click marks the single stored message read on the server, so is_read is polled until
        // it becomes 1.
        waitUntil { Db.messages.single()["is_read"] == 1 }
        val detail = Robolectric.buildActivity(MessageDetailActivity::class.java, next).setup()
        assertEquals("欢迎来到学学汇", text(detail.get().window.decorView, R.id.tvTitle))
        // The body reaches the WebView through loadDataWithBaseURL, so the shadow's last data must
        // contain the content as HTML.
        assertTrue(shadowOf(systemWebView(detail.get().findViewById(R.id.wvAmd))).lastLoadDataWithBaseURL.data.contains("<p>祝您学习愉快！</p>"))
        // closing the detail removes its WebView without a crash
        detail.pause().stop().destroy()
    }
}
