package com.alriro.xuexuehuihui.expansion

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Shows fragment in containerId (adding it the first time) and hides currentFragment, which is
 * null when nothing is shown yet.
 */
fun showFragment(activity: FragmentActivity, fragment: Fragment, currentFragment: Fragment?, containerId: Int) {
    val transaction = activity.supportFragmentManager.beginTransaction()
    // Hidden rather than removed, so the previous fragment keeps its views and state.
    currentFragment?.let { transaction.hide(it) }
    // A fragment that is already added is only shown again, never added twice to the container.
    if (fragment.isAdded) {
        transaction.show(fragment)
    } else {
        transaction.add(containerId, fragment)
    }
    // commit() runs later, not at once, and throws if the activity has already saved its state.
    transaction.commit()
}

/**
 * Sets the top margin in px, e.g. the status bar height to push a title bar below it.
 */
fun View.setTopMargin(topMargin: Int) {
    (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
        // Parents whose params carry no margins are left untouched.
        it.topMargin = topMargin
        // Reassigning the params requests a new layout, so the new margin takes effect.
        layoutParams = it
    }
}

/**
 * Sets the left compound drawable, keeping the others; -1 removes it.
 */
fun TextView.setDrawableLeft(@DrawableRes resId: Int, drawablePadding: Int) {
    // Drawables come as [left, top, right, bottom]; the three not being set are passed back
    // unchanged.
    val d = compoundDrawables
    val left = if (resId == -1) null else ContextCompat.getDrawable(context, resId)
    setCompoundDrawablesWithIntrinsicBounds(left, d[1], d[2], d[3])
    compoundDrawablePadding = drawablePadding
}

/**
 * Sets the right compound drawable, keeping the others; -1 removes it.
 */
fun TextView.setDrawableRight(@DrawableRes resId: Int, drawablePadding: Int) {
    val d = compoundDrawables
    val right = if (resId == -1) null else ContextCompat.getDrawable(context, resId)
    setCompoundDrawablesWithIntrinsicBounds(d[0], d[1], right, d[3])
    compoundDrawablePadding = drawablePadding
}

/**
 * Sets the text colour from a colour resource.
 */
fun TextView.setColor(@ColorRes colorResId: Int) {
    setTextColor(ContextCompat.getColor(context, colorResId))
}
