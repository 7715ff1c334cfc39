/*
 * Shows one product in a single web view switched by four tabs, with native buttons for back,
 * share, buy, favorite, store and phone. initView reads goodsId from the intent and wires the
 * clicks and the tab listener, then fetches the goods details. Only after they arrive does it pick
 * the type-specific detail page and share link from storeType and call initWebView for the first
 * load. Selecting a tab reloads the same web view from urlList and swaps the two title bars, while
 * the page calls back through the methods exposed to its JavaScript. Share results come back to
 * this activity as its UMShareListener.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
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
import com.umeng.socialize.shareboard.SnsPlatform
import com.umeng.socialize.utils.ShareBoardlistener
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.bean.Gc
import com.alriro.xuexuehuihui.expansion.setTopMargin
import com.alriro.xuexuehuihui.util.CopyStrUtils
import com.alriro.xuexuehuihui.util.SPUtils
import kotlinx.android.synthetic.main.activity_commodity_detail.*

/**
 * 详情
 */
class CommodityDetailActivity : BaseActivity(), UMShareListener {

    // Holds this activity, set in initView before any click can fire; used as the context for
    // ShareAction and for the status bar height in the tab listener.
    private lateinit var activity: Activity
    private var goodsData: Gc? = null
    // Set from the details response and flipped only after a favorite request succeeds, so it
    // decides whether the next tap deletes or adds.
    var isFavorites = 0 // 0否  1 是
    // Stays -1 until the details arrive; while unset, the buy button matches no branch and
    // enterShop passes -1.
    private var storeType = -1  //1东夏领营 3 学习培训 2 公开课
    // Tab position indexes this list directly: tabs 0 detail, 1 imgAndText, 2 evaluate, 3
    // recommond. Index 0 holds imgAndText until the details load and set the detail page there.
    private val urlList = mutableListOf<String>(
            "https://app.example/html/imgAndText.html",
            "https://app.example/html/imgAndText.html",
            "https://app.example/html/evaluate.html",
            "https://app.example/html/recommond.html"
    )
    // Empty until a store type of 1, 2 or 3 sets it; copy link, poster and link sharing all use it
    // as it stands.
    private var shareUrl = ""
    // Stays -1 when the intent has no goodsId extra, and that -1 is still sent as goods_id in
    // requests and page URLs.
    public var goodsId = -1
    private var storeId = -1
    // When empty, the dial intent gets the bare "tel:" URI.
    private var storePhone = ""


    override fun initView() {
        // Pushes the first title bar down by the status bar height, because setImmersionBar makes
        // the status bar transparent.
        flAcdTitle1.setTopMargin(ImmersionBar.getStatusBarHeight(this))
        ImmersionBar.setStatusBarView(this, viewAcdStatusBar)
        goodsId = intent.getIntExtra("goodsId", -1)
        activity = this
        viewClick()
        initTabLayout()
        val map = mutableMapOf<String, String>()
        map["goods_id"] = goodsId.toString()
        // The first block is the request; the second is the error handler, which is empty here, so
        // a failed load shows nothing and initWebView is never called.
        launch({
            val bean = modelLoader.goodsDetails(map)
            goodsData = bean?.goodsInfo
            // The !! operators throw if goodsInfo, gcId1 or storeId is null, ending this block
            // before initWebView runs.
            storeType = goodsData!!.gcId1!!
            storeId = goodsData!!.storeId!!
            storePhone = goodsData?.storelist?.storePhone ?: ""

            // A null response or a null isFavorites throws here too.
            isFavorites = bean!!.isFavorites!!
            // A flag of 1 shows the filled favorite icon; any other value shows the empty one.
            ivAcdBtnShouCang.setImageResource(if (bean?.isFavorites == 1) R.mipmap.shoucang2 else R.mipmap.collectiondata)
            // Any other store type sets no detail page, leaving urlList[0] as imgAndText and
            // shareUrl empty.
            when (storeType) {
                1 -> {
                    urlList[0] = "https://app.example/html/xlyDetail.html"
                    // Adds the goods id and the stored SHARE_CODE as invitation_code; for goodsId
                    // 42 this gives xlyDetailShare.html?goods_id=42&invitation_code= followed by
                    // the saved code. The other two branches build their links the same way.
                    shareUrl = "https://app.example/html/xlyDetailShare.html?goods_id=" + goodsId + "&invitation_code=" + SPUtils.getInstance().getValue("SHARE_CODE", "")
                }
                2 -> {
                    urlList[0] = "https://app.example/html/gkkDetail.html"
                    shareUrl = "https://app.example/html/gkkDetailShare.html?goods_id=" + goodsId + "&invitation_code=" + SPUtils.getInstance().getValue("SHARE_CODE", "")
                }

                3 -> {
                    urlList[0] = "https://app.example/html/xxpxDetail.html"
                    shareUrl = "https://app.example/html/xxpxDetailShare.html?goods_id=" + goodsId + "&invitation_code=" + SPUtils.getInstance().getValue("SHARE_CODE", "")
                }
            }
            // Runs only after urlList has its detail page, so the first load shows it.
            initWebView()

        }) {
        }
    }

    // A transparent status bar lets content draw beneath it, which the top margin in initView and
    // viewAcdStatusBar make up for.
    override fun setImmersionBar() {
        ImmersionBar.with(this)
                .statusBarColor(android.R.color.transparent)
                .init()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        // JavaScript must be on for the page to call the methods below.
        wvAcd.settings.javaScriptEnabled = true
        wvAcd.settings.useWideViewPort = true
        wvAcd.settings.loadWithOverviewMode = true
        wvAcd.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        wvAcd.webChromeClient = WebChromeClient()
        wvAcd.webViewClient = WebViewClient()
        // Exposes this activity's @JavascriptInterface methods to the page's JavaScript under the
        // name android.
        wvAcd.addJavascriptInterface(this, "android")
        // Acts only on tab 0. Past 50dp of scroll the second title bar replaces the first. At 3x
        // density, 50dp is 150px, so scrollY 151 shows flAcdTitle2 and scrollY 150 shows
        // flAcdTitle1.
        wvAcd.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (tlAcd.selectedTabPosition == 0) {
                if (scrollY > ConvertUtils.dp2px(50f)) {
                    flAcdTitle1.visibility = View.GONE
                    flAcdTitle2.visibility = View.VISIBLE
                } else {
                    flAcdTitle1.visibility = View.VISIBLE
                    flAcdTitle2.visibility = View.GONE
                }
            }
        }
        // Loads whatever is at index 0, which is the type-specific detail page once the details
        // above have set it.
        wvAcd.loadUrl(
                urlList[0]
                        + "?goods_id=" + goodsId
                        + "&store_type=0"
                        + "&token=" + SPUtils.getInstance()
                        .getValue<String>("TOKEN", "")
        )
    }

    private fun initTabLayout() {
        tlAcd.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: TabLayout.Tab?) {
            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {
            }

            override fun onTabSelected(p0: TabLayout.Tab?) {
                // The tab position indexes urlList directly. Tab 2 gives
                // evaluate.html?goods_id=42&store_type=0&token=..., and the line below adds
                // &type=1.
                var url = urlList[p0!!.position] +
                        "?goods_id=" + goodsId +
                        "&store_type=0" +
                        "&token=" + SPUtils.getInstance().getValue<String>("TOKEN", "")
                // Only tabs 1 and 2 get the extra type=1 parameter.
                if (p0 != null && p0.position == 1 || p0 != null && p0.position == 2)
                    url += "&type=1"
                wvAcd.loadUrl(url)
                // Tab 0 has no padding and returns control of the bars to the scroll listener.
                // Other tabs pad the page by the status bar height plus 50dp so it starts below
                // the fixed second title bar.
                if (p0.position == 0) {
                    wvAcd.setPadding(0, 0, 0, 0)
                    flAcdTitle1.visibility = View.VISIBLE
                    flAcdTitle2.visibility = View.GONE
                } else {
                    flAcdTitle1.visibility = View.GONE
                    flAcdTitle2.visibility = View.VISIBLE
                    wvAcd.setPadding(0, ImmersionBar.getStatusBarHeight(activity) + ConvertUtils.dp2px(50f), 0, 0)
                }
            }
        })
    }

    // Each title bar has its own back and share button, so both copies of each get the same
    // action.
    private fun viewClick() {
        //顶部返回
        ivAcdBtnBack1.setOnClickListener {
            finish()
        }
        ivAcdBtnBack2.setOnClickListener {
            finish()
        }
        //分享
        ivAcdBtnFenXiang1.setOnClickListener {
            buildShareDialog()
        }
        ivAcdBtnFenXiang2.setOnClickListener {
            buildShareDialog()
        }

        //购买
        tvAcdBtnBuy.setOnClickListener {
            // An empty stored token sends the user to login and stops, both here and in the
            // favorite and follow handlers.
            if (SPUtils.getInstance().getValue<String>("TOKEN", "").toString().isEmpty()) {
                startActivity(Intent(mContext, LoginActivity::class.java))
                return@setOnClickListener
            }

            //1东夏领营 3 学习培训 2 公开课
            when (storeType) {
                // Each order screen gets goodsData as "data". Types 1, 2 and 3 open different
                // screens, and any other value does nothing.
                1 -> {
                    val i = Intent(mContext, DongXiaLingYingEditOrderActivity::class.java)
                    i.putExtra("data", goodsData)
                    startActivity(i)
                }
                3 -> {
                    val i = Intent(mContext, StudentTrainEditOrderActivity::class.java)
                    i.putExtra("data", goodsData)
                    startActivity(i)
                }
                2 -> {
                    val i = Intent(mContext, PublicClassEditOrderActivity::class.java)
                    i.putExtra("data", goodsData)
                    startActivity(i)
                }
            }
        }

        //进入店铺
        ivAcdBtnStore.setOnClickListener {
            enterShop()
        }

        //收藏
        ivAcdBtnShouCang.setOnClickListener {
            if (SPUtils.getInstance().getValue<String>("TOKEN", "").toString().isEmpty()) {
                startActivity(Intent(mContext, LoginActivity::class.java))
                return@setOnClickListener
            }

            // A delete sends fav_id set to goodsId with type goods, while an add sends goods_id.
            // The dialog stays up until either outcome dismisses it.
            if (isFavorites == 1) {
                val map = mutableMapOf<String, String>()
                map["fav_id"] = goodsId.toString()
                map["type"] = "goods"
                requestDialog.show()
                launch({
                    modelLoader.delFavorites(map)
                    requestDialog.dismiss()
                    // The icon and flag change only after the request returns without error. The
                    // error block shows the server message if there is one.
                    ivAcdBtnShouCang.setImageResource(R.mipmap.collectiondata)
                    isFavorites = 0
                }) {
                    val msg = it.msg
                    if (!msg.isNullOrEmpty())
                        ToastUtils.showShort(msg)
                    requestDialog.dismiss()
                }

            } else {
                val map = mutableMapOf<String, String>()
                map["goods_id"] = goodsId.toString()
                requestDialog.show()
                launch({
                    modelLoader.memberFavoritesGoods(map)
                    ToastUtils.showShort("收藏成功")
                    requestDialog.dismiss()
                    ivAcdBtnShouCang.setImageResource(R.mipmap.shoucang2)
                    isFavorites = 1
                }) {
                    val msg = it.msg
                    if (!msg.isNullOrEmpty())
                        ToastUtils.showShort(msg)
                    requestDialog.dismiss()
                }
            }
        }

        // ACTION_DIAL only opens the dialer with the number filled in and places no call.
        ivBtnPhone.setOnClickListener {
            startActivity(
                    Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:$storePhone"))
            )
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_commodity_detail

    // The web view is cleared, detached from its parent and only then destroyed. After that, the
    // share API is released.
    override fun onDestroy() {
        super.onDestroy()
        if (wvAcd != null) {
            wvAcd.clearHistory()
            (wvAcd.parent as ViewGroup).removeView(wvAcd)
            wvAcd.destroy()
        }
        UMShareAPI.get(this).release()
    }

    /************************************************ H5调用的方法 ***********************************************************/

    //h5调用的关注回调方法
    @JavascriptInterface
    fun setfollow() {

        // The page calls this off the UI thread, so showing the dialog is posted with
        // runOnUiThread. The request reuses memberFavoritesGoods with store_id rather than
        // goods_id.
        if (SPUtils.getInstance().getValue<String>("TOKEN", "").toString().isEmpty()) {
            startActivity(Intent(mContext, LoginActivity::class.java))
            return
        }
        runOnUiThread { requestDialog.show() }
        val map = mutableMapOf<String, String>()
        map["store_id"] = storeId.toString()
        launch({
            modelLoader.memberFavoritesGoods(map)
            ToastUtils.showShort("收藏成功")
            requestDialog.dismiss()
        }) {
            val msg = it.msg
            if (!msg.isNullOrEmpty())
                ToastUtils.showShort(msg)
            requestDialog.dismiss()
        }
    }

    //h5调用的进入店铺
    @JavascriptInterface
    fun enterShop() {
        // Also used by the native store button. The store screen gets this screen's storeType and
        // storeId, which stay -1 until the details arrive.
        val i = Intent(mContext, StoreActivity::class.java)
        i.putExtra("storeType", storeType)
        i.putExtra("storeId", storeId)
        startActivity(i)
    }

    @JavascriptInterface
    fun evaluateList() {
        // Tab changes must run on the UI thread. Selecting tab 2 triggers onTabSelected, which
        // loads the evaluate page.
        this@CommodityDetailActivity.runOnUiThread {
            tlAcd.getTabAt(2)?.select()
        }
    }

    @JavascriptInterface
    fun recommondList(str: String) {
        // Selecting tab 3 loads the recommend page through the same tab listener.
        this@CommodityDetailActivity.runOnUiThread {
            tlAcd.getTabAt(3)?.select()
        }

    }

    @JavascriptInterface
    fun jumpTeacher(str: String) {
        // Expects JSON with a teacherId key; if the key is missing, asString is called on null and
        // throws.
        val j = Gson().fromJson(str, JsonObject::class.java)
        val i = Intent(mContext, StarTeacherInfoActivity::class.java)
        i.putExtra("teacherId", j["teacherId"].asString)
        startActivity(i)
    }

    @JavascriptInterface
    fun recommondItem(str: String) {
        val j = Gson().fromJson(str, JsonObject::class.java)
        // These locals shadow the fields, so the new screen gets the ids the page sent, not this
        // screen's.
        val storeId = j["store_id"].asInt//店铺id
        val goodsId = j["goods_id"].asInt
        val map = mutableMapOf<String, String>()
        map["goods_id"] = goodsId.toString()

        runOnUiThread { requestDialog.show() }

        launch({
            val bean = modelLoader.goodsIndexService(map)
            requestDialog.dismiss()

            val i = Intent(mContext, CommodityDetailActivity::class.java)
            // gcId values 1 to 3 are kept, and any other value, including null, becomes 1. Of
            // these extras, this class's initView reads only goodsId.
            var type = when (bean?.goodsInfo?.gcId) {
                1 -> 1
                2 -> 2
                3 -> 3
                else -> 1
            }
            i.putExtra("storeType", type)
            i.putExtra("storeId", storeId)
            i.putExtra("goodsId", goodsId)
            i.putExtra("data", bean?.goodsInfo)
            i.putExtra("isFavorites", bean?.goodsInfo?.isFavorites == 1)
            i.putExtra("phone", bean?.storeInfo?.liveStoreTel)

            startActivity(i)
        }) {
            requestDialog.dismiss()
            ToastUtils.showShort(it.msg)
        }
    }

    /************************************************ 友盟分享 ***********************************************************/
    private fun buildShareDialog() {
        // Shows the four platforms plus two custom buttons whose keywords, copy and haiBao, are
        // matched in onclick below.
        ShareAction(activity).withText("hello")
                .setDisplayList(
                        SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .addButton("复制链接", "copy", "lianjie", "lianjie")
                .addButton("生成海报", "haiBao", "haibao", "haibao")
                .setShareboardclickCallback(object : ShareBoardlistener {
                    override fun onclick(snsPlatform: SnsPlatform, share_media: SHARE_MEDIA?) {
                        // The choice is made by comparing this keyword with each platform's
                        // keyword and the two custom button keywords.
                        val media = snsPlatform.mKeyword
                        when {
                            media == SHARE_MEDIA.WEIXIN.toSnsPlatform().mKeyword -> {
                                shareImage(SHARE_MEDIA.WEIXIN)
                            }
                            media == SHARE_MEDIA.WEIXIN_CIRCLE.toSnsPlatform().mKeyword -> {
                                shareImage(SHARE_MEDIA.WEIXIN_CIRCLE)
                            }
                            media == SHARE_MEDIA.QQ.toSnsPlatform().mKeyword -> {
                                shareImage(SHARE_MEDIA.QQ)
                            }
                            media == SHARE_MEDIA.QZONE.toSnsPlatform().mKeyword -> {
                                shareImage(SHARE_MEDIA.QZONE)
                            }
                            media == "copy" -> {
                                CopyStrUtils.copyStr(shareUrl)
                                ToastUtils.showShort("复制成功")
                            }
                            media == "haiBao" -> {
                                val i = Intent(mContext, BuildPosterActivity::class.java)
                                // The poster screen gets the share link under "qr" together with
                                // the goods data.
                                i.putExtra("qr", shareUrl)
                                i.putExtra("data", goodsData)
                                startActivity(i)
                            }
                        }
                    }
                }).open()

    }

    //链接分享
    private fun shareImage(shareMedia: SHARE_MEDIA) {
        // Builds a link card from shareUrl, with the title, thumbnail and description taken from
        // goodsData. Passing this as the callback routes the outcome to onResult, onCancel or
        // onError.
        val web = UMWeb(shareUrl)
        web.setTitle(goodsData?.shareTitle)
        val icon = UMImage(mContext, goodsData?.shareImage)
        web.setThumb(icon)
        web.setDescription(goodsData?.shareDescription)
        ShareAction(activity)
                .setPlatform(shareMedia)
                .withMedia(web)
                .setCallback(this)
                .share()
    }


    // Only logs. Share completion is handled in onResult.
    override fun onStart(p0: SHARE_MEDIA?) {
        Logger.d("onStart" + p0)
    }

    // After a successful share, the app reports it to the server with from_type goods, showing the
    // dialog until the report returns.
    override fun onResult(p0: SHARE_MEDIA?) {
        Logger.d("onResult" + p0)

        ToastUtils.showShort("分享成功")
        requestDialog.show()
        val map = mutableMapOf<String, String>()
        map["from_type"] = "goods"
        launch({
            modelLoader.shareCallback(map)
            requestDialog.dismiss()
        }) {
            ToastUtils.showShort(it.msg)
            requestDialog.dismiss()
        }
    }

    override fun onCancel(p0: SHARE_MEDIA?) {
        // A cancelled share is neither shown nor reported as a shared one.
    }

    // Only shows a failure toast and logs the platform; the server is not told.
    override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
        ToastUtils.showShort("分享失败")
        Logger.d("onError" + p0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards the result so the share library receives results from the platform screens it
        // opened.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

}
