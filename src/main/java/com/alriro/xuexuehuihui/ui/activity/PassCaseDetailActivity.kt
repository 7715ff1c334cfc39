/*
 * Shows one case's detail page in a Tencent X5 WebView and lets the user share it through Umeng.
 * initView builds two URLs from the intent's caseId: htmlUrl is loaded into the page, and shareUrl
 * adds the stored invitation code and is what every share target or the clipboard receives. The
 * page can call back through the "android" JavaScript bridge: setShare opens the share board with
 * page-supplied text, and setItemShare opens a fresh instance of this activity for another case. A
 * board click goes through buildShareDialog to shareImage, and a successful share ends in
 * onResult, which reports it to the server. Umeng also needs activity results forwarded here and a
 * release in onDestroy.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.orhanobut.logger.Logger
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.util.CopyStrUtils
import com.alriro.xuexuehuihui.util.SPUtils

class PassCaseDetailActivity : BaseActivity(), UMShareListener {
    /**
     * Set in initView before the page loads; passed to initWebView as a parameter rather than read
     * from here.
     */
    private var htmlUrl = ""
    /**
     * Read at click time by buildShareDialog, so every share option, including copy, hands out
     * this URL rather than htmlUrl.
     */
    private var shareUrl = ""
    /**
     * Assigned first in initView; buildShareDialog and shareImage build their ShareAction from it,
     * so neither may run before initView.
     */
    private lateinit var activity: Activity


    override fun initView() {
        activity = this

        val title = intent.getStringExtra("title")
        val img = intent.getStringExtra("img")

        findViewById<ImageView>(R.id.ivTitleBarBtnBack)!!.setOnClickListener { finish() }
        findViewById<ImageView>(R.id.ivTitleBarBtnRight).setImageDrawable(resources.getDrawable(R.mipmap.whileshare))
        // The title bar button shares the title and image from the intent extras, captured when
        // the listener is set; title is passed as both the card title and its description.
        findViewById<ImageView>(R.id.ivTitleBarBtnRight).setOnClickListener { buildShareDialog(title!!, title, img!!) }
        findViewById<TextView>(R.id.tvTitleBar).text = "案例详情"

        // Falls back to -1 when no caseId extra was passed, which then goes into both URLs as
        // case_id=-1.
        val caseId = intent.getIntExtra("caseId", -1)

        htmlUrl = "https://cases.example/html/caseDetail.html?case_id=$caseId"
        // The invitation code is read once here, so a code stored while this screen is open only
        // shows up after the activity is recreated.
        shareUrl = "https://cases.example/html/caseDetailShare.html?case_id=$caseId&invitation_code=${SPUtils.getInstance().getValue("SHARE_CODE", "")}"

        initWebView(htmlUrl)

    }

    private fun initWebView(htmlUrl: String) {
        findViewById<WebView>(R.id.wvAsti).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.wvAsti).settings.useWideViewPort = true
        findViewById<WebView>(R.id.wvAsti).settings.loadWithOverviewMode = true
        findViewById<WebView>(R.id.wvAsti).settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        findViewById<WebView>(R.id.wvAsti).webChromeClient = WebChromeClient()
        findViewById<WebView>(R.id.wvAsti).webViewClient = WebViewClient()
        // Page scripts can call this activity as window.android, but only the methods marked
        // @JavascriptInterface: setShare and setItemShare.
        findViewById<WebView>(R.id.wvAsti).addJavascriptInterface(this, "android")
        findViewById<WebView>(R.id.wvAsti).loadUrl(htmlUrl)
        Logger.d(htmlUrl)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clear history and detach the view before destroy(), so the view is not destroyed while
        // still in the hierarchy.
        // Held in a local, since findViewById no longer finds it once it is removed.
        val webView = findViewById<WebView>(R.id.wvAsti)
        if (webView != null) {
            webView.clearHistory()
            (webView.parent as ViewGroup).removeView(webView)
            webView.destroy()
        }
        UMShareAPI.get(this).release()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_star_teacher_info
    }

    override fun onStart(p0: SHARE_MEDIA?) {
    }

    /**
     * Umeng calls this after a share finishes; the dialog is dismissed on both the success and the
     * error path of launch, so it never stays open.
     */
    override fun onResult(p0: SHARE_MEDIA?) {
        ToastUtils.showShort("分享成功")
        requestDialog.show()
        // Tags the server report so it is counted as a share of a past case.
        val requestValue = mutableMapOf("from_type" to "pastcase")
        launch({
            modelLoader.shareCallback(requestValue)
            requestDialog.dismiss()
        }, {
            ToastUtils.showShort(it.msg)
            requestDialog.dismiss()
        })
    }

    override fun onCancel(p0: SHARE_MEDIA?) {
    }

    override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
    }

    /**
     * Bridge calls arrive off the main thread, so the share board is opened inside runOnUiThread.
     * For example, {"title":"A","case_pic":"p"} leads to buildShareDialog("A", "A", "p").
     */
    @JavascriptInterface
    fun setShare(json: String) {
        runOnUiThread {
            val jsonObject = Gson().fromJson(json, JsonObject::class.java)
            val title = jsonObject["title"].asString//标题
            val case_pic = jsonObject["case_pic"].asString//图片
            buildShareDialog(title, title, case_pic)
        }
    }

    /**
     * Puts the page's values under the same extra keys that initView reads, so the new screen
     * loads caseID and shares title and case_pic from its title bar button.
     */
    @JavascriptInterface
    fun setItemShare(json: String) {
        val jsonObject = Gson().fromJson(json, JsonObject::class.java)
        val caseID = jsonObject["caseID"].asInt//id
        val title = jsonObject["title"].asString//标题
        val case_pic = jsonObject["case_pic"].asString//图片

        startActivity(Intent(mContext, PassCaseDetailActivity::class.java).apply {
            putExtra("title", title)
            putExtra("img", case_pic)
            putExtra("caseId", caseID)
        })
    }


    private fun buildShareDialog(title: String, content: String, img: String) {
        // The board action's own text is never shared; the click callback below starts a separate
        // ShareAction for each platform through shareImage.
        ShareAction(activity).withText("hello")
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .addButton("复制链接", "copy", "lianjie", "lianjie")
                .setShareboardclickCallback { snsPlatform, share_media ->
                    when (snsPlatform.mKeyword) {
                        // Platform buttons are matched by their keyword, so each branch sends the
                        // same link card to a different target.
                        SHARE_MEDIA.WEIXIN.toSnsPlatform().mKeyword -> shareImage(SHARE_MEDIA.WEIXIN, shareUrl, title, content, img)
                        SHARE_MEDIA.WEIXIN_CIRCLE.toSnsPlatform().mKeyword -> shareImage(SHARE_MEDIA.WEIXIN_CIRCLE, shareUrl, title, content, img)
                        SHARE_MEDIA.QQ.toSnsPlatform().mKeyword -> shareImage(SHARE_MEDIA.QQ, shareUrl, title, content, img)
                        SHARE_MEDIA.QZONE.toSnsPlatform().mKeyword -> shareImage(SHARE_MEDIA.QZONE, shareUrl, title, content, img)
                        "copy" -> {
                            CopyStrUtils.copyStr(shareUrl)
                            ToastUtils.showShort("复制成功")
                        }
                    }
                }
                .open()
    }

    /**
     * Sends a link card: img is loaded as the thumbnail, and setCallback(this) routes the outcome
     * to onStart, onResult, onCancel and onError above.
     */
    private fun shareImage(shareMedia: SHARE_MEDIA, shareUrl: String, title: String, content: String, img: String) {
        val web = UMWeb(shareUrl)
        web.setTitle(title)
        web.setThumb(UMImage(mContext, img))
        web.setDescription(content)
        ShareAction(activity)
                .setPlatform(shareMedia)
                .withMedia(web)
                .setCallback(this)
                .share()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Umeng finishes a share through this activity result, so the result has to be passed on
        // for the share callbacks to fire.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

}
