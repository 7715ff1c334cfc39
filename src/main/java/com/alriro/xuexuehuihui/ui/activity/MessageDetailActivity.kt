/*
 * Shows one message passed in by intent extras: the title and time go into text views, and the
 * HTML body is wrapped in a full page and rendered in a com.tencent.smtt WebView. initView builds
 * the page and hands it to initWebView, and onDestroy tears the same view down.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity

class MessageDetailActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_message_detail

    override fun initView() {
        findViewById<ImageView>(R.id.ivTitleBarBtnBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvTitleBar).text = "消息详情"
        findViewById<TextView>(R.id.tvTitle).text = intent.getStringExtra("title")
        findViewById<TextView>(R.id.tvTime).text = intent.getStringExtra("time")


        // The viewport meta fits the page to the device width, and the img rule scales images down
        // to the screen width while keeping their aspect ratio.
        initWebView("<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head><body>"+intent.getStringExtra("body")+"</body></html>")
    }

    private fun initWebView(body: String) {
        findViewById<WebView>(R.id.wvAmd).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.wvAmd).settings.useWideViewPort = true
        findViewById<WebView>(R.id.wvAmd).settings.loadWithOverviewMode = true
        findViewById<WebView>(R.id.wvAmd).settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        findViewById<WebView>(R.id.wvAmd).webChromeClient = WebChromeClient()
        findViewById<WebView>(R.id.wvAmd).webViewClient = WebViewClient()
        findViewById<WebView>(R.id.wvAmd).loadDataWithBaseURL(null, body, "text/html", "utf-8", null)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the content and history, then detaches the view from its parent before destroy,
        // so it is no longer in the layout when it is released.
        val wvAmd = findViewById<WebView>(R.id.wvAmd)
        wvAmd.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
        wvAmd.clearHistory()
        (wvAmd.parent as ViewGroup).removeView(wvAmd)
        wvAmd.destroy()
    }
}
