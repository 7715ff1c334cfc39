package com.alriro.xuexuehuihui

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alriro.xuexuehuihui.ui.activity.LoginActivity
import com.alriro.xuexuehuihui.ui.activity.MainActivity
import com.alriro.xuexuehuihui.ui.fragment.MallFragment
import com.alriro.xuexuehuihui.util.SPUtils
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Before
import org.robolectric.android.controller.ActivityController

/** Helpers of the mall tests: fresh preferences, the mall tab, a quick login, list rows and longer lists. */
abstract class MallBaseTest : AppTest() {

    @Before
    fun freshPrefs() {
        // SPUtils keeps the preferences of the first test's application; start from this test's.
        SPUtils::class.java.getDeclaredField("spUtils").apply { isAccessible = true }.set(null, null)
        // Set after the reset so the value goes into the new instance.
        SPUtils.getInstance().putValue("IS_FIRST_OPEN", true)
    }

    /** MainActivity on the mall tab, its goods loaded. */
    fun openMall(): Pair<ActivityController<MainActivity>, MallFragment> {
        val ctrl = start(MainActivity::class.java)
        ctrl.get().mainBottomNavigationViewEx.selectedItemId = R.id.mbm_mall
        var found: MallFragment? = null
        // The fragment and its view may not exist yet right after the tab switch, so poll until
        // both do.
        waitUntil { found = ctrl.get().supportFragmentManager.fragments.firstOrNull { it is MallFragment } as MallFragment?; found?.view != null }
        val mall = found!!
        // Goods arrive asynchronously; callers can rely on at least one row.
        waitUntil { rowCount(mall.view!!.findViewById(R.id.rvFm)) > 0 }
        return ctrl to mall
    }

    /** Logs the seeded member (13800000000 / abc123) in through the login screen. */
    fun login() {
        val login = start(LoginActivity::class.java).get()
        login.findViewById<EditText>(R.id.etLoginPhone).setText("13800000000")
        login.findViewById<EditText>(R.id.etLoginPwd).setText("abc123")
        login.findViewById<View>(R.id.tvLoginBtnEnter).performClick()
        // The login screen finishes once the answer comes back, so the member is logged in before
        // the next step.
        waitUntil { login.isFinishing }
    }

    /** The number of data rows (the empty view counts as none). */
    fun rowCount(rv: RecyclerView): Int = (rv.adapter as? com.chad.library.adapter.base.BaseQuickAdapter<*, *>)?.data?.size ?: 0

    /** The data row views of [rv], laid out on a phone-sized area. */
    fun rows(rv: RecyclerView): List<View> {
        // An unmeasured RecyclerView binds no holders. Rows below 4000 px stay unbound and are
        // dropped, so the result can be shorter than rowCount.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        return (0 until rowCount(rv)).mapNotNull { rv.findViewHolderForAdapterPosition(it)?.itemView }
    }

    /** The text of the view [id] in each row. */
    fun column(rv: RecyclerView, id: Int): List<String> = rows(rv).map { it.findViewById<TextView>(id).text.toString() }

    /** The goods names of a goods list (GoodsAdapter rows). */
    fun names(rv: RecyclerView) = column(rv, R.id.ivIsmName)
}
