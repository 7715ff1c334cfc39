/*
 * Drives the area-centre and manage-centre applications end to end from the mine tab of a
 * logged-in member whom becomeAgent has made a paid agent, and checks the branch-company entry.
 * Each test taps a mine-tab entry, fills in a form or confirms a dialog, and then taps the same
 * entry again. The entry routes to a progress, error or centre screen depending on the application
 * state that ApiServer holds, which setApp overrides. The helpers keep one order: tap settles
 * after each click, fill waits for every upload's requestDialog to close, and payFee pays through
 * MerchantEntryPayActivity and then wechatPays.
 */
package com.alriro.xuexuehuihui

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.alriro.xuexuehuihui.ui.activity.AreaCenterApplyActivity
import com.alriro.xuexuehuihui.ui.activity.AreaCenterErrorActivity
import com.alriro.xuexuehuihui.ui.activity.AreaCenterResultActivity
import com.alriro.xuexuehuihui.ui.activity.ManageCenterActivity
import com.alriro.xuexuehuihui.ui.activity.ManageCenterApplyErrorActivity
import com.alriro.xuexuehuihui.ui.activity.ManageCenterApplyResultActivity
import com.alriro.xuexuehuihui.ui.activity.MerchantEntryPayActivity
import com.alriro.xuexuehuihui.ui.activity.ProxyCenterActivity
import com.alriro.xuexuehuihui.ui.fragment.MineFragment
import kotlinx.android.synthetic.main.activity_area_center_apply.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import stub.server.ApiServer

/** Area centre and manage centre from the mine tab of a paid agent, and the branch company. */
class ApplyCentreTest : ApplyBaseTest() {

    /**
     * Settles after the click so the work it starts has run before the test looks for the next
     * screen.
     */
    private fun tap(mine: MineFragment, id: Int) {
        mine.requireView().findViewById<View>(id).performClick()
        settle()
    }

    private fun title(a: android.app.Activity) = a.findViewById<TextView>(R.id.tvTitleBar).text.toString()

    /** Pays the fee shown on a progress screen by WeChat; the progress screen then closes. */
    private fun payFee(result: android.app.Activity, fee: String) {
        // The fee is compared as displayed, so the currency sign and two decimals are part of the
        // match, for example ¥5000.00.
        assertEquals(fee, result.findViewById<TextView>(R.id.payTv).text.toString())
        result.findViewById<View>(R.id.doPayTv).performClick()
        val pay = follow(result, MerchantEntryPayActivity::class.java)
        pay.findViewById<View>(R.id.tvAcoBtnPay).performClick()
        // wechatPays is called only after the pay request's dialog has closed, so that request has
        // finished before the payment notification and the WxPayResult event are sent.
        waitUntil { !pay.requestDialog.isShowing }
        wechatPays()
        assertEquals("支付成功", lastToast())
        // A successful payment must also finish the progress screen that opened the pay page.
        assertTrue(result.isFinishing)
    }

    /**
     * Puts valid values into every field of the area-centre form: the industry comes from the list
     * dialog and the address from the three-level area picker. Each picked picture shows
     * requestDialog, and the loop waits for it to close before the next pick so that only one
     * upload runs at a time.
     */
    private fun fill(a: AreaCenterApplyActivity) {
        a.companyEdit.setText("阳光教育咨询")
        a.industryTv.performClick()
        pickInDialog("教育培训")
        a.legalPersonEdit.setText("王五")
        a.phoneEdit.setText("13900002222")
        a.addressTv.performClick()
        pickArea("浙江省", "杭州市", "西湖区")
        for (v in listOf(a.legalPersonFrontIv, a.legalPersonBackIv, a.businessLicenseIv)) {
            pickImage(a, v)
            waitUntil { !a.requestDialog.isShowing }
        }
    }

    @Test
    fun areaCentreApplyPayAndOpen() {
        login()
        becomeAgent()
        val (main, mine) = mineTab()
        // The entry is asserted visible for the paid agent made by becomeAgent before it is
        // tapped.
        assertEquals(View.VISIBLE, mine.requireView().findViewById<View>(R.id.ivMineBtnQuYuDaiLi).visibility)
        tap(mine, R.id.ivMineBtnQuYuDaiLi)
        val form = follow(main, AreaCenterApplyActivity::class.java)
        fill(form)
        form.tvAmeBtnEntry.performClick()
        // A successful submit finishes the form, and the toast then says that the application
        // awaits review.
        waitUntil { form.isFinishing }
        assertEquals("申请已经提交，请等待管理员审核", lastToast())

        // The same entry now leads to the progress screen with the ¥5000.00 fee, and after payment
        // it leads to ProxyCenterActivity titled 区域中心.
        tap(mine, R.id.ivMineBtnQuYuDaiLi)
        payFee(follow(main, AreaCenterResultActivity::class.java), "¥5000.00")
        tap(mine, R.id.ivMineBtnQuYuDaiLi)
        assertEquals("区域中心", title(follow(main, ProxyCenterActivity::class.java)))
    }

    @Test
    fun areaCentreChecksAndRejection() {
        login()
        becomeAgent()
        val (main, mine) = mineTab()
        tap(mine, R.id.ivMineBtnQuYuDaiLi)
        val form = follow(main, AreaCenterApplyActivity::class.java)
        // Clicks submit and returns the toast, so each assertion sees the first failing check in
        // order: the company name first, then the industry.
        fun submit(): String? { form.tvAmeBtnEntry.performClick(); return lastToast() }
        assertEquals("请填写企业名称", submit())
        form.companyEdit.setText("阳光教育咨询")
        assertEquals("请选择所属行业", submit())
        // a picture that cannot be read closes the loading dialog
        pickImage(form, form.legalPersonFrontIv, readable = false)
        waitUntil { !form.requestDialog.isShowing }
        fill(form)
        // A 7-digit phone fails the mobile check even though every other field is filled.
        form.phoneEdit.setText("1390000")
        assertEquals("请填写正确的手机号码", submit())
        form.phoneEdit.setText("13900002222")
        form.tvAmeBtnEntry.performClick()
        waitUntil { form.isFinishing }

        // Replaces the stored application for this mobile with one carrying the reason 办公地址不符,
        // which the error screen must then show.
        ApiServer.setApp("13800000000", "area", "1", "办公地址不符")
        tap(mine, R.id.ivMineBtnQuYuDaiLi)
        val error = follow(main, AreaCenterErrorActivity::class.java)
        assertEquals("办公地址不符", error.findViewById<TextView>(R.id.tvAmeeErrorInfo).text.toString())
        // Editing again reopens the form prefilled from the rejected application, with the address
        // parts joined by single spaces.
        error.findViewById<View>(R.id.againEditTv).performClick()
        val again = follow(error, AreaCenterApplyActivity::class.java)
        assertEquals("阳光教育咨询", again.companyEdit.text.toString())
        assertEquals("浙江省 杭州市 西湖区", again.addressTv.text.toString())
    }

    /**
     * Presses the positive button of the latest MaterialDialog, which is the confirmation shown
     * before a manage-centre application is sent.
     */
    private fun confirm() {
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
    }

    @Test
    fun manageCentreApplyPayAndOpen() {
        login()
        becomeAgent()
        val (main, mine) = mineTab()
        tap(mine, R.id.llMineManageCenter)
        val apply = follow(main, ManageCenterActivity::class.java)
        apply.findViewById<View>(R.id.tvBtn).performClick()
        confirm()
        // The manage centre has no form to fill: confirming the dialog sends the application and
        // finishes the activity, and its fee is then ¥3000.00.
        waitUntil { apply.isFinishing }
        assertEquals("提交成功", lastToast())

        tap(mine, R.id.llMineManageCenter)
        payFee(follow(main, ManageCenterApplyResultActivity::class.java), "¥3000.00")
        tap(mine, R.id.llMineManageCenter)
        assertEquals("管理中心", title(follow(main, ProxyCenterActivity::class.java)))
    }

    @Test
    fun manageCentreRejectionAndReapply() {
        login()
        becomeAgent()
        // The rejection is set before mineTab, so the very first tap already routes to the error
        // screen.
        ApiServer.setApp("13800000000", "manage", "1", "团队人数不足")
        val (main, mine) = mineTab()
        tap(mine, R.id.llMineManageCenter)
        val error = follow(main, ManageCenterApplyErrorActivity::class.java)
        assertEquals("团队人数不足", error.findViewById<TextView>(R.id.tvAmeeErrorInfo).text.toString())
        error.findViewById<View>(R.id.againEditTv).performClick()
        confirm()
        // Reapplying from the error screen is confirmed by its toast, after which the entry leads
        // to the progress screen.
        waitUntil { lastToast() == "提交成功" }
        tap(mine, R.id.llMineManageCenter)
        follow(main, ManageCenterApplyResultActivity::class.java)
    }

    @Test
    fun branchCompanyOpensProxyCentre() {
        login()
        // There is no becomeAgent call here: the record set by setApp alone makes the
        // branch-company entry visible, and the entry opens ProxyCenterActivity titled 分公司.
        ApiServer.setApp("13800000000", "company", "40", "开通成功")
        val (main, mine) = mineTab()
        val entry = mine.requireView().findViewById<LinearLayout>(R.id.ivMineBtnFenGongSi)
        assertEquals(View.VISIBLE, entry.visibility)
        entry.performClick()
        val centre = follow(main, ProxyCenterActivity::class.java)
        assertEquals("分公司", title(centre))
        assertEquals("学学", centre.findViewById<TextView>(R.id.tvApcName).text.toString())
        assertEquals("分公司说明", centre.findViewById<TextView>(R.id.tvBtnAgentTips).text.toString())
    }
}
