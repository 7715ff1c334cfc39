/*
 * Tests the two search screens and the store screens that lead from them. results lays out the
 * window and picks a page fragment's list by index, while page waits for the fragment of a given
 * class. Goods search stores its keywords in preferences as a JSON array, and the tests read that
 * string back to check appends and clearing. Several tests copy Db rows so that each list runs
 * past a 10-row first page, then check that a failed second page loads again. Other tests cover
 * review likes, and a store detail whose phone fields are missing.
 */
package com.alriro.xuexuehuihui

import android.app.Activity
import android.content.Intent
import android.os.Parcel
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alriro.xuexuehuihui.base.BaseFragment
import com.alriro.xuexuehuihui.ui.activity.CommodityDetail2Activity
import com.alriro.xuexuehuihui.ui.activity.CommodityDetailActivity
import com.alriro.xuexuehuihui.ui.activity.Search2Activity
import com.alriro.xuexuehuihui.ui.activity.SearchActivity
import com.alriro.xuexuehuihui.ui.activity.Store2Activity
import com.alriro.xuexuehuihui.ui.activity.StoreActivity
import com.alriro.xuexuehuihui.ui.activity.StoreDetailActivity
import com.alriro.xuexuehuihui.ui.fragment.EvaluationFragment
import com.alriro.xuexuehuihui.ui.fragment.StoreAllCommodityFragment
import com.alriro.xuexuehuihui.ui.fragment.StoreDetailAllFragment
import com.alriro.xuexuehuihui.ui.fragment.StorePassCaseFragment
import com.alriro.xuexuehuihui.util.SPUtils
import kotlinx.android.synthetic.main.activity_search.*
import kotlinx.android.synthetic.main.activity_search2.*
import kotlinx.android.synthetic.main.activity_store2.*
import kotlinx.android.synthetic.main.fragment_mall.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.server.Db

/** Searching goods with the stored history; searching services, goods and stores; the stores found. */
class MallSearchTest : MallBaseTest() {

    /** The result list of the search page [index] of [activity]. */
    private fun results(activity: androidx.fragment.app.FragmentActivity, index: Int): RecyclerView {
        // Measuring and laying out the decor view at phone size comes first, so that the page
        // fragments exist before they are looked up by index.
        val decor = activity.window.decorView
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        decor.layout(0, 0, 1080, 1920)
        // index counts BaseFragment instances in the order the fragment manager holds them.
        val page = activity.supportFragmentManager.fragments.filterIsInstance<BaseFragment>()[index]
        waitUntil { page.view != null }
        return page.view!!.findViewById(R.id.rvFR)
    }

    /**
     * Read with an empty default, which is also what remains after the bin clears the history.
     */
    private fun history() = SPUtils.getInstance().getValue("HISTORY_SEARCH", "")

    private fun <T : Activity> store(cls: Class<T>, id: Int) =
        start(cls, Intent(RuntimeEnvironment.getApplication(), cls).putExtra("storeId", id))

    /** The list [id] of the page [cls] of [activity], once shown. */
    private fun page(activity: androidx.fragment.app.FragmentActivity, cls: Class<*>, id: Int = R.id.rvFR): RecyclerView {
        var list: RecyclerView? = null
        // Polls because the fragment is created later. The list is found once the fragment's view
        // exists.
        waitUntil { list = activity.supportFragmentManager.fragments.firstOrNull { cls.isInstance(it) }?.view?.findViewById(id); list != null }
        return list!!
    }

    @Test
    fun searchGoodsKeepsAndClearsTheHistory() {
        val (ctrl, mall) = openMall()
        mall.llMallBtnSearch.performClick()
        val search = follow(ctrl.get(), Search2Activity::class.java)
        val list = results(search, 0)

        search.tvSearch2BtnSearch.performClick() // an empty keyword does nothing
        assertEquals("", history())
        // The spaces around the keyword are trimmed before it is searched and stored, as the
        // history check below shows.
        search.findViewById<EditText>(R.id.etSearchContent).setText(" 台灯 ")
        search.tvSearch2BtnSearch.performClick()
        waitUntil { names(list) == listOf("护眼台灯") }
        assertEquals(View.GONE, search.llSearch2Old.visibility)
        assertEquals("[\"台灯\"]", history())
        rows(list)[0].performClick()
        assertEquals(2, follow(search, CommodityDetail2Activity::class.java).intent.getIntExtra("goodsId", -1))
        // The store label inside the row opens the store, separately from the click on the row
        // itself.
        rows(list)[0].findViewById<View>(R.id.tvIsmStore).performClick()
        assertEquals(3, follow(search, Store2Activity::class.java).intent.getIntExtra("storeId", -1))

        // a second visit lists the history; a tap searches it again, the bin clears it
        mall.llMallBtnSearch.performClick()
        val again = follow(ctrl.get(), Search2Activity::class.java)
        val list2 = results(again, 0)
        // The history chips list the one earlier keyword.
        assertEquals(listOf("台灯"), column(again.rvSearch2Flowlayout, R.id.tvIsfFlowlayout))
        again.findViewById<EditText>(R.id.etSearchContent).setText("面膜")
        again.tvSearch2BtnSearch.performClick()
        waitUntil { names(list2) == listOf("补水面膜10片") }
        // A new keyword is appended after the older ones.
        assertEquals("[\"台灯\",\"面膜\"]", history())
        // Tapping the chip runs the "台灯" search again and replaces the results.
        rows(again.rvSearch2Flowlayout)[0].performClick()
        waitUntil { names(list2) == listOf("护眼台灯") }
        again.findViewById<View>(R.id.ivSearchDeleteHistory).performClick()
        assertEquals("", history())
        // The bin clears both the stored string and the chip list.
        assertEquals(0, rowCount(again.rvSearch2Flowlayout))
    }

    @Test
    fun searchServicesGoodsAndStoresTogether() {
        // The three pages, in index order, hold services, goods and stores.
        val search = start(SearchActivity::class.java).get()
        val services = results(search, 0)
        val goods = results(search, 1)
        val stores = results(search, 2)
        search.findViewById<EditText>(R.id.etSearchContent).setText("学")
        search.tvSearchBtnSearch.performClick()
        waitUntil { rowCount(services) > 0 && rowCount(goods) > 0 && rowCount(stores) > 0 }
        // For each service row, the first visible text other than the "自营" tag is taken as its
        // name.
        assertEquals(listOf("小学语文阅读公开课", "初中数学思维公开课", "钢琴入门一对一"), rows(services).map { visibleText(it).first { t -> t != "自营" } })
        assertEquals(listOf("学习平板X1", "文具套装"), names(goods))
        assertEquals(listOf("学学汇自营学堂"), column(stores, R.id.tvIssStoreName))
        assertEquals("[\"学\"]", history())

        rows(services)[0].performClick()
        assertEquals(103, follow(search, CommodityDetailActivity::class.java).intent.getIntExtra("goodsId", -1))
        rows(stores)[0].performClick()
        assertEquals(1, follow(search, StoreActivity::class.java).intent.getIntExtra("storeId", -1))
        // No start is left in the queue beyond the two that were followed.
        assertTrue(shadowOf(search).nextStartedActivity == null)
    }

    @Test
    fun searchTabsLoadAFailedPageAgain() {
        // 11 services, goods and stores for 学: page 2 holds one of each
        copies(Db.goods, Db.goodsRow(103)!!, "goods_id", 8)
        // The previous test finds 3 services, 2 goods and 1 store for "学", so 8, 9 and 10 copies
        // bring each list to 11.
        copies(Db.goods, Db.goodsRow(1)!!, "goods_id", 9)
        copies(Db.stores, Db.store(1)!!, "store_id", 10)
        val search = start(SearchActivity::class.java).get()
        // All three lists are fetched before the search runs, because results lays out the window
        // that builds their pages.
        val lists = (0..2).map { results(search, it) }
        search.findViewById<EditText>(R.id.etSearchContent).setText("学")
        search.tvSearchBtnSearch.performClick()
        waitUntil { lists.all { rowCount(it) == 10 } }
        lists.forEach { loadMoreAfterFailure(it, 11) }
    }

    @Test
    fun storeListsLoadAFailedPageAgain() {
        copies(Db.goods, Db.goodsRow(101)!!, "goods_id", 8) // 11 services of store 1
        copies(Db.cases, Db.cases.first(), "case_id", 9) // 11 cases of store 1
        copies(Db.goods, Db.goodsRow(2)!!, "goods_id", 6) // 11 goods of store 3
        // The store's services list, its cases tab and the other store's all-goods tab each show
        // 10 rows, then load the 11th after a failure.
        val services = store(StoreActivity::class.java, 1).get()
        val all = page(services, StoreAllCommodityFragment::class.java)
        waitUntil { rowCount(all) == 10 }
        loadMoreAfterFailure(all, 11)
        // The cases tab is opened so that its fragment is created.
        services.findViewById<View>(R.id.flAsdBtnPassCase).performClick()
        val cases = page(services, StorePassCaseFragment::class.java)
        waitUntil { rowCount(cases) == 10 }
        loadMoreAfterFailure(cases, 11)

        val goods = store(Store2Activity::class.java, 3).get()
        // Selecting this bottom tab brings up StoreDetailAllFragment, whose list page then waits
        // for.
        goods.storeBottomNavigationViewEx.selectedItemId = R.id.mns_all
        val list = page(goods, StoreDetailAllFragment::class.java, R.id.rvFsda)
        waitUntil { rowCount(list) == 10 }
        loadMoreAfterFailure(list, 11)
    }

    @Test
    fun storeReviewsTakeALikeEach() {
        login()
        Db.addComment(Db.member(1)!!, Db.goodsRow(106)!!, null, 5, "老师很耐心。", emptyList()) // a second review of store 1
        val s = store(StoreActivity::class.java, 1).get()
        s.findViewById<View>(R.id.flAsdBtnEvaluation).performClick()
        val reviews = page(s, EvaluationFragment::class.java, R.id.rvFeEvaluation)
        waitUntil { rowCount(reviews) == 2 }
        // The first like is checked through its toast, and the second through Db.likes, which
        // reaches 2 with one like per review.
        rows(reviews)[0].findViewById<View>(R.id.tvIeZan).performClick()
        waitUntil { lastToast() == "点赞成功！" }
        rows(reviews)[1].findViewById<View>(R.id.tvIeZan).performClick()
        waitUntil { Db.likes.size == 2 }
    }

    @Test
    fun storeDetailWithoutPhonesAndItsQrIntent() {
        // Both phone fields are removed, so the store and its details load without them.
        Db.store(1)!!.apply { remove("store_phone"); remove("live_store_tel") }
        val s = store(StoreActivity::class.java, 1).get()
        waitUntil { s.findViewById<TextView>(R.id.tvAsStoreName).text.isNotEmpty() }
        s.findViewById<View>(R.id.tvAsBtnDetail).performClick()
        val detail = follow(s, StoreDetailActivity::class.java)
        // the rest of the details fill in
        waitUntil { detail.findViewById<TextView>(R.id.tvAsdAddress).text.toString() == "地址：建国路88号" }
        // the QR screen's intent, slides and all, can be written to a Parcel as the system does to start it
        detail.findViewById<View>(R.id.ivAsdBtnStoreQr).performClick()
        // writeToParcel throws if any extra cannot be parcelled, so finishing without an exception
        // is the check.
        val parcel = Parcel.obtain()
        shadowOf(detail).nextStartedActivity.writeToParcel(parcel, 0)
        parcel.recycle()
    }
}
