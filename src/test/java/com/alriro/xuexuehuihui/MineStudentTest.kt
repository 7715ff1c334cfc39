/*
 * Tests the student records: the list opened from the mine tab, its choose and browse modes,
 * deletion with paging, and the four-step wizard that adds or edits a student. Each wizard step
 * validates its own fields and starts the next step. The last step saves through the stub server
 * and closes every earlier step. seedStudent writes one complete record into Db before the screens
 * open, so the edit, choose and delete tests start with a known row. The list controller is kept
 * so back() can resume the list after the wizard ends.
 */
package com.alriro.xuexuehuihui

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.alriro.xuexuehuihui.bean.StudentInfoBean
import com.alriro.xuexuehuihui.ui.activity.AddStudentInfo1Activity
import com.alriro.xuexuehuihui.ui.activity.AddStudentInfo2Activity
import com.alriro.xuexuehuihui.ui.activity.AddStudentInfo3Activity
import com.alriro.xuexuehuihui.ui.activity.AddStudentInfo4Activity
import com.alriro.xuexuehuihui.ui.activity.StudentInfoActivity
import com.alriro.xuexuehuihui.widget.NewAreaPickerView
import com.chad.library.adapter.base.BaseQuickAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stub.server.Db

/** Student records: the list with choose and delete, and the 4-step add/edit wizard. */
class MineStudentTest : MineBaseTest() {

    /**
     * The record holds every field the wizard writes, with ids and flags as strings, so edit mode
     * can prefill each step and save without further input.
     */
    private fun seedStudent() {
        Db.students += mutableMapOf<String, Any?>("id" to 900, "member_id" to 1, "user_id" to 1, "student_name" to "李雷",
            "student_sex" to "1", "birthday" to "2012-05-01", "nation" to "汉族", "student_idcard" to "110101201205011234",
            "provinceid" to "5", "cityid" to "6", "areaid" to "7", "area_info" to "广东省 广州市 天河区", "address" to "天河路2号",
            "parental_identity" to "父亲", "parental_name" to "李父", "parental_tel" to "13700000001", "urgent_identity" to "母亲",
            "urgent_name" to "李母", "urgent_tel" to "13700000002", "email" to "li@example.com", "current_education" to "小学",
            "grade" to "五年级", "class" to "36", "qq" to "liwx", "zip_code" to "510000", "height" to "150", "weight" to "40",
            "hobby" to "足球", "healthy" to "1", "carsickness" to "2", "minshi" to "2")
    }

    @Test
    fun addStudentThroughTheWizard() {
        val (main, mine) = openMine()
        click(mine.requireView(), R.id.llMineBtnStudentInfo)
        val list = followCtl(main, StudentInfoActivity::class.java)
        click(list.get().window.decorView, R.id.flAsiBtnAdd)

        val s1 = follow(list.get(), AddStudentInfo1Activity::class.java)
        val v1 = s1.window.decorView
        click(v1, R.id.tvAasi1BtnNext)
        assertEquals("请输入学员姓名", lastToast())
        type(v1, R.id.etAasi1Name, "韩梅梅")
        // Item 1 of the sex list is stored as "2", as the check at the end shows.
        click(v1, R.id.tvAasi1Sex); pickItem(1)
        // The birthday dialog is accepted as it opens, through its tvDctNext button.
        click(v1, R.id.tvAasi1Birthday); click(ShadowDialog.getLatestDialog().window!!.decorView, R.id.tvDctNext)
        click(v1, R.id.tvAasi1Nation); pickItem(0)
        // Ten digits are rejected; the eighteen-digit number below passes.
        type(v1, R.id.etAasi1IdCard, "1101012012")
        click(v1, R.id.tvAasi1BtnNext)
        assertEquals("请输入正确的身份证号码", lastToast())
        type(v1, R.id.etAasi1IdCard, "110101201206021234")
        click(v1, R.id.tvAasi1BtnNext)
        assertEquals("请输入省市区", lastToast())
        click(v1, R.id.tvAasi1Area)
        waitUntil { ShadowDialog.getLatestDialog() is NewAreaPickerView }
        pickArea("广东省", "广州市", "天河区")
        // This screen joins the area names with spaces, unlike the address screen.
        assertEquals("广东省 广州市 天河区", text(v1, R.id.tvAasi1Area))
        type(v1, R.id.etAasi1Address, "天河路1号")
        click(v1, R.id.tvAasi1BtnNext)

        val s2 = follow(s1, AddStudentInfo2Activity::class.java)
        val v2 = s2.window.decorView
        click(v2, R.id.tvAasi2ParentalIdentity); pickItem(1)
        type(v2, R.id.etAasi2ParentalName, "韩母")
        // Six digits fail the parent phone check.
        type(v2, R.id.etAasi2ParentalPhone, "137000")
        click(v2, R.id.tvAasi2BtnNext)
        assertEquals("家长电话格式不正确！", lastToast())
        type(v2, R.id.etAasi2ParentalPhone, "13700000003")
        click(v2, R.id.tvAasi2UrgentIdentity); pickItem(0)
        type(v2, R.id.etAasi2UrgentName, "韩父")
        type(v2, R.id.etAasi2UrgentPhone, "13700000004")
        type(v2, R.id.etAasi2UrgentEmail, "han@")
        click(v2, R.id.tvAasi2BtnNext)
        assertEquals("电子邮箱格式不正确！", lastToast())
        type(v2, R.id.etAasi2UrgentEmail, "han@example.com")
        click(v2, R.id.tvAasi2BtnNext)

        val s3 = follow(s2, AddStudentInfo3Activity::class.java)
        val v3 = s3.window.decorView
        click(v3, R.id.tvAasi3CurrentEducation); pickItem(1)
        type(v3, R.id.etAasi3Grade, "六年级")
        click(v3, R.id.tvAasi3BtnNext)
        // With only the grade filled, Next is refused with this toast; the loop below fills the
        // five other fields.
        assertEquals("请输入鞋码", lastToast())
        for ((id, value) in listOf(R.id.etAasi3Class to "35", R.id.etAasi3QQ to "hanwx", R.id.etAasi3ZipCode to "510000",
                R.id.etAasi3Height to "148", R.id.etAasi3Weight to "38")) type(v3, id, value)
        click(v3, R.id.tvAasi3BtnNext)

        val s4 = follow(s3, AddStudentInfo4Activity::class.java)
        val v4 = s4.window.decorView
        // type() casts the view to EditText, so the hobby view is an EditText.
        type(v4, R.id.tvAasi4Hobby, "钢琴")
        click(v4, R.id.tvAasi4BtnNext)
        // The health state is checked before the save; the three clicks below answer each choice.
        assertEquals("身体健康状况必选！", lastToast())
        click(v4, R.id.tvAasi4HealthyGood)
        click(v4, R.id.tvAasi4CarsicknessNo)
        click(v4, R.id.tvAasi4MinShiNo)
        click(v4, R.id.tvAasi4BtnNext)
        waitUntil { s4.isFinishing }
        assertEquals("添加成功", lastToast())
        // Finishing step four also finishes the three earlier steps.
        assertTrue(s1.isFinishing && s2.isFinishing && s3.isFinishing)
        val st = Db.students.single()
        // Each value is compared as a string, including the area ids and the chosen options.
        assertEquals(listOf("韩梅梅", "2", "汉族", "5", "6", "7", "han@example.com", "35", "1", "2"),
            listOf("student_name", "student_sex", "nation", "provinceid", "cityid", "areaid", "email", "class", "healthy", "minshi").map { st[it] })

        val back = list.back()
        val rv = back.findViewById<RecyclerView>(R.id.rvAsi)
        // The resumed list reloads and shows the new student.
        waitUntil { rv.adapter!!.itemCount == 1 && !back.requestDialog.isShowing }
        clickRow(rv, 0)
        assertTrue("韩梅梅" in visibleText(rv))
    }

    @Test
    fun editStudentKeepsItsDataAndSavesTheChange() {
        seedStudent()
        val (main, mine) = openMine()
        click(mine.requireView(), R.id.llMineBtnStudentInfo)
        val list = followCtl(main, StudentInfoActivity::class.java)
        val rv = list.get().findViewById<RecyclerView>(R.id.rvAsi)
        waitUntil { rv.adapter!!.itemCount == 1 && !list.get().requestDialog.isShowing }
        clickRow(rv, 0, R.id.ivIsiEdit)
        val s1 = follow(list.get(), AddStudentInfo1Activity::class.java)
        // Edit mode prefills step one from the seeded area_info.
        assertEquals("广东省 广州市 天河区", text(s1.window.decorView, R.id.tvAasi1Area))
        type(s1.window.decorView, R.id.etAasi1Name, "李小雷")
        click(s1.window.decorView, R.id.tvAasi1BtnNext)
        val s2 = follow(s1, AddStudentInfo2Activity::class.java)
        // Steps two and three pass with their prefilled data untouched.
        click(s2.window.decorView, R.id.tvAasi2BtnNext)
        val s3 = follow(s2, AddStudentInfo3Activity::class.java)
        click(s3.window.decorView, R.id.tvAasi3BtnNext)
        val s4 = follow(s3, AddStudentInfo4Activity::class.java)
        assertEquals("修改", text(s4.window.decorView, R.id.tvAasi4BtnNext))
        click(s4.window.decorView, R.id.tvAasi4BtnNext)
        waitUntil { s4.isFinishing }
        assertEquals("修改成功", lastToast())
        assertEquals("李小雷", Db.students.single()["student_name"])
        // A field not changed in the wizard keeps its seeded value.
        assertEquals("13700000001", Db.students.single()["parental_tel"])
    }

    @Test
    fun chooseAndDeleteStudent() {
        seedStudent()
        // openMine only logs in here; the list is started directly.
        openMine()
        val choose = start(StudentInfoActivity::class.java, Intent().putExtra("status", StudentInfoActivity.CHOOSE_STUDENT)).get()
        val rv = choose.findViewById<RecyclerView>(R.id.rvAsi)
        waitUntil { rv.adapter!!.itemCount == 1 && !choose.requestDialog.isShowing }
        clickRow(rv, 0, R.id.flIsiBtnAll)
        // Choose mode sets result code 2 and returns the student's id as the string "900" together
        // with its name.
        assertEquals(2, shadowOf(choose).resultCode)
        assertEquals("900", shadowOf(choose).resultIntent.getStringExtra("userId"))
        assertEquals("李雷", shadowOf(choose).resultIntent.getStringExtra("studentName"))

        val browse = start(StudentInfoActivity::class.java).get()
        val rv2 = browse.findViewById<RecyclerView>(R.id.rvAsi)
        waitUntil { rv2.adapter!!.itemCount == 1 && !browse.requestDialog.isShowing }
        clickRow(rv2, 0, R.id.flIsiBtnAll)
        // Without the status extra, clicking a row does not close the screen.
        assertTrue(!browse.isFinishing)
        clickRow(rv2, 0, R.id.tvImsDelete)
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        waitUntil { Db.students.isEmpty() && !browse.requestDialog.isShowing }
        assertEquals(0, (rv2.adapter as BaseQuickAdapter<*, *>).data.size)
    }

    @Test
    fun deleteOnTheFirstPageThenLoadMoreShowsTheRest() {
        seedStudent()
        // ten more students, so the list has a second page
        for (i in 1..10) Db.students += LinkedHashMap(Db.students[0]).apply { this["id"] = 900 + i; this["student_name"] = "学员$i" }
        openMine()
        val list = start(StudentInfoActivity::class.java).get()
        val rv = list.findViewById<RecyclerView>(R.id.rvAsi)
        // Only the first ten of the eleven appear before loading more.
        waitUntil { rv.adapter!!.itemCount == 10 && !list.requestDialog.isShowing }
        // Row 0 is the seed 李雷, as the final name list shows.
        clickRow(rv, 0, R.id.tvImsDelete)
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        waitUntil { Db.students.size == 10 && !list.requestDialog.isShowing }
        loadMore(rv)
        waitUntil { !list.requestDialog.isShowing }
        val names = (rv.adapter as BaseQuickAdapter<*, *>).data.map { (it as StudentInfoBean).studentName }
        // After the delete and the next page, the list must hold the ten remaining names once
        // each, with no duplicate and no gap.
        assertEquals((1..10).map { "学员$it" }, names)
    }
}
