/*
 * Tests the mall order list, an order's detail, refunds, evaluation and repaying an unpaid order
 * against the stub server. Orders come either through the same API the app uses (unpaidOrder) or
 * from direct edits to Db rows. ordersTab opens MallOrderActivity on a tab, finds the
 * OrderFragment whose state_type matches that tab, and waits for a real first row. Actions are
 * then taken on row views, and the result is checked on the server through orders and state, not
 * only on screen.
 */
package com.alriro.xuexuehuihui

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.alriro.xuexuehuihui.ui.activity.EvaluationActivity
import com.alriro.xuexuehuihui.ui.activity.GoodsOrderDetailActivity
import com.alriro.xuexuehuihui.ui.activity.MallOrderActivity
import com.alriro.xuexuehuihui.ui.activity.OrderPayActivity
import com.alriro.xuexuehuihui.ui.activity.PayResultActivity
import com.alriro.xuexuehuihui.ui.activity.RefundActivity
import com.alriro.xuexuehuihui.ui.adapter.OrderAdapter
import com.alriro.xuexuehuihui.ui.fragment.OrderFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import stub.server.Db

/** Mall orders by state with their actions, an order's detail, a refund, paying an unpaid order. */
class OrderMallTest : OrderTest() {

    /** An unpaid order of 文具套装 left waiting for WeChat. */
    private fun unpaidOrder() {
        // address_id arrives as a Double, so it is turned into an integer string before it is sent
        // back.
        val addr = (result("api/memberaddress/index") as List<*>)[0] as Map<*, *>
        result("api/order/create_order", "cart_id" to "4|1", "ifcart" to "0", "store_type" to "1", "payment" to "wxpay_app",
            "address_id" to (addr["address_id"] as Double).toInt().toString())
    }

    /** The mall orders screen on [tab] (as the mine tab opens it) and that tab's list. */
    private fun ordersTab(tab: Int): Pair<MallOrderActivity, RecyclerView> {
        val mall = start(MallOrderActivity::class.java, Intent().putExtra("tabPosition", tab)).get()
        // The tab index picks state_type: 0 is all (empty string), 1 state_new, 2 state_pay, 3
        // state_send, 4 state_noeval, 5 state_cancel; an index above 5 throws.
        val state = listOf("", "state_new", "state_pay", "state_send", "state_noeval", "state_cancel")[tab]
        // Each tab has its own OrderFragment, told apart by its state_type argument; single fails
        // if none or several match.
        val frag = mall.supportFragmentManager.fragments.single { it is OrderFragment && it.arguments!!.getString("state_type") == state }
        val rv = frag.requireView().findViewById<RecyclerView>(R.id.recycler)
        // Waiting for orderNumTv in row 0 means an order row has bound, not just that the list
        // exists.
        waitUntil { rv.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.orderNumTv) != null }
        return mall to rv
    }

    private fun confirmDialog() {
        val d = ShadowDialog.getLatestDialog() as MaterialDialog
        // Confirms whichever MaterialDialog opened last, so callers use it right after the click
        // that opens one.
        click(d.getActionButton(DialogAction.POSITIVE))
    }

    /**
     * Looks an order up on the server by its number; single fails if the number is missing or
     * repeated.
     */
    private fun state(sn: String) = orders().single { it["order_sn"] == sn }

    @Test
    fun cancelAnUnpaidOrderAndConfirmReceipt() {
        login()
        unpaidOrder()
        val (_, rv) = ordersTab(0)
        val unpaid = row(rv, 0)
        // The row prefixes the number with "订单号："; removing the prefix gives the order_sn used
        // with state.
        val sn = unpaid.findViewById<TextView>(R.id.orderNumTv).text.removePrefix("订单号：").toString()
        assertEquals("待付款", unpaid.findViewById<TextView>(R.id.orderStateTv).text.toString())
        click(unpaid.findViewById(R.id.contactCustomerServiceTv)) // 取消订单
        confirmDialog()
        waitUntil { toast() == "操作成功" }
        // A cancelled order has order_state 0 on the server.
        assertEquals(0.0, state(sn)["order_state"])
        // the list reloads, keeping the cancelled order under 全部
        waitUntil { (rv.adapter as OrderAdapter).data.map { it.orderState } == listOf(0, 40, 30) }
        // the shipped order: 确认收货
        clickRow(rv, 2, R.id.operateOrderTv)
        val shipped = rv.findViewHolderForAdapterPosition(2)!!.itemView
        val sn2 = shipped.findViewById<TextView>(R.id.orderNumTv).text.removePrefix("订单号：").toString()
        assertEquals("确认收货", shipped.findViewById<TextView>(R.id.operateOrderTv).text.toString())
        confirmDialog()
        waitUntil { state(sn2)["order_state"] == 40.0 }
    }

    @Test
    fun deleteAReceivedOrder() {
        login()
        // ten newer received orders, so the seeded one is on page 2
        val seeded = orders("state_noeval").single()["order_sn"]
        val o = Db.orders.single { it["order_sn"] == seeded }
        // Each copy is a shallow copy of the seeded row with order_id 5001–5010 and the seeded
        // number suffixed 1–10, giving 11 received orders.
        for (i in 1..10) Db.orders += LinkedHashMap(o).apply { this["order_id"] = 5000 + i; this["order_sn"] = "${seeded}$i" }
        val (mall, rv) = ordersTab(4)
        // The fragment is fetched for its requestDialog, which is showing while a request runs.
        val frag = mall.supportFragmentManager.fragments
            .single { it is OrderFragment && it.arguments!!.getString("state_type") == "state_noeval" } as OrderFragment
        val received = row(rv, 0)
        val sn = received.findViewById<TextView>(R.id.orderNumTv).text.removePrefix("订单号：").toString()
        val delete = received.findViewById<TextView>(R.id.contactCustomerServiceTv)
        assertEquals("删除订单", delete.text.toString())
        click(delete)
        // The delete here has no confirm dialog. The server must lose the order first; then the
        // toast and the closed dialog mark the end of the reload.
        waitUntil { orders().none { it["order_sn"] == sn } }
        waitUntil { toast() == "操作成功" && !frag.requestDialog.isShowing }
        // after loading more, every remaining order shows once
        loadMore(rv)
        waitUntil { !frag.requestDialog.isShowing }
        val shown = (rv.adapter as OrderAdapter).data.map { it.orderSn }
        // After one row leaves the first page, loading more must neither repeat nor skip an order
        // at the page boundary, so the shown list must match the server's list exactly and in
        // order.
        assertEquals(orders("state_noeval").map { it["order_sn"] }, shown)
    }

    @Test
    fun payAnUnpaidOrderByRewardPoints() {
        login()
        unpaidOrder()
        val (mall, rv) = ordersTab(1)
        // Tab 1 is state_new, where the operate button pays.
        click(row(rv, 0).findViewById(R.id.operateOrderTv)) // 立即付款
        val pay = started(mall, OrderPayActivity::class.java)
        waitUntil { pay.findViewById<TextView>(R.id.tvAcoRewardPoint).text.isNotEmpty() }
        assertEquals("29.90", text(pay, R.id.tvAcoMoney))
        click(pay.findViewById(R.id.ivAcoBtnPoint))
        click(pay.findViewById(R.id.tvAcoBtnPay))
        typePayPassword("123456")
        val res = started(pay, PayResultActivity::class.java)
        assertEquals("订单支付成功！", text(res, R.id.tvAprStatus))
        assertEquals("¥29.90", text(res, R.id.tvAprMoney))
        // 1000 reward points less the 29.90 paid leaves 970.1.
        assertEquals(970.1, rewardPoints(), 0.001)
        // A paid order must no longer be listed under state_new.
        assertTrue(orders("state_new").isEmpty())
    }

    @Test
    fun detailOfAShippedOrderAndRefund() {
        login()
        val (mall, rv) = ordersTab(3)
        // Tab 3 lists state_send; llIgoBtnAll opens that order's detail screen.
        click(row(rv, 0).findViewById(R.id.llIgoBtnAll))
        val detail = started(mall, GoodsOrderDetailActivity::class.java)
        val sn = orders("state_send").single()["order_sn"] as String
        assertTrue(visibleText(detail.window.decorView).any { it.contains(sn) })
        assertEquals("申请退货", text(detail, R.id.tvBtn2))
        click(detail.findViewById(R.id.tvBtn2))
        val refund = started(detail, RefundActivity::class.java)
        click(refund.findViewById(R.id.tvArBtnNext))
        // Next without a reason only toasts, so a reason is then picked from a list dialog.
        assertEquals("请选择退货原因", toast())
        click(refund.findViewById(R.id.tvArBtnReason))
        // The dialog's list is built after the click, so it is polled for before row 2 is clicked.
        waitUntil { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.recyclerView != null }
        val reasons = (ShadowDialog.getLatestDialog() as MaterialDialog).recyclerView
        click(row(reasons, 2))
        assertEquals("质量问题", text(refund, R.id.tvArBtnReason))
        refund.findViewById<TextView>(R.id.etArRemark).text = "屏幕有划痕"
        click(refund.findViewById(R.id.tvArBtnNext))
        waitUntil { toast() == "申请成功" }
        assertTrue(refund.isFinishing)
        // The server records the refund as lock_state 1 and keeps the remark as buyer_message.
        assertEquals(1.0, state(sn)["lock_state"])
        assertEquals("屏幕有划痕", state(sn)["buyer_message"])
    }

    @Test
    fun evaluateAReceivedOrderFromItsDetail() {
        login()
        // the server sends this order's lines as goods_list, without extend_order_goods
        val sn = orders("state_noeval").single()["order_sn"]
        // remove returns the lines it took out, so they move to goods_list in one step.
        Db.orders.single { it["order_sn"] == sn }.let { it["goods_list"] = it.remove("extend_order_goods") }
        val (mall, rv) = ordersTab(4)
        click(row(rv, 0).findViewById(R.id.llIgoBtnAll))
        val detail = started(mall, GoodsOrderDetailActivity::class.java)
        assertEquals("立即评价", text(detail, R.id.tvBtn3))
        click(detail.findViewById(R.id.tvBtn3))
        val eval = started(detail, EvaluationActivity::class.java)
        assertEquals(View.GONE, eval.findViewById<View>(R.id.rvFeedback).visibility) // goods: no photos
        eval.findViewById<TextView>(R.id.etAe).text = "面膜很补水"
        click(eval.findViewById(R.id.tvTitleBarBtnRight))
        waitUntil { toast() == "评价成功" }
        // A successful evaluation takes the order out of state_noeval.
        assertTrue(orders("state_noeval").isEmpty())
    }
}
