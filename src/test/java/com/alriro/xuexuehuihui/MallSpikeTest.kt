/*
 * Tests the flash sale and the points-trading screens. The flash-sale tests derive the current
 * slot from the local hour, check the slot tabs and sale rows, buy the on-going product into
 * checkout, and then look at a slot that is not on sale. One test pins the local hour at noon by
 * changing the default time zone, and restores it afterwards. It also sets the site's slot hours
 * in Db to cover a gap between slots and a day with no slots. The points-trading test walks its
 * fixed grid into detail and order screens.
 */
package com.alriro.xuexuehuihui

import android.graphics.Paint
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alriro.xuexuehuihui.bean.Groupbuy
import com.alriro.xuexuehuihui.bean.GroupbuyClas
import com.alriro.xuexuehuihui.ui.activity.IntegralTransactionActivity
import com.alriro.xuexuehuihui.ui.activity.IntegralTransactionDetailActivity
import com.alriro.xuexuehuihui.ui.activity.IntegralTransactionEditOrderActivity
import com.alriro.xuexuehuihui.ui.activity.SpikeActivity
import com.alriro.xuexuehuihui.ui.activity.SpikeDetailActivity
import com.alriro.xuexuehuihui.ui.activity.SubmitOrderGoodsActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import kotlinx.android.synthetic.main.activity_integral_transaction.*
import kotlinx.android.synthetic.main.activity_integral_transaction_detail.*
import kotlinx.android.synthetic.main.activity_spike_detail.*
import kotlinx.android.synthetic.main.fragment_mall.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stub.server.Db
import java.time.Instant
import java.time.ZoneOffset
import java.util.Calendar
import java.util.TimeZone

/** The flash sale by time slot, a flash-sale product bought into checkout; the points-trading screens. */
class MallSpikeTest : MallBaseTest() {

    @Test
    fun flashSaleOfTheCurrentSlotIsBoughtIntoCheckout() {
        login()
        val (ctrl, mall) = openMall()
        mall.tvMallSpike.performClick()
        val spike = follow(ctrl.get(), SpikeActivity::class.java)
        val tabs = spike.findViewById<RecyclerView>(R.id.rvAsTab)
        val goods = spike.findViewById<RecyclerView>(R.id.rvSpike)
        waitUntil { rowCount(goods) == 2 }
        // Twelve tabs over a day make two-hour slots, so the hour divided by two gives the slot:
        // 13:40 falls in slot 6 of 0 to 11.
        val slot = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) / 2
        @Suppress("UNCHECKED_CAST")
        val tabList = (tabs.adapter as BaseQuickAdapter<GroupbuyClas, *>).data
        assertEquals(12, tabList.size)
        assertEquals(1, tabList[slot].status) // in progress
        assertEquals("距结束", spike.findViewById<TextView>(R.id.tvAsTimeStatus).text.toString())
        assertEquals(listOf("护眼台灯", "儿童保温杯"), column(goods, R.id.tvSpikerGoodsName))
        assertEquals("¥99.00", column(goods, R.id.tvSpikerPrice)[0])
        // the struck market price keeps its anti-aliasing
        val struck = Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG
        assertEquals(struck, rows(goods)[0].findViewById<TextView>(R.id.tvSpikerOldPrice).paintFlags and struck)

        rows(goods)[0].performClick()
        val detail = follow(spike, SpikeDetailActivity::class.java)
        // The detail of a sale that is under way offers the buy label.
        assertEquals("立即抢购", detail.tvAcd2BtnBuy.text.toString())
        // the page's follow and recommended item (JS bridge)
        fromPage { detail.setfollow() }
        waitUntil { lastToast() == "收藏成功" }
        fromPage { detail.recommondItem("{\"store_id\":3,\"goods_id\":5}") }
        // Only the goodsId extra is checked, with a peek that does not consume the start. The
        // queue is then cleared so that the buy click's start comes next.
        waitUntil { shadowOf(detail).peekNextStartedActivity()?.getIntExtra("goodsId", 0) == 5 }
        shadowOf(detail).clearNextStartedActivities()
        detail.tvAcd2BtnBuy.performClick()
        val order = follow(detail, SubmitOrderGoodsActivity::class.java)
        // The order screen receives type 133 from the flash-sale detail.
        assertEquals(133, order.intent.getIntExtra("type", -1))
        settle()
        assertTrue(visibleText(order.window.decorView).contains("护眼台灯"))

        // another slot: not started yet (or ended, in the day's last slot)
        val other = if (slot < 11) slot + 1 else 0
        rows(tabs)[other].performClick()
        @Suppress("UNCHECKED_CAST")
        val saleList = (goods.adapter as BaseQuickAdapter<Groupbuy, *>).data
        // The check on goodsStatus waits until the other slot's rows have replaced the current
        // slot's rows.
        waitUntil { saleList.size == 2 && saleList[0].goodsStatus != 0 }
        rows(goods)[0].findViewById<TextView>(R.id.tvSpikerBtn).performClick() // only an on-going sale buys
        rows(goods)[0].performClick()
        val later = follow(spike, SpikeDetailActivity::class.java)
        assertEquals(if (slot < 11) "即将开始" else "已结束", later.tvAcd2BtnBuy.text.toString())
        assertFalse(later.tvAcd2BtnBuy.isEnabled)
    }

    @Test
    fun flashSaleOpensBetweenSlotsAndWithoutSlots() {
        // the local hour is pinned at noon, between a slot that has ended and one to come
        val zone = TimeZone.getDefault()
        // An offset of 12 minus the UTC hour makes local time noon. At 09 UTC this gives
        // GMT+03:00, and at 17 UTC it gives GMT-05:00, because %+03d adds the sign and pads to two
        // digits.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - Instant.now().atZone(ZoneOffset.UTC).hour)))
        try {
            // Slots at 8 and 16 put noon after the first and before the second, so the status
            // counts down to a start.
            Db.site["spike_hours"] = listOf(8, 16)
            val spike = start(SpikeActivity::class.java).get()
            waitUntil { spike.findViewById<TextView>(R.id.tvAsTimeStatus).text.toString() == "距开始" }
            assertEquals(2, rowCount(spike.findViewById(R.id.rvAsTab)))
            // a day without slots
            Db.site["spike_hours"] = listOf<Int>()
            val none = start(SpikeActivity::class.java).get()
            // With no slots there is no status text to wait for, so the wait is on the loading
            // dialog closing.
            waitUntil { !none.requestDialog.isShowing }
            assertEquals(0, rowCount(none.findViewById(R.id.rvAsTab)))
        } finally {
            // The default zone applies to the whole process, so it is restored even when an
            // assertion fails.
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun pointsTradingScreensShowTheirFixedContent() {
        val grid = start(IntegralTransactionActivity::class.java).get()
        // The nine grid rows are fixed content that the screen shows without a request.
        assertEquals(9, rows(grid.rvAit).size)
        rows(grid.rvAit)[0].performClick()
        val detail = follow(grid, IntegralTransactionDetailActivity::class.java)
        detail.tvAitdBtnBuy.performClick()
        val order = follow(detail, IntegralTransactionEditOrderActivity::class.java)
        assertEquals("提交订单", order.findViewById<TextView>(R.id.tvTitleBar).text.toString())
    }
}
