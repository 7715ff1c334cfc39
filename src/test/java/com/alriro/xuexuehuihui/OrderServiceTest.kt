/*
 * Drives the service-order screens under Robolectric, with setup done through direct server calls
 * inherited from OrderTest rather than through the UI. Each test logs in, seeds students or orders
 * with result(), moves orders on with ApiServer.payNotify() or by editing Db rows, then opens
 * ServiceOrderActivity through serviceList() and follows the activities it starts. The result of a
 * picker screen is handed back by hand with receiveResult, because each started activity is built
 * separately. serviceOrders() reads the same category the screen shows, so assertions can compare
 * the UI against the server's state.
 */
package com.alriro.xuexuehuihui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alriro.xuexuehuihui.ui.activity.EvaluationActivity
import com.alriro.xuexuehuihui.ui.activity.ServiceOrderActivity
import com.alriro.xuexuehuihui.ui.activity.ServiceOrderDetailActivity
import com.alriro.xuexuehuihui.ui.activity.StudentInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stub.server.Db
import java.io.File

/** Service orders, binding a student, a service order's detail, and evaluating with stars, text and photos. */
class OrderServiceTest : OrderTest() {

    /**
     * Asks for category gc_id 1, the same one serviceList() passes as gcId, so index 0 here is
     * meant to match row 0 on screen; any list entry that is not a map makes the cast throw.
     */
    private fun serviceOrders(): List<Map<*, *>> =
        ((result("api/order/cpgoodsOrders", "gc_id" to "1") as Map<*, *>)["order_list"] as List<*>).map { it as Map<*, *> }

    /** The service orders screen on 冬夏令营 and its list, once loaded. */
    private fun serviceList(): Pair<ServiceOrderActivity, RecyclerView> {
        val act = start(ServiceOrderActivity::class.java, Intent().putExtra("gcId", 1)).get()
        val rv = act.findViewById<RecyclerView>(R.id.rvAso)
        // Waiting for orderNumTv rather than for any view holder means a bound order row exists,
        // so callers need at least one order in category 1.
        waitUntil { rv.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.orderNumTv) != null }
        return act to rv
    }

    @Test
    fun bindAStudentToAPaidOrderAndOpenItsDetail() {
        login()
        result("api/Studentinfo/addstudentinfo", "student_name" to "小明", "student_sex" to "1")
        // The order starts unpaid; the payNotify call below marks it paid before the list opens,
        // so the first row reads "已报名".
        result("api/order/create_order", "cart_id" to "101|1", "ifcart" to "0", "store_type" to "0", "payment" to "wxpay_app")
        stub.server.ApiServer.payNotify() // the provider's callback pays it
        val (act, rv) = serviceList()
        val paid = row(rv, 0)
        assertEquals("已报名", paid.findViewById<TextView>(R.id.orderStateTv).text.toString())
        click(paid.findViewById(R.id.studentInfoTv))
        val students = started(act, StudentInfoActivity::class.java)
        val srv = students.findViewById<RecyclerView>(R.id.rvAsi)
        waitUntil { srv.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.flIsiBtnAll) != null }
        // Choosing the first student finishes StudentInfoActivity with result code 2, which the
        // next line checks.
        click(row(srv, 0).findViewById(R.id.flIsiBtnAll))
        assertEquals(2, shadowOf(students).resultCode)
        // StudentInfoActivity was built on its own, so its result code and intent are passed to
        // the order list by hand, and that is what triggers the binding.
        shadowOf(act).receiveResult(Intent(act, StudentInfoActivity::class.java), 2, shadowOf(students).resultIntent)
        // The server is checked first, so the row check that follows waits for a refresh that
        // reflects the stored binding.
        waitUntil { serviceOrders()[0]["student_name"] == "小明" }
        waitUntil { row(rv, 0).findViewById<TextView>(R.id.studentInfoTv).text == "小明" }
        click(row(rv, 0))
        val detail = started(act, ServiceOrderDetailActivity::class.java)
        // The number is read from the server so the detail check does not depend on how the row
        // formats it.
        val sn = serviceOrders()[0]["order_sn"] as String
        assertTrue(visibleText(detail.window.decorView).any { it.contains(sn) })
    }

    @Test
    fun anOrderInServiceShowsItsStudentAndTakesAnother() {
        login()
        result("api/Studentinfo/addstudentinfo", "student_name" to "小明", "student_sex" to "1")
        result("api/Studentinfo/addstudentinfo", "student_name" to "小红", "student_sex" to "2")
        // Not paid yet, so row 0 first shows "待付款".
        result("api/order/create_order", "cart_id" to "101|1", "ifcart" to "0", "store_type" to "0", "payment" to "wxpay_app")
        val (act, rv) = serviceList()
        assertEquals("待付款", row(rv, 0).findViewById<TextView>(R.id.orderStateTv).text.toString())
        // the order is paid, gets 小明 and starts; a pull shows the row in service
        stub.server.ApiServer.payNotify()
        // Db.orders holds mutable maps, so the row matched by order_sn is edited directly;
        // order_state 30 is what the list renders as "服务中" after the pull.
        val order = Db.orders.single { it["order_sn"] == serviceOrders()[0]["order_sn"] }
        // Db.students[0] is the first student added above, 小明.
        result("api/order/bindstudent", "order_id" to order["order_id"].toString(), "student_id" to Db.students[0]["id"].toString())
        order["order_state"] = 30
        refresh(act.findViewById(R.id.srlAso))
        waitUntil { row(rv, 0).findViewById<TextView>(R.id.orderStateTv).text == "服务中" }
        // Once the order is in service, payNowTv holds the bound student's name instead of a pay
        // action.
        val name = row(rv, 0).findViewById<TextView>(R.id.payNowTv)
        assertEquals("小明", name.text.toString())
        // the name is a label: tapping it no longer pays
        name.performClick()
        // There is no settle after performClick here; an empty nextStartedActivity shows that the
        // tap started nothing.
        assertEquals(null, shadowOf(act).nextStartedActivity)

        click(row(rv, 0))
        val detail = started(act, ServiceOrderDetailActivity::class.java)
        assertEquals("-¥0.00", text(detail, R.id.tvUsePoint)) // no consumption points used
        assertEquals("小明", text(detail, R.id.tvBtn2))
        click(detail.findViewById(R.id.tvBtn2))
        val students = started(detail, StudentInfoActivity::class.java)
        val srv = students.findViewById<RecyclerView>(R.id.rvAsi)
        // Position 1 is the second student added, 小红.
        waitUntil { srv.findViewHolderForAdapterPosition(1)?.itemView?.findViewById<View>(R.id.flIsiBtnAll) != null }
        click(row(srv, 1).findViewById(R.id.flIsiBtnAll))
        shadowOf(detail).receiveResult(Intent(detail, StudentInfoActivity::class.java), 2, shadowOf(students).resultIntent)
        // This is checked right after receiveResult, so the detail updates its button from the
        // returned intent without waiting on the network.
        assertEquals("小红", text(detail, R.id.tvBtn2))
    }

    @Test
    fun twoPullsBeforeTheFirstAnswerListEachOrderOnce() {
        login()
        // serviceList has already loaded once; the two pulls below are both sent before either
        // answer is processed.
        val (act, rv) = serviceList()
        refresh(act.findViewById(R.id.srlAso))
        refresh(act.findViewById(R.id.srlAso))
        drainRequests() // both answers arrive
        // Both answers land on the same adapter, so an equal count means no order is listed twice.
        assertEquals(serviceOrders().size, rv.adapter!!.itemCount)
    }

    @Test
    fun evaluateWithStarsTextAndPhoto() {
        login()
        val (act, rv) = serviceList()
        // No order is created in this test, so the first row is one the seeded data already leaves
        // ready to evaluate.
        val done = row(rv, 0)
        assertEquals("立即评价", done.findViewById<TextView>(R.id.payNowTv).text.toString())
        click(done.findViewById(R.id.payNowTv))
        val eval = started(act, EvaluationActivity::class.java)
        val submit = eval.findViewById<View>(R.id.tvTitleBarBtnRight)
        // Submitting with no text only raises a toast.
        click(submit)
        assertEquals("请输入您对商品的评价", toast())
        // pick a photo through the picker
        click(row(eval.findViewById(R.id.rvFeedback), 0).findViewById(R.id.tvIsiaBtnAdd))
        // Row 0 of rvFeedback is the add tile; the picker intent launched from it is reused below
        // for both results.
        val pick = shadowOf(eval).nextStartedActivityForResult
        // a picked photo that cannot be read adds nothing and the loading dialog closes
        val gone = File(eval.cacheDir, "gone.png")
        shadowOf(eval).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(gone)))
        waitUntil { !eval.requestDialog.isShowing }
        assertEquals(1, eval.findViewById<RecyclerView>(R.id.rvFeedback).adapter!!.itemCount)
        val photo = File(eval.cacheDir, "photo.png")
        // A 40×40 PNG is written so the second pick decodes and adds a photo, bringing the list to
        // two items.
        photo.outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(eval).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        waitUntil { eval.findViewById<RecyclerView>(R.id.rvFeedback).adapter!!.itemCount == 2 }
        // The fourth star gives a score of 4; Gson parses JSON numbers into a Map as Double, hence
        // 4.0 and 1.0 below.
        click(eval.findViewById(R.id.ivStart4))
        eval.findViewById<EditText>(R.id.etAe).setText("营地老师很负责")
        click(submit)
        waitUntil { toast() == "评价成功" }
        val mine = result("api/memberevaluate/index") as List<*>
        val c = mine.map { it as Map<*, *> }.first { it["geval_content"] == "营地老师很负责" }
        assertEquals(4.0, c["geval_scores"])
        // Photos are sent inline as PNG data URIs.
        assertTrue(((c["geval_image"] as List<*>)[0] as String).startsWith("data:image/png;base64,"))
        assertEquals(1.0, serviceOrders()[0]["evaluation_state"])
    }
}
