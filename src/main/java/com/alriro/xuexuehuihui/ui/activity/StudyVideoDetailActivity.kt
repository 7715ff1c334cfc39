/*
 * Shows one study item passed in the launching Intent, fills the header from it, embeds a web page
 * for that item, and lets the user play, like or share it. initView must run first: it reads the
 * Intent extra into dataBean and appends the item id to both page addresses, which the later code
 * uses. onStart fetches the detail record into studyDetailBean, and the play button, the page's
 * next-video call and the share card all read it. Shares go through the share SDK, whose callbacks
 * on this activity report a successful share to the server.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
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
import com.alriro.xuexuehuihui.bean.StudyDetailBean
import com.alriro.xuexuehuihui.bean.StudyIndexBean
import com.alriro.xuexuehuihui.bean.StudyVideoBean
import com.alriro.xuexuehuihui.util.CopyStrUtils
import com.alriro.xuexuehuihui.util.GlideUtils
import com.alriro.xuexuehuihui.util.SPUtils

/**
 * @Description: 学习详情（直播）
 */
class StudyVideoDetailActivity : BaseActivity(), UMShareListener {

    /**
     * Local like state only: each tap flips it and swaps the icon, and nothing else reads it.
     */
    private var isZan = false

    /**
     * Null until the detail request in onStart succeeds. While it is null, play taps and the
     * page's next-video calls do nothing, and share cards get a null title, thumb and description.
     */
    private var studyDetailBean:StudyDetailBean ?=null

    /**
     * Base of the shared link. initView appends the item id and invitation code once, so appending
     * again would repeat the parameters.
     */
    private var shareUrl="https://app.learning.example/html/testStudyShare.html"

    /**
     * Base of the address loaded in the WebView. initView appends the item id before initWebView
     * loads it.
     */
    private var liveUrl="https://app.learning.example/html/testStudy.html"


    /**
     * Set from the "data" extra in initView, and reading it before then throws.
     */
    private lateinit var dataBean:StudyIndexBean

    override fun getLayoutId(): Int {
        return R.layout.activity_study_video_detail
    }

    override fun initView() {
        // A missing extra, or one of another type, throws here.
        dataBean=intent.getSerializableExtra("data") as StudyIndexBean

        GlideUtils.loadImage(mContext,dataBean.studyPic,findViewById(R.id.ivLiveBg))

        findViewById<TextView>(R.id.tvTitle).text=dataBean.studyTitle

        // Shows the passed-in count until onStart replaces it with the fetched one.
        findViewById<TextView>(R.id.tvCollect).text=dataBean.view.toString() + "人观看"

        // studyTime holds seconds, so it is multiplied by 1000 to give the milliseconds TimeUtils
        // expects, for example 90 becomes 90000.
        findViewById<TextView>(R.id.tvTime).text="发布时间：" + TimeUtils.millis2String(dataBean.studyTime!! * 1000,"yyyy-MM-dd")


        GlideUtils.loadImage(mContext,dataBean.levelIcon,findViewById(R.id.ivLevel))


        // With studyId 12, the page address ends in ?study_id=12.
        liveUrl = liveUrl +"?study_id="+dataBean.studyId

        // The invitation code is read from the stored SHARE_CODE value. If none is stored, the
        // link still ends with an empty invitation_code parameter.
        shareUrl = shareUrl +"?study_id="+dataBean.studyId+"&invitation_code="+SPUtils.getInstance().getValue("SHARE_CODE","")

        viewClick()

        // Both addresses are built above, so the page loads with the item id already appended.
        initWebView()
    }


    override fun onStart() {
        super.onStart()
        requestDialog.show()
        // Runs each time the activity comes back to the foreground, so the detail and view count
        // are fetched again each time.
        val map= mutableMapOf("study_id" to dataBean.studyId.toString())
        // The dialog is dismissed on both paths. On failure, studyDetailBean keeps whatever value
        // it had before.
        launch(
            block = {
                studyDetailBean=modelLoader.studyDetail(map)
                findViewById<TextView>(R.id.tvCollect).text=studyDetailBean?.view.toString() + "人观看"
                requestDialog.dismiss()
            },
            error = {
                ToastUtils.showShort(it.msg)
                requestDialog.dismiss()
            }
        )
    }


    private fun viewClick(){
        findViewById<ImageView>(R.id.ivBack).setOnClickListener{
            finish()
        }

        findViewById<ImageView>(R.id.ivBtnZan).setOnClickListener{
            //点赞
            isZan=!isZan
            findViewById<ImageView>(R.id.ivBtnZan).setImageResource(if(isZan){R.mipmap.ondianzhan}else{R.mipmap.offdianzhan})
        }

        findViewById<ImageView>(R.id.ivBtnFenXiang).setOnClickListener{
            //分享
            buildShareDialog()
        }
        findViewById<ImageView>(R.id.ivPlay).setOnClickListener{
            // Taps before the detail arrives are ignored without any message.
            if(studyDetailBean!=null){
                // When playState is false, the server's tip is shown instead of playback.
                // Otherwise the player gets the url of the first video in the list.
                if(!studyDetailBean!!.playState!!){
                    ToastUtils.showShort(studyDetailBean?.tips)
                    return@setOnClickListener
                }
                val intent = Intent(mContext, PlayerActivity::class.java)
                intent.putExtra("title",dataBean.studyTitle)
                intent.putExtra("videoPath",studyDetailBean!!.studyVideo!![0]!!.url)
                startActivity(intent)
            }
        }
    }

    override fun setImmersionBar() {
        ImmersionBar.with(this).apply {
            statusBarColor(android.R.color.black)
            init()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView(){
        Logger.d(liveUrl)
        // JavaScript is needed both by the page and by the bridge registered below.
        findViewById<WebView>(R.id.webView).settings.javaScriptEnabled=true
        findViewById<WebView>(R.id.webView).settings.useWideViewPort=true
        findViewById<WebView>(R.id.webView).settings.loadWithOverviewMode = true
        findViewById<WebView>(R.id.webView).settings.layoutAlgorithm= WebSettings.LayoutAlgorithm.NARROW_COLUMNS

        findViewById<WebView>(R.id.webView).webChromeClient= WebChromeClient()
        findViewById<WebView>(R.id.webView).webViewClient= WebViewClient()
        // Exposes this activity's @JavascriptInterface methods to the page's scripts under the
        // name android. Here that is only nextVideo.
        findViewById<WebView>(R.id.webView).addJavascriptInterface(this,"android")
        findViewById<WebView>(R.id.webView).loadUrl(liveUrl)
    }


    //设置js调用原生方法，用于下一集
    @JavascriptInterface
    fun nextVideo(dataJson:String){
        // The page passes one video as JSON. The same playState gate as the play button applies,
        // but the url comes from the JSON rather than from the first video.
        Logger.d(dataJson)
        if(studyDetailBean!=null){
            if(!studyDetailBean!!.playState!!){
                ToastUtils.showShort(studyDetailBean?.tips)
                return
            }
            val intent = Intent(mContext, PlayerActivity::class.java)
            intent.putExtra("title",dataBean.studyTitle)
            // Malformed JSON makes Gson throw here.
            intent.putExtra("videoPath", Gson().fromJson(dataJson,StudyVideoBean::class.java).url)
            startActivity(intent)
        }
    }



    private fun buildShareDialog(){
        // Lists four platforms plus a custom copy-link button. The callback dispatches on the
        // keyword, and the copy button's keyword is the "copy" given in addButton.
        ShareAction(this).withText("hello")
            .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE )
            .addButton("复制链接","copy","lianjie","lianjie")
            .setShareboardclickCallback { snsPlatform, share_media ->

                when (snsPlatform.mKeyword) {
                    SHARE_MEDIA.WEIXIN.toSnsPlatform().mKeyword -> {
                        shareImage(SHARE_MEDIA.WEIXIN)
                    }
                    SHARE_MEDIA.WEIXIN_CIRCLE.toSnsPlatform().mKeyword -> {
                        shareImage(SHARE_MEDIA.WEIXIN_CIRCLE)
                    }
                    SHARE_MEDIA.QQ.toSnsPlatform().mKeyword -> {
                        shareImage(SHARE_MEDIA.QQ)
                    }
                    SHARE_MEDIA.QZONE.toSnsPlatform().mKeyword -> {
                        shareImage(SHARE_MEDIA.QZONE)
                    }
                    "copy" -> {
                        // Copies the full share link, including the invitation code.
                        CopyStrUtils.copyStr(shareUrl)
                        ToastUtils.showShort("复制成功")
                    }
                }
            }
            .open()
    }


    private fun shareImage(shareMedia: SHARE_MEDIA){
        // The card links to shareUrl, with its text and thumbnail taken from the fetched detail.
        val web=UMWeb(shareUrl)
        web.title = studyDetailBean?.shareTitle
        web.setThumb(UMImage(mContext,studyDetailBean?.shareImage))
        web.description = studyDetailBean?.shareDescription
        // setCallback(this) sends the outcome to the onStart, onResult, onCancel and onError
        // overrides below.
        ShareAction(this).setPlatform(shareMedia).withMedia(web).setCallback(this).share()
    }

    override fun onStart(p0: SHARE_MEDIA?) {
        Logger.d("onStart$p0")
    }

    override fun onResult(p0: SHARE_MEDIA?) {
        Logger.d("onResult$p0")
        ToastUtils.showShort("分享成功")

        // After a successful share, the server is told with from_type study. The dialog is
        // dismissed whether or not that request fails.
        requestDialog.show()
        val map= mutableMapOf("from_type" to "study")
        launch(
            block = {
                modelLoader.shareCallback(map)
                requestDialog.dismiss()
            },
            error = {
                ToastUtils.showShort(it.msg)
                requestDialog.dismiss()
            }
        )
    }

    override fun onCancel(p0: SHARE_MEDIA?) {
        // A cancelled share is neither shown nor reported as a shared one.
    }

    /**
     * A failure only shows a toast and logs the platform. The server is not told.
     */
    override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
        ToastUtils.showShort("分享失败")
        Logger.d("onError$p0")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards the result so the share SDK can finish flows that return through an activity
        // result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the share SDK's hold on this activity.
        UMShareAPI.get(this).release()

        //清除WebView
        findViewById<WebView>(R.id.webView).loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
        // Blank content is loaded first so the old page stops before its history is cleared.
        findViewById<WebView>(R.id.webView).clearHistory()

        // Held in a local, since findViewById no longer finds it once it is removed.
        val webView = findViewById<WebView>(R.id.webView)
        (webView.parent as ViewGroup).removeView(webView)
        // The view is detached from its parent before it is destroyed.
        webView.destroy()

    }

}
