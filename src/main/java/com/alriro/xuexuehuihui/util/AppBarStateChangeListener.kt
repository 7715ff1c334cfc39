/*
 * Maps each vertical offset of an AppBarLayout to one of three states and calls onStateChanged
 * only when the state differs from the last one seen, so scrolling within one state reports
 * nothing.
 */
package com.alriro.xuexuehuihui.util

import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

/**
 * Turns AppBarLayout offsets into EXPANDED / COLLAPSED / IDLE (in between), reported once per
 * change.
 */
abstract class AppBarStateChangeListener : AppBarLayout.OnOffsetChangedListener {

    enum class State { EXPANDED, COLLAPSED, IDLE }

    /**
     * Null at first, so the first offset always reports a state.
     */
    private var currentState: State? = null

    abstract fun onStateChanged(appBarLayout: AppBarLayout, state: State)

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val state = when {
            verticalOffset == 0 -> State.EXPANDED
            // Offsets are 0 or negative; with totalScrollRange 300, an offset of -150 is IDLE and
            // -300 is COLLAPSED.
            abs(verticalOffset) >= appBarLayout.totalScrollRange -> State.COLLAPSED
            else -> State.IDLE
        }
        if (state != currentState) {
            currentState = state
            onStateChanged(appBarLayout, state)
        }
    }
}

/**
 * Adds an AppBarStateChangeListener that hands each state change to block.
 */
fun AppBarLayout.setAppBarStateChangeListener(block: (AppBarLayout, AppBarStateChangeListener.State) -> Unit) {
    addOnOffsetChangedListener(object : AppBarStateChangeListener() {
        override fun onStateChanged(appBarLayout: AppBarLayout, state: State) = block(appBarLayout, state)
    })
}
