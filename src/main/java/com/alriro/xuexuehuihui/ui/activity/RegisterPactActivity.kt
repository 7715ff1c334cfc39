/*
 * Shows an agreement page in a Tencent X5 WebView, and both the page and the title come from the
 * "code" intent extra. initView maps the code to a title, and any unlisted or missing code falls
 * back to the last title. The code is also passed as the type query parameter to initWebView,
 * which sets up the WebView and then loads the page. onDestroy detaches the WebView from its
 * parent and destroys it.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity

/**
 * -----------------------------------------------------------------
 * 注册协议
 * -----------------------------------------------------------------
 */
class RegisterPactActivity : BaseActivity() {

    override fun initView() {
        findViewById<ImageView>(R.id.ivTitleBarBtnBack).setOnClickListener { finish() }
        // A missing extra gives null, which shows the fallback title and is written into the URL
        // as the text "null" by the string template.
        val declare = intent.getStringExtra("code")
        findViewById<TextView>(R.id.tvTitleBar).text = when (declare) {
            "ageAgreement" -> "学学汇代理协议"
            "registAgment" -> "学学汇会员注册协议"
            "mmentAgreement" -> "学学汇管理中心协议"
            "regionalAgreement" -> "学学汇区域代理协议"
            "open_store" -> "商家入驻须知"
            else -> "抢购活动协议"
        }
        initWebView("https://app.example/html/treaty.html?type=$declare")
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView(htmlUrl: String) {
        // These settings are applied before loadUrl so the first load already uses them;
        // useWideViewPort together with loadWithOverviewMode zooms out so the page width fits the
        // screen.
        findViewById<WebView>(R.id.wvAsti).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.wvAsti).settings.useWideViewPort = true
        findViewById<WebView>(R.id.wvAsti).settings.loadWithOverviewMode = true
        findViewById<WebView>(R.id.wvAsti).settings.layoutAlgorithm =
            WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        findViewById<WebView>(R.id.wvAsti).webChromeClient = WebChromeClient()
        // A plain WebViewClient keeps links opening inside this WebView instead of handing them to
        // another app.
        findViewById<WebView>(R.id.wvAsti).webViewClient = WebViewClient()
        findViewById<WebView>(R.id.wvAsti).loadUrl(htmlUrl)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Held in a local, since findViewById no longer finds it once it is removed.
        val webView = findViewById<WebView>(R.id.wvAsti)
        if (null != webView) {
            webView.clearHistory()
            // The WebView is removed from its parent before destroy(), so it is no longer attached
            // to the layout when it is torn down.
            val webViewParent = webView.parent as ViewGroup
            webViewParent.removeView(webView)
            webView.destroy()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_star_teacher_info
    }
}
