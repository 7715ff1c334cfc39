/*
 * Shows one product as a set of H5 pages in a single web view, with four tabs that each load one
 * page for the same goods id and login token. initView reads goodsId from the intent, sets up the
 * web view, tabs and click handlers, then asks the server for goods details. Those details fill
 * goodsData, storeId and isFavorites, which the favorite, store, buy, poster and share actions
 * read afterwards. The page calls back into this activity through the JavaScript object named
 * android, to follow or open the store, switch tabs or open another product. Sharing goes through
 * a Umeng share board, and a successful share is reported back to the server.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.app.Activity
import android.content.Intent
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
import com.alriro.xuexuehuihui.bean.GoodsX
import com.alriro.xuexuehuihui.bean.ShopCartBean
import com.alriro.xuexuehuihui.bean.StoreX
import com.alriro.xuexuehuihui.expansion.setTopMargin
import com.alriro.xuexuehuihui.util.CopyStrUtils
import com.alriro.xuexuehuihui.util.SPUtils
import kotlinx.android.synthetic.main.activity_commodity_detail2.*

class CommodityDetail2Activity : BaseActivity(), UMShareListener {
    // Assigned in initView; buildShareDialog and shareImage pass it to ShareAction, so it must be
    // set before any share button can be tapped.
    private lateinit var activity: Activity
    // Null until the details request succeeds; the buy, poster and share paths read it with ?., so
    // before that they pass null fields along.
    private var goodsData: Gc? = null
    // 1 means the goods is in the member's favorites. It starts at 1, so a tap before the details
    // arrive takes the delete path.
    var isFavorites = 1
    // Indexed by tab position: onTabSelected uses urlList[tab.position], so the tab layout must
    // not have more than four tabs.
    private val urlList = mutableListOf(
        "https://h5.mall.example/html/goodsDetail.html",
        "https://h5.mall.example/html/imgAndText.html",
        "https://h5.mall.example/html/evaluate.html",
        "https://h5.mall.example/html/storeRecommend.html"
    )
    // Base for the copied link, the poster QR text and every platform share; goods_id and
    // invitation_code are appended to it each time.
    private var shareUrl = "https://h5.mall.example/html/goodsDetailShare.html"

    // Exposed to Java as a plain public field; it stays -1 when the intent carries no goodsId
    // extra.
    @JvmField
    var goodsId = -1

    // Stays -1 until the details request sets it, so store actions taken earlier send -1.
    private var storeId = -1

    // initWebView runs before the details request returns, so the first page is loaded with the
    // goods id from the intent, not the one from the server.
    override fun initView() {
        // The status bar is transparent, so the first title bar is pushed down by the status bar
        // height to stay clear of it.
        flAcdTitle1.setTopMargin(ImmersionBar.getStatusBarHeight(this))
        ImmersionBar.setStatusBarView(this, viewAcdStatusBar)
        goodsId = intent.getIntExtra("goodsId", -1)
        activity = this
        initWebView()
        initTabLayout(this)
        viewClick()
        val map = mutableMapOf<String, String>()
        map["goods_id"] = "$goodsId"
        // launch takes a success block and a failure block; the failure block is empty, so a
        // failed details request leaves goodsData null, storeId at -1 and isFavorites at 1 with
        // nothing shown.
        launch({
            val bean = modelLoader.goodsDetails(map)
            goodsData = bean?.goodsInfo
            // Later actions use the ids the server returned rather than the ones from the intent.
            goodsId = goodsData?.goodsId!!
            storeId = goodsData?.storeId!!
            isFavorites = bean?.isFavorites!!
            tvAcd2Collection.setImageResource(if (bean?.isFavorites == 1) R.mipmap.shoucang2 else R.mipmap.collectiondata)
        }, {

        })
    }

    // A transparent status bar lets the page draw underneath it; the top margin and status bar
    // view set in initView make up for that height.
    override fun setImmersionBar() {
        val mImmersionBar = ImmersionBar.with(this)
        mImmersionBar.statusBarColor(android.R.color.transparent)
        mImmersionBar.init()
    }

    private fun initWebView() {
        wvAcd.settings.javaScriptEnabled = true
        wvAcd.settings.useWideViewPort = true
        wvAcd.settings.loadWithOverviewMode = true
        // Wide viewport with overview mode fits the H5 page to the screen width.
        wvAcd.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        wvAcd.setWebChromeClient(WebChromeClient())
        wvAcd.setWebViewClient(WebViewClient())
        // Makes every @JavascriptInterface method of this activity callable from page script as
        // android.methodName().
        wvAcd.addJavascriptInterface(this@CommodityDetail2Activity, "android")
        // Only the first tab swaps title bars on scroll. For example, at density 3 the threshold
        // is 150 px, so scrollY 200 shows flAcdTitle2 and scrollY 100 brings back flAcdTitle1.
        wvAcd.setOnScrollChangeListener { _, _, scrollY, _, _ ->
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
        // Query is goods_id, store_type=1 and the stored TOKEN, or an empty token when the user is
        // not logged in.
        wvAcd.loadUrl("${urlList[0]}?goods_id=${goodsId}&store_type=1&token=${
            SPUtils.getInstance().getValue(
                "TOKEN",
                ""
            )
        }")
    }

    /**
     * tabLayout 切换监听
     */
    private fun initTabLayout(activity: Activity) {
        tlAcd.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Every tab rebuilds its URL when selected, so the goods id and token are re-read
                // at that moment.
                var url =
                    "${urlList[tab!!.position]}?goods_id=${goodsId}&store_type=1&token=${
                        SPUtils.getInstance().getValue(
                            "TOKEN",
                            ""
                        )
                    }"
                // Only tabs 1 and 2 get type=2. For example, tab 2 loads
                // urlList[2]?goods_id=12&store_type=1&token=…&type=2, while tabs 0 and 3 get no
                // type.
                url = if (tab != null && tab.position == 1 || tab != null && tab.position == 2)
                    "$url&type=2"
                else
                    url
                wvAcd.loadUrl(url)
                // Tabs other than 0 keep the solid second title bar and pad the page down by the
                // status bar plus 50dp, so the content starts below the bar. Tab 0 clears the
                // padding because its page scrolls under the first bar.
                if (tab.position != 0) {
                    flAcdTitle1.visibility = View.GONE
                    flAcdTitle2.visibility = View.VISIBLE
                    wvAcd.setPadding(
                        0,
                        ImmersionBar.getStatusBarHeight(activity) + ConvertUtils.dp2px(50f),
                        0,
                        0
                    )
                } else {
                    wvAcd.setPadding(0, 0, 0, 0)
                    flAcdTitle1.visibility = View.VISIBLE
                    flAcdTitle2.visibility = View.GONE
                }
            }

            // Left empty, so tapping the current tab again does not reload its page.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
    }

    /**
     * 点击事件
     */
    private fun viewClick() {
        // Each of the two title bars has its own back and share buttons, and both sets do the same
        // thing.
        ivAcdBtnBack1.setOnClickListener { finish() }
        ivAcdBtnBack2.setOnClickListener { finish() }
        ivAcdBtnFenXiang1.setOnClickListener { buildShareDialog() }
        ivAcdBtnFenXiang2.setOnClickListener { buildShareDialog() }
        // Opens the store with the storeId from the details response, or -1 before it arrives.
        ivAcd2BtnStore.setOnClickListener {
            startActivity(Intent(mContext, Store2Activity::class.java).apply {
                this.putExtra("storeId",storeId)
            })
        }
        // An empty stored TOKEN is taken to mean logged out, and the user is sent to login
        // instead; the cart and buy buttons check the same way.
        tvAcd2Collection.setOnClickListener {
            if (SPUtils.getInstance().getValue("TOKEN", "").toString().isNullOrEmpty()
            ) {
                startActivity(Intent(mContext, LoginActivity::class.java))
            } else {
                // isFavorites picks the request: delete sends fav_id with type goods, and add
                // sends goods_id.
                if (isFavorites == 1){
                    val map = mutableMapOf<String, String>()
                    map["fav_id"] = "$goodsId"
                    map["type"] = "goods"
                    requestDialog.show()
                    launch({
                        modelLoader.delFavorites(map)
                        requestDialog.dismiss()
                        tvAcd2Collection.setImageResource(R.mipmap.collectiondata)
                        // Icon and flag change only inside the success block, so a failed request
                        // leaves both as they were.
                        isFavorites = 0
                    },{
                        if (!it.msg.isNullOrEmpty()) ToastUtils.showShort(it.msg)
                        requestDialog.dismiss()
                    })
                }else{
                    val map = mutableMapOf<String, String>()
                    map["goods_id"] = "$goodsId"
                    requestDialog.show()
                    launch({
                        modelLoader.memberFavoritesGoods(map)
                        ToastUtils.showShort("收藏成功")
                        requestDialog.dismiss()
                        tvAcd2Collection.setImageResource(R.mipmap.shoucang2)
                        isFavorites = 1
                    },{
                        // The error toast appears only when the failure has a message.
                        if (!it.msg.isNullOrEmpty()) ToastUtils.showShort(it.msg)
                        requestDialog.dismiss()
                    })
                }
            }
        }

        tvAcd2BtnAddCart.setOnClickListener {
            if (SPUtils.getInstance().getValue("TOKEN", "").toString().isNullOrEmpty()
            ) {
                startActivity(Intent(mContext, LoginActivity::class.java))
            } else {
                val map = mutableMapOf<String, String>()
                map["goods_id"] = "$goodsId"
                // Adds one unit of the product per tap.
                map["quantity"] = "1"
                requestDialog.show()
                launch({
                    modelLoader.shopCartAdd(map)
                    ToastUtils.showShort("添加成功")
                    requestDialog.dismiss()
                },{
                    ToastUtils.showShort(it.msg)
                    requestDialog.dismiss()
                })
            }
        }
        ivAcd2BtnShopCart.setOnClickListener {
            if (SPUtils.getInstance().getValue("TOKEN", "").toString().isNullOrEmpty()
            ) {
                startActivity(Intent(mContext, LoginActivity::class.java))
            } else {
                startActivity(Intent(mContext, ShopCartActivity::class.java))
            }
        }
        // Buying skips the cart: it wraps this product in a one-store, one-item ShopCartBean and
        // hands it to the order screen.
        tvAcd2BtnBuy.setOnClickListener {
            if (SPUtils.getInstance().getValue("TOKEN", "").toString().isNullOrEmpty()
            ) {
                startActivity(Intent(mContext, LoginActivity::class.java))
            } else {
                val goodsList = mutableListOf<GoodsX>()
                // When goodsData is still null, goodsList stays empty, and the order screen gets
                // one store with no goods and a null id and name.
                goodsData?.let {
                    // Arguments are positional: the values from goodsData are copied in, and the
                    // remaining slots are filled with zeros, empty strings and false.
                    val mGoodsX = GoodsX(
                        0,
                        0,
                        0,
                        0,
                        it.goodsCommonid,
                        it.goodsFreight,
                        it.goodsId,
                        it.goodsImage,
                        it.goodsName,
                        1,
                        it.goodsPrice,
                        it.goodsStorage,
                        0,
                        "0",
                        0,
                        "",
                        it.isGoodsfcode,
                        it.isHaveGift,
                        it.isPoint,
                        "",
                        it.pointRate.toString(),
                        it.pointMoney,
                        false,
                        false,
                        it.storeId,
                        it.storeName,
                        0,
                        ""
                    )
                    goodsList.add(mGoodsX)
                }
                val storeList = mutableListOf<StoreX>()
                val mStoreX =
                    StoreX(goodsList, 0, goodsData?.storeId, goodsData?.storeName)
                storeList.add(mStoreX)
                // Only the store list is filled; the first three ShopCartBean arguments are null.
                val data = ShopCartBean(null, null, null, storeList)
                startActivity(Intent(mContext, SubmitOrderGoodsActivity::class.java).apply {
                    this.putExtra("data",data)
                })
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the web view's history and detaches it from its parent before destroying it, then
        // releases the Umeng share resources held for this activity.
        if (wvAcd != null) {
            wvAcd.clearHistory()
            (wvAcd?.getParent() as ViewGroup).removeView(wvAcd)
            wvAcd.destroy()
        }
        UMShareAPI.get(this).release();
    }

    /**
     * 收藏
     */
    @JavascriptInterface
    fun setfollow() {
        // Bridge methods are called from script; the dialog is shown through runOnUiThread, while
        // the request is started from the calling thread.
        runOnUiThread { requestDialog.show() }
        val map = mutableMapOf<String, String>()
        // Follows the store, not the goods, using the storeId filled in by the details request.
        map["store_id"] = "$storeId"
        launch({
            modelLoader.memberFavoritesStore(map)
            ToastUtils.showShort("收藏成功")
            requestDialog.dismiss()
        },{
            ToastUtils.showShort(it.msg)
            requestDialog.dismiss()
        })
    }

    /**
     * 进入店铺
     */
    @JavascriptInterface
    fun enterShop() {
        // Same target and extra as the store button in viewClick.
        startActivity(Intent(mContext, Store2Activity::class.java).apply {
            this.putExtra("storeId",storeId)
        })
    }

    /**
     * 评价
     */
    @JavascriptInterface
    fun evaluateList() {
        runOnUiThread {
            // Selecting the tab fires onTabSelected, which loads the evaluate page with type=2 and
            // moves the title bar and padding to match.
            tlAcd.getTabAt(2)?.select()
        }
    }

    /**
     * 推荐
     */
    @JavascriptInterface
    fun recommondList(data: String) {
        runOnUiThread {
            // The data argument is ignored; the call only switches to tab 3, which loads
            // urlList[3].
            tlAcd.getTabAt(3)?.select()
        }
    }

    /**
     * 推荐详情
     */
    @JavascriptInterface
    fun recommondItem(data: String) {
        // Expects a JSON object with integer store_id and goods_id. For example,
        // {"store_id":5,"goods_id":12} gives storeId 5 and goodsId 12; these locals shadow the
        // fields of the same names.
        val mJsonObject = Gson().fromJson(data, JsonObject::class.java);
        val storeId = mJsonObject.get("store_id").asInt
        val goodsId = mJsonObject.get("goods_id").asInt

        val map = mutableMapOf<String, String>()
        map["goods_id"] = "$goodsId"
        runOnUiThread { requestDialog.show() }
        launch({
            // Fetches the goods index first and then opens a new copy of this activity. Of the
            // extras, initView reads only goodsId; the new copy loads its own details.
            val bean = modelLoader.goodsIndex(map)
            requestDialog.dismiss()
            startActivity(Intent(mContext, CommodityDetail2Activity::class.java).apply {
                this.putExtra("storeId", storeId)
                this.putExtra("goodsId", goodsId)
                putExtra("data",bean?.goodsInfo)
                putExtra("isFavorites",bean?.goodsInfo?.isFavorites)
            })
        },{
            requestDialog.dismiss()
            ToastUtils.showShort(it.msg)
        })

    }


    private fun buildShareDialog() {
        // The board shows four platforms plus two custom buttons, whose keywords are "copy" and
        // "haiBao".
        ShareAction(activity).withText("hello")
            .setDisplayList(
                SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.QQ,
                SHARE_MEDIA.QZONE
            )
            .addButton("复制链接", "copy", "lianjie", "lianjie")
            .addButton("生成海报", "haiBao", "haibao", "haibao")
            .setShareboardclickCallback(object : ShareBoardlistener {
                override fun onclick(snsPlatform: SnsPlatform, share_media: SHARE_MEDIA) {
                    val name = snsPlatform.mKeyword
                    // Clicks are routed by the platform keyword, so the custom buttons are matched
                    // by the keywords given to addButton.
                    when (name) {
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
                            // Copies a link such as shareUrl?goods_id=12&invitation_code=<stored
                            // SHARE_CODE>.
                            CopyStrUtils.copyStr(shareUrl + "?goods_id=" + goodsId + "&invitation_code=" + SPUtils.getInstance()
                                .getValue("SHARE_CODE", ""))
                            ToastUtils.showShort("复制成功")
                        }
                        "haiBao" -> {
                            // The poster screen gets the same link as "qr", together with
                            // goodsData for the product details.
                            startActivity(Intent(mContext, BuildPosterActivity::class.java).apply {
                                this.putExtra("qr",shareUrl + "?goods_id=" + goodsId + "&invitation_code=" + SPUtils.getInstance()
                                    .getValue("SHARE_CODE", ""))
                                this.putExtra("data",goodsData)
                            })
                        }
                    }
                }
            }).open()
    }

    // Builds a web-link share with the same URL as the copy button; title, thumbnail and
    // description come from goodsData's share fields, and the results come back to this activity's
    // UMShareListener methods.
    private fun shareImage(shareMedia: SHARE_MEDIA) {
        val url = shareUrl + "?goods_id=" + goodsId + "&invitation_code=" + SPUtils.getInstance()
            .getValue("SHARE_CODE", "")
        val web = UMWeb(url)
        web.title = goodsData?.shareTitle//标题
        web.setThumb(UMImage(mContext,goodsData?.shareImage))  //缩略图
        web.description = goodsData?.shareDescription//描述
        ShareAction(activity).setPlatform(shareMedia).withMedia(web).setCallback(this).share()
    }

    // Logs only; no dialog is shown when a share starts.
    override fun onStart(share_media: SHARE_MEDIA?) {
        Logger.d("onStart" + share_media)
    }

    // After a successful share, reports it to the server with from_type goods, showing the request
    // dialog until that call ends.
    override fun onResult(share_media: SHARE_MEDIA?) {
        Logger.d("onResult" + share_media)
        ToastUtils.showShort("分享成功")
        requestDialog.show()
        val map = mutableMapOf<String, String>()
        map["from_type"] = "goods"
        launch({
            modelLoader.shareCallback(map)
            requestDialog.dismiss()
        },{
            ToastUtils.showShort(it.msg)
            requestDialog.dismiss()
        })
    }

    override fun onCancel(share_media: SHARE_MEDIA?) {
        // A cancelled share is neither shown nor reported as a shared one.
    }

    // Shows the failure toast and logs the platform; nothing is sent to the server.
    override fun onError(share_media: SHARE_MEDIA?, p1: Throwable?) {
        ToastUtils.showShort("分享失败")
        Logger.d("onError" + share_media)
    }

    // Hands results from the platform apps to UMShareAPI so it can complete the share and call the
    // listener methods above.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data) //获取操作的结果  请求码  、 返回码、intent
    }

    // Layout whose views are reached through the synthetic properties used throughout this class.
    override fun getLayoutId() = R.layout.activity_commodity_detail2
}
