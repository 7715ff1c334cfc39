/*
 * Walks the goods checkout from the cart tab through order confirmation to the pay screen and the
 * result screen, checking sums, point balances and order states on the stub server. confirm adds
 * one goods, selects all and settles into SubmitOrderGoodsActivity. checkout goes on to
 * CreateOrderActivity once the address and point deduction have loaded. Each payment test then
 * picks a method, pays, and checks what was started and what the server now holds.
 */
package com.alriro.xuexuehuihui

import com.alriro.xuexuehuihui.ui.activity.CreateOrderActivity
import com.alriro.xuexuehuihui.ui.activity.MainActivity
import com.alriro.xuexuehuihui.ui.activity.MallOrderActivity
import com.alriro.xuexuehuihui.ui.activity.PayResultActivity
import com.alriro.xuexuehuihui.ui.activity.SubmitOrderGoodsActivity
import com.alriro.xuexuehuihui.ui.fragment.ShopCarFragment
import kotlinx.android.synthetic.main.activity_create_order.*
import kotlinx.android.synthetic.main.activity_pay_result.*
import kotlinx.android.synthetic.main.activity_submit_order_goods.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Confirm a cart's goods order, create it and pay by points, Alipay or WeChat; the result screen. */
class OrderPayTest : OrderTest() {

    /** Puts [goodsId] in the cart and settles it from the cart tab into the order confirmation. */
    private fun confirm(goodsId: String): SubmitOrderGoodsActivity {
        login()
        result("api/cart/add", "goods_id" to goodsId, "quantity" to "1")
        val main = start(MainActivity::class.java).get()
        click(main.findViewById(R.id.mbm_shop_car))
        val cart = main.supportFragmentManager.fragments.single { it is ShopCarFragment && it.isVisible } as ShopCarFragment
        waitUntil { cart.adapter.itemCount == 1 }
        // Select-all comes before settling, since settling with nothing selected is refused.
        click(cart.requireView().findViewById(R.id.tvFscAllSelect))
        click(cart.requireView().findViewById(R.id.tvFscBtnSettlement))
        return follow(main, SubmitOrderGoodsActivity::class.java)
    }

    /** Confirms the order of [goodsId] with the default address and opens the pay screen. */
    private fun checkout(goodsId: String): CreateOrderActivity {
        val submit = confirm(goodsId)
        // The address and the deduction text load asynchronously, so settling waits for both.
        waitUntil { submit.tvAsogAddressName.text.isNotEmpty() && submit.tvAsogAllPoint.text.isNotEmpty() }
        click(submit.tvFscBtnSettlement)
        return follow(submit, CreateOrderActivity::class.java)
    }

    @Test
    fun confirmWithPointsAndPayByRewardPoints() {
        val submit = confirm("2")
        waitUntil { submit.tvAsogAddressName.text.isNotEmpty() && submit.tvAsogAllPoint.text.isNotEmpty() }
        assertEquals("张三", submit.tvAsogAddressName.text.toString())
        // 护眼台灯 199.00, 100 consumption points deduct 10.00
        assertEquals("-¥10.00", submit.tvAsogUseAllPoint.text.toString())
        // 199.00 less the 10.00 deduction is 189.00, which this layout shows in tvFscAllSelect.
        assertEquals("¥189.00", submit.tvFscAllSelect.text.toString())
        click(submit.tvFscBtnSettlement)
        val pay = follow(submit, CreateOrderActivity::class.java)
        assertEquals("189.00", pay.tvAcoMoney.text.toString())
        click(pay.ivAcoBtnPoint)
        click(pay.tvAcoBtnPay)
        typePayPassword("123456")
        val res = started(pay, PayResultActivity::class.java)
        assertEquals("订单支付成功！", res.tvAprStatus.text.toString())
        // 1000 reward points less the 189.00 paid leaves 811.
        assertEquals(811.0, rewardPoints(), 0.001)
        // The paid order keeps goods_amount 199.00 and stores order_amount 189.00 after the
        // deduction; ordering also empties the cart.
        val paid = orders("state_pay").single { it["goods_amount"] == "199.00" }
        assertEquals("189.00", paid["order_amount"])
        assertTrue((result("api/cart/index") as Map<*, *>)["store_list"].let { (it as List<*>).isEmpty() })
        click(res.tvAprBtnRight)
        follow(res, MallOrderActivity::class.java)
    }

    @Test
    fun tooFewRewardPointsAreRefused() {
        val pay = checkout("1") // 学习平板X1 1299.00 - 20.00 > 1000 reward points
        click(pay.ivAcoBtnPoint)
        assertEquals("奖励积分余额不足，无法完成支付!", toast())
        // The refusal leaves the pay type at the default wxpay_app instead of switching it to
        // points.
        assertEquals("wxpay_app", pay.payType)
    }

    @Test
    fun wrongPayPasswordIsRefused() {
        val pay = checkout("2")
        click(pay.ivAcoBtnPoint)
        click(pay.tvAcoBtnPay)
        typePayPassword("654321")
        waitUntil { toast() == "支付密码错误" }
        // Any order for 199.00 must be in state 30, and the balance must stay at 1000.
        assertTrue(orders().none { it["goods_amount"] == "199.00" && it["order_state"] != 30.0 })
        assertEquals(1000.0, rewardPoints(), 0.001)
    }

    @Test
    fun confirmWithoutAddressIsRefused() {
        login()
        val addr = (result("api/memberaddress/index") as List<*>)[0] as Map<*, *>
        // Drops the first stored address before confirming; the test expects the confirmation to
        // have none left to fill.
        result("api/memberaddress/drop", "address_id" to addr["address_id"].toString().toDouble().toInt().toString())
        val submit = confirm("2")
        // Only the point text is awaited, because the address name stays empty here.
        waitUntil { submit.tvAsogAllPoint.text.isNotEmpty() }
        click(submit.tvFscBtnSettlement)
        assertEquals("请选择收货地址！", toast())
    }

    @Test
    fun alipayAnswersUnpaidAndTheResultShowsFailure() {
        val pay = checkout("2")
        click(pay.ivAcoBtnAli)
        click(pay.tvAcoBtnPay)
        val res = started(pay, PayResultActivity::class.java, 30_000)
        assertEquals("支付失败", text(res, R.id.tvTitleBar))
        assertEquals("订单支付失败！", res.tvAprStatus.text.toString())
        // After the failed payment the one state_new order stays at order_state 10.
        assertEquals(10.0, orders("state_new").single()["order_state"])
    }

    @Test
    fun wechatFindsNoWechatAndTheOrderStaysUnpaid() {
        val pay = checkout("2")
        click(pay.tvAcoBtnPay) // WeChat is the default
        // Paying by WeChat still creates the unpaid order on the server, so the test waits for it
        // before checking.
        waitUntil { orders("state_new").isNotEmpty() }
        settle()
        // Neither a result screen may start nor the pay screen close.
        assertTrue(shadowOf(pay).nextStartedActivity?.component?.className != PayResultActivity::class.java.name)
        assertTrue(!pay.isFinishing)
    }
}
