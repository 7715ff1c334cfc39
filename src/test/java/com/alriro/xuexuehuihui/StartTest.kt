/*
 * Follows the app from its launcher entry. The test resolves the package's launch intent and
 * checks that it names SplashActivity. It builds the splash, waits for it to start its next
 * screen, then builds MainActivity from that same intent and waits until the home fragment's tabs
 * are filled. The private show helper asserts that a screen has visible text and prints it, so
 * each stage also leaves a dump of what was drawn.
 */
package com.alriro.xuexuehuihui

import android.app.Activity
import android.content.Intent
import com.alriro.xuexuehuihui.ui.activity.MainActivity
import com.alriro.xuexuehuihui.ui.activity.SplashActivity
import com.alriro.xuexuehuihui.ui.fragment.HomeFragment
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.fragment_home.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The start: the launcher opens the splash, which opens MainActivity on the home tab with the server's data. */
class StartTest : AppTest() {

    @Test
    fun launcherOpensSplashThenHomeTab() {
        val app = RuntimeEnvironment.getApplication()
        // The !! fails the test at once if the package declares no launcher activity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        show(splash)

        var next: Intent? = null
        // nextStartedActivity removes the intent it returns from the shadow's queue, so the loop
        // keeps it in next for the checks below.
        waitUntil(5_000) { next = shadowOf(splash).nextStartedActivity; next != null }
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        // single throws unless exactly one fragment is visible, and the cast fails unless that one
        // is the home fragment, so this line checks both the count and the kind.
        val home = main.supportFragmentManager.fragments.single { it.isVisible } as HomeFragment
        waitUntil { home.tlFh.tabCount > 0 }
        assertEquals(R.id.mbm_home, main.mainBottomNavigationViewEx.selectedItemId)
        // the first-run consent dialog stands over the home tab
        val consent = ShadowDialog.getShownDialogs().single { it is com.afollestad.materialdialogs.MaterialDialog }
        // This is only printed, not asserted.
        println("== dialog: " + visibleText(consent.window!!.decorView).joinToString(" | "))
        show(main)
    }

    private fun show(activity: Activity) {
        val text = visibleText(activity.window.decorView)
        // An empty list means nothing visible was drawn, and the test fails before anything is
        // printed.
        assertTrue(text.isNotEmpty())
        println("== ${activity.javaClass.simpleName}: " + text.joinToString(" | "))
    }
}
