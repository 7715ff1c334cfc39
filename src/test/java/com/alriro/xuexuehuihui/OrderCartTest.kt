/*
 * Exercises the cart tab of the main screen against the stub server. cartTab logs in, adds three
 * goods through the cart API and opens the tab; each test then acts on the fragment's rows and
 * reads totals from its views. cartLines reads the server cart again to confirm that each change
 * was stored, not just drawn.
 */
package com.alriro.xuexuehuihui

import android.view.View
import com.alriro.xuexuehuihui.ui.activity.SubmitOrderGoodsActivity
import com.alriro.xuexuehuihui.ui.fragment.ShopCarFragment
import kotlinx.android.synthetic.main.fragment_shop_car.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The cart tab lists the cart by store; selecting, quantities, totals, delete and settle. */
class OrderCartTest : OrderTest() {

    private fun cartTab(): ShopCarFragment {
        login()
        // Goods 2 and 4 share the first store and goods 1 is alone in the second, giving the two
        // store rows awaited below.
        for (g in listOf("2", "4", "1")) result("api/cart/add", "goods_id" to g, "quantity" to "1")
        val main = start(com.alriro.xuexuehuihui.ui.activity.MainActivity::class.java).get()
        click(main.findViewById(R.id.mbm_shop_car))
        val cart = main.supportFragmentManager.fragments.single { it is ShopCarFragment && it.isVisible } as ShopCarFragment
        waitUntil { cart.adapter.itemCount == 2 }
        return cart
    }

    /**
     * Flattens every store's goods_list into one list of lines; numbers come back as Double, hence
     * goods_id 2.0 in the checks.
     */
    private fun cartLines() = ((result("api/cart/index") as Map<*, *>)["store_list"] as List<*>)
        .flatMap { (it as Map<*, *>)["goods_list"] as List<*> }.map { it as Map<*, *> }

    @Test
    fun selectChangeQuantityDeleteAndSettle() {
        val cart = cartTab()
        // select the whole first store (护眼台灯 199 + 文具套装 29.90, deductions 10 + 5)
        click(row(cart.rvFsc, 0).findViewById(R.id.ivIscsSelect))
        // 199 + 29.90 = 228.90, and the deductions 10 + 5 give the 15.00 shown below.
        assertEquals("合计：¥228.90", cart.tvFscAllMoney.text.toString())
        assertEquals("消费积分可抵扣15.00元", cart.tvFscAllPoint.text.toString())
        // one more 护眼台灯
        val store = row(cart.rvFsc, 0).findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvIscs)
        click(row(store, 0).findViewById(R.id.tvIscgJia))
        // Waits on the server's stored quantity, not the view, so the total is read after the
        // change: 2 × 199 + 29.90 = 427.90.
        waitUntil { cartLines().first { it["goods_id"] == 2.0 }["goods_num"] == 2.0 }
        assertEquals("合计：¥427.90", cart.tvFscAllMoney.text.toString())
        // 管理 -> 删除 removes the selected store's goods
        click(cart.tvTitleBarBtnRight)
        assertEquals(View.VISIBLE, cart.flFscManager.visibility)
        click(cart.tvFscBtnDelete)
        // Only goods 1 of the second store may survive, both on the server and in the adapter.
        waitUntil { cartLines().size == 1 && cart.adapter.itemCount == 1 }
        assertEquals(1.0, cartLines()[0]["goods_id"])
        assertEquals(1, cart.adapter.itemCount)
        click(cart.tvTitleBarBtnRight)
        // settle the remaining store into the order confirmation
        click(cart.tvFscAllSelect)
        click(cart.tvFscBtnSettlement)
        val next = shadowOf(cart.requireActivity()).nextStartedActivityForResult
        assertEquals(SubmitOrderGoodsActivity::class.java.name, next.intent.component!!.className)
        // The settle screen is started for a result, and its intent must carry ifCart = 1.
        assertEquals(1, next.intent.getIntExtra("ifCart", 0))
    }

    @Test
    fun settleWithNothingSelectedIsRefused() {
        val cart = cartTab()
        click(cart.tvFscBtnSettlement)
        assertEquals("请选择商品", toast())
        // Nothing is selected after cartTab, so settlement must only toast; the ?. chain turns "no
        // activity started" into null.
        assertEquals(null, shadowOf(cart.requireActivity()).nextStartedActivityForResult?.intent?.component)
    }
}
