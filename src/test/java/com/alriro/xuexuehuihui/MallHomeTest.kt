/*
 * Tests MainActivity's mall tab: its goods list, its banner, its shortcut buttons and the lists
 * they open, how it behaves when adverts are missing, paging after a failed load, and where the
 * merchant-entry button leads. Each test starts from openMall, then either reads the fragment's
 * views or checks the next started activity. Db is changed before or between steps to set up
 * adverts, extra goods or an application state.
 */
package com.alriro.xuexuehuihui

import android.graphics.Paint
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.alriro.xuexuehuihui.ui.activity.CommodityActivity
import com.alriro.xuexuehuihui.ui.activity.CommodityDetail2Activity
import com.alriro.xuexuehuihui.ui.activity.GoodsClassifyActivity
import com.alriro.xuexuehuihui.ui.activity.LoginActivity
import com.alriro.xuexuehuihui.ui.activity.MerchantCenterActivity
import com.alriro.xuexuehuihui.ui.activity.MerchantEntryActivtiy
import com.alriro.xuexuehuihui.ui.activity.MerchantEntryResultActivity
import com.alriro.xuexuehuihui.ui.activity.Search2Activity
import com.alriro.xuexuehuihui.ui.activity.SpikeActivity
import com.alriro.xuexuehuihui.util.SPUtils
import kotlinx.android.synthetic.main.activity_commodity.*
import kotlinx.android.synthetic.main.fragment_mall.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stub.server.Db

/** The mall tab, its banner and shortcuts, and the merchant-entry button. */
class MallHomeTest : MallBaseTest() {

    @Test
    fun mallTabShowsGoodsBannerAndShortcutsOpenTheirLists() {
        val (ctrl, mall) = openMall()
        val main = ctrl.get()
        assertEquals("学习平板X1", names(mall.rvFm)[0])
        assertEquals(8, rowCount(mall.rvFm))
        // the struck market price keeps its anti-aliasing
        val struck = Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG
        // Masking with both flags checks that each one is set, whatever other paint flags the view
        // also carries.
        assertEquals(struck, rows(mall.rvFm)[0].findViewById<TextView>(R.id.tvIsmMarketPrice).paintFlags and struck)

        // the banner's first page is the goods advert of goods 4
        val pager = mall.bannerMall.getChildAt(0) as ViewPager
        // The banner has two pages, and a click on the first child opens that advert's goods
        // detail.
        assertEquals(2, pager.adapter!!.count)
        pager.getChildAt(0).performClick()
        assertEquals(4, follow(main, CommodityDetail2Activity::class.java).intent.getIntExtra("goodsId", -1))

        val shortcuts = mapOf(mall.tvMallIntegralTransaction to "4", mall.tvMallBtnMeiFu to "5", mall.tvMallBtnPhone to "28",
            mall.tvMallBtnDianQi to "29", mall.tvMallBtnJiuShui to "30", mall.tvMallBtnHuWai to "31", mall.tvMallBtnTongZhuang to "32")
        // Each shortcut is checked only through its intent, whose cateId extra is a String.
        // nextStartedActivity removes the start from the queue, so each loop round reads its own
        // start.
        for ((button, cateId) in shortcuts) {
            button.performClick()
            val next = shadowOf(main).nextStartedActivity
            assertEquals(CommodityActivity::class.java.name, next.component!!.className)
            assertEquals(cateId, next.getStringExtra("cateId"))
        }
        // One shortcut is followed all the way to check that its list holds only that category's
        // goods; category 28 holds a single product.
        mall.tvMallBtnPhone.performClick()
        val phones = follow(main, CommodityActivity::class.java)
        waitUntil { rowCount(phones.rvAc) > 0 }
        assertEquals(listOf("学习平板X1"), names(phones.rvAc))

        // These three screens are followed without any further checks on them.
        mall.tvMallBtnAll.performClick()
        follow(main, GoodsClassifyActivity::class.java)
        mall.tvMallSpike.performClick()
        follow(main, SpikeActivity::class.java)
        mall.llMallBtnSearch.performClick()
        follow(main, Search2Activity::class.java)
    }

    @Test
    fun mallTabShowsGoodsWithoutAdverts() {
        // no top advert
        Db.advs["ad_mall_index_ad"] = mutableListOf<Any>()
        // An empty advert list and a missing banner key are separate cases, and each one still
        // leaves the eight goods shown.
        assertEquals(8, rowCount(openMall().second.rvFm))
        // no banner either
        Db.advs.remove("ad_mall_index_banner")
        assertEquals(8, rowCount(openMall().second.rvFm))
    }

    @Test
    fun mallTabLoadsAFailedPageAgain() {
        // The 8 seeded goods plus 3 copies make 11, which is one more than a 10-row first page.
        copies(Db.goods, Db.goodsRow(1)!!, "goods_id", 3) // 11 goods: page 2 holds one
        val (_, mall) = openMall()
        loadMoreAfterFailure(mall.rvFm, 11)
    }

    @Test
    fun merchantEntryButtonRoutesByApplicationState() {
        val (ctrl, mall) = openMall()
        val main = ctrl.get()
        mall.tvMallBtnStoreEnter.performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        login()
        // next waits for the start because the button chooses its target only after an
        // asynchronous answer. Each call clicks again and reads the screen chosen for the current
        // Db state.
        fun next(): String {
            mall.tvMallBtnStoreEnter.performClick()
            var name: String? = null
            waitUntil { name = shadowOf(main).nextStartedActivity?.component?.className; name != null }
            return name!!
        }
        assertEquals(MerchantEntryActivtiy::class.java.name, next())
        // The state under the key "1:merchant" decides the route: with no entry the button opens
        // the entry form, "11" opens the result page, and "40" opens the merchant centre.
        Db.apps["1:merchant"] = mutableMapOf("state" to "11", "process" to mutableListOf<Any>())
        assertEquals(MerchantEntryResultActivity::class.java.name, next())
        Db.apps["1:merchant"] = mutableMapOf("state" to "40", "process" to mutableListOf<Any>())
        assertEquals(MerchantCenterActivity::class.java.name, next())
        // Reaching the centre also stores IS_MERCHANT_APPLY, and after pause and resume the
        // button's label reflects it.
        assertEquals(true, SPUtils.getInstance().getValue("IS_MERCHANT_APPLY", false))
        ctrl.pause().resume()
        assertEquals("商家中心", mall.tvMallBtnStoreEnter.text.toString())
    }
}
