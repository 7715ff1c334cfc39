/*
 * Shows a detail screen whose toolbar sits inside a collapsing app bar under a transparent status
 * bar. When the bar collapses or expands, the back icon and the title swap to match. The back
 * button finishes the activity, and the buy button opens IntegralTransactionEditOrderActivity.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.content.Intent
import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.expansion.setTopMargin
import com.alriro.xuexuehuihui.util.AppBarStateChangeListener
import com.alriro.xuexuehuihui.util.setAppBarStateChangeListener
import kotlinx.android.synthetic.main.activity_integral_transaction_detail.*

class IntegralTransactionDetailActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_integral_transaction_detail

    override fun initView() {
        // setImmersionBar makes the status bar transparent, so this margin of status-bar height
        // keeps the toolbar from sitting under it.
        toolbarAitd.setTopMargin(ImmersionBar.getStatusBarHeight(this))
        setSupportActionBar(toolbarAitd)
        viewClick()
        // Collapsed shows the back icon and the title. Expanded shows backblack and hides the
        // title with INVISIBLE, which keeps its layout space. Any other state leaves both views
        // unchanged.
        ablAitd.setAppBarStateChangeListener { _, state ->
            when (state) {
                AppBarStateChangeListener.State.COLLAPSED -> {
                    ivAitdBtnBack.setImageDrawable(resources.getDrawable(R.mipmap.back))
                    tvAitdtitle.visibility = View.VISIBLE
                }
                AppBarStateChangeListener.State.EXPANDED -> {
                    ivAitdBtnBack.setImageDrawable(resources.getDrawable(R.mipmap.backblack))
                    tvAitdtitle.visibility = View.INVISIBLE
                }
                else -> {
                }
            }
        }
    }

    // Overrides the base activity's bar setup with a transparent status bar.
    override fun setImmersionBar() {
        ImmersionBar.with(this).apply {
            statusBarColor(android.R.color.transparent)
            init()
        }
    }

    private fun viewClick() {
        ivAitdBtnBack.setOnClickListener { finish() }
        tvAitdBtnBuy.setOnClickListener {
            startActivity(Intent(mContext, IntegralTransactionEditOrderActivity::class.java))
        }
    }
}
