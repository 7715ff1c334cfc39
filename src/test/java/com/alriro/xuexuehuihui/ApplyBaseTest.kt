package com.alriro.xuexuehuihui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alriro.xuexuehuihui.bean.LoginAreaBean
import com.alriro.xuexuehuihui.eventbus.WxPayResult
import com.alriro.xuexuehuihui.http.ModelLoader
import com.alriro.xuexuehuihui.ui.activity.MainActivity
import com.alriro.xuexuehuihui.ui.fragment.MineFragment
import com.alriro.xuexuehuihui.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stub.server.ApiServer
import java.io.File

/** Helpers of the Apply* tests: the mine tab, pickers and the WeChat answer. */
abstract class ApplyBaseTest : AppTest() {

    /** The app started by mineTab (pause and resume it to come back to the mine tab). */
    lateinit var mineController: ActivityController<MainActivity>

    /** Starts the app and opens the mine tab; waits until its data (also the agent state) has loaded. */
    fun mineTab(): Pair<MainActivity, MineFragment> {
        // Stored before the app starts, so the flag is already in place when MainActivity is
        // created.
        SPUtils.getInstance().putValue("IS_FIRST_OPEN", true)
        mineController = start(MainActivity::class.java)
        val main = mineController.get()
        // Bottom item 4 is the mine tab; ApplyMerchantTest comes back to it by the same index.
        main.mainBottomNavigationViewEx.getBottomNavigationItemView(4).performClick()
        settle(100)
        // single() fails the test if the mine fragment is missing or attached more than once.
        val mine = main.supportFragmentManager.fragments.filterIsInstance<MineFragment>().single()
        // A non-null dataBean means the mine data has arrived; the settle after it lets the views
        // bound to that data update.
        waitUntil { mine.dataBean != null }
        settle()
        return main to mine
    }

    /**
     * Depth first, each parent before its children; a view that is not a ViewGroup yields a list
     * holding only itself.
     */
    fun views(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    /** Taps [view] (which opens the image picker) and answers with a small picture file, or with one that is gone when not [readable]. */
    fun pickImage(activity: Activity, view: View, readable: Boolean = true) {
        view.performClick()
        // Read right after the click: this is the picker request the click started. If none was
        // started it is null, and req.intent throws.
        val req = shadowOf(activity).nextStartedActivityForResult
        // The nanoTime suffix gives every pick its own file, so several picks in one test never
        // share one.
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "id${System.nanoTime()}.png")
        // When not readable nothing is written, so the returned uri points at a file that does not
        // exist.
        if (readable) file.outputStream().use { Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The result is answered to the request's own intent, so it reaches the activity as the
        // answer to that request.
        shadowOf(activity).receiveResult(req.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    /** Picks province, city and area by name in the area picker dialog that is showing. */
    @Suppress("UNCHECKED_CAST")
    fun pickArea(vararg names: String) {
        for (name in names) {
            var list: RecyclerView? = null
            // The wait repeats for every name, because the next level's list only fills after the
            // previous pick.
            waitUntil {
                // The list is found by its content, not its position among the dialog's lists.
                list = views(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<RecyclerView>()
                    .firstOrNull { r -> (r.adapter as BaseQuickAdapter<LoginAreaBean, *>).data.any { it.areaName == name } }
                list != null
            }
            val rv = list!!
            // Cannot be -1: the wait has just seen the name in this same adapter.
            clickRow(rv, (rv.adapter as BaseQuickAdapter<LoginAreaBean, *>).data.indexOfFirst { it.areaName == name })
            settle(100)
        }
    }

    /** Picks [text] in the list dialog that is showing. */
    fun pickInDialog(text: String) {
        var list: RecyclerView? = null
        // The dialog must hold exactly one list, and the wait goes on until that list has rows.
        waitUntil { list = views(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<RecyclerView>().singleOrNull(); (list?.adapter?.itemCount ?: 0) > 0 }
        val rv = list!!
        // Lays the list out by hand, 1080 wide and up to 20000 tall, so every row is bound. A row
        // outside the laid-out height would have no view holder, and the !! below would fail.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, 1080, rv.measuredHeight)
        // first throws when no row's text contains [text].
        clickRow(rv, (0 until rv.adapter!!.itemCount).first { visibleText(rv.findViewHolderForAdapterPosition(it)!!.itemView).contains(text) })
        settle(100)
    }

    /** Makes the logged-in member a paid agent (as_id 2) through the server, as AgentApply and its payment do. */
    fun becomeAgent() = runBlocking {
        // Goes to the server directly, so these tests drive only the mine tab screens and not the
        // agent forms.
        val loader = ModelLoader()
        loader.agentApply(mapOf("realname" to "张三", "mobile" to "13800000000", "email" to "zs@example.com", "industry" to "教育培训",
            "profession" to "教师"))
        loader.agentPay(mapOf("payment" to "wxpay_app"))
        // Fails the test if the server did not settle a pending agent payment.
        assertTrue(ApiServer.payNotify())
    }

    /** The payment provider pays the pending payment and WeChat answers the app as paid. */
    fun wechatPays() {
        // The server is settled first, so by the time the app reacts to the WeChat event the
        // payment is already paid there.
        assertTrue(ApiServer.payNotify())
        EventBus.getDefault().post(WxPayResult(1))
        settle(100)
    }
}
