package com.alriro.xuexuehuihui

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alriro.xuexuehuihui.http.ModelLoader
import com.alriro.xuexuehuihui.ui.activity.MainActivity
import com.alriro.xuexuehuihui.ui.fragment.HomeFragment
import com.alriro.xuexuehuihui.ui.fragment.StudyFragment
import com.alriro.xuexuehuihui.util.SPUtils
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.fragment_study.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Helpers of the study area's tests. */
abstract class StudyBaseTest : AppTest() {

    /** The home tab's view in [main]. */
    fun homeView(main: MainActivity): View = main.supportFragmentManager.fragments.first { it is HomeFragment }.view!!

    /** Opens [main]'s study tab and waits for its class pages. */
    fun studyTab(main: MainActivity): StudyFragment {
        // Setting the selected item switches the fragment, the same as a tap on the tab.
        main.mainBottomNavigationViewEx.selectedItemId = R.id.mbm_study
        waitUntil { main.supportFragmentManager.fragments.any { it is StudyFragment && it.isVisible } }
        val study = main.supportFragmentManager.fragments.first { it is StudyFragment } as StudyFragment
        // The class pages exist only after the study data arrives, so an adapter count of 0 means
        // it is still loading.
        waitUntil { (study.vpFs.adapter?.count ?: 0) > 0 }
        return study
    }

    /** Logs the seed member (13800000000) in through the server and stores its token as the login screen does. */
    fun loginSeedMember() {
        var done = false
        // The login call runs in a coroutine on the main dispatcher. The test polls the done flag
        // instead of blocking.
        GlobalScope.launch(Dispatchers.Main) {
            val bean = ModelLoader().login(mapOf("mobile" to "13800000000", "password" to "abc123"))
            // A login reply without a key fails here and never stores a null token.
            SPUtils.getInstance().putValue("TOKEN", bean.key!!)
            done = true
        }
        waitUntil { done }
    }

    /** Lays [v] out at a phone's size so its children (list rows, pages) exist. */
    fun layout(v: View) {
        // The width is exactly 1080 and the height is at most 1920. The view takes its content's
        // height up to that cap.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        v.layout(0, 0, 1080, v.measuredHeight)
    }

    /** The row [i] of [rv], laid out. */
    fun item(rv: RecyclerView, i: Int): View {
        layout(rv)
        // This is null, and the test fails, when row i is not laid out within that height.
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** The texts of [rv]'s rows, laid out. */
    fun rows(rv: RecyclerView): List<String> {
        layout(rv)
        return visibleText(rv)
    }

    /** The texts of [a]'s screen. */
    fun screenText(a: Activity) = visibleText(a.window.decorView)

    /** The activity that [from] started last, with its controller (to close it later). */
    fun <T : Activity> followCtl(from: Activity, cls: Class<T>): ActivityController<T> {
        // Reading the next started activity removes it from the queue. If nothing was started the
        // class name is null and the assert fails.
        val next = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, next?.component?.className)
        return Robolectric.buildActivity(cls, next).setup()
    }
}
