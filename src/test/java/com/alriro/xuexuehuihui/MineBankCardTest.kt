/*
 * Adds a bank card through the stub server and unbinds it again. The add screen looks the number
 * up when focus leaves the card field, then checks phone and SMS code in that order before saving.
 * The list controller is kept so back() can resume it after the add screen finishes. Removal goes
 * through a MaterialDialog confirmation.
 */
package com.alriro.xuexuehuihui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.alriro.xuexuehuihui.ui.activity.AddBankCardActivity
import com.alriro.xuexuehuihui.ui.activity.MyBankCardActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import stub.server.ApiServer
import stub.server.Db

/** Bank cards: add one (card lookup, SMS code), list and unbind. */
class MineBankCardTest : MineBaseTest() {

    @Test
    fun addListAndUnbindBankCard() {
        val (main, mine) = openMine()
        click(mine.requireView(), R.id.llMineBtnBankCard)
        val list = followCtl(main, MyBankCardActivity::class.java)
        waitUntil { !list.get().requestDialog.isShowing }
        click(list.get().window.decorView, R.id.flAmbcAddCard)
        val add = follow(list.get(), AddBankCardActivity::class.java)
        val v = add.window.decorView
        // leaving the card field looks the card up
        v.findViewById<View>(R.id.etAabcBankNo).requestFocus()
        type(v, R.id.etAabcBankNo, "9999000011112222")
        v.findViewById<View>(R.id.etAabcBankPhone).requestFocus()
        waitUntil { lastToast() == "暂不支持该银行卡" }
        // Focus returns to the card field first, so moving it away again triggers a second lookup.
        v.findViewById<View>(R.id.etAabcBankNo).requestFocus()
        type(v, R.id.etAabcBankNo, "6222020011112222")
        v.findViewById<View>(R.id.etAabcBankPhone).requestFocus()
        waitUntil { text(v, R.id.tvAabcBankType) == "中国工商银行" }

        click(v, R.id.tvAabcBtnEnter)
        assertEquals("手机号码不能为空", lastToast())
        type(v, R.id.etAabcBankPhone, mobile)
        click(v, R.id.tvAabcBtnEnter)
        assertEquals("短信验证不能为空", lastToast())
        click(v, R.id.tvAabcBtnCode)
        waitUntil { lastToast() == "发送成功" }
        type(v, R.id.etAabcCode, "1")
        click(v, R.id.tvAabcBtnEnter)
        waitUntil { lastToast() == "验证码错误" }
        // The stub server hands out the code it sent to this number; !! fails the test if none was
        // issued.
        type(v, R.id.etAabcCode, ApiServer.smsCode(mobile, "8")!!)
        click(v, R.id.tvAabcBtnEnter)
        waitUntil { add.isFinishing }
        assertEquals("添加成功", lastToast())
        assertEquals("6222020011112222", Db.cards.single()["bankcard"])

        val back = list.back()
        val rv = back.findViewById<RecyclerView>(R.id.rvAmbc)
        waitUntil { rv.adapter!!.itemCount == 1 && !back.requestDialog.isShowing }
        clickRow(rv, 0, R.id.ivImbcBtnDelete)
        // The row shows the bank name and the card number's last four digits, 2222.
        assertTrue(listOf("中国工商银行", "2222").all { it in visibleText(rv) })
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        waitUntil { Db.cards.isEmpty() && !back.requestDialog.isShowing }
        // The adapter is cast to BaseQuickAdapter to read its data list directly, which must be
        // empty after the unbind.
        assertEquals(0, (rv.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data.size)
    }
}
