package com.alriro.xuexuehuihui

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.alriro.xuexuehuihui.base.BaseFragment
import com.alriro.xuexuehuihui.ui.activity.CommodityDetail2Activity
import com.alriro.xuexuehuihui.ui.activity.CommodityDetailActivity
import com.alriro.xuexuehuihui.ui.activity.Search2Activity
import com.alriro.xuexuehuihui.ui.activity.SearchActivity
import com.alriro.xuexuehuihui.ui.activity.Store2Activity
import com.alriro.xuexuehuihui.ui.activity.StoreActivity
import com.alriro.xuexuehuihui.util.SPUtils
import kotlinx.android.synthetic.main.activity_search.*
import kotlinx.android.synthetic.main.activity_search2.*
import kotlinx.android.synthetic.main.fragment_mall.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** E4 and E5: searching goods with the stored history; searching services, goods and stores. */
class MallSearchTest : MallBaseTest() {

    /** The result list of the search page [index] of [activity]. */
    private fun results(activity: androidx.fragment.app.FragmentActivity, index: Int): RecyclerView {
        val decor = activity.window.decorView
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        decor.layout(0, 0, 1080, 1920)
        val page = activity.supportFragmentManager.fragments.filterIsInstance<BaseFragment>()[index]
        waitUntil { page.view != null }
        return page.view!!.findViewById(R.id.rvFR)
    }

    private fun history() = SPUtils.getInstance().getValue("HISTORY_SEARCH", "")

    @Test
    fun searchGoodsKeepsAndClearsTheHistory() {
        val (ctrl, mall) = openMall()
        mall.llMallBtnSearch.performClick()
        val search = follow(ctrl.get(), Search2Activity::class.java)
        val list = results(search, 0)

        search.tvSearch2BtnSearch.performClick() // an empty keyword does nothing
        assertEquals("", history())
        search.findViewById<EditText>(R.id.etSearchContent).setText(" 台灯 ")
        search.tvSearch2BtnSearch.performClick()
        waitUntil { names(list) == listOf("护眼台灯") }
        assertEquals(View.GONE, search.llSearch2Old.visibility)
        assertEquals("[\"台灯\"]", history())
        rows(list)[0].performClick()
        assertEquals(2, follow(search, CommodityDetail2Activity::class.java).intent.getIntExtra("goodsId", -1))
        rows(list)[0].findViewById<View>(R.id.tvIsmStore).performClick()
        assertEquals(3, follow(search, Store2Activity::class.java).intent.getIntExtra("storeId", -1))

        // a second visit lists the history; a tap searches it again, the bin clears it
        mall.llMallBtnSearch.performClick()
        val again = follow(ctrl.get(), Search2Activity::class.java)
        val list2 = results(again, 0)
        assertEquals(listOf("台灯"), column(again.rvSearch2Flowlayout, R.id.tvIsfFlowlayout))
        again.findViewById<EditText>(R.id.etSearchContent).setText("面膜")
        again.tvSearch2BtnSearch.performClick()
        waitUntil { names(list2) == listOf("补水面膜10片") }
        assertEquals("[\"台灯\",\"面膜\"]", history())
        rows(again.rvSearch2Flowlayout)[0].performClick()
        waitUntil { names(list2) == listOf("护眼台灯") }
        again.findViewById<View>(R.id.ivSearchDeleteHistory).performClick()
        assertEquals("", history())
        assertEquals(0, rowCount(again.rvSearch2Flowlayout))
    }

    @Test
    fun searchServicesGoodsAndStoresTogether() {
        val search = start(SearchActivity::class.java).get()
        val services = results(search, 0)
        val goods = results(search, 1)
        val stores = results(search, 2)
        search.findViewById<EditText>(R.id.etSearchContent).setText("学")
        search.tvSearchBtnSearch.performClick()
        waitUntil { rowCount(services) > 0 && rowCount(goods) > 0 && rowCount(stores) > 0 }
        assertEquals(listOf("小学语文阅读公开课", "初中数学思维公开课", "钢琴入门一对一"), rows(services).map { visibleText(it).first { t -> t != "自营" } })
        assertEquals(listOf("学习平板X1", "文具套装"), names(goods))
        assertEquals(listOf("学学汇自营学堂"), column(stores, R.id.tvIssStoreName))
        assertEquals("[\"学\"]", history())

        rows(services)[0].performClick()
        assertEquals(103, follow(search, CommodityDetailActivity::class.java).intent.getIntExtra("goodsId", -1))
        rows(stores)[0].performClick()
        assertEquals(1, follow(search, StoreActivity::class.java).intent.getIntExtra("storeId", -1))
        assertTrue(shadowOf(search as Activity).nextStartedActivity == null)
    }
}
