/*
 * Shows a teacher's introduction page in an embedded WebView and lets the user share a link to it.
 * initView takes the teacher id from the "teacherId" extra, or else from the serialized NewTeacher
 * in "data", and builds both the page URL and a share URL that also carries the stored SHARE_CODE
 * invitation code. The title bar's right button opens a share board, and each platform choice goes
 * through shareImage to send a web card built from the teacher's fields. The activity is also its
 * own share listener, so a successful share is reported to the backend through
 * modelLoader.shareCallback, and onActivityResult forwards results to UMShareAPI so the share SDK
 * sees what the external app returned.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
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
import com.umeng.socialize.shareboard.SnsPlatform
import com.umeng.socialize.utils.ShareBoardlistener
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.bean.NewTeacher
import com.alriro.xuexuehuihui.util.CopyStrUtils
import com.alriro.xuexuehuihui.util.SPUtils

class StarTeacherInfoActivity : BaseActivity(), UMShareListener {
    /**
     * Set in initView and used as the context for every ShareAction built here.
     */
    private lateinit var activity: Activity

    override fun getLayoutId(): Int {
        return R.layout.activity_star_teacher_info
    }

    override fun initView() {
        findViewById<ImageView>(R.id.ivTitleBarBtnBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvTitleBar).text = "名师详情"
        findViewById<ImageView>(R.id.ivTitleBarBtnRight).setImageDrawable(resources.getDrawable(R.mipmap.whileshare))
        activity = this
        // The safe cast yields null instead of throwing when the extra is missing or has another
        // type.
        val data = intent.getSerializableExtra("data") as? NewTeacher
        val teacherId = intent.getStringExtra("teacherId")
        // When the "teacherId" extra is null the id comes from data; if both are null, the string
        // template writes the text "null" into the query.
        val mUrl = "https://app.learning.example/html/teacherIntroduce.html?teacher_id=${teacherId ?: data?.teacherId}"
        // SPUtils falls back to an empty string, so with no stored code the invitation_code
        // parameter is empty.
        val shareUrl = "https://app.learning.example/html/teacherIntroduceShare.html?teacher_id=${teacherId ?: data?.teacherId}&invitation_code=${SPUtils.getInstance().getValue("SHARE_CODE", "")}"
        initWebView(mUrl)
        Logger.d(mUrl)
        // The share button is hidden when no NewTeacher was passed, and a GONE view takes no
        // clicks, so the data!! below only runs when data is present.
        findViewById<ImageView>(R.id.ivTitleBarBtnRight).visibility = if (data == null) View.GONE else View.VISIBLE
        findViewById<ImageView>(R.id.ivTitleBarBtnRight).setOnClickListener { buildShareDialog(shareUrl, data!!) }
    }

    /**
     * Settings are applied before loadUrl so the first load already uses them; wide viewport plus
     * overview mode scale the page to the screen width.
     */
    private fun initWebView(htmlUrl: String) {
        findViewById<WebView>(R.id.wvAsti).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.wvAsti).settings.useWideViewPort = true
        findViewById<WebView>(R.id.wvAsti).settings.loadWithOverviewMode = true
        findViewById<WebView>(R.id.wvAsti).settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        findViewById<WebView>(R.id.wvAsti).webChromeClient = WebChromeClient()
        // With a WebViewClient set, links open inside this WebView instead of being handed to an
        // external browser.
        findViewById<WebView>(R.id.wvAsti).webViewClient = WebViewClient()
        findViewById<WebView>(R.id.wvAsti).loadUrl(htmlUrl)
    }

    /**
     * The board lists four platforms plus a custom button whose keyword is "copy", which the click
     * callback matches on.
     */
    private fun buildShareDialog(shareUrl: String, dataBean: NewTeacher) {
        ShareAction(activity).withText("hello")
                .setDisplayList(
                        SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.QQ,
                        SHARE_MEDIA.QZONE)
                .addButton("复制链接", "copy", "lianjie", "lianjie")
                .setShareboardclickCallback(object : ShareBoardlistener {
                    override fun onclick(snsPlatform: SnsPlatform, share_mediaNew: SHARE_MEDIA) {
                        // Matching is on keyword: each built-in platform's keyword is compared
                        // with the tapped one, the custom button reports "copy", and any other
                        // keyword does nothing.
                        when (snsPlatform.mKeyword) {
                            SHARE_MEDIA.QQ.toSnsPlatform().mKeyword -> {
                                shareImage(SHARE_MEDIA.QQ, shareUrl, dataBean)
                            }
                            SHARE_MEDIA.QZONE.toSnsPlatform().mKeyword -> {
                                shareImage(SHARE_MEDIA.QZONE, shareUrl, dataBean)
                            }
                            SHARE_MEDIA.WEIXIN.toSnsPlatform().mKeyword -> {
                                shareImage(SHARE_MEDIA.WEIXIN, shareUrl, dataBean)
                            }
                            SHARE_MEDIA.WEIXIN_CIRCLE.toSnsPlatform().mKeyword -> {
                                shareImage(SHARE_MEDIA.WEIXIN_CIRCLE, shareUrl, dataBean)
                            }
                            "copy" -> {
                                CopyStrUtils.copyStr(shareUrl)
                                ToastUtils.showShort("复制成功")
                            }
                        }
                    }
                })
                .open()
    }

    /**
     * Builds a web object from shareUrl with the teacher's name, picture and profile, then shares
     * it to the given platform with this activity as callback.
     */
    private fun shareImage(shareType: SHARE_MEDIA, shareUrl: String, dataBean: NewTeacher) {
        //创建网页分享对象
        val umWeb = UMWeb(shareUrl)
        umWeb.setTitle(dataBean.teacherName)
        umWeb.setThumb(UMImage(mContext, dataBean.teacherPic))
        umWeb.setDescription(dataBean.teacherProfile)
        ShareAction(activity).setPlatform(shareType)
                .withMedia(umWeb)
                .setCallback(this)
                .share()
    }

    /**
     * Releasing UMShareAPI frees the share SDK's hold on this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        // The WebView is detached from its parent before destroy() is called.
        // Held in a local, since findViewById no longer finds it once it is removed.
        val webView = findViewById<WebView>(R.id.wvAsti)
        if (webView != null) {
            webView.clearHistory()
            (webView.parent as ViewGroup).removeView(webView)
            webView.destroy()
        }
        UMShareAPI.get(this).release()
    }

    /**
     * No action when a share starts.
     */
    override fun onStart(p0: SHARE_MEDIA?) {

    }

    /**
     * On success the dialog is shown before the request and dismissed in both the success and
     * error branches, so it does not stay on screen.
     */
    override fun onResult(platform: SHARE_MEDIA) {
        Logger.d("onResult$platform")
        ToastUtils.showShort("分享成功")
        requestDialog.show()
        launch({
            // from_type "teacher" tells the backend which kind of page was shared.
            modelLoader.shareCallback(mutableMapOf("from_type" to "teacher"))
            requestDialog.dismiss()
        }, {
            ToastUtils.showShort(it.msg)
            requestDialog.dismiss()
        })
    }

    /**
     * Cancelled and failed shares are ignored.
     */
    override fun onCancel(p0: SHARE_MEDIA?) {

    }

    override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {

    }

    /**
     * The share SDK gets results from the external app here, so this forwarding is needed for
     * onResult to be called.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }
}
