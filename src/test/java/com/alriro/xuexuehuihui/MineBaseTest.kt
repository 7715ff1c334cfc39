package com.alriro.xuexuehuihui

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.afollestad.materialdialogs.MaterialDialog
import android.widget.EditText
import android.widget.TextView
import com.alriro.xuexuehuihui.ui.activity.MainActivity
import com.alriro.xuexuehuihui.ui.fragment.MineFragment
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog

/** Base of the Mine* tests: the mine tab of the logged-in seed member, and small view helpers. */
abstract class MineBaseTest : AppTest() {

    /**
     * Mobile number of the seeded member that login() uses.
     */
    val mobile = "13800000000"

    /** Logs in, then shows the main activity on the mine tab after its member data arrived. */
    fun openMine(): Pair<MainActivity, MineFragment> {
        login()
        val main = openMain()
        main.mainBottomNavigationViewEx.selectedItemId = R.id.mbm_mine
        // The fragment is not shown at once when the tab is selected, so its visibility is
        // awaited.
        waitUntil { main.supportFragmentManager.fragments.any { it is MineFragment && it.isVisible } }
        val mine = main.supportFragmentManager.fragments.filterIsInstance<MineFragment>().single()
        // A non-null dataBean means the member data arrived.
        waitUntil { mine.dataBean != null && !mine.requestDialog.isShowing }
        return main to mine
    }

    fun click(root: View, id: Int) = root.findViewById<View>(id).performClick()

    fun type(root: View, id: Int, text: String) = root.findViewById<EditText>(id).setText(text)

    fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    /** Like follow(), but hands back the controller so the test can bring the screen back later. */
    fun <T : Activity> followCtl(from: Activity, cls: Class<T>): ActivityController<T> {
        val next = shadowOf(from).nextStartedActivity
        // The message names whatever was started; the component is null if nothing was.
        assertTrue("expected ${cls.simpleName}, got ${next?.component}", next?.component?.className == cls.name)
        // setup() takes the new screen through create, start and resume so it is visible.
        return Robolectric.buildActivity(cls, next).setup()
    }

    /** The screen is shown again after the one above it closed. */
    fun <T : Activity> ActivityController<T>.back(): T = pause().stop().restart().resume().get()

    /** Picks item [index] of the latest MaterialDialog list. */
    fun pickItem(index: Int) = clickRow((ShadowDialog.getLatestDialog() as MaterialDialog).recyclerView, index)

    /** Picks the rows named [names] level by level in the latest area picker (NewAreaPickerView). */
    fun pickArea(vararg names: String) {
        for (name in names) {
            val pager = ShadowDialog.getLatestDialog().findViewById<ViewPager>(R.id.viewpager)
            // The pager is measured and laid out by hand; a RecyclerView adds row views only in a
            // layout pass.
            pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
            pager.layout(0, 0, 1080, 1600)
            val rows = mutableListOf<View>()
            // Rows are the direct children of each RecyclerView found; a RecyclerView's rows are
            // not searched further.
            fun walk(v: View) {
                if (v is RecyclerView) for (i in 0 until v.childCount) rows += v.getChildAt(i)
                else if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
            }
            walk(pager)
            // The first row whose text contains the name wins; no match throws
            // NoSuchElementException.
            rows.first { name in visibleText(it) }.performClick()
        }
    }

    /** The next activity [from] started for a result (plain starts and permission requests are skipped). */
    fun nextForResult(from: Activity): ShadowActivity.IntentForResult {
        while (true) {
            val r = shadowOf(from).nextStartedActivityForResult!!
            if (r.requestCode >= 0 && r.intent.action != "android.content.pm.action.REQUEST_PERMISSIONS") return r
        }
    }
}
