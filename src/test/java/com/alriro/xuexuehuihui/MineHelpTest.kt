/*
 * Covers three screens reached from the mine tab: feedback with attached photos, the help centre
 * and about us. The feedback test answers the photo picker through Robolectric's activity shadow,
 * first with a file that was never written and then with a real PNG. It checks the photo row count
 * and what reaches Db. The help-centre test expands rows and checks the dial intent. The about-us
 * test digs the platform WebView out of the custom one to read the HTML it was given.
 */
package com.alriro.xuexuehuihui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.recyclerview.widget.RecyclerView
import com.alriro.xuexuehuihui.ui.activity.AboutUsActivity
import com.alriro.xuexuehuihui.ui.activity.FeedbackActivity
import com.alriro.xuexuehuihui.ui.activity.HelpCenterActivity
import com.alriro.xuexuehuihui.ui.activity.SettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stub.server.Db
import java.io.File

/** The system WebView that a Tencent X5 WebView without its core shows. */
fun systemWebView(v: android.view.View): android.webkit.WebView =
    if (v is android.webkit.WebView) v else (0 until (v as android.view.ViewGroup).childCount).asSequence()
        .mapNotNull { runCatching { systemWebView(v.getChildAt(it)) }.getOrNull() }.first()

/** Feedback with photos, the help centre and about us. */
class MineHelpTest : MineBaseTest() {

    @Test
    fun sendFeedbackWithPhotos() {
        val (main, mine) = openMine()
        click(mine.requireView(), R.id.ivMineBtnSetting)
        val setting = follow(main, SettingActivity::class.java)
        click(setting.window.decorView, R.id.flSettingBtnFeedback)
        val fb = follow(setting, FeedbackActivity::class.java)
        val v = fb.window.decorView
        click(v, R.id.tvFeedbackBtnEnter)
        assertEquals("标题不能为空！", lastToast())
        val rv = fb.findViewById<RecyclerView>(R.id.rvFeedback)
        clickRow(rv, 0, R.id.tvIsiaBtnAdd)
        // The pick request is looked up once, and its intent is reused for both results below.
        val pick = nextForResult(fb)
        // a picked photo that cannot be read adds nothing and the loading dialog closes
        val gone = File(fb.cacheDir, "gone.png")
        // gone.png is never written, so this Uri points at a missing file.
        shadowOf(fb).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(gone)))
        waitUntil { !fb.requestDialog.isShowing }
        // The one row left is the add tile clicked above.
        assertEquals(1, rv.adapter!!.itemCount)
        val photo = File(fb.cacheDir, "shot.png")
        // A real 300×300 PNG is written so the screen has an image it can decode.
        photo.outputStream().use { Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(fb).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        waitUntil { rv.adapter!!.itemCount == 2 && !fb.requestDialog.isShowing }
        type(v, R.id.etFeedbackTitle, "闪退")
        type(v, R.id.etFeedbackContent, "打开订单时闪退")
        click(v, R.id.tvFeedbackBtnEnter)
        waitUntil { fb.isFinishing }
        assertEquals("提交成功", lastToast())
        val sent = Db.feedbacks.single()
        assertEquals("闪退", sent["title"])
        // The photo reaches the server as a base64 PNG data URL.
        assertTrue(sent["pics"].toString().startsWith("data:image/png;base64,"))
    }

    @Test
    fun helpCentreListsQuestionsAndDials() {
        val (main, mine) = openMine()
        click(mine.requireView(), R.id.llMineBtnHelpCenter)
        val help = follow(main, HelpCenterActivity::class.java)
        val rv = help.findViewById<RecyclerView>(R.id.rvAhc)
        waitUntil { rv.adapter!!.itemCount == 3 }
        assertEquals("400-800-1234", text(help.window.decorView, R.id.tvAhcPhone))
        clickRow(rv, 0)
        // Clicking the first question grows the list from 3 to 4 rows.
        assertEquals(4, rv.adapter!!.itemCount)
        clickRow(rv, 1)
        assertTrue("在冬夏令营页面选择营地，填写信息并支付即可。" in visibleText(rv))
        click(help.window.decorView, R.id.tvAhcBtnTakePhone)
        val dial = shadowOf(help).nextStartedActivity
        // The call button only opens the dialler with the shown number; ACTION_DIAL places no call
        // by itself.
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:400-800-1234", dial.dataString)
    }

    @Test
    fun aboutUsLoadsTheServersText() {
        val (main, mine) = openMine()
        click(mine.requireView(), R.id.ivMineBtnSetting)
        val setting = follow(main, SettingActivity::class.java)
        click(setting.window.decorView, R.id.flSettingBtnAboutUs)
        val about = follow(setting, AboutUsActivity::class.java)
        assertEquals("关于我们", text(about.window.decorView, R.id.tvTitleBar))
        // systemWebView walks the view tree down to the platform WebView, whose shadow records
        // loadDataWithBaseURL calls.
        val wv = systemWebView(about.findViewById(R.id.wvAau))
        waitUntil { shadowOf(wv).lastLoadDataWithBaseURL != null }
        assertTrue(shadowOf(wv).lastLoadDataWithBaseURL.data.contains("学学汇是一个集学习培训"))
    }
}
