/*
 * Drives the study tab end to end against the stub server's Db: it reads the tab titles and the
 * first page's video list, then narrows the list with the grade and time dialogs. It then opens a
 * video's detail, shows that a guest is refused, logs in, rebuilds the detail and checks the
 * player's title and video path. The second test turns the server's list into several pages, loads
 * past a failed page, then destroys and rebuilds the page's view and pulls for fresh data. Both
 * tests change Db rows before or during the screens' loading, so each case depends on what the
 * server holds at that moment.
 */
package com.alriro.xuexuehuihui

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.alriro.xuexuehuihui.ui.activity.PlayerActivity
import com.alriro.xuexuehuihui.ui.activity.StudyVideoDetailActivity
import com.alriro.xuexuehuihui.ui.fragment.StudentTrainFragment
import com.alriro.xuexuehuihui.widget.ChooseTimeDialog
import kotlinx.android.synthetic.main.activity_player.*
import kotlinx.android.synthetic.main.dialog_choose_time.*
import kotlinx.android.synthetic.main.fragment_student_train.*
import kotlinx.android.synthetic.main.fragment_study.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowVideoView
import stub.server.Db

/** Study tab: classes, videos per class and grade, a video's detail and the player. */
class StudyVideoTest : StudyBaseTest() {

    @Test
    fun studyTabListsVideosByGradeAndPlaysOne() {
        val main = openMain()
        val study = studyTab(main)
        assertEquals(listOf("学员培训", "课程直播"), (0 until study.tlFs.tabCount).map { study.tlFs.getTabAt(it)!!.text.toString() })
        layout(study.vpFs)
        // Pages of the pager can be StudentTrainFragment instances, so userVisibleHint picks the
        // one on screen.
        val page = study.childFragmentManager.fragments.first { it is StudentTrainFragment && it.userVisibleHint } as StudentTrainFragment
        waitUntil { page.rvFst.adapter!!.itemCount == 2 }
        assertTrue(rows(page.rvFst).containsAll(listOf("高效记忆法", "作文提分技巧")))

        // grade 银卡会员 (level 2) leaves one video
        page.flFstBtnGrade.performClick()
        val grades = ShadowDialog.getLatestDialog() as MaterialDialog
        item(grades.recyclerView, 2).performClick()
        waitUntil { page.rvFst.adapter!!.itemCount == 1 }
        assertEquals("银卡会员", page.tvFstGrade.text.toString())
        assertTrue(rows(page.rvFst).contains("作文提分技巧"))
        // published until today: still that one
        page.flFstBtnTime.performClick()
        val time = ShadowDialog.getLatestDialog() as ChooseTimeDialog
        time.tvDctNext.performClick()
        settle()
        // Only the yyyy-MM-dd shape is checked, since the day chosen depends on when the test
        // runs.
        assertTrue(page.tvFstTime.text.matches(Regex("\\d{4}-\\d\\d-\\d\\d")))
        assertEquals(1, page.rvFst.adapter!!.itemCount)

        item(page.rvFst, 0).performClick()
        val detail = follow(main, StudyVideoDetailActivity::class.java)
        waitUntil { screenText(detail).contains("121人观看") }
        assertTrue(screenText(detail).contains("作文提分技巧"))
        // guests get the server's tips; a member plays the first video
        detail.findViewById<ImageView>(R.id.ivPlay).performClick()
        assertEquals("登录后即可观看", lastToast())
        loginSeedMember()
        // A fresh activity with the same intent is built so the detail is fetched again as the
        // logged-in member; the old screen keeps its guest state.
        val againCtl = org.robolectric.Robolectric.buildActivity(StudyVideoDetailActivity::class.java, detail.intent).setup()
        val again = againCtl.get()
        // 122 is one above the first load's 121, which shows this screen made a new request rather
        // than reusing the first result.
        waitUntil { screenText(again).contains("122人观看") }
        again.findViewById<ImageView>(R.id.ivPlay).performClick()
        val player = follow(again, PlayerActivity::class.java)
        assertEquals("作文提分技巧", player.tvApTitle.text.toString())
        // ShadowVideoView records the path and the requested state without decoding any video, so
        // START only means playback was asked for.
        assertEquals("https://video.example/s2-1.mp4", shadowOf(player.vvAp).videoPath)
        assertEquals(ShadowVideoView.START, shadowOf(player.vvAp).currentVideoState)
        // closing the detail lets its page go
        againCtl.pause().stop().destroy()
    }

    @Test
    fun studyTabPageAfterAFailedPageAndAfterItsViewComesBack() {
        copies(Db.studies, Db.studies.first(), "study_id", 10) // 12 videos of 学员培训: 10 a page
        Db.studyClasses += mutableMapOf<String, Any?>("sc_id" to 6, "sc_name" to "家长课堂", "is_live" to 0) // a third page
        val study = studyTab(openMain())
        layout(study.vpFs)
        val page = study.childFragmentManager.fragments.first { it is StudentTrainFragment && it.userVisibleHint } as StudentTrainFragment
        // With 12 matching videos and 10 a page, the first load stops at 10 and the remaining 2
        // need a further page.
        waitUntil { page.rvFst.adapter!!.itemCount == 10 }
        loadMoreAfterFailure(page.rvFst, 12)

        // two pages away the page's view goes; back on it, a pull shows a video new on the server
        study.tlFs.getTabAt(1)!!.select()
        study.tlFs.getTabAt(2)!!.select()
        // The fragment object is kept while its view is gone, so the same page reference is used
        // again after returning.
        assertNull(page.view)
        study.tlFs.getTabAt(1)!!.select()
        study.tlFs.getTabAt(0)!!.select()
        // The row is copied into a new map, so changing its id, title and time leaves the first
        // video as it was.
        Db.studies += LinkedHashMap(Db.studies[0]).apply { this["study_id"] = 99; this["study_title"] = "时间管理"; this["study_time"] = 1750000000 }
        refresh(page.srlFst)
        // The pull goes back to the first page: the list drops from the 12 loaded before to 10,
        // and the newest video is among them.
        waitUntil { page.rvFst.adapter!!.itemCount == 10 && rows(page.rvFst).contains("时间管理") }
    }
}
