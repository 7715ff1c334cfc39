/*
 * Shows the course live-broadcast screen. It titles the shared title bar, uses the showFragment
 * extension to place a LiveBroadcastFragment built with 5 into the flAlb container, and makes the
 * back button finish the activity.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.widget.ImageView
import android.widget.TextView
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.expansion.showFragment
import com.alriro.xuexuehuihui.ui.fragment.LiveBroadcastFragment

class LiveBroadcastActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_live_broadcast

    override fun initView() {
        findViewById<TextView>(R.id.tvTitleBar).text = "课程直播"
        showFragment(this,LiveBroadcastFragment(5),null,R.id.flAlb)
        viewClick()
    }

    private fun viewClick() {
        findViewById<ImageView>(R.id.ivTitleBarBtnBack).setOnClickListener { finish() }
    }
}
