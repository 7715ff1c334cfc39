/*
 * Drives the delivery-address screens end to end against the stub server. The mine tab opens the
 * address list. The add screen is checked field by field in the order its validation runs. The
 * records that land in Db are then compared with what the list shows once it is brought back. Each
 * test keeps the list controller so back() can resume it and listShown can wait for its reload.
 * The second test edits the seeded row, reopens the list in choose mode to read the returned bean,
 * then deletes the row.
 */
package com.alriro.xuexuehuihui

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.alriro.xuexuehuihui.bean.MemberAddressBean
import com.alriro.xuexuehuihui.ui.activity.AddAddressActivity
import com.alriro.xuexuehuihui.ui.activity.MyAddressActivity
import com.alriro.xuexuehuihui.widget.NewAreaPickerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stub.server.Db

/** Delivery addresses: list, choose, delete, add and edit with the area picker. */
class MineAddressTest : MineBaseTest() {

    /**
     * Waits until the list holds exactly n rows and its request dialog has closed, so callers read
     * rows only after a load has finished. It takes the controller because the tests resume the
     * same screen through back() before waiting again.
     */
    private fun listShown(ctl: org.robolectric.android.controller.ActivityController<MyAddressActivity>, n: Int): RecyclerView {
        val rv = ctl.get().findViewById<RecyclerView>(R.id.rvAma)
        waitUntil { rv.adapter!!.itemCount == n && !ctl.get().requestDialog.isShowing }
        return rv
    }

    @Test
    fun addAddressWithAreaPicker() {
        val (main, mine) = openMine()
        click(mine.requireView(), R.id.llMineBtnMyAddress)
        val list = followCtl(main, MyAddressActivity::class.java)
        // The seeded member starts with one address on the list.
        listShown(list, 1)
        click(list.get().window.decorView, R.id.flAmbcAddAddress)
        val add = follow(list.get(), AddAddressActivity::class.java)
        val v = add.window.decorView
        click(v, R.id.tvAaaBtnAdd)
        assertEquals("收货人不能为空！", lastToast())
        type(v, R.id.etAaaName, "李四")
        type(v, R.id.etAaaPhone, "1370000")
        click(v, R.id.tvAaaBtnAdd)
        assertEquals("手机号码格式不正确", lastToast())
        type(v, R.id.etAaaPhone, "13700000005")
        click(v, R.id.tvAaaBtnAdd)
        assertEquals("所在地区不能为空！", lastToast())
        click(v, R.id.tvAaaArea)
        waitUntil { ShadowDialog.getLatestDialog() is NewAreaPickerView }
        pickArea("广东省", "深圳市", "南山区")
        assertEquals("广东省深圳市南山区", text(v, R.id.tvAaaArea))
        click(v, R.id.tvAaaBtnAdd)
        assertEquals("详细地址不能为空！", lastToast())
        type(v, R.id.etAaaDetail, "科技园1号")
        click(v, R.id.tvAaaBtnAdd)
        waitUntil { add.isFinishing }
        assertEquals("添加成功", lastToast())
        val a = Db.addresses.last()
        // The picker's choices are stored as numeric ids while the flag is the string "1". A type
        // change on either side makes this comparison fail.
        assertEquals(listOf(5, 9, 10, "1"), listOf(a["province_id"], a["city_id"], a["area_id"], a["address_is_default"]))

        // also hands back the controller rather than the activity, so back() resumes the list and
        // listShown waits for the reload to show two rows.
        val rv = listShown(list.also { it.back() }, 2)
        clickRow(rv, 0)
        assertTrue(visibleText(rv).contains("广东省深圳市南山区科技园1号"))
    }

    @Test
    fun editChooseAndDeleteAddress() {
        val (main, mine) = openMine()
        click(mine.requireView(), R.id.llMineBtnMyAddress)
        val list = followCtl(main, MyAddressActivity::class.java)
        var rv = listShown(list, 1)
        clickRow(rv, 0, R.id.ivImaEdit)
        val edit = follow(list.get(), AddAddressActivity::class.java)
        val v = edit.window.decorView
        assertEquals("修改地址", text(v, R.id.tvTitleBar))
        assertEquals("建国路1号", text(v, R.id.etAaaDetail))
        type(v, R.id.etAaaDetail, "建国路2号")
        click(v, R.id.tvAaaBtnAdd)
        waitUntil { edit.isFinishing }
        assertEquals("建国路2号", Db.addresses.single()["address_detail"])
        // The area was not touched in the edit, so its seeded id 3 must survive the save.
        assertEquals(3, Db.addresses.single()["area_id"])

        // choose mode (from the goods order) hands the row back
        val choose = start(MyAddressActivity::class.java, Intent().putExtra("type", MyAddressActivity.CHOOSE_ADDRESS))
        clickRow(listShown(choose, 1), 0, R.id.llImaBtnAddress)
        // The same constant serves as the screen's type extra and as its result code.
        assertEquals(MyAddressActivity.CHOOSE_ADDRESS, shadowOf(choose.get()).resultCode)
        val chosen = shadowOf(choose.get()).resultIntent.getSerializableExtra("data") as MemberAddressBean
        assertEquals("建国路2号", chosen.addressDetail)

        // The first list is still paused under the choose screen; resuming it reloads its single
        // row.
        rv = listShown(list.also { it.back() }, 1)
        clickRow(rv, 0, R.id.tvImaDelete)
        waitUntil { lastToast() == "删除成功" }
        assertTrue(Db.addresses.isEmpty())
        // The row leaves the adapter without the screen being resumed, and no confirmation dialog
        // is answered before the delete goes through.
        assertEquals(0, rv.adapter!!.itemCount)
    }
}
