/*
 * Covers merchant entry from both the mine tab and the mall tab: routing by application state, the
 * form's validation order, rejection with a reason, paying the deposit and reaching the merchant
 * centre. Tests open the form through tapEntry and follow, fill it with the shared pickers, submit
 * it, and tap the entry again to see where the new state leads. ApiServer.setApp replaces that
 * state between steps when a test needs a rejection or an application that is already under way.
 * Payment goes through MerchantEntryPayActivity and ends with wechatPays, after which both the pay
 * screen and the progress screen must be finishing.
 */
package com.alriro.xuexuehuihui

import android.widget.LinearLayout
import android.widget.TextView
import com.alriro.xuexuehuihui.ui.activity.MerchantCenterActivity
import com.alriro.xuexuehuihui.ui.activity.MerchantEntryActivtiy
import com.alriro.xuexuehuihui.ui.activity.MerchantEntryErrorActivity
import com.alriro.xuexuehuihui.ui.activity.MerchantEntryPayActivity
import com.alriro.xuexuehuihui.ui.activity.MerchantEntryResultActivity
import com.alriro.xuexuehuihui.ui.fragment.MallFragment
import com.alriro.xuexuehuihui.ui.fragment.MineFragment
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.fragment_mall.*
import kotlinx.android.synthetic.main.activity_merchant_entry.*
import kotlinx.android.synthetic.main.activity_merchant_entry_error.*
import kotlinx.android.synthetic.main.activity_merchant_entry_result.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import stub.server.ApiServer

/** Merchant entry: routed by state from the mine tab, apply, rejection, pay the fee, merchant centre. */
class ApplyMerchantTest : ApplyBaseTest() {

    /**
     * Clicks the merchant-entry row and settles, so whichever screen the current state routes to
     * has been started.
     */
    private fun tapEntry(mine: MineFragment) {
        mine.requireView().findViewById<LinearLayout>(R.id.llMineBtnMerchantEntry).performClick()
        settle()
    }

    /** Fills the whole form as a user would (area picker, industry dialog, three pictures). */
    private fun fill(a: MerchantEntryActivtiy) {
        a.companyEdit.setText("阳光书店")
        a.legalPersonEdit.setText("李四")
        a.phoneEdit.setText("13900001111")
        a.emailEdit.setText("shop@example.com")
        a.addressDetailEdit.setText("体育西路1号")
        a.addressTv.performClick()
        pickArea("广东省", "广州市", "天河区")
        a.industryTv.performClick()
        pickInDialog("图书文具")
        // Waiting for requestDialog between picks keeps one upload at a time; without the wait,
        // the next pick could begin while the previous upload is still running.
        for (v in listOf(a.legalPersonFrontIv, a.legalPersonBackIv, a.businessLicenseIv)) {
            pickImage(a, v)
            waitUntil { !a.requestDialog.isShowing }
        }
    }

    @Test
    fun applyPayAndOpenMerchantCentre() {
        login()
        val (main, mine) = mineTab()
        tapEntry(mine)
        val form = follow(main, MerchantEntryActivtiy::class.java)
        fill(form)
        // The area picker writes the province, city and area joined by single spaces.
        assertEquals("广东省 广州市 天河区", form.addressTv.text.toString())
        form.tvAmeBtnEntry.performClick()
        waitUntil { form.isFinishing }
        assertEquals("入驻申请已经提交，请等待管理员审核", lastToast())

        // approved at once: the progress screen asks for the store class's deposit
        tapEntry(mine)
        val result = follow(main, MerchantEntryResultActivity::class.java)
        // The deposit shows as ¥500.00 on the progress screen and as the bare 500.00 on the pay
        // page, so both formats are checked.
        assertEquals("¥500.00", result.payTv.text.toString())
        result.doPayTv.performClick()
        val pay = follow(result, MerchantEntryPayActivity::class.java)
        assertEquals("500.00", pay.findViewById<TextView>(R.id.tvAcoMoney).text.toString())
        pay.findViewById<TextView>(R.id.tvAcoBtnPay).performClick()
        waitUntil { !pay.requestDialog.isShowing }
        wechatPays()
        assertEquals("支付成功", lastToast())
        // A successful payment must close both the pay page and the progress screen that launched
        // it.
        assertTrue(pay.isFinishing && result.isFinishing)

        // the mall tab's button routes the same way
        main.mainBottomNavigationViewEx.getBottomNavigationItemView(2).performClick()
        settle(100)
        // Bottom item 2 selects the mall tab; after the payment above, its store-enter button
        // leads to MerchantCenterActivity.
        main.supportFragmentManager.fragments.filterIsInstance<MallFragment>().single().tvMallBtnStoreEnter.performClick()
        settle()
        val centre = follow(main, MerchantCenterActivity::class.java)
        // The seller URL arrives with a later load, so the test waits for it before it checks the
        // balance and copies the URL.
        waitUntil { centre.findViewById<TextView>(R.id.tvUrl).text.contains("https://seller.example/") }
        assertEquals("0.00", centre.findViewById<TextView>(R.id.tvMoney).text.toString())
        centre.findViewById<TextView>(R.id.tvBtnUrlCopy).performClick()
        assertEquals("复制成功", lastToast())
        main.mainBottomNavigationViewEx.getBottomNavigationItemView(4).performClick()
        // Pausing and resuming the main activity brings the mine tab back, and its entry label now
        // reads 商家中心.
        mineController.pause().resume()
        assertEquals("商家中心", mine.requireView().findViewById<TextView>(R.id.tvasda).text.toString())
    }

    @Test
    fun formChecksAndServerRefusal() {
        login()
        // The form is started directly, without the mine tab, so that its checks can be walked one
        // at a time.
        val form = start(MerchantEntryActivtiy::class.java).get()
        // Each submit returns the toast of the first failing check, so the asserted order is name,
        // legal person, phone, email, detail address, area, industry and then the ID front
        // picture.
        fun submit(): String? { form.tvAmeBtnEntry.performClick(); return lastToast() }
        assertEquals("请填写企业名称", submit())
        form.companyEdit.setText("阳光书店")
        assertEquals("请填写企业法人", submit())
        form.legalPersonEdit.setText("李四")
        form.phoneEdit.setText("1390000")
        assertEquals("请填写正确的手机号码", submit())
        form.phoneEdit.setText("13900001111")
        form.emailEdit.setText("shop@")
        assertEquals("请填写正确的电子邮箱", submit())
        form.emailEdit.setText("shop@example.com")
        assertEquals("请填写详细地址", submit())
        form.addressDetailEdit.setText("体育西路1号")
        assertEquals("请填写省市区地址", submit())
        form.addressTv.performClick()
        pickArea("广东省", "广州市", "天河区")
        assertEquals("请选择所属行业", submit())
        form.industryTv.performClick()
        pickInDialog("图书文具")
        // a picture that cannot be read closes the loading dialog and fills nothing
        pickImage(form, form.legalPersonFrontIv, readable = false)
        waitUntil { !form.requestDialog.isShowing }
        // The unreadable picture left the ID front empty, so the form stops at 请上传身份证正面.
        assertEquals("请上传身份证正面", submit())

        // a second application while the first is under way is refused by the server
        val again = start(MerchantEntryActivtiy::class.java).get()
        fill(again)
        // setApp is called after fill, so the uploads have already finished before the server
        // record shows an application under way; submitting then gets the duplicate refusal.
        ApiServer.setApp("13800000000", "merchant", "11", "审核通过，请支付相关费用")
        again.tvAmeBtnEntry.performClick()
        // A refused submit keeps the form open, so the test waits for requestDialog instead of
        // isFinishing.
        waitUntil { !again.requestDialog.isShowing }
        assertEquals("您已提交过申请，请勿重复提交", lastToast())
    }

    @Test
    fun rejectionShowsReasonAndReopensForm() {
        login()
        val (main, mine) = mineTab()
        tapEntry(mine)
        val first = follow(main, MerchantEntryActivtiy::class.java)
        fill(first)
        first.tvAmeBtnEntry.performClick()
        waitUntil { first.isFinishing }
        // The rejection reason is set after the first application is submitted, so the next tap
        // routes to MerchantEntryErrorActivity.
        ApiServer.setApp("13800000000", "merchant", "1", "营业执照不清晰")

        tapEntry(mine)
        val error = follow(main, MerchantEntryErrorActivity::class.java)
        assertEquals("营业执照不清晰", error.tvAmeeErrorInfo.text.toString())
        // Besides the reason, the error screen shows a service phone number.
        assertEquals("400-800-1234", error.tvAmeePhone.text.toString())
        // Editing again reopens the form prefilled with the company, the industry and the area
        // from the rejected application.
        error.againEditTv.performClick()
        val form = follow(error, MerchantEntryActivtiy::class.java)
        assertEquals("阳光书店", form.companyEdit.text.toString())
        assertEquals("图书文具", form.industryTv.text.toString())
        assertEquals("广东省 广州市 天河区", form.addressTv.text.toString())
    }
}
