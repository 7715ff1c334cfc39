/*
 * Shows one live-broadcast study item handed in through the intent extra "data", filling in its
 * status, cover, title, start time and interest count, and loads the live page for that study in
 * an embedded web view. The web view gets this activity as a JavaScript object named "android", so
 * the page can call nextVideo to open the player. onStart fetches the study detail into
 * studyDetailBean, and the play button, the share content and the shown count all read from it.
 * The like button, the share board and the share callbacks each send their own request through
 * launch and show requestDialog while it runs.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.orhanobut.logger.Logger
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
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
import kotlinx.android.synthetic.main.activity_live_broadcast_detail.*

class LiveBroadcastDetailActivity : BaseActivity(), UMShareListener {

    // Assigned from the intent in initView and then read by onStart, every click handler and
    // nextVideo, so initView has to run before any of them.
    lateinit var dataBean: StudyIndexBean

    // Stays null until the request in onStart succeeds. While it is null, tapping tvStatus does
    // nothing and the share title, thumbnail and description are null.
    private var studyDetailBean: StudyDetailBean? = null

    // Holds only the base address at first. initView appends the study id and invitation code
    // once.
    private var shareUrl = "https://app.learning-portal.example/html/liveTvShare.html"

    // Local like state. It always starts false, whatever the server has recorded for this user.
    var isZan = false
    // Baseline count taken from the intent's good value. The onStart fetch does not update it, so
    // the like handler counts from this number.
    var xingQuNum = 0

    /**
     * 直播页面
     */
    private var liveUrl = "https://app.learning-portal.example/html/liveTv.html"


    @SuppressLint("SetTextI18n")
    override fun initView() {
        dataBean = intent.getSerializableExtra("data") as StudyIndexBean

        // Status 0, 1 and 2 map to not started, live and ended. Any other value leaves the
        // layout's default text and background.
        when (dataBean.status) {
            0 -> {
                tvStatus.text = "直播尚未开始"
                tvStatusTag.text = "未开始"
                tvStatusTag.setBackgroundResource(R.drawable.shape_6edcd1_25dp)
            }
            1 -> {
                tvStatus.text = "正在直播中"
                tvStatusTag.text = "直播中"
                tvStatusTag.setBackgroundResource(R.drawable.shape_ffa032_25dp)
            }
            2 -> {
                tvStatus.text = "直播已结束"
                tvStatusTag.text = "已结束"
                tvStatusTag.setBackgroundResource(R.drawable.shape_6e6e6e_25dp)
            }
        }

        GlideUtils.loadImage(mContext, dataBean.studyPic, ivLiveBg)

        tvTitle.text = dataBean.studyTitle

        // studyTime is in seconds and is scaled to milliseconds for formatting. A null value
        // throws here.
        tvTime.text = "直播时间：${TimeUtils.millis2String(dataBean.studyTime!! * 1000, "yyyy年MM月dd日 HH:mm")}"

        xingQuNum = dataBean.good ?: 0
        tvCollect.text = "${xingQuNum}人感兴趣"

        liveUrl += "?study_id=${dataBean.studyId}"

        // If no SHARE_CODE is stored, the default of "" leaves invitation_code empty in the link.
        shareUrl = "$shareUrl?study_id=${dataBean.studyId}&invitation_code=${SPUtils.getInstance().getValue("SHARE_CODE", "")}"

        viewClick()

        initWebView()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every return to the foreground, so the detail is fetched again each time. On
        // success it overwrites tvCollect with the server count.
        requestDialog.show()
        val map = mutableMapOf("study_id" to dataBean.studyId.toString())
        launch({
            studyDetailBean = modelLoader.studyDetail(map)
            tvCollect.text = "${studyDetailBean?.good}人感兴趣"
            requestDialog.dismiss()
        }, {
            ToastUtils.showShort(it.msg)
            requestDialog.dismiss()
        })
    }

    /**
     * 初始化webview
     */
    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    private fun initWebView() {
        Logger.d(liveUrl)
        webView.settings.javaScriptEnabled = true
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webView.webChromeClient = WebChromeClient()
        webView.webViewClient = WebViewClient()
        webView.addJavascriptInterface(this@LiveBroadcastDetailActivity, "android")
        webView.loadUrl(liveUrl)
    }

    override fun getLayoutId() = R.layout.activity_live_broadcast_detail

    override fun setImmersionBar() {
        ImmersionBar.with(this)
            .statusBarColor(android.R.color.black)
            .init()
    }

    private fun viewClick() {

        ivBack.setOnClickListener {
            finish()
        }

        ivBtnZan.setOnClickListener {
            requestDialog.show()
            // eval_type is "0" when the item is not yet liked and "1" when it is. isZan flips only
            // after the request succeeds, so a failed request leaves both the icon and the count
            // unchanged.
            val map = mutableMapOf(
                "object_id" to dataBean.studyId.toString(),
                "object_type" to "study",
                "eval_type" to if (!isZan) "0" else "1"
            )
            launch({
                modelLoader.memberEvaluateGood(map)
                isZan = !isZan
                requestDialog.dismiss()
                ivBtnZan.setImageResource(
                    if (isZan) {
                        R.mipmap.ondianzhan
                    } else {
                        R.mipmap.offdianzhan
                    }
                )
                // Derived from the fixed baseline, not the previous display. With good = 10,
                // liking shows 11 and unliking shows 10 again.
                tvCollect.text = "${if (isZan) xingQuNum + 1 else xingQuNum}人感兴趣"
                requestDialog.dismiss()
            }, {
                requestDialog.dismiss()
                ToastUtils.showShort(it.msg)
            })
        }

        ivBtnFenXiang.setOnClickListener {
            buildShareDialog()
        }

        tvStatus.setOnClickListener {
            // The login check comes before the status checks, so a user without a token is sent to
            // LoginActivity even when the live has ended.
            if (SPUtils.getInstance().getValue("TOKEN", "").toString().isEmpty()) {
                startActivity(Intent(mContext, LoginActivity::class.java))
                return@setOnClickListener
            }

            if (dataBean.status == 0) {
                ToastUtils.showShort("直播未开始")
                return@setOnClickListener
            }

            if (dataBean.status == 2) {
                ToastUtils.showShort("直播已结束")
                return@setOnClickListener
            }

            // A tap before the detail has loaded does nothing. A null playState throws, and a
            // false one shows the server's tips instead of playing.
            if (studyDetailBean != null) {
                if (!studyDetailBean!!.playState!!) {
                    ToastUtils.showShort(studyDetailBean?.tips)
                    return@setOnClickListener
                }
                // onlineUrl from the detail becomes the player's videoPath.
                val intent = Intent(mContext, PlayerActivity::class.java)
                intent.putExtra("title", dataBean.studyTitle)
                intent.putExtra("videoPath", studyDetailBean!!.onlineUrl)
                startActivity(intent)
            }
        }
    }

    /**
     * 弹出分享dialog
     */
    private fun buildShareDialog() {
        // The board lists four platforms plus a custom button with the keyword "copy". The
        // callback matches on each platform's keyword, so the custom button is told apart by the
        // string "copy".
        ShareAction(this).withText("hello")
            .setDisplayList(
                SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.QQ,
                SHARE_MEDIA.QZONE
            ).addButton("复制链接", "copy", "lianjie", "lianjie")
            .setShareboardclickCallback { platform, media ->
                when (platform.mKeyword) {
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
                        // Copies the full share link, including the study id and invitation code.
                        CopyStrUtils.copyStr(shareUrl)
                        ToastUtils.showShort("复制成功")
                    }
                }
            }
            .open()
    }

    /**
     * 分享
     */
    private fun shareImage(shareMedia: SHARE_MEDIA) {
        // Shares a web card for shareUrl, taking its text and thumbnail from the fetched detail.
        val web = UMWeb(shareUrl)
        web.title = studyDetailBean?.shareTitle
        web.setThumb(UMImage(mContext, studyDetailBean?.shareImage))
        web.description = studyDetailBean?.shareDescription

        ShareAction(this)
            .setPlatform(shareMedia)
            .withMedia(web)
            .setCallback(this)
            .share()
    }

    override fun onStart(media: SHARE_MEDIA?) {
        Logger.d("onStart$media")
    }

    // Called when a share succeeds. It reports the share to the server with from_type "study".
    override fun onResult(media: SHARE_MEDIA?) {
        Logger.d("onResult$media")
        ToastUtils.showShort("分享成功")
        requestDialog.show()
        val map = mutableMapOf(
            "from_type" to "study"
        )
        launch({
            modelLoader.shareCallback(map)
            requestDialog.dismiss()
        }, {
            ToastUtils.showShort(it.msg)
            requestDialog.dismiss()
        })
    }

    override fun onCancel(media: SHARE_MEDIA?) {
        // A cancelled share is neither shown nor reported as a shared one.
    }

    // A failure is only shown and logged. Nothing is sent to the server.
    override fun onError(media: SHARE_MEDIA?, throwable: Throwable?) {
        ToastUtils.showShort("分享失败")
        Logger.d("onError$media")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes the activity result on to the share SDK so it receives what the platform app
        // returns.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 接收html播放新的视频
     */
    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    fun nextVideo(dataJson: String) {
        // Called by the page script with a JSON string. Its url field becomes the player's
        // videoPath, and the title comes from the intent's item.
        Logger.d(dataJson)
        val intent = Intent(mContext, PlayerActivity::class.java)
        intent.putExtra("title", dataBean.studyTitle)
        intent.putExtra("videoPath", Gson().fromJson(dataJson, StudyVideoBean::class.java).url)
        startActivity(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        UMShareAPI.get(this).release()
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
        webView.clearHistory()

        (webView.parent as ViewGroup).removeView(webView)
        webView.destroy()
    }
}
