/*
 * Shows the about-us article in an X5 WebView. initView shows a loading dialog and fetches the
 * article through launch. On success it wraps the content in an HTML page and loads it; on failure
 * it toasts the error's msg. Both paths dismiss the dialog. onDestroy tears the WebView down.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.view.ViewGroup
import com.blankj.utilcode.util.ToastUtils
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_about_us.*

class AboutUsActivity:BaseActivity (){
    override fun getLayoutId(): Int = R.layout.activity_about_us

    override fun initView() {
        tvTitleBar.text="关于我们"

        ivTitleBarBtnBack.setOnClickListener { finish() }
        requestDialog.show()
        launch({
            val data=modelLoader.articleAbout()
            if(data!=null){
                // The viewport meta pins the page to device width with zoom disabled, and images
                // are capped at 60% width; a null article loads nothing.
                initWebView("<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 60%; width:auto; height:auto;}</style></head><body>"+data.content+"</body></html>")
            }
            requestDialog.dismiss()
        },{
            ToastUtils.showShort(it.msg)
            requestDialog.dismiss()

        })

    }

    private fun initWebView(content:String){

        val mWebSettings = wvAau.settings
        mWebSettings.javaScriptEnabled = true
        mWebSettings.useWideViewPort = true
        mWebSettings.loadWithOverviewMode = true//根据webview大小自适应网页内容
        mWebSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS //自适应屏幕
        wvAau.webChromeClient= WebChromeClient()
        // With null base and history URLs, the string itself is rendered as UTF-8 HTML.
        wvAau.loadDataWithBaseURL(null, content, "text/html", "utf-8", null)

    }

    override fun onDestroy() {
        super.onDestroy()
        // The page is blanked, history cleared and the view detached from its parent before
        // destroy().
        wvAau.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
        wvAau.clearHistory()
        (wvAau.parent as ViewGroup).removeView(wvAau)

        wvAau.destroy()

    }
}
