/*
 * Shows a flash-sale goods detail screen whose content is web pages loaded into a WebView, framed
 * by native title bars, tabs and a bottom action bar. initView reads the store, goods and group
 * ids, the goods status and the serialized goods from the launching Intent, then sets up the
 * WebView, tab switching and click handlers; later URLs, requests and navigation all reuse those
 * ids. Pages call back into the activity through the "android" JavaScript bridge to follow or open
 * the store, switch tabs or open a recommended item. Sharing goes through the Umeng share board,
 * with this activity as the share listener that reports each successful share to the server.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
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
import com.alriro.xuexuehuihui.bean.ShopCartBean
import com.alriro.xuexuehuihui.expansion.setTopMargin
import com.alriro.xuexuehuihui.util.CopyStrUtils
import com.alriro.xuexuehuihui.util.SPUtils
import kotlinx.android.synthetic.main.activity_spike_detail.*

/**
 * 秒杀商品详情
 */
class SpikeDetailActivity : BaseActivity(), UMShareListener {
    // Goods passed in as "data". It is forwarded unchanged to order submission and to the poster
    // screen, and its first store's first goods supplies the share title, thumbnail and
    // description.
    private var goodsData: ShopCartBean? =null
    // Pages indexed by tab position: index 0 is loaded with group_id, while indexes 1 and 2 are
    // loaded with a type and goods_id query.
    private val urlList = mutableListOf("https://app.mall.example/html/goodsDetailSeckill.html","https://app.mall.example/html/imgAndText.html","https://app.mall.example/html/evaluate.html")
    // Base of the link that is shared, copied and handed to the poster screen; group_id and the
    // stored SHARE_CODE are appended each time it is used.
    private var shareUrl = "https://app.mall.example/html/goodsDetailSeckillShare.html"
    // Assigned in initView so that the share builders, which run inside listeners, receive this
    // activity.
    private lateinit var activity:Activity
    // Stays -1 when the "goodsId" extra is absent; it is used only as goods_id when adding the
    // goods to favorites.
    var goodsId = -1
    private var storeId = -1
    // groupId goes into every page URL and share link; storeId is used for store navigation and
    // for following the store.
    private var groupId = -1

    override fun getLayoutId(): Int {
        return R.layout.activity_spike_detail
    }
    override fun initView() {
        // The status bar is made transparent in setImmersionBar, so the first title bar is pushed
        // down by the status bar height to avoid drawing under it.
        flAcdTitle1.setTopMargin(ImmersionBar.getStatusBarHeight(this))
        ImmersionBar.setStatusBarView(this, viewAcdStatusBar)
        activity = this
        storeId = intent.getIntExtra("storeId", -1)
        goodsId = intent.getIntExtra("goodsId", -1)
        groupId = intent.getIntExtra("groupId", -1)
        // goodsStatus 0 enables buying; 1 and 2 disable the button with their own text, and any
        // other value, including the -1 used when the extra is missing, shows the sold-out text.
        // Every disabled state is restyled the same way.
        when(intent.getIntExtra("goodsStatus",-1)){
            0 ->{
                tvAcd2BtnBuy.text = "立即抢购"
                tvAcd2BtnBuy.isEnabled = true
            }
            1 ->{
                tvAcd2BtnBuy.text = "即将开始"
                tvAcd2BtnBuy.isEnabled = false
                tvAcd2BtnBuy.setTextColor(Color.parseColor("#ffffff"))
                tvAcd2BtnBuy.setBackgroundColor(Color.parseColor("#FFA032"))
            }
            2 ->{
                tvAcd2BtnBuy.text = "已结束"
                tvAcd2BtnBuy.isEnabled = false
                tvAcd2BtnBuy.setTextColor(Color.parseColor("#ffffff"))
                tvAcd2BtnBuy.setBackgroundColor(Color.parseColor("#FFA032"))
            }
            else -> {
                tvAcd2BtnBuy.text = "已售罄"
                tvAcd2BtnBuy.isEnabled = false
                tvAcd2BtnBuy.setTextColor(Color.parseColor("#ffffff"))
                tvAcd2BtnBuy.setBackgroundColor(Color.parseColor("#FFA032"))
            }
        }
        // The cast is to a non-null type, so launching without a "data" extra throws here, before
        // the WebView is set up.
        goodsData = intent.getSerializableExtra("data") as ShopCartBean
        initWebView()
        initTabLayout(this)
        viewClick()
    }
    override fun setImmersionBar() {
        ImmersionBar.with(this)
            .statusBarColor(android.R.color.transparent)
            .init()
    }
    /**
     * webView
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        //设置WebView属性，能够执行Javascript脚本
        wvAcd.settings.javaScriptEnabled = true
        //设置此属性，可任意比例缩放。
        wvAcd.settings.useWideViewPort = true
        wvAcd.settings.loadWithOverviewMode = true
        wvAcd.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        wvAcd.webChromeClient = WebChromeClient()
        wvAcd.webViewClient = WebViewClient()
        wvAcd.addJavascriptInterface(this, "android")
        // The title bar swap only runs on tab 0. Scrolling more than 50dp shows the second bar; on
        // other tabs onTabSelected keeps the second bar shown regardless of scroll.
        wvAcd.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            if (tlAcd.selectedTabPosition == 0){
                if (scrollY>ConvertUtils.dp2px(50f)){
                    flAcdTitle1.visibility = View.GONE
                    flAcdTitle2.visibility = View.VISIBLE
                }else{
                    flAcdTitle1.visibility = View.VISIBLE
                    flAcdTitle2.visibility = View.GONE
                }
            }
        }
        // Loads the same URL as tab 0, so the first page appears before any tab is selected. The
        // token comes from SPUtils and is empty when the user is not logged in.
        wvAcd.loadUrl("${urlList[0]}?group_id=$groupId&store_type=1&token=${SPUtils.getInstance().getValue("TOKEN", "")}")
    }
    /**
     * tlAcd切换
     */
    private fun initTabLayout(activity:Activity) {
        // Only new selections reload a page; reselecting the current tab does nothing because
        // onTabReselected is empty.
        tlAcd.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Tab 1 sends type=3 and tab 2 sends type=1; both send groupId as goods_id and add
                // the token.
                if (tab?.position == 0){
                    wvAcd.loadUrl("${urlList[0]}?group_id=${groupId}&store_type=1&token=${SPUtils.getInstance().getValue("TOKEN", "")}")
                }else if (tab?.position == 1){
                    wvAcd.loadUrl("${urlList[tab.position]}?type=3&goods_id=${groupId}&token=${SPUtils.getInstance().getValue("TOKEN", "")}")
                    Logger.d("${urlList[tab.position]}?type=1&goods_id=${groupId}")
                }else{
                    wvAcd.loadUrl("${urlList[tab!!.position]}?type=1&goods_id=${groupId}&token=${SPUtils.getInstance().getValue("TOKEN", "")}")
                }
                // On tab 0 the WebView has no padding and the first title bar overlays the page.
                // Other tabs pad the top by the status bar height plus 50dp so content starts
                // below the second bar. For example, with a 72px status bar at density 3, the
                // padding is 72 + 150 = 222px.
                if (tab!!.position == 0 ){
                    wvAcd.setPadding(0,0,0,0)
                    flAcdTitle1.visibility = View.VISIBLE
                    flAcdTitle2.visibility = View.GONE
                }else{
                    flAcdTitle1.visibility = View.GONE
                    flAcdTitle2.visibility = View.VISIBLE
                    wvAcd.setPadding(0,ImmersionBar.getStatusBarHeight(activity)+ConvertUtils.dp2px(50f),0,0)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

        })
    }
    private fun viewClick() {
        ivAcdBtnBack1.setOnClickListener { finish() }
        ivAcdBtnBack2.setOnClickListener { finish() }

        // Both share icons open the same share board.
        ivAcdBtnFenXiang1.setOnClickListener {
            buildShareDialog()
        }
        ivAcdBtnFenXiang2.setOnClickListener {
            buildShareDialog()
        }
        ivAcd2BtnStore.setOnClickListener {
            val intent = Intent(mContext,Store2Activity::class.java)
            intent.putExtra("storeId",storeId)
            startActivity(intent)
        }
        tvAcd2Collection.setOnClickListener {
            val map: MutableMap<String, String> = mutableMapOf()
            map["goods_id"] = goodsId.toString()
            // The progress dialog is dismissed in both the success path and the error path, so a
            // failed request does not leave it showing.
            requestDialog.show()
            launch(
                block = {
                    modelLoader.memberFavoritesGoods(map)
                    ToastUtils.showShort("收藏成功")
                    requestDialog.dismiss()
                },
                error = {
                    ToastUtils.showShort(it.msg)
                    requestDialog.dismiss()
                }
            )
        }
        ivAcd2BtnShopCart.setOnClickListener {
            startActivity(Intent(mContext,ShopCartActivity::class.java))
        }
        tvAcd2BtnBuy.setOnClickListener {
            // With no stored token, the user is sent to login rather than to order submission.
            if (SPUtils.getInstance().getValue("TOKEN","").toString().isEmpty()){
                startActivity(Intent(mContext,LoginActivity::class.java))
            }else{
                val intent = Intent(mContext,SubmitOrderGoodsActivity::class.java)
                intent.putExtra("data",goodsData)
                intent.putExtra("type",133)
                startActivity(intent)
            }
        }
    }
    /**
     * 关闭界面释放webView()
     */
    override fun onDestroy() {
        super.onDestroy()
        // The WebView is removed from its parent before destroy(), and the share API is released
        // afterwards.
        if (wvAcd != null) {
            wvAcd.clearHistory()
            (wvAcd.parent as ViewGroup).removeView(wvAcd)
            wvAcd.destroy()
        }
        UMShareAPI.get(this).release()
    }
    /**
     * 关注店铺
     * */
    @JavascriptInterface
    fun setfollow(){
        // Bridge calls do not arrive on the main thread, so the dialog is shown through
        // runOnUiThread. The rest of the request is handed to launch.
        runOnUiThread { requestDialog.show() }
        val map: MutableMap<String, String> = mutableMapOf()
        map["store_id"] = storeId.toString()
        launch(
            block = {
                modelLoader.memberFavoritesStore(map)
                ToastUtils.showShort("收藏成功")
                requestDialog.dismiss()
            },
            error = {
                ToastUtils.showShort(it.msg)
                requestDialog.dismiss()
            }
        )
    }
    /**
     * 进入店铺
     * */
    @JavascriptInterface
    fun enterShop(){
        // Does the same as tapping the store icon in the bottom bar.
        val intent = Intent(mContext,Store2Activity::class.java)
        intent.putExtra("storeId",storeId)
        startActivity(intent)
    }
    /**
     * 评价切换
     * */
    @JavascriptInterface
    fun evaluateList(){
        runOnUiThread {
            // Selecting the tab fires onTabSelected, which loads that tab's page. getTabAt returns
            // null when there is no such tab, and the safe call then makes this a no-op.
            tlAcd.getTabAt(2)?.select()
        }
    }
    /**
     * 推荐切换
     * */
    @JavascriptInterface
    fun recommondList(){
        runOnUiThread {
            // Goes through the same selection path as evaluateList, but with index 3.
            tlAcd.getTabAt(3)?.select()
        }
    }
    /**
     * 推荐商品
     * */
    @JavascriptInterface
    fun recommondItem(str:String){
        // Expects a JSON object with integer store_id and goods_id. A missing key gives null from
        // get, so asInt throws.
        val jsonObject = Gson().fromJson(str, JsonObject::class.java)
        // These locals shadow the activity's fields, so the screen's own ids stay unchanged.
        val storeId = jsonObject.get("store_id").asInt
        val goodsId = jsonObject.get("goods_id").asInt
        val map: MutableMap<String, String> = mutableMapOf()
        map["goods_id"] = goodsId.toString()
        runOnUiThread { requestDialog.show() }
        // Goods info is fetched before navigating, so the next screen gets the goods data and its
        // favorite flag together with the ids.
        launch(
            block = {
                val bean = modelLoader.goodsIndex(map)
                requestDialog.dismiss()
                val intent = Intent(mContext,CommodityDetail2Activity::class.java)
                intent.putExtra("storeId",storeId)
                intent.putExtra("goodsId",goodsId)
                intent.putExtra("data",bean?.goodsInfo)
                intent.putExtra("isFavorites",bean?.goodsInfo?.isFavorites)
                startActivity(intent)
            },
            error = {
                requestDialog.dismiss()
                ToastUtils.showShort(it.msg)
            }
        )
    }
    /***
     * group_id
     * 拼团商品ID
     *
     * invitation_code
     * 用户邀请码
     */
    private fun buildShareDialog() {
        // "copy" and "haiBao" are the keywords of the two custom buttons, and onclick matches on
        // them.
        ShareAction(activity)
            .withText("hello")
            .setDisplayList( SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
            .addButton("复制链接","copy", "lianjie", "lianjie")
            .addButton("生成海报","haiBao", "haibao", "haibao")
            .setShareboardclickCallback( object : ShareBoardlistener {
                override fun onclick(snsPlatform: SnsPlatform, share_media: SHARE_MEDIA) {
                    // The four platform buttons are matched by their platform keyword and shared
                    // as a web link; the custom keywords are handled below.
                    when(snsPlatform.mKeyword){
                        SHARE_MEDIA.WEIXIN.toSnsPlatform().mKeyword ->{
                            shareImage(SHARE_MEDIA.WEIXIN)
                        }
                        SHARE_MEDIA.WEIXIN_CIRCLE.toSnsPlatform().mKeyword ->{
                            shareImage(SHARE_MEDIA.WEIXIN_CIRCLE)
                        }
                        SHARE_MEDIA.QQ.toSnsPlatform().mKeyword ->{
                            shareImage(SHARE_MEDIA.QQ)
                        }
                        SHARE_MEDIA.QZONE.toSnsPlatform().mKeyword ->{
                            shareImage(SHARE_MEDIA.QZONE)
                        }
                        "copy" ->{
                            // Builds the same link as shareImage and the poster screen:
                            // shareUrl?group_id=<groupId>&invitation_code=<stored SHARE_CODE>.
                            CopyStrUtils.copyStr("$shareUrl?group_id=$groupId&invitation_code=${SPUtils.getInstance().getValue("SHARE_CODE","")}")
                            ToastUtils.showShort("复制成功")
                        }
                        "haiBao" ->{
                            val intent = Intent(mContext,BuildPosterActivity::class.java)
                            intent.putExtra("qr","$shareUrl?group_id=$groupId&invitation_code=${SPUtils.getInstance().getValue("SHARE_CODE","")}")
                            intent.putExtra("data",goodsData)
                            startActivity(intent)
                        }
                    }
                }
            }).open()
    }
    /**
     * 以网页形式分享到指定平台
     * */
    private fun shareImage(shareMedia: SHARE_MEDIA) {
        // The link is shared as a web card rather than as a plain image.
        var web = UMWeb("$shareUrl?group_id=${groupId}&invitation_code=${SPUtils.getInstance().getValue("SHARE_CODE", "")}")
        // Requires goodsData to hold at least one store with at least one goods; otherwise the
        // non-null assertions throw.
        web.setTitle(goodsData!!.storeList!![0].goodsList!![0].share_title)
        web.setThumb(UMImage(mContext, goodsData!!.storeList!![0].goodsList!![0].share_image))
        web.setDescription(goodsData!!.storeList!![0].goodsList!![0].share_description)
        // Passing this as the callback routes the share outcome to onStart, onResult, onCancel and
        // onError below.
        ShareAction(activity)
            .setPlatform(shareMedia)
            .withMedia(web)
            .setCallback(this)
            .share()
    }

    override fun onStart(p0: SHARE_MEDIA?) {
        Logger.d("onStart$p0")
    }

    // Each successful share is reported to the server with from_type "goods", and the progress
    // dialog is dismissed when that request finishes or fails.
    override fun onResult(p0: SHARE_MEDIA?) {
        Logger.d("onResult$p0")
        ToastUtils.showShort("分享成功")
        requestDialog.show()
        val map: MutableMap<String, String> = mutableMapOf()
        map["from_type"] = "goods"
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

    // Failures only show a toast and a log entry; nothing is reported to the server.
    override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
        ToastUtils.showShort("分享失败")
        Logger.d("onError$p0")
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The share SDK receives the result coming back from the platform app here, so onResult
        // and onError depend on this forwarding.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }
}
