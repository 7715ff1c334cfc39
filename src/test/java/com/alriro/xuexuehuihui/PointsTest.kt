/*
 * Exercises the reward and consumption point screens under Robolectric, mostly entering through
 * the mine tab of a new MainActivity via openFromMine. Server state is prepared with this class's
 * own api(), which sends a token only when a test passes one, together with ApiServer.payNotify()
 * to complete pending payments and direct edits of Db rows. Screens are followed one started
 * activity at a time, and picker results are handed back with receiveResult. The seeded member
 * 13800000000 has 1000.00 reward points, 500.00 consumption points and pay password 123456, and
 * the assertions build on these values.
 */
package com.alriro.xuexuehuihui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.alriro.xuexuehuihui.config.AESConfig
import com.alriro.xuexuehuihui.eventbus.WxPayResult
import com.alriro.xuexuehuihui.ui.activity.ChooseTimeActivity
import com.alriro.xuexuehuihui.ui.activity.ConsumptionIntegralActivity
import com.alriro.xuexuehuihui.ui.activity.MainActivity
import com.alriro.xuexuehuihui.ui.activity.MyBankCardActivity
import com.alriro.xuexuehuihui.ui.activity.PayPwdActivity
import com.alriro.xuexuehuihui.ui.activity.PendPaymentActivity
import com.alriro.xuexuehuihui.ui.activity.PointPayActivity
import com.alriro.xuexuehuihui.ui.activity.PointRechargeResultActivity
import com.alriro.xuexuehuihui.ui.activity.PointTeansgerPayActivity
import com.alriro.xuexuehuihui.ui.activity.RewardIntegralActivity
import com.alriro.xuexuehuihui.ui.activity.RewardIntegralListActivity
import com.alriro.xuexuehuihui.ui.activity.RewardIntegralListDetailActivity
import com.alriro.xuexuehuihui.ui.activity.RewardIntegralRechargeActivity
import com.alriro.xuexuehuihui.ui.activity.RewardIntegralTransferActivity
import com.alriro.xuexuehuihui.ui.activity.RewardIntegralWithdrawActivity
import com.alriro.xuexuehuihui.ui.activity.RewardIntegralWithdrawResultActivity
import com.alriro.xuexuehuihui.util.SPUtils
import com.alriro.xuexuehuihui.widget.WheelPicker
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stub.server.ApiServer
import stub.server.Db
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/** Reward and consumption points, through the screens from the mine tab. */
class PointsTest : AppTest() {

    // --- balances ---

    @Test
    fun balancesShowOnBothPointScreens() {
        // The two screens read the seeded balances: 1000.00 reward points and 500.00 consumption
        // points.
        signIn()
        val reward = openFromMine(R.id.llMineBtnRewardIntegral, RewardIntegralActivity::class.java)
        waitUntil { text(reward, R.id.tvAriPoint) == "1000.00" }
        val consumption = openFromMine(R.id.llMineBtnConsumptionIntegral, ConsumptionIntegralActivity::class.java)
        waitUntil { text(consumption, R.id.tvAciPoint) == "500.00" }
    }

    // --- transaction list and detail ---

    @Test
    fun transactionListFiltersByTypeAndMonthAndOpensDetail() {
        val token = signIn()
        // A 200-point Alipay recharge stays pending until payNotify returns true for it; it then
        // becomes the income row below.
        api("api/memberpoints/recharge_add", "token" to token, "point" to "200", "recharge_type" to "1", "paytype" to "alipay_app")
        assertTrue(ApiServer.payNotify())
        // Each direct transfer is preceded by check_pd_pwd with the pay password, as in the other
        // tests that transfer through api.
        api("api/order/check_pd_pwd", "token" to token, "password" to "123456")
        api("api/memberpoints/transfer", "token" to token, "to_member_id" to register("13900000002"), "points" to "50", "type" to "1")

        val reward = openFromMine(R.id.llMineBtnRewardIntegral, RewardIntegralActivity::class.java)
        click(reward, R.id.tvTitleBarBtnRight)
        val list = follow(reward, RewardIntegralListActivity::class.java)
        waitUntil { rows(list).size == 2 }
        assertEquals("收入：+200.00", text(list, R.id.tvArilIncome))
        assertEquals("支出：-50.00", text(list, R.id.tvArilExpend))
        // Rows come newest first, so the 50-point transfer comes before the 200-point recharge;
        // any text containing an ASCII colon is dropped before comparing.
        assertEquals(listOf("支出", "-50.00", "收入", "+200.00"), rows(list).flatMap { visibleText(it) }.filter { !it.contains(":") })

        click(list, R.id.tvArilTypeFilter)
        // Choosing income in the filter dialog leaves only the recharge row.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvDriBtnIncome))
        waitUntil { rows(list).size == 1 }
        assertEquals("收入", text(list, R.id.tvArilTypeFilter))

        // last year's month has no records; the month picked is sent as date
        val lastYear = pickMonth(list, 1)
        waitUntil { rows(list).isEmpty() }
        assertEquals(lastYear, text(list, R.id.tvArilBtnChooseTime))
        assertEquals("收入：+0.00", text(list, R.id.tvArilIncome))
        // Going back to this month with the income filter still set gives one row again; switching
        // the filter to all brings back both rows.
        pickMonth(list, 0)
        waitUntil { rows(list).size == 1 }
        click(list, R.id.tvArilTypeFilter)
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvDriBtnAll))
        waitUntil { rows(list).size == 2 }

        // the recharge row's detail
        rows(list)[1].performClick()
        val detail = follow(list, RewardIntegralListDetailActivity::class.java)
        waitUntil { text(detail, R.id.tvArildPoint) == "+200.00" }
        val shown = rows(detail).flatMap { visibleText(it) }
        assertTrue(shown.toString(), shown.containsAll(listOf("收入类型", "充值", "支付宝", "付款金额", "200.00")))
    }

    @Test
    fun transactionListAsksForAFailedPageAgain() {
        val token = signIn()
        // Eleven paid recharges of 100 points fill one page of 10 and leave one for the next page.
        repeat(11) {
            api("api/memberpoints/recharge_add", "token" to token, "point" to "100", "recharge_type" to "1", "paytype" to "alipay_app")
            assertTrue(ApiServer.payNotify())
        }
        val reward = openFromMine(R.id.llMineBtnRewardIntegral, RewardIntegralActivity::class.java)
        click(reward, R.id.tvTitleBarBtnRight)
        val list = follow(reward, RewardIntegralListActivity::class.java)
        waitUntil { rows(list).size == 10 }
        // Eleven is the total the list must reach once the failed page is asked for again.
        loadMoreAfterFailure(list.findViewById(R.id.rvAril), 11)
    }

    // --- recharge ---

    @Test
    fun rechargeRewardPointsByWeChatShowsResultAndBalance() {
        signIn()
        val reward = openFromMine(R.id.llMineBtnRewardIntegral, RewardIntegralActivity::class.java)
        click(reward, R.id.tvAriBtnRecharge)
        val recharge = follow(reward, RewardIntegralRechargeActivity::class.java)
        // The proportion loads asynchronously; waiting on tvTips means a price is known before the
        // amount is typed.
        waitUntil { text(recharge, R.id.tvTips) == "1积分=1.00元，需支付" }
        // At 1 point = 1.00, the remark for 200 points reads ¥200.00.
        input(recharge, R.id.etArirMoney, "200")
        assertEquals("¥200.00", text(recharge, R.id.tvArirRemark))
        click(recharge, R.id.tvArirBtnNext)
        val pay = follow(recharge, PointPayActivity::class.java)
        assertEquals("200.00", text(pay, R.id.tvAcoMoney))
        click(pay, R.id.tvAcoBtnPay)
        // WeChat's answer arrives after its callback to the server
        waitUntil { ApiServer.payNotify() }
        EventBus.getDefault().post(WxPayResult(1))
        val result = follow(pay, PointRechargeResultActivity::class.java)
        assertEquals("积分充值成功！", text(result, R.id.tvAprsStatus))
        assertEquals("¥200.00", text(result, R.id.tvAprrMoney))
        click(result, R.id.tvAprrBtnRight)
        // Closing the result screen finishes the whole chain: recharge, pay and result.
        assertTrue(result.isFinishing && pay.isFinishing && recharge.isFinishing)
        val again = openFromMine(R.id.llMineBtnRewardIntegral, RewardIntegralActivity::class.java)
        // 1000.00 plus the 200 recharged gives 1200.00.
        waitUntil { text(again, R.id.tvAriPoint) == "1200.00" }
    }

    @Test
    fun rechargeChecksAndUnpaidAlipay() {
        signIn()
        val consumption = openFromMine(R.id.llMineBtnConsumptionIntegral, ConsumptionIntegralActivity::class.java)
        // without the proportion (a lost network) nothing is priced
        offline {
            click(consumption, R.id.tvAciBtnRecharge)
            val lost = follow(consumption, RewardIntegralRechargeActivity::class.java)
            waitUntil { lastToast() == "服务器连接超时，请稍后再试" }
            input(lost, R.id.etArirMoney, "30")
            click(lost, R.id.tvArirBtnNext)
            assertEquals("充值数量为整数", lastToast())
            // generateSequence drains every intent the screen started, and none of them may be a
            // PointPayActivity.
            assertTrue(generateSequence { shadowOf(lost).nextStartedActivity }.none { it.component?.className == PointPayActivity::class.java.name })
        }
        click(consumption, R.id.tvAciBtnRecharge)
        val recharge = follow(consumption, RewardIntegralRechargeActivity::class.java)
        // With nothing typed, the same integer toast appears.
        click(recharge, R.id.tvArirBtnNext)
        assertEquals("充值数量为整数", lastToast())
        // 10% once the proportion has come
        waitUntil { input(recharge, R.id.etArirMoney, "30"); text(recharge, R.id.tvArirRemark) == "¥3.00" }
        click(recharge, R.id.tvArirBtnNext)
        val pay = follow(recharge, PointPayActivity::class.java)
        click(pay, R.id.ivAcoBtnAli)
        click(pay, R.id.tvAcoBtnPay)
        // Alipay leaves this payment unpaid, so the screen toasts a failure.
        waitUntil { lastToast() == "支付失败" }
        // WeChat answers that the payment failed
        click(pay, R.id.ivAcoBtnWx)
        click(pay, R.id.tvAcoBtnPay)
        settle()
        // WxPayResult(0) is the failed answer; the result screen reports the failure and hides the
        // amount row.
        EventBus.getDefault().post(WxPayResult(0))
        val result = follow(pay, PointRechargeResultActivity::class.java)
        assertEquals("积分充值失败！", text(result, R.id.tvAprsStatus))
        assertEquals(View.GONE, result.findViewById<View>(R.id.llAprrMoney).visibility)
        val again = openFromMine(R.id.llMineBtnConsumptionIntegral, ConsumptionIntegralActivity::class.java)
        // The failed recharges leave consumption points at 500.00.
        waitUntil { text(again, R.id.tvAciPoint) == "500.00" }

        val reward = openFromMine(R.id.llMineBtnRewardIntegral, RewardIntegralActivity::class.java)
        click(reward, R.id.tvAriBtnRecharge)
        val rewardRecharge = follow(reward, RewardIntegralRechargeActivity::class.java)
        waitUntil { text(rewardRecharge, R.id.tvTips).startsWith("1积分") }
        input(rewardRecharge, R.id.etArirMoney, "150")
        click(rewardRecharge, R.id.tvArirBtnNext)
        // Reward points can only be recharged in multiples of 100, so 150 is refused.
        assertEquals("充值数量为100的整数倍", lastToast())
    }

    // --- transfer ---

    @Test
    fun transferRewardPointsToAnotherMember() {
        val token = signIn()
        // register returns the new member's id, which is then typed in as the receiver.
        val other = register("13900000002")
        val reward = openFromMine(R.id.llMineBtnRewardIntegral, RewardIntegralActivity::class.java)
        waitUntil { text(reward, R.id.tvAriPoint) == "1000.00" }
        click(reward, R.id.tvAriBtnTransfer)
        val transfer = follow(reward, RewardIntegralTransferActivity::class.java)
        val id = transfer.findViewById<EditText>(R.id.targetIdEdit)
        id.setText(other)
        // The member lookup runs when the id field loses focus, so the listener is called
        // directly.
        id.onFocusChangeListener.onFocusChange(id, false)
        waitUntil { text(transfer, R.id.tvMemName) == "用户0002" }
        // The remark comes from a MaterialDialog input confirmed with its positive button.
        click(transfer, R.id.remarkTv)
        (ShadowDialog.getLatestDialog() as MaterialDialog).apply {
            inputEditText!!.setText("学费")
            getActionButton(DialogAction.POSITIVE).performClick()
        }
        input(transfer, R.id.pointNumEdit, "100")
        click(transfer, R.id.doTransferTv)
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.etDepPwd) != null }
        // Setting six digits in the pay password field is enough to submit; no button is tapped.
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.etDepPwd).setText("123456")
        waitUntil { transfer.isFinishing }
        assertEquals("转账成功", lastToast())

        val again = openFromMine(R.id.llMineBtnRewardIntegral, RewardIntegralActivity::class.java)
        // 1000.00 less the 100 points sent leaves 900.00.
        waitUntil { text(again, R.id.tvAriPoint) == "900.00" }
        @Suppress("UNCHECKED_CAST")
        val pending = api("api/memberpoints/transfer_list", "token" to token) as List<Map<String, Any?>>
        // The sender sees the transfer as pending, with points, remark and receiver id as strings.
        assertEquals(listOf("100", "学费", other), pending.map { listOf(it["tp_points"], it["tp_body"], it["to_member_id"]) }.single())
    }

    @Test
    fun transferChecks() {
        signIn()
        val consumption = openFromMine(R.id.llMineBtnConsumptionIntegral, ConsumptionIntegralActivity::class.java)
        click(consumption, R.id.tvAciBtnTransfer)
        val transfer = follow(consumption, RewardIntegralTransferActivity::class.java)
        // Empty fields are checked in order: the receiver id first, then the points.
        click(transfer, R.id.doTransferTv)
        assertEquals("请输入对方ID", lastToast())
        val id = transfer.findViewById<EditText>(R.id.targetIdEdit)
        id.setText("99")
        // 99 is not a member, so the lookup toasts and hides the member row.
        id.onFocusChangeListener.onFocusChange(id, false)
        waitUntil { lastToast() == "会员不存在" }
        assertEquals(View.GONE, transfer.findViewById<View>(R.id.llMemberInfo).visibility)
        // The real id is set without a focus change, so no lookup runs before the next tap.
        id.setText(register("13900000002"))
        click(transfer, R.id.doTransferTv)
        assertEquals("请输入转账积分", lastToast())
        // 600 is more than the 500.00 consumption points, but the balance is only checked after
        // the password.
        input(transfer, R.id.pointNumEdit, "600")
        click(transfer, R.id.doTransferTv)
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.etDepPwd) != null }
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.etDepPwd).setText("654321")
        waitUntil { lastToast() == "支付密码错误" }
        // After a wrong password the screen stays; tapping again reopens the dialog with an empty
        // field.
        click(transfer, R.id.doTransferTv)
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.etDepPwd)?.let { (it as EditText).text.isEmpty() } == true }
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.etDepPwd).setText("123456")
        // The correct password passes, and the server then refuses 600 out of 500 consumption
        // points.
        waitUntil { lastToast() == "消费积分不足" }
        assertTrue(!transfer.isFinishing)
    }

    @Test
    fun transferWithoutPayPasswordAsksToSetOne() {
        // The new member has no pay password, so tapping transfer offers to set one instead of
        // asking for it.
        register("13900000002")
        signIn("13900000002")
        val reward = openFromMine(R.id.llMineBtnRewardIntegral, RewardIntegralActivity::class.java)
        click(reward, R.id.tvAriBtnTransfer)
        val transfer = follow(reward, RewardIntegralTransferActivity::class.java)
        // The id is typed directly without the focus lookup; the button opens the prompt
        // regardless.
        input(transfer, R.id.targetIdEdit, "1")
        input(transfer, R.id.pointNumEdit, "10")
        click(transfer, R.id.doTransferTv)
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tvDppsToPayPwd) != null }
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvDppsToPayPwd))
        assertEquals(PayPwdActivity::class.java.name, shadowOf(transfer).nextStartedActivity.component!!.className)
    }

    // --- pending transfers ---

    @Test
    fun senderPaysOnePendingTransferAndReceiverCancelsAnother() {
        val sender = signIn()
        val other = register("13900000002")
        api("api/order/check_pd_pwd", "token" to sender, "password" to "123456")
        // Two pending transfers of 100 and 200 points go to the same receiver, each after a
        // password check.
        api("api/memberpoints/transfer", "token" to sender, "to_member_id" to other, "points" to "100", "type" to "1")
        api("api/order/check_pd_pwd", "token" to sender, "password" to "123456")
        api("api/memberpoints/transfer", "token" to sender, "to_member_id" to other, "points" to "200", "type" to "1")

        val consumption = openFromMine(R.id.llMineBtnConsumptionIntegral, ConsumptionIntegralActivity::class.java)
        click(consumption, R.id.tvAriBtnDaiFuKuan)
        val pend = follow(consumption, PendPaymentActivity::class.java)
        waitUntil { rows(pend).size == 2 }
        // Row 0 is the newer 200-point transfer.
        val newest = visibleText(rows(pend)[0])
        assertTrue(newest.toString(), newest.containsAll(listOf("待付款", "200", "¥200.00", "学学")))

        // the sender pays the 100-point one: Alipay answers unpaid, then its callback pays
        assertEquals(View.VISIBLE, rows(pend)[1].findViewById<View>(R.id.tvPay).visibility)
        click(rows(pend)[1].findViewById(R.id.tvPay))
        val pay = follow(pend, PointTeansgerPayActivity::class.java)
        // 1000 less the 100 and 200 already sent is 700, shown here with one decimal.
        waitUntil { text(pay, R.id.tvAcoRewardPoint) == "700.0" }
        click(pay, R.id.ivAcoBtnAli)
        click(pay, R.id.tvAcoBtnPay)
        // Alipay answers unpaid, so the pay screen closes with a failure toast; payNotify then
        // completes that payment on the server.
        waitUntil { pay.isFinishing }
        assertEquals("支付失败", lastToast())
        assertTrue(ApiServer.payNotify())

        // the receiver has no pay button and cancels the 200-point one
        signIn("13900000002")
        val theirs = openFromMine(R.id.llMineBtnConsumptionIntegral, ConsumptionIntegralActivity::class.java)
        click(theirs, R.id.tvAriBtnDaiFuKuan)
        val theirPend = follow(theirs, PendPaymentActivity::class.java)
        waitUntil { rows(theirPend).size == 2 }
        // The receiver gets no pay button, only cancel.
        assertEquals(View.GONE, rows(theirPend)[0].findViewById<View>(R.id.tvPay).visibility)
        click(rows(theirPend)[0].findViewById(R.id.tvCancel))
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        waitUntil { visibleText(rows(theirPend)[0]).contains("已取消") }
        val again = openFromMine(R.id.llMineBtnRewardIntegral, RewardIntegralActivity::class.java)
        // The receiver holds only the 100 points that were paid.
        waitUntil { text(again, R.id.tvAriPoint) == "100.00" }
        @Suppress("UNCHECKED_CAST")
        val senderPoints = api("api/memberpoints/index", "token" to sender) as Map<String, Any?>
        // Cancelling the 200-point transfer returns those points to the sender: 700 plus 200 is
        // 900.00.
        assertEquals("900.00", senderPoints["reward_point"])
    }

    @Test
    fun payScreenShowsALostBalance() {
        signIn()
        offline {
            // The screen is opened directly with an intent carrying a pay sn and an amount, so
            // only the balance request fails offline.
            start(PointTeansgerPayActivity::class.java, Intent().putExtra("paySn", "T1").putExtra("money", "100.00"))
            waitUntil { lastToast() == "服务器连接超时，请稍后再试" }
        }
    }

    // --- withdraw ---

    @Test
    fun withdrawRewardPointsToAlipay() {
        val token = signIn()
        // Adding a bank card needs a type 8 SMS code, which is read back from ApiServer.smsCode.
        api("api/Connectsms/get_captcha", "sms_mobile" to "13800000000", "type" to "8")
        api("api/memberbank/add", "token" to token, "bankcard" to "6222020000000000001", "bankmobile" to "13800000000",
            "captcha" to ApiServer.smsCode("13800000000", "8")!!)
        val reward = openFromMine(R.id.llMineBtnRewardIntegral, RewardIntegralActivity::class.java)
        waitUntil { text(reward, R.id.tvAriPoint) == "1000.00" }
        click(reward, R.id.tvAriBtnWithDraw)
        val withdraw = follow(reward, RewardIntegralWithdrawActivity::class.java)
        assertEquals("当前可提现¥1000.00", text(withdraw, R.id.tvAriwCan))
        // The card's mobile appears in tvAli once loaded.
        waitUntil { text(withdraw, R.id.tvAli) == "支付宝（13800000000）" }
        input(withdraw, R.id.moneyEdit, "300")
        click(withdraw, R.id.tvAriwBtnNext)
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.etDepPwd) != null }
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.etDepPwd).setText("123456")
        waitUntil { withdraw.isFinishing }
        val result = follow(withdraw, RewardIntegralWithdrawResultActivity::class.java)
        val shown = visibleText(result.window.decorView)
        // The result screen shows the 300 withdrawn and 3.00, which is one hundredth of 300.
        assertTrue(shown.toString(), shown.any { it.contains("300") } && shown.any { it.contains("3.00") })
        val again = openFromMine(R.id.llMineBtnRewardIntegral, RewardIntegralActivity::class.java)
        // 1000.00 less 300 leaves 700.00.
        waitUntil { text(again, R.id.tvAriPoint) == "700.00" }
    }

    @Test
    fun withdrawChecks() {
        signIn()
        // The balance is written straight into the Db row, so the screens read 1234.56.
        Db.members.single { it["member_mobile"] == "13800000000" }["reward_point"] = 1234.56
        val reward = openFromMine(R.id.llMineBtnRewardIntegral, RewardIntegralActivity::class.java)
        waitUntil { text(reward, R.id.tvAriPoint) == "1234.56" }
        click(reward, R.id.tvAriBtnWithDraw)
        val withdraw = follow(reward, RewardIntegralWithdrawActivity::class.java)
        // The withdrawable amount is the balance rounded down to a multiple of 100: 1234.56 shows
        // as 1200.00.
        assertEquals("当前可提现¥1200.00", text(withdraw, R.id.tvAriwCan))
        waitUntil { text(withdraw, R.id.tvAli).contains("13800000000") }
        input(withdraw, R.id.moneyEdit, "150")
        click(withdraw, R.id.tvAriwBtnNext)
        // 150 is not a multiple of 100.
        assertEquals("输入100整数倍金额", lastToast())
        input(withdraw, R.id.moneyEdit, "1300")
        click(withdraw, R.id.tvAriwBtnNext)
        // 1300 is above the 1200 that can be withdrawn.
        assertEquals("提现金额不可超过可提现金额", lastToast())
        // "全部" fills the shown amount; with no bank card yet the card screen opens
        click(withdraw, R.id.tvAriwBtnAll)
        assertEquals("1200", text(withdraw, R.id.moneyEdit))
        click(withdraw, R.id.tvAriwBtnNext)
        // No bank card is added in this test, so a valid amount leads to MyBankCardActivity.
        waitUntil { shadowOf(withdraw).nextStartedActivity?.component?.className == MyBankCardActivity::class.java.name }
    }

    // --- helpers ---

    /** Logs [mobile] in through the server, stores the token as LoginActivity does, and returns it. */
    private fun signIn(mobile: String = "13800000000"): String {
        @Suppress("UNCHECKED_CAST")
        val key = (api("api/login/index", "mobile" to mobile, "password" to "abc123") as Map<String, Any?>)["key"] as String
        // IS_FIRST_OPEN and TOKEN are stored as in OrderTest.login, but no USER_ID; the returned
        // key lets tests pass it as the token field of direct api calls, and signing in another
        // mobile replaces TOKEN.
        SPUtils.getInstance().putValue("IS_FIRST_OPEN", true)
        SPUtils.getInstance().putValue("TOKEN", key)
        return key
    }

    /** Registers a member with password abc123 and returns its id. */
    private fun register(mobile: String): String {
        // A type 1 SMS code is requested first; smsCode then returns it, and !! fails if none was
        // sent.
        api("api/Connectsms/get_captcha", "sms_mobile" to mobile, "type" to "1")
        @Suppress("UNCHECKED_CAST")
        val r = api("api/login/smsRegister", "mobile" to mobile, "password" to "abc123", "areaid" to "3",
            "captcha" to ApiServer.smsCode(mobile, "1")!!) as Map<String, Any?>
        // The id is whatever userid holds, turned into a string.
        return r["userid"].toString()
    }

    /** Opens the mine tab of a fresh MainActivity and taps the row [rowId]. */
    private fun <T : Activity> openFromMine(rowId: Int, cls: Class<T>): T {
        // A new MainActivity each time makes the screens reload balances after earlier steps.
        val main = start(MainActivity::class.java).get()
        main.mainBottomNavigationViewEx.selectedItemId = R.id.mbm_mine
        // tvMineID starting with "ID" means the member's data has reached the mine tab, so its
        // rows can be tapped.
        waitUntil { main.findViewById<TextView>(R.id.tvMineID)?.text?.startsWith("ID") == true }
        click(main, rowId)
        return follow(main, cls)
    }

    /** Posts plain form fields to the stand-in and returns the result of its "10000" answer. */
    private fun api(path: String, vararg fields: Pair<String, String>): Any? {
        // The path is appended as given, so the base URL property must end with a slash; no token
        // is added here.
        val con = URL(System.getProperty("api.base.url") + path).openConnection() as HttpURLConnection
        con.requestMethod = "POST"
        con.doOutput = true
        con.outputStream.use { out ->
            out.write(fields.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") }.toByteArray())
        }
        // The body carries an encrypted payload under data: Base64 of AES/CBC with PKCS5 padding,
        // decrypted with the app's key and IV.
        val data = Gson().fromJson(con.inputStream.reader().readText(), Map::class.java)["data"] as String
        val aes = Cipher.getInstance("AES/CBC/PKCS5Padding").apply {
            init(Cipher.DECRYPT_MODE, SecretKeySpec(AESConfig.AES_KEY.toByteArray(), "AES"), IvParameterSpec(AESConfig.AES_IV.toByteArray()))
        }
        // The basic Base64 decoder is used, so the payload must contain no line breaks.
        val answer = Gson().fromJson(String(aes.doFinal(Base64.getDecoder().decode(data))), Map::class.java)
        // Any code other than "10000" fails the test with the server's message.
        assertEquals(answer["message"].toString(), "10000", answer["code"])
        return answer["result"]
    }

    /**
     * Fails the test when no click listener handled the view; unlike OrderTest.click, it does not
     * wait afterwards.
     */
    private fun click(v: View) = assertTrue(v.performClick())
    private fun click(a: Activity, id: Int) = click(a.findViewById<View>(id))
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    private fun input(a: Activity, id: Int, s: String) = a.findViewById<EditText>(id).setText(s)

    /** The list rows shown on [a]'s first RecyclerView. */
    private fun rows(a: Activity): List<View> {
        // Uses the first of these ids found on the screen; a screen with none of them throws.
        val rv = listOf(R.id.rvAril, R.id.rvApp, R.id.rvArild).firstNotNullOf { a.findViewById<androidx.recyclerview.widget.RecyclerView>(it) }
        // Measuring and laying out by hand at 1000×4000 makes child views exist without waiting
        // for a frame, with room for a page of rows.
        rv.measure(0, 0)
        rv.layout(0, 0, 1000, 4000)
        // Only view type 0 is kept, so children of any other type are left out.
        return (0 until rv.childCount).map { rv.getChildAt(it) }.filter { rv.getChildViewHolder(it).itemViewType == 0 }
    }

    /** Picks this month [yearsBack] years ago on the month screen opened from the list [list]; returns it. */
    private fun pickMonth(list: Activity, yearsBack: Int): String {
        click(list, R.id.tvArilBtnChooseTime)
        val choose = follow(list, ChooseTimeActivity::class.java)
        // Moves the year wheel yearsBack positions back from its current position; callers keep
        // that within the wheel.
        choose.findViewById<WheelPicker>(R.id.wpActYear).apply { setCurrentPosition(currentPosition - yearsBack) }
        click(choose, R.id.tvTitleBarBtnRight)
        // ChooseTimeActivity was built separately, so its result code and intent are handed back
        // to the list by hand.
        shadowOf(list).receiveResult(Intent(list, ChooseTimeActivity::class.java), shadowOf(choose).resultCode, shadowOf(choose).resultIntent)
        // The label is read from the month screen so the caller can compare it with what the list
        // shows.
        return text(choose, R.id.tvActShowTime)
    }
}
