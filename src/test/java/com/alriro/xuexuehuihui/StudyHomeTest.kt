/*
 * Walks the home tab with no login. It waits for the server's goods list and notice, then checks
 * the notice, the three class tab titles and that switching tabs changes the list. The local opens
 * helper clicks a view, takes the intent MainActivity started, checks its target class and returns
 * the named extra. Each entry is therefore checked for the screen it opens and, where given a key,
 * for the data it passes.
 */
package com.alriro.xuexuehuihui

import android.view.View
import com.alriro.xuexuehuihui.config.StoreTypeConfig
import com.alriro.xuexuehuihui.ui.activity.CommodityDetail2Activity
import com.alriro.xuexuehuihui.ui.activity.CommodityDetailActivity
import com.alriro.xuexuehuihui.ui.activity.DongXiaLingYingActivity
import com.alriro.xuexuehuihui.ui.activity.IntegralTransactionActivity
import com.alriro.xuexuehuihui.ui.activity.LiveBroadcastActivity
import com.alriro.xuexuehuihui.ui.activity.PassCaseActivity
import com.alriro.xuexuehuihui.ui.activity.PublicClassActivity
import com.alriro.xuexuehuihui.ui.activity.SearchActivity
import com.alriro.xuexuehuihui.ui.activity.StoreActivity
import com.alriro.xuexuehuihui.ui.fragment.HomeFragment
import kotlinx.android.synthetic.main.fragment_home.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Home tab: its server data and the screens its entries open. */
class StudyHomeTest : StudyBaseTest() {

    @Test
    fun homeShowsServerDataAndEachEntryOpensItsScreen() {
        val main = openMain()
        val home = main.supportFragmentManager.fragments.single { it.isVisible } as HomeFragment
        // Both the list and the notice must be filled before the checks, since either one can
        // still be empty while the other is loaded.
        waitUntil { (home.rvFh.adapter?.itemCount ?: 0) > 0 && home.tvFhNotice.text.isNotEmpty() }
        assertEquals("学学汇暑期活动上线", home.tvFhNotice.text.toString())
        assertEquals(listOf("冬夏令营", "公开课程", "学习培训"), (0 until home.tlFh.tabCount).map { home.tlFh.getTabAt(it)!!.text.toString() })
        assertTrue(rows(home.rvFh).contains("北京科技夏令营7日"))
        home.tlFh.getTabAt(2)!!.select()
        assertTrue(rows(home.rvFh).contains("少儿英语启蒙班"))

        // nextStartedActivity pops the intent, so each call sees only the intent its own click
        // started; a null key skips reading an extra.
        fun opens(v: View, cls: Class<*>, key: String? = null): Any? {
            v.performClick()
            val next = shadowOf(main).nextStartedActivity
            assertEquals(cls.name, next.component!!.className)
            return key?.let { next.extras!!.get(it) }
        }
        // Camps and study training open the same activity and differ only in the storeType extra.
        assertEquals(StoreTypeConfig.DONG_XIA_LING_YING, opens(home.tvFhDongXiaLingYing, DongXiaLingYingActivity::class.java, "storeType"))
        assertEquals(StoreTypeConfig.STUDENT_TRAIN, opens(home.tvFhStudentTrain, DongXiaLingYingActivity::class.java, "storeType"))
        opens(home.tvFhPublicClass, PublicClassActivity::class.java)
        opens(home.tvFhLiveBroadcast, LiveBroadcastActivity::class.java)
        opens(home.tvFhPassCase, PassCaseActivity::class.java)
        opens(home.tvFhSearch, SearchActivity::class.java)
        opens(home.tvFhIntegralTransaction, IntegralTransactionActivity::class.java)
        // adverts: a service and a mall goods
        val pager = home.bannerFh.getChildAt(0) as androidx.viewpager.widget.ViewPager
        assertEquals(101, opens(pager.getChildAt(0), CommodityDetailActivity::class.java, "goodsId"))
        // Moving to page 1 and laying the pager out again makes the second advert's view exist
        // before it is clicked.
        pager.currentItem = 1
        layout(pager)
        assertEquals(2, opens(pager.getChildAt(1), CommodityDetail2Activity::class.java, "goodsId"))
        // a goods of the list and its store
        val goodsId = opens(item(home.rvFh, 0), CommodityDetailActivity::class.java, "goodsId")
        // Any list goods id above 100 passes; the exact id is not pinned.
        assertTrue(goodsId as Int > 100)
        // The store frame inside the row opens the store rather than the goods.
        opens(item(home.rvFh, 0).findViewById(R.id.flIdxlyStore), StoreActivity::class.java)
    }
}
