/*
 * Checks a service goods' detail screen and the booking screens it leads to, against the stub
 * server. The tests edit the server's rows directly through Db before a screen opens. openDetail
 * goes from a home class tab to a row's detail and waits until the favourite icon has a drawable,
 * which marks the detail data as loaded. favShown reads which resource that icon came from, and
 * reopen builds a second screen from the same intent to see what the server now holds. Each test
 * then clicks through either as the member logged in by loginSeedMember or as a guest.
 */
package com.alriro.xuexuehuihui

import android.content.ClipboardManager
import android.content.Context
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alriro.xuexuehuihui.ui.activity.CommodityDetailActivity
import com.alriro.xuexuehuihui.ui.activity.CreateOrderActivity
import com.alriro.xuexuehuihui.ui.activity.DongXiaLingYingEditOrderActivity
import com.alriro.xuexuehuihui.ui.activity.LoginActivity
import com.alriro.xuexuehuihui.ui.activity.MainActivity
import com.alriro.xuexuehuihui.ui.activity.PublicClassEditOrderActivity
import com.alriro.xuexuehuihui.ui.activity.StudentTrainEditOrderActivity
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_commodity_detail.*
import kotlinx.android.synthetic.main.activity_create_order.*
import kotlinx.android.synthetic.main.activity_student_train_edit_order.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import stub.server.Db

/** A service product's detail and booking it. */
class StudyDetailTest : StudyBaseTest() {

    /** Opens the detail of home class tab [tab]'s goods [row] and waits for its data. */
    private fun openDetail(main: MainActivity, tab: Int, row: Int): CommodityDetailActivity {
        val home = homeView(main)
        val rv = home.findViewById<RecyclerView>(R.id.rvFh)
        val tabs = home.findViewById<TabLayout>(R.id.tlFh)
        // The class tabs come from the server, so all three must be present before one is selected
        // by index.
        waitUntil { tabs.tabCount == 3 }
        tabs.getTabAt(tab)!!.select()
        // item lays the list out first, since a row's view holder exists only after layout.
        item(rv, row).performClick()
        val detail = follow(main, CommodityDetailActivity::class.java)
        // The favourite icon is set only once the goods data has arrived, so a non-null drawable
        // means the detail is ready.
        waitUntil { detail.ivAcdBtnShouCang.drawable != null }
        return detail
    }

    /**
     * Returns the resource id the current drawable was created from, which tells the favourite and
     * not-favourite icons apart.
     */
    private fun favShown(d: CommodityDetailActivity) = shadowOf(d.ivAcdBtnShouCang.drawable).createdFromResId

    /** A fresh detail screen for the same goods, as the server now sees it. */
    private fun reopen(d: CommodityDetailActivity): CommodityDetailActivity {
        // Built from d's own intent, so it asks the server again for the same goods and shows the
        // stored state rather than d's.
        val again = Robolectric.buildActivity(CommodityDetailActivity::class.java, d.intent).setup().get()
        waitUntil { again.ivAcdBtnShouCang.drawable != null }
        return again
    }

    @Test
    fun favouriteOnAndOffFollowStoreAndShareBoard() {
        loginSeedMember()
        val detail = openDetail(openMain(), 0, 0)
        // Tab 0, row 0 is goods 101 in the stub data.
        assertEquals(101, detail.goodsId)
        assertEquals(R.mipmap.collectiondata, favShown(detail))
        detail.ivAcdBtnShouCang.performClick()
        waitUntil { favShown(detail) == R.mipmap.shoucang2 }
        assertEquals("收藏成功", lastToast())
        // A fresh screen that shows the filled icon proves the favourite was stored on the server,
        // not only drawn on this screen.
        assertEquals(R.mipmap.shoucang2, favShown(reopen(detail)))
        detail.ivAcdBtnShouCang.performClick()
        waitUntil { favShown(detail) == R.mipmap.collectiondata }
        assertEquals(R.mipmap.collectiondata, favShown(reopen(detail)))

        // the page's follow button (JS bridge): once, then the server refuses a second follow
        fromPage { detail.setfollow() }
        // The test also waits for the request dialog to close, so the second follow does not start
        // while the first is still running.
        waitUntil { lastToast() == "收藏成功" && !detail.requestDialog.isShowing }
        fromPage { detail.setfollow() }
        waitUntil { lastToast() == "您已经收藏过了" }
        // a recommended item of the page opens its own detail
        shadowOf(detail).clearNextStartedActivities()
        // The JSON carries goods_id 102, which must come out as the goodsId extra of the new
        // detail screen.
        fromPage { detail.recommondItem("{\"store_id\":2,\"goods_id\":102}") }
        // peek leaves the intent in the queue, so follow can still take it on the next line.
        waitUntil { shadowOf(detail).peekNextStartedActivity() != null }
        assertEquals(102, follow(detail, CommodityDetailActivity::class.java).intent.getIntExtra("goodsId", 0))

        detail.ivAcdBtnFenXiang1.performClick()
        val board = ShadowAlertDialog.getLatestAlertDialog()
        val labels = shadowOf(board).items.map { it.toString() }
        // Only the last two entries are checked, and the copy entry's index is looked up by its
        // label, so any items ahead of them may vary.
        assertEquals(listOf("复制链接", "生成海报"), labels.takeLast(2))
        shadowOf(board).clickOnItem(labels.indexOf("复制链接"))
        assertEquals("复制成功", lastToast())
        val clip = detail.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("https://app.example/html/xlyDetailShare.html?goods_id=101&invitation_code=",
            clip.primaryClip!!.getItemAt(0).text.toString())
        detail.ivAcdBtnFenXiang1.performClick()
        // Item 0 is the board's first entry, and the test expects it to end in the failure toast.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        assertEquals("分享失败", lastToast())
    }

    @Test
    fun guestIsSentToLoginForFavouriteAndBuy() {
        val detail = openDetail(openMain(), 0, 0)
        detail.ivAcdBtnShouCang.performClick()
        // nextStartedActivity pops the intent, so the check after the buy click reads the intent
        // that click started, not this one.
        assertEquals(LoginActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)
        detail.tvAcdBtnBuy.performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)
    }

    @Test
    fun bookStudyTrainingWithPointsThenCreateOrder() {
        loginSeedMember()
        // The seed member's stub row gets 300 points before any screen loads, so the booking
        // screen reads that figure from the server.
        Db.memberByMobile("13800000000")!!["consumption_point"] = 300
        val detail = openDetail(openMain(), 2, 0)
        detail.tvAcdBtnBuy.performClick()
        val edit = follow(detail, StudentTrainEditOrderActivity::class.java)
        waitUntil { edit.tvAsteoAllPoint.text.contains("300") }
        assertEquals("少儿英语启蒙班", edit.tvAsteoGoodsName.text.toString())
        // 300 points deduct ¥30 and are switched on, since the member has just as many
        assertEquals("¥1250.00", edit.tvAsteoNeedMoney.text.toString())
        edit.ivAsteoBtnUsePoint.performClick()
        assertEquals("¥1280.00", edit.tvAsteoNeedMoney.text.toString())
        // The points are switched on again, so the order below carries them: isPoint is "1" and
        // the amount is 1250.00.
        edit.ivAsteoBtnUsePoint.performClick()
        edit.etAsteoRemark.setText("周末上课")
        edit.tvAsteoBtnCreateOrder.performClick()
        val order = follow(edit, CreateOrderActivity::class.java)
        assertEquals("1250.00", order.tvAcoMoney.text.toString())
        assertEquals("1", order.intent.getStringExtra("isPoint"))
        assertEquals(2, order.intent.getIntExtra("serviceType", -1))
    }

    @Test
    fun bookCampChecksEmailAndPublicClassesWithAndWithoutPoints() {
        loginSeedMember()
        // Row 101 gets five tags in the stub before its detail opens, so the booking screen
        // receives all five.
        Db.goodsRow(101)!!["tags"] = mutableListOf("科技", "营地", "名校", "双语", "住宿")
        val main = openMain()
        val camp = openDetail(main, 0, 0)
        camp.tvAcdBtnBuy.performClick()
        val edit = follow(camp, DongXiaLingYingEditOrderActivity::class.java)
        // of 5 tags the first four show
        assertEquals(listOf("科技", "营地", "名校", "双语"), visibleText(edit.findViewById(R.id.llAdxlyeoTag)))
        waitUntil { edit.findViewById<TextView>(R.id.tvAdxlyeoAllPoint).text.contains("500") }
        // 500 points are needed and the member has just 500: they deduct ¥50
        assertEquals("¥2930.00", edit.findViewById<TextView>(R.id.tvAdxlyeoNeedMoney).text.toString())
        // An address with nothing after the at sign must be refused before any screen starts.
        edit.findViewById<EditText>(R.id.etAdxlyeoEmail).setText("abc@")
        edit.findViewById<TextView>(R.id.tvAdxlyeoBtnCreateOrder).performClick()
        assertEquals("请输入正确的电子邮箱", lastToast())
        // The ?. lets this check pass when no activity was started at all.
        assertNotEquals(CreateOrderActivity::class.java.name, shadowOf(edit).nextStartedActivity?.component?.className)
        edit.findViewById<EditText>(R.id.etAdxlyeoEmail).setText("parent@example.com")
        edit.findViewById<TextView>(R.id.tvAdxlyeoBtnCreateOrder).performClick()
        val next = shadowOf(edit).nextStartedActivity
        assertEquals(CreateOrderActivity::class.java.name, next.component!!.className)
        assertEquals("parent@example.com", next.getStringExtra("email"))
        // The money extra is the price as a plain number string, without the currency sign and
        // with a single decimal.
        assertEquals("2930.0", next.getStringExtra("money"))

        val pub = openDetail(main, 1, 0)
        pub.tvAcdBtnBuy.performClick()
        val pubEdit = follow(pub, PublicClassEditOrderActivity::class.java)
        // The points switch turns disabled once the goods data arrives, for goods that allow no
        // points.
        waitUntil { !pubEdit.findViewById<android.widget.ImageView>(R.id.ivApceoBtnUsePoint).isEnabled }
        assertEquals("本商品不支持积分抵扣", pubEdit.findViewById<TextView>(R.id.tvApceoDiKou).text.toString())
        assertEquals("¥9.90", pubEdit.findViewById<TextView>(R.id.tvApceoNeedMoney).text.toString())
        // a class that needs just the member's 500 points gets them
        Db.goodsRow(104)!!["point_rate"] = 500
        val pub2 = openDetail(main, 1, 1)
        pub2.tvAcdBtnBuy.performClick()
        val pub2Edit = follow(pub2, PublicClassEditOrderActivity::class.java)
        waitUntil { pub2Edit.findViewById<TextView>(R.id.tvApceoAllPoint).text.contains("500") }
        assertEquals("¥14.90", pub2Edit.findViewById<TextView>(R.id.tvApceoNeedMoney).text.toString())
    }
}
