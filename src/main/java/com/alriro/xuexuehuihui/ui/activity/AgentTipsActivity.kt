/*
 * Displays a web page in the com.tencent.smtt.sdk WebView with a back button and a title bar.
 * initView sets the title from the intent and hands the "url" extra to initWebView, which
 * configures and loads the view. onDestroy then detaches the view from its parent and destroys it.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.view.ViewGroup
import com.orhanobut.logger.Logger
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_star_teacher_info.*

/**
 * Shows the page given by the "url" extra under the title given by the "title" extra.
 */
class AgentTipsActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_star_teacher_info

    override fun initView() {
        ivTitleBarBtnBack.setOnClickListener {
            finish()
        }
        tvTitleBar.text = intent.getStringExtra("title")
        initWebView(intent.getStringExtra("url"))
    }

    // htmlUrl is a non-null String, so the launching intent must carry a "url" extra; a missing
    // one fails here before anything loads.
    private fun initWebView(htmlUrl: String) {
        wvAsti.settings.javaScriptEnabled = true
        // Wide viewport together with overview mode zooms the page out to fit the screen width.
        wvAsti.settings.useWideViewPort = true
        wvAsti.settings.loadWithOverviewMode = true
        wvAsti.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        // Setting a WebViewClient keeps link navigation inside this view.
        wvAsti.setWebChromeClient(WebChromeClient())
        wvAsti.setWebViewClient(WebViewClient())
        Logger.d(htmlUrl)
        wvAsti.loadUrl(htmlUrl)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (wvAsti != null) {
            wvAsti.clearHistory()

            (wvAsti.parent as ViewGroup).removeView(wvAsti)
            wvAsti.destroy()
        }
    }
}
