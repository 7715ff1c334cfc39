/*
 * Covers the live class list and its detail, the study tab's live page, past cases with their
 * filters and detail page, and a star teacher page reached from a service detail. liveList opens
 * the live screen from the home tab and waits for its two stub rows. Likes are checked against the
 * server by building a second screen from the same intent. Screens built through followCtl are
 * destroyed through their controller at the end.
 */
package com.alriro.xuexuehuihui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.alriro.xuexuehuihui.ui.activity.CommodityDetailActivity
import com.alriro.xuexuehuihui.ui.activity.LiveBroadcastActivity
import com.alriro.xuexuehuihui.ui.activity.LiveBroadcastDetailActivity
import com.alriro.xuexuehuihui.ui.activity.LoginActivity
import com.alriro.xuexuehuihui.ui.activity.PassCaseActivity
import com.alriro.xuexuehuihui.ui.activity.PassCaseDetailActivity
import com.alriro.xuexuehuihui.ui.activity.PlayerActivity
import com.alriro.xuexuehuihui.ui.activity.StarTeacherInfoActivity
import com.alriro.xuexuehuihui.ui.fragment.LiveBroadcastFragment
import com.alriro.xuexuehuihui.widget.NewAreaPickerView
import com.tencent.smtt.sdk.WebView
import kotlinx.android.synthetic.main.activity_live_broadcast_detail.*
import kotlinx.android.synthetic.main.fragment_study.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stub.server.Db

/** Live classes, past cases and star teachers. */
class StudyLiveCaseTest : StudyBaseTest() {

    private fun liveList(): Pair<LiveBroadcastActivity, RecyclerView> {
        val main = openMain()
        homeView(main).findViewById<View>(R.id.tvFhLiveBroadcast).performClick()
        val live = follow(main, LiveBroadcastActivity::class.java)
        val rv = live.findViewById<RecyclerView>(R.id.rvFR)
        // The stub server holds two live classes: one running and one not started.
        waitUntil { rv.adapter!!.itemCount == 2 }
        return live to rv
    }

    @Test
    fun liveListDetailLikeAndWatch() {
        loginSeedMember()
        val (live, rv) = liveList()
        // Filtering to the titles and the three-character status labels keeps each row's status
        // followed by its title, so the order proves how each status pairs with its title.
        assertEquals(listOf("直播中", "家长课堂：陪伴孩子学习", "未开始", "中考数学冲刺直播"),
            rows(rv).filter { it.startsWith("家长") || it.startsWith("中考") || it.length == 3 })
        item(rv, 0).performClick()
        val detail = follow(live, LiveBroadcastDetailActivity::class.java)
        assertEquals("正在直播中", detail.tvStatus.text.toString())
        waitUntil { detail.tvCollect.text.toString() == "30人感兴趣" }
        detail.ivBtnZan.performClick()
        // The like raises the count from 30 to 31.
        waitUntil { detail.tvCollect.text.toString() == "31人感兴趣" }
        // A second screen built from the same intent reads the count from the server, which proves
        // the like was stored.
        val again = Robolectric.buildActivity(LiveBroadcastDetailActivity::class.java, detail.intent).setup().get()
        waitUntil { again.tvCollect.text.toString() == "31人感兴趣" }
        // a like the member already gave is refused by the server
        again.ivBtnZan.performClick()
        waitUntil { lastToast() == "请不要重复点赞哦！" }
        // Clicking again on the first screen takes the like back, and the count drops to 30.
        detail.ivBtnZan.performClick()
        waitUntil { detail.tvCollect.text.toString() == "30人感兴趣" }

        detail.tvStatus.performClick()
        val player = follow(detail, PlayerActivity::class.java)
        // Row 0 is the running class, so its status opens the player on that class's stream
        // address.
        assertEquals("https://live.example/room/3.m3u8", shadowOf(player.findViewById<android.widget.VideoView>(R.id.vvAp)).videoPath)
        // the page's next video (JS bridge)
        fromPage { detail.nextVideo("{\"url\":\"https://video.example/next.mp4\"}") }
        // The url in the page's JSON is passed on as the videoPath extra.
        assertEquals("https://video.example/next.mp4", follow(detail, PlayerActivity::class.java).intent.getStringExtra("videoPath"))

        item(rv, 1).performClick()
        val soon = follow(live, LiveBroadcastDetailActivity::class.java)
        assertEquals("直播尚未开始", soon.tvStatus.text.toString())
        soon.tvStatus.performClick()
        // A class that has not started shows a toast instead of opening the player.
        assertEquals("直播未开始", lastToast())
    }

    @Test
    fun studyTabLivePageListsLiveCoursesAndOpensDetail() {
        val main = openMain()
        val study = studyTab(main)
        // The study tab has two class pages, and page 1 is the live list.
        assertEquals(2, study.vpFs.adapter!!.count)
        study.tlFs.getTabAt(1)!!.select()
        // Laying the pager out creates its page fragments; userVisibleHint then picks the page now
        // shown.
        layout(study.vpFs)
        val page = study.childFragmentManager.fragments.first { it is LiveBroadcastFragment && it.userVisibleHint }
        val rv = page.view!!.findViewById<RecyclerView>(R.id.rvFR)
        waitUntil { rv.adapter!!.itemCount == 2 }
        assertEquals(listOf("直播中", "未开始"), rows(rv).filter { it.length == 3 })
        item(rv, 1).performClick()
        val detail = follow(main, LiveBroadcastDetailActivity::class.java)
        assertEquals("直播尚未开始", detail.tvStatus.text.toString())
    }

    @Test
    fun guestWatchingLiveIsSentToLogin() {
        val (live, rv) = liveList()
        item(rv, 0).performClick()
        val detail = follow(live, LiveBroadcastDetailActivity::class.java)
        detail.tvStatus.performClick()
        // A guest who taps the running class's status is sent to login instead of the player.
        assertEquals(LoginActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)
    }

    @Test
    fun pastCasesByCategoryAndRegionAndDetail() {
        val main = openMain()
        homeView(main).findViewById<View>(R.id.tvFhPassCase).performClick()
        val cases = follow(main, PassCaseActivity::class.java)
        val rv = cases.findViewById<RecyclerView>(R.id.rvApc)
        val titles = listOf("2024北京科技夏令营回顾", "少儿英语期末汇报演出", "阅读公开课精彩瞬间")
        // Other texts in the rows are dropped, so the check covers only the titles and their
        // order.
        waitUntil { rows(rv).filter { it in titles } == titles }
        cases.findViewById<View>(R.id.flPassCaseClassify).performClick()
        // Item 2 of the category dialog keeps only the public class case; item 0 below brings all
        // three back.
        item((ShadowDialog.getLatestDialog() as MaterialDialog).recyclerView, 2).performClick() // 公开课程
        waitUntil { rows(rv).filter { it in titles } == listOf("阅读公开课精彩瞬间") }
        cases.findViewById<View>(R.id.flPassCaseClassify).performClick()
        item((ShadowDialog.getLatestDialog() as MaterialDialog).recyclerView, 0).performClick() // 全部
        waitUntil { rows(rv).filter { it in titles }.size == 3 }
        cases.findViewById<View>(R.id.flPassCaseBtnArea).performClick()
        waitUntil { ShadowDialog.getLatestDialog() is NewAreaPickerView }
        val picker = ShadowDialog.getLatestDialog()
        layout(picker.window!!.decorView)
        val areas = picker.findViewById<RecyclerView>(R.id.recyclerview)
        // The picker's rows are searched for the province by text rather than taken by a fixed
        // index.
        item(areas, (0 until areas.adapter!!.itemCount).first { visibleText(item(areas, it)).contains("广东省") }).performClick()
        waitUntil { rows(rv).filter { it in titles } == listOf("少儿英语期末汇报演出") }
        assertEquals("广东省", cases.findViewById<TextView>(R.id.tvPassCaseArea).text.toString())

        // After the region filter, row 0 is the one case left, and its id 2 appears in the detail
        // page's URL.
        item(rv, 0).performClick()
        val detailCtl = followCtl(cases, PassCaseDetailActivity::class.java)
        val detail = detailCtl.get()
        assertEquals("案例详情", detail.findViewById<TextView>(R.id.tvTitleBar).text.toString())
        assertEquals("https://cases.example/html/caseDetail.html?case_id=2", detail.findViewById<WebView>(R.id.wvAsti).url)
        // the page's share button (JS bridge) opens the share board
        detail.setShare("{\"title\":\"少儿英语期末汇报演出\",\"case_pic\":\"https://img.example/case2.png\"}")
        settle(50)
        assertEquals(true, org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()?.isShowing)
        // closing the screen lets its page go
        detailCtl.pause().stop().destroy()
    }

    @Test
    fun pastCasesPageAfterAFailure() {
        // copies adds nine rows cloned from the first stub case, keyed by case_id.
        copies(Db.cases, Db.cases.first(), "case_id", 9) // 12 cases: 10 a page
        val cases = start(PassCaseActivity::class.java).get()
        val rv = cases.findViewById<RecyclerView>(R.id.rvApc)
        waitUntil { rv.adapter!!.itemCount == 10 }
        // 12 is the full count once the second page adds the last 2 rows.
        loadMoreAfterFailure(rv, 12)
    }

    @Test
    fun starTeacherFromServiceDetailPage() {
        val main = openMain()
        homeView(main).findViewById<View>(R.id.tvFhDongXiaLingYing).performClick()
        val camps = follow(main, com.alriro.xuexuehuihui.ui.activity.DongXiaLingYingActivity::class.java)
        val rv = camps.findViewById<RecyclerView>(R.id.rvAdxlyVertical)
        // The camp list holds the two stub camps.
        waitUntil { rv.adapter!!.itemCount == 2 }
        item(rv, 0).performClick()
        val detail = follow(camps, CommodityDetailActivity::class.java)
        // the detail page's teacher link (JS bridge)
        detail.jumpTeacher("{\"teacherId\":\"1\"}")
        // The teacherId 1 from the JSON ends up as teacher_id=1 in the page URL checked below.
        val teacherCtl = followCtl(detail, StarTeacherInfoActivity::class.java)
        val teacher = teacherCtl.get()
        assertEquals("https://app.learning.example/html/teacherIntroduce.html?teacher_id=1", teacher.findViewById<WebView>(R.id.wvAsti).url)
        // The title bar's right button is hidden on this screen.
        assertEquals(View.GONE, teacher.findViewById<View>(R.id.ivTitleBarBtnRight).visibility)
        // closing the screen lets its page go
        teacherCtl.pause().stop().destroy()
    }
}
