/*
 * Drives the mall's category screens against the stub server's Db. Each test starts from openMall,
 * follows the activity that a click starts, and then waits for that screen's adapters to fill
 * before it reads any rows. The first test walks the two-level category tree down to one
 * subcategory's goods. The second switches between price and sales order and applies the area
 * filter and the points filter. The third seeds extra phones so that the list needs a second page,
 * then checks that this page can be loaded again after it fails.
 */
package com.alriro.xuexuehuihui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alriro.xuexuehuihui.ui.activity.CommodityActivity
import com.alriro.xuexuehuihui.ui.activity.GoodsClassifyActivity
import kotlinx.android.synthetic.main.activity_commodity.*
import kotlinx.android.synthetic.main.activity_goods_classify.*
import kotlinx.android.synthetic.main.fragment_mall.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import stub.server.Db

/** The category tree, and a category's goods with sort and filter. */
class MallCategoryTest : MallBaseTest() {

    @Test
    fun categoryTreeOpensTheGoodsOfASubcategory() {
        val (ctrl, mall) = openMall()
        mall.tvMallBtnAll.performClick()
        val tree = follow(ctrl.get(), GoodsClassifyActivity::class.java)
        waitUntil { rowCount(tree.rvClassify) > 0 }
        // The left column lists the top-level categories. The right column shows the subcategories
        // of the category that is selected when the screen opens.
        assertEquals(listOf("积分商城", "美肤", "数码家电", "生活百货"), column(tree.rvClassify, R.id.tvClassLeftName))
        assertEquals(listOf("文具", "图书"), column(tree.rvRight, R.id.tvClassifyName))

        // Index 2 is the third top-level category. The check on the right column comes straight
        // after the click with no waitUntil, so the switch must happen synchronously.
        rows(tree.rvClassify)[2].performClick()
        assertEquals(listOf("手机", "电器"), column(tree.rvRight, R.id.tvClassifyName))
        rows(tree.rvRight)[1].performClick()
        val list = follow(tree, CommodityActivity::class.java)
        waitUntil { rowCount(list.rvAc) > 0 }
        assertEquals(listOf("护眼台灯"), names(list.rvAc))
    }

    @Test
    fun categoryGoodsSortByPriceAndSalesAndFilterByAreaAndPoints() {
        val (ctrl, mall) = openMall()
        mall.tvMallIntegralTransaction.performClick()
        val list = follow(ctrl.get(), CommodityActivity::class.java)
        // shows polls instead of asserting once, because every sort or filter click sends a new
        // request whose answer comes later. Calling shows() with no arguments waits for an empty
        // list.
        fun shows(vararg expected: String) {
            waitUntil { names(list.rvAc) == expected.toList() }
        }
        shows("文具套装", "少儿百科全书") // price, low first
        list.flAcBtnPrice.performClick()
        shows("少儿百科全书", "文具套装")
        list.flAcBtnXiaoLiang.performClick()
        waitUntil { !list.requestDialog.isShowing } // the order shown already matches: wait for the answer
        shows("少儿百科全书", "文具套装") // sales 77 and 95, low first
        list.flAcBtnXiaoLiang.performClick()
        shows("文具套装", "少儿百科全书")

        // the area picker: both goods are sold from Beijing
        list.flAcBtnArea.performClick()
        // The dialog can be showing before its list is inflated, so the wait checks both that the
        // latest dialog is showing and that it already holds the recyclerview.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true && ShadowDialog.getLatestDialog().findViewById<View>(R.id.recyclerview) != null }
        val picker = ShadowDialog.getLatestDialog()
        val provinces = picker.findViewById<RecyclerView>(R.id.recyclerview)
        waitUntil { rows(provinces).size == 3 }
        // Row 1 is the second province. Its name reaches the area label at once, while the
        // reloaded goods list comes back empty.
        rows(provinces)[1].performClick()
        assertEquals("广东省", list.tvAcArea.text.toString())
        // The empty list has to appear while the activity is still open, so a list emptied by a
        // closing screen cannot pass this check.
        waitUntil { rowCount(list.rvAc) == 0 && !list.isFinishing }
        shows()
        list.flAcBtnArea.performClick()
        // Going by the assertion after it, tv_btn drops the area choice, and both goods return in
        // the price order.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_btn).performClick()
        shows("文具套装", "少儿百科全书")

        // 全积分: the wine is not sold for points
        mall.tvMallBtnJiuShui.performClick()
        val wine = follow(ctrl.get(), CommodityActivity::class.java)
        waitUntil { names(wine.rvAc) == listOf("红酒礼盒") }
        wine.flAcBtnAllJiFen.performClick()
        waitUntil { rowCount(wine.rvAc) == 0 }
    }

    @Test
    fun categoryGoodsLoadAFailedPageAgain() {
        copies(Db.goods, Db.goodsRow(1)!!, "goods_id", 10) // 11 phones: page 2 holds one
        val (ctrl, mall) = openMall()
        mall.tvMallBtnPhone.performClick()
        val phones = follow(ctrl.get(), CommodityActivity::class.java)
        // The first page stops at 10 rows. loadMoreAfterFailure then checks that the second page,
        // after its request fails, can be loaded again to reach 11 rows.
        waitUntil { rowCount(phones.rvAc) == 10 }
        loadMoreAfterFailure(phones.rvAc, 11)
    }
}
