/*
 * Shows a store QR screen with a dark title bar and a back button. initView colors the title bar
 * #131313 and sets its title, and setImmersionBar gives the status bar the same color, so the two
 * read as one band.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.graphics.Color
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.gyf.immersionbar.ImmersionBar
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity

class Store2QrActivity : BaseActivity() {


    override fun getLayoutId(): Int {
        return R.layout.activity_store2_qr
    }

    override fun initView() {
        findViewById<FrameLayout>(R.id.flTitleBarGroup).setBackgroundColor(Color.parseColor("#131313"))
        findViewById<TextView>(R.id.tvTitleBar).text="店铺二维码"
        viewClick()
    }

    private fun viewClick() {
        findViewById<ImageView>(R.id.ivTitleBarBtnBack).setOnClickListener { finish() }

    }

    /**
     * Overrides the base activity's status bar setup to match the title bar color.
     */
    override fun setImmersionBar() {
        ImmersionBar.with(this).apply {
            statusBarColor("#131313")
        }.init()
    }
}
