/*
 * Checks sharing from the invitation page and from a goods detail page. Both pages open a share
 * board, an AlertDialog list that board() taps by row label. Copy actions are checked against the
 * system clipboard through clipboard(), and the WeChat and QQ rows end with the 分享失败 toast. The
 * poster path follows BuildPosterActivity and checks that saving the poster sends a media-scan
 * broadcast.
 */
package com.alriro.xuexuehuihui

import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alriro.xuexuehuihui.ui.activity.BuildPosterActivity
import com.alriro.xuexuehuihui.ui.activity.CommodityDetail2Activity
import com.alriro.xuexuehuihui.ui.activity.MyShareActivity
import kotlinx.android.synthetic.main.activity_my_share.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Share: my invitation page with its QR code and share board, sharing a goods and its poster. */
class ApplyShareTest : ApplyBaseTest() {

    /**
     * Reads the first item of the primary clip as text, and throws if nothing has been copied.
     */
    private fun clipboard() = (RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
        .primaryClip!!.getItemAt(0).text.toString()

    /** Taps row [label] of the share board that is showing. */
    private fun board(label: String) {
        // Rows are found by their label text rather than by position, so a change in row order
        // does not break the tests.
        val d = ShadowDialog.getLatestDialog() as AlertDialog
        val items = (0 until d.listView.adapter.count).map { d.listView.adapter.getItem(it).toString() }
        shadowOf(d).clickOnItem(items.indexOf(label))
        settle(100)
    }

    @Test
    fun myInvitationQrCopyAndShareBoard() {
        login()
        val (main, mine) = mineTab()
        mine.requireView().findViewById<LinearLayout>(R.id.llMineBtnShare).performClick()
        val share = follow(main, MyShareActivity::class.java)
        val url = "https://app.sharehub.example/html/register.html?invitation_code=13800000000"
        // The invitation URL carries the logged-in mobile as invitation_code and must load before
        // the QR image and the copy are checked.
        waitUntil { share.tvAmsUrl.text.toString() == url }
        assertTrue(share.ivAmsCodeQr.drawable != null)
        share.tvAmsCopy.performClick()
        assertEquals("复制成功", lastToast())
        assertEquals(url, clipboard())
        share.ivAmsSave.performClick()
        assertEquals("保存成功", lastToast())

        // The title bar's right button opens the share board; its 复制链接 row copies notice.html with
        // the same code, not the register page.
        share.findViewById<View>(R.id.ivTitleBarBtnRight).performClick()
        board("复制链接")
        assertEquals("https://app.sharehub.example/html/notice.html?invitation_code=13800000000", clipboard())
        share.findViewById<View>(R.id.ivTitleBarBtnRight).performClick()
        board("微信")
        // no WeChat client here: Umeng reports the share as failed
        assertEquals("分享失败", lastToast())
    }

    @Test
    fun goodsShareAndPoster() {
        login()
        // The detail page gets goodsId 1 through the intent, and the share button is tapped only
        // after its loading dialog has closed.
        val detail = start(CommodityDetail2Activity::class.java,
            Intent(RuntimeEnvironment.getApplication(), CommodityDetail2Activity::class.java).putExtra("goodsId", 1)).get()
        settle()
        waitUntil { !detail.requestDialog.isShowing }
        detail.findViewById<View>(R.id.ivAcdBtnFenXiang1).performClick()
        board("QQ")
        assertEquals("分享失败", lastToast())

        detail.findViewById<View>(R.id.ivAcdBtnFenXiang1).performClick()
        board("生成海报")
        val poster = follow(detail, BuildPosterActivity::class.java)
        // The poster carries the price, the old price and the description of goods 1, as well as
        // its QR image.
        assertEquals("1299.00", poster.findViewById<TextView>(R.id.tvAbpMoney).text.toString())
        assertEquals("1599.00", poster.findViewById<TextView>(R.id.tvAbpOldPrice).text.toString())
        assertEquals("护眼大屏，名师课程", poster.findViewById<TextView>(R.id.tvAbpJieShao).text.toString())
        assertTrue(poster.findViewById<ImageView>(R.id.ivAbpQr).drawable != null)
        poster.findViewById<View>(R.id.ivAbpSaveImg).performClick()
        // Saving the poster is checked through the last broadcast, which must be a media-scanner
        // request.
        val scan = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.last()
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.action)
    }
}
