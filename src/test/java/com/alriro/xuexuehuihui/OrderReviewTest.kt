/*
 * Covers review and favourite screens: my evaluations from the mine tab, a store's review list
 * with liking, and the favourites screen with its three tab pages. The lists fill asynchronously,
 * so loaded and the other waits poll until a first row with the wanted content has bound.
 * Favourites are made through the server API before the screens open, and removal is checked by
 * asking the server afterwards. One test re-creates the favourites screen to check that its pages
 * load again.
 */
package com.alriro.xuexuehuihui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alriro.xuexuehuihui.ui.activity.CommodityDetail2Activity
import com.alriro.xuexuehuihui.ui.activity.MyCollectionActivity
import com.alriro.xuexuehuihui.ui.activity.MyCommentActivity
import com.alriro.xuexuehuihui.ui.activity.StoreActivity
import com.alriro.xuexuehuihui.ui.fragment.CollectGoodsFragment
import com.alriro.xuexuehuihui.ui.fragment.CollectServiceFragment
import com.alriro.xuexuehuihui.ui.fragment.CollectStoreFragment
import com.alriro.xuexuehuihui.ui.fragment.EvaluationFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/** My evaluations, a store's reviews and likes, my favourites. */
class OrderReviewTest : OrderTest() {

    private fun loaded(rv: RecyclerView, id: Int): View {
        // Polls until position 0 has a view holder holding id, then returns that row; the wait
        // makes the !! below hold.
        waitUntil { rv.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(id) != null }
        return rv.findViewHolderForAdapterPosition(0)!!.itemView
    }

    @Test
    fun myEvaluationsFromTheMineTab() {
        val main = main()
        click(main.findViewById(R.id.mbm_mine))
        click(main.findViewById(R.id.llMineBtnMyComment))
        val mine = follow(main, MyCommentActivity::class.java)
        val rv = mine.findViewById<RecyclerView>(R.id.rvAmc)
        // Three evaluations are expected, and the first holder must be bound before its text is
        // read.
        waitUntil { (rv.adapter?.itemCount ?: 0) == 3 && rv.findViewHolderForAdapterPosition(0) != null }
        assertTrue(visibleText(row(rv, 0)).contains("上课时间调整太频繁。"))
    }

    /** The store's header fills a default-sized screen, so this one is taller. */
    @Test
    @Config(qualifiers = "h1000dp")
    fun storeReviewsAndOneLike() {
        login()
        val store = start(StoreActivity::class.java, android.content.Intent().putExtra("storeId", 1)).get()
        click(store.findViewById(R.id.flAsdBtnEvaluation))
        val frag = store.supportFragmentManager.fragments.single { it is EvaluationFragment }
        val rv = frag.requireView().findViewById<RecyclerView>(R.id.rvFeEvaluation)
        val review = loaded(rv, R.id.tvIeZan)
        // The header counts the store's one review as "评价1".
        assertEquals("评价1", frag.requireView().findViewById<TextView>(R.id.tvFeAll).text.toString())
        assertEquals("孩子很喜欢这次夏令营。", review.findViewById<TextView>(R.id.tvIeContent).text.toString())
        click(review.findViewById(R.id.tvIeZan))
        waitUntil { toast() == "点赞成功！" }
        // Row 0 is looked up again instead of reusing review, so the count is read from the
        // currently bound row.
        assertEquals("1", row(rv, 0).findViewById<TextView>(R.id.tvIeZan).text.toString())
        click(row(rv, 0).findViewById(R.id.tvIeZan))
        // A second like on the same review is refused with a toast.
        assertEquals("请不要重复点赞哦！", toast())
    }

    @Test
    fun favouritesByTabAndRemovingAGoods() {
        login()
        // Goods 101 shows under the service tab and goods 2 under goods, as the text checks below
        // expect; store 3 becomes a store favourite.
        result("api/memberfavorites/goods", "goods_id" to "101")
        result("api/memberfavorites/goods", "goods_id" to "2")
        result("api/memberfavorites/store", "store_id" to "3")
        val main = start(com.alriro.xuexuehuihui.ui.activity.MainActivity::class.java).get()
        click(main.findViewById(R.id.mbm_mine))
        click(main.findViewById(R.id.llMineBtnMyCollection))
        val fav = follow(main, MyCollectionActivity::class.java)
        // Each page has its own fragment with an rvFR list; single fails unless exactly one
        // fragment of that class exists.
        fun list(cls: Class<*>) = fav.supportFragmentManager.fragments.single { cls.isInstance(it) }.requireView()
            .findViewById<RecyclerView>(R.id.rvFR)
        val service = list(CollectServiceFragment::class.java)
        val goods = list(CollectGoodsFragment::class.java)
        val stores = list(CollectStoreFragment::class.java)
        val tabs = fav.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tlAmc)
        click(tabs.getTabAt(1)!!.view)
        click(tabs.getTabAt(2)!!.view)
        // Each first row must show more than one text, so all three lists need a row with content,
        // not just a holder.
        waitUntil { listOf(service, goods, stores).all { rv -> rv.findViewHolderForAdapterPosition(0)?.itemView?.let { visibleText(it).size > 1 } == true } }
        assertTrue(visibleText(row(service)).contains("北京科技夏令营7日"))
        assertTrue(visibleText(row(goods)).contains("护眼台灯"))
        assertTrue(visibleText(row(stores)).contains("学学汇自营商城"))
        // the goods opens its detail, where the favourite is removed
        click(tabs.getTabAt(1)!!.view)
        // Back on the goods tab, its first row opens CommodityDetail2Activity.
        click(row(goods))
        val detail = follow(fav, CommodityDetail2Activity::class.java)
        settle()
        // Tapping tvAcd2Collection on this favourited goods removes the favourite; settle lets the
        // request finish before the server is asked.
        click(detail.findViewById(R.id.tvAcd2Collection))
        settle()
        // The server's favourite list for store_type 1 must now be empty.
        val left = result("api/memberfavorites/fglist", "store_type" to "1") as List<*>
        assertTrue(left.isEmpty())
    }

    @Test
    fun favouritesShowAgainAfterTheScreenIsRecreated() {
        login()
        result("api/memberfavorites/goods", "goods_id" to "101")
        val ctl = start(MyCollectionActivity::class.java)
        // The fragment is looked up anew on each call, because after recreate the old activity,
        // fragment and views are gone.
        fun serviceShown(): Boolean {
            val rv = ctl.get().supportFragmentManager.fragments.single { it is CollectServiceFragment }.requireView()
                .findViewById<RecyclerView>(R.id.rvFR)
            return rv.findViewHolderForAdapterPosition(0)?.itemView?.let { "北京科技夏令营7日" in visibleText(it) } == true
        }
        waitUntil { serviceShown() }
        // a rotation: the system re-creates the screen with its three pages
        ctl.recreate()
        waitUntil { serviceShown() }
    }
}
