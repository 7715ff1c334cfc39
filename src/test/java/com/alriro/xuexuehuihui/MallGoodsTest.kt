/*
 * Exercises the goods detail screen, a service detail screen and the share callbacks of several
 * screens against the stub server's Db tables. openDetail opens the mall, taps the first product
 * and waits on its favourite flag, so later clicks act on a loaded screen. Tests that need a
 * member call login first, because without one the detail actions start LoginActivity instead. Db
 * rows are both seeded and inspected: a test can change stock, or read favourites, carts and logs
 * to check what the server received. The cart badge is read through reflection from MainActivity's
 * lazy badge delegate.
 */
package com.alriro.xuexuehuihui

import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.alriro.xuexuehuihui.bean.StudyIndexBean
import com.alriro.xuexuehuihui.ui.activity.BuildPosterActivity
import com.alriro.xuexuehuihui.ui.activity.CommodityDetail2Activity
import com.alriro.xuexuehuihui.ui.activity.CommodityDetailActivity
import com.alriro.xuexuehuihui.ui.activity.LiveBroadcastDetailActivity
import com.alriro.xuexuehuihui.ui.activity.LoginActivity
import com.alriro.xuexuehuihui.ui.activity.MainActivity
import com.alriro.xuexuehuihui.ui.activity.MyShareActivity
import com.alriro.xuexuehuihui.ui.activity.SpikeActivity
import com.alriro.xuexuehuihui.ui.activity.SpikeDetailActivity
import com.alriro.xuexuehuihui.ui.activity.StudyVideoDetailActivity
import com.alriro.xuexuehuihui.ui.activity.SubmitOrderGoodsActivity
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.android.synthetic.main.activity_build_poster.*
import kotlinx.android.synthetic.main.activity_commodity_detail2.*
import kotlinx.android.synthetic.main.fragment_mall.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.server.Db

/** A goods product's detail, favourite, cart, buy now, share board and poster; a service's tabs; a cancelled share. */
class MallGoodsTest : MallBaseTest() {

    /**
     * Reads the private badgeNumber field of the badge view. Reading value on the Lazy builds the
     * badge if it has not been built yet.
     */
    private fun cartBadge(main: MainActivity): Int {
        val badge = (MainActivity::class.java.getDeclaredField("badgeView1\$delegate").apply { isAccessible = true }.get(main) as Lazy<*>).value!!
        return badge.javaClass.getDeclaredField("badgeNumber").apply { isAccessible = true }.getInt(badge)
    }

    private fun openDetail(): Pair<org.robolectric.android.controller.ActivityController<MainActivity>, CommodityDetail2Activity> {
        val (ctrl, mall) = openMall()
        rows(mall.rvFm)[0].performClick() // 学习平板X1
        val detail = follow(ctrl.get(), CommodityDetail2Activity::class.java)
        waitUntil { detail.isFavorites == 0 }
        return ctrl to detail
    }

    @Test
    fun goodsDetailFavouriteCartAndBuyNow() {
        login()
        val (ctrl, detail) = openDetail()
        assertEquals(0, cartBadge(ctrl.get()))
        // Counts the goods favourites for goods 1 in Db, so each toggle is checked on the server
        // side as well as on the screen.
        fun favs() = Db.favs.filter { it["type"] == "goods" && (it["id"] as Number).toInt() == 1 }.size

        detail.tvAcd2Collection.performClick()
        // Each toggle waits for the flag because the request answers asynchronously. The second
        // click removes the Db row, which brings the count back to 0.
        waitUntil { detail.isFavorites == 1 }
        assertEquals("收藏成功", lastToast())
        assertEquals(1, favs())
        detail.tvAcd2Collection.performClick()
        waitUntil { detail.isFavorites == 0 }
        assertEquals(0, favs())
        // the page's follow and recommended item (JS bridge)
        fromPage { detail.setfollow() }
        waitUntil { Db.favs.any { it["type"] == "store" && (it["id"] as Number).toInt() == 4 } }
        // Earlier starts are cleared so that peekNextStartedActivity sees only the start that
        // recommondItem makes.
        shadowOf(detail).clearNextStartedActivities()
        fromPage { detail.recommondItem("{\"store_id\":3,\"goods_id\":2}") }
        waitUntil { shadowOf(detail).peekNextStartedActivity() != null }
        // The goods_id in the JSON reaches the new detail screen as its goodsId extra.
        assertEquals(2, follow(detail, CommodityDetail2Activity::class.java).intent.getIntExtra("goodsId", 0))

        detail.tvAcd2BtnAddCart.performClick()
        waitUntil { lastToast() == "添加成功" }
        // single fails if the click created more than one cart row for goods 1. The one row holds
        // a quantity of 1.
        assertEquals(1, Db.carts.single { (it["goods_id"] as Number).toInt() == 1 }["goods_num"])
        Db.goodsRow(1)!!["goods_storage"] = 1 // a refusal from the server is shown
        detail.tvAcd2BtnAddCart.performClick()
        waitUntil { lastToast() == "库存不足" }
        // Pausing, stopping and restarting runs the main activity through its lifecycle, after
        // which the badge is expected to read the single cart row.
        ctrl.pause().stop().restart()
        waitUntil { cartBadge(ctrl.get()) == 1 }

        detail.tvAcd2BtnBuy.performClick()
        val order = follow(detail, SubmitOrderGoodsActivity::class.java)
        // settle lets the order screen finish loading before its visible text is searched for the
        // product name.
        settle()
        assertTrue(visibleText(order.window.decorView).contains("学习平板X1"))
    }

    @Test
    fun goodsDetailShareBoardCopiesLinkAndBuildsPoster() {
        val (_, detail) = openDetail()
        // without a login the actions ask for one
        detail.tvAcd2Collection.performClick()
        // nextStartedActivity removes the login start from the queue, so later reads begin after
        // it.
        assertEquals(LoginActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)

        // Each call taps the share icon again and takes the newest dialog, so every item is
        // clicked on a freshly opened board.
        fun board(): AlertDialog {
            detail.ivAcdBtnFenXiang1.performClick()
            return ShadowDialog.getLatestDialog() as AlertDialog
        }
        // Each item's toString gives its label.
        val labels = board().listView.adapter.let { a -> (0 until a.count).map { a.getItem(it).toString() } }
        assertEquals(6, labels.size)
        assertEquals(listOf("复制链接", "生成海报"), labels.takeLast(2))

        // Item 0 starts a platform share, which in this environment ends with the toast checked
        // below.
        shadowOf(board()).clickOnItem(0)
        assertEquals("分享失败", lastToast())
        shadowOf(board()).clickOnItem(4)
        val clip = (detail.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()
        // In this logged-out test the link carries goods_id=1 and ends with an empty
        // invitation_code.
        assertTrue(clip, clip.endsWith("goodsDetailShare.html?goods_id=1&invitation_code="))
        assertEquals("复制成功", lastToast())

        shadowOf(board()).clickOnItem(5)
        val poster = follow(detail, BuildPosterActivity::class.java)
        // The poster shows goods 1's price, old price and description, and draws a QR image.
        assertEquals("1299.00", poster.tvAbpMoney.text.toString())
        assertEquals("1599.00", poster.tvAbpOldPrice.text.toString())
        assertEquals("护眼大屏，名师课程", poster.tvAbpJieShao.text.toString())
        assertTrue(poster.ivAbpQr.drawable != null)
    }

    @Test
    fun serviceDetailLastTabBeforeItsDetailsLoad() {
        // lateinit lets the activity be created inside the offline block and still be used after
        // it.
        lateinit var detail: CommodityDetailActivity
        // the details never come, as on a lost network
        offline {
            detail = start(CommodityDetailActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), CommodityDetailActivity::class.java).putExtra("goodsId", 103)).get()
        }
        // Tab 3 is selected before the details arrive. The web view must still load the recommend
        // page for goods 103.
        detail.findViewById<TabLayout>(R.id.tlAcd).getTabAt(3)!!.select()
        val url = shadowOf(systemWebView(detail.findViewById(R.id.wvAcd))).lastLoadedUrl
        assertTrue(url, url.startsWith("https://app.example/html/recommond.html?goods_id=103"))
    }

    @Test
    fun aCancelledShareIsNeitherToastedNorReported() {
        login()
        val app = RuntimeEnvironment.getApplication()
        // Builds a StudyIndexBean from JSON that holds only an id and a time, which is passed to
        // the live and video screens as their data extra.
        fun study(id: Int) = Gson().fromJson("{\"study_id\":$id,\"study_time\":1717200000}", StudyIndexBean::class.java)
        val spike = start(SpikeActivity::class.java).get()
        val sale = spike.findViewById<RecyclerView>(R.id.rvSpike)
        waitUntil { rowCount(sale) == 2 }
        rows(sale)[0].performClick()
        // Each screen is used as its UMShareListener. The spike detail is the screen opened from
        // the first sale row.
        val screens = listOf<UMShareListener>(
            follow(spike, SpikeDetailActivity::class.java),
            start(CommodityDetail2Activity::class.java, Intent(app, CommodityDetail2Activity::class.java).putExtra("goodsId", 1)).get(),
            start(CommodityDetailActivity::class.java, Intent(app, CommodityDetailActivity::class.java).putExtra("goodsId", 103)).get(),
            start(MyShareActivity::class.java).get(),
            start(LiveBroadcastDetailActivity::class.java, Intent(app, LiveBroadcastDetailActivity::class.java).putExtra("data", study(3))).get(),
            start(StudyVideoDetailActivity::class.java, Intent(app, StudyVideoDetailActivity::class.java).putExtra("data", study(1))).get())
        // filter keeps only the screens that show a success toast on a cancel. ShadowToast.reset
        // clears the previous screen's toast first, so lastToast reads this screen's toast.
        val toasted = screens.filter {
            ShadowToast.reset()
            // the user backs out of the platform's page, and Umeng reports a cancel
            it.onCancel(SHARE_MEDIA.WEIXIN)
            lastToast() == "分享成功"
        }
        // Comparing class names means a failure names the screens that showed the toast.
        assertEquals(listOf<String>(), toasted.map { it.javaClass.simpleName })
        // drainRequests lets any report sent on the cancel reach Db before the log stages are
        // checked.
        drainRequests()
        assertTrue(Db.logs.none { it["pl_stage"] == "share" })
    }
}
