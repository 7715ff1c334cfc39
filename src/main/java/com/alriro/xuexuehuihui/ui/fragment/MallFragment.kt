/*
 * Shows the mall home screen, which has a banner, one ad image, fixed category shortcuts, a
 * merchant-entry button and a paged goods list. The list is loaded with mallIndex, which is sent
 * the query parameters held in requestMap. The fields page, requestMap and dataList are shared by
 * the request code, the refresh and load-more listeners and the adapter. Each request must first
 * write the current page into requestMap, because requestList only sends what the map holds. The
 * merchant button reads a stored flag in onResume to choose its label, and its own click handler
 * is the only code here that sets that flag.
 */
package com.alriro.xuexuehuihui.ui.fragment

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseFragment
import com.alriro.xuexuehuihui.bean.AdProductIndexBanner
import com.alriro.xuexuehuihui.bean.Goods
import com.alriro.xuexuehuihui.ui.activity.CommodityActivity
import com.alriro.xuexuehuihui.ui.activity.CommodityDetail2Activity
import com.alriro.xuexuehuihui.ui.activity.GoodsClassifyActivity
import com.alriro.xuexuehuihui.ui.activity.LoginActivity
import com.alriro.xuexuehuihui.ui.activity.MerchantCenterActivity
import com.alriro.xuexuehuihui.ui.activity.MerchantEntryActivtiy
import com.alriro.xuexuehuihui.ui.activity.MerchantEntryErrorActivity
import com.alriro.xuexuehuihui.ui.activity.MerchantEntryResultActivity
import com.alriro.xuexuehuihui.ui.activity.Search2Activity
import com.alriro.xuexuehuihui.ui.activity.SpikeActivity
import com.alriro.xuexuehuihui.ui.activity.Store2Activity
import com.alriro.xuexuehuihui.ui.adapter.GoodsAdapter
import com.alriro.xuexuehuihui.util.AdvUtils
import com.alriro.xuexuehuihui.util.GlideImageLoader
import com.alriro.xuexuehuihui.util.GlideUtils
import com.alriro.xuexuehuihui.util.SPUtils
import kotlinx.android.synthetic.main.fragment_mall.*

class MallFragment : BaseFragment() {

    // The first load uses whatever page requestMap holds, which initView seeds with 1.
    override fun lazyLoad() {
        requestList()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mall
    }

    override fun initView() {
        viewClick()
        initRv()
        initSrl()
        // Seeds the page parameter before any request, since requestList never writes it.
        requestMap["page"] = page.toString()
    }

    override fun onResume() {
        super.onResume()
        // The flag defaults to false, which gives the entry label, and it only becomes true after
        // a click handled with state "40".
        if (SPUtils.getInstance().getValue("IS_MERCHANT_APPLY", false)) {
            tvMallBtnStoreEnter.text = "商家中心"
        } else {
            tvMallBtnStoreEnter.text = "商家入驻"
        }
    }

    // Starts at 1. A refresh resets it to 1, load-more increments it, and a failed load-more steps
    // it back.
    private var page = 1
    private val requestMap = mutableMapOf<String, String>()
    // The adapter holds this same list, and the click handlers index it by adapter position, so it
    // is changed in place and the adapter is then notified.
    private val dataList:MutableList<Goods> = mutableListOf()
    // Built on first access, which is in initRv.
    private val adapter: GoodsAdapter by lazy {
        GoodsAdapter(R.layout.item_search_merchandise, dataList)
    }

    private fun initRv() {
        rvFm.layoutManager = LinearLayoutManager(activity)
        rvFm.adapter = adapter
        // The placeholder layout shows while dataList is empty.
        adapter.setEmptyView(R.layout.layout_rv_default,rvFm)

        // Opens the goods detail screen and passes the goods id, the store id, the whole Goods
        // object and its favorites flag.
        adapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(activity, CommodityDetail2Activity::class.java)
            intent.putExtra("goodsId", dataList[position].goodsId)
            intent.putExtra("storeId", dataList[position].storeId)
            intent.putExtra("data", dataList[position])
            intent.putExtra("isFavorites", dataList[position].isFavorites)
            startActivity(intent)
        }
        // Child clicks in a row open that goods item's store, identified by its storeId.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val intent = Intent(activity, Store2Activity::class.java)
            intent.putExtra("storeId", dataList[position].storeId)
            startActivity(intent)
        }
    }
    private fun viewClick() {
        tvMallBtnStoreEnter.setOnClickListener {
            val token = SPUtils.getInstance().getValue("TOKEN", "")
            // With no stored token, the login screen opens and no request is made.
            if (token.isEmpty()) {
                startActivity(Intent(activity, LoginActivity::class.java))
                return@setOnClickListener
            }
            // The dialog is dismissed on both the success path and the error path.
            requestDialog.show()
            launch(block = {
                val bean = modelLoader.apiSellerjoininStep()
                requestDialog.dismiss()
                // Route by the merchant application state
                if (bean != null) {
                    val next = bean.next
                    // The states are handled as follows: "0" opens the entry form, "1" opens the
                    // error screen with the bean, "40" opens the merchant center and stores the
                    // flag, and any other value opens the result screen with the bean. A null bean
                    // just closes the dialog.
                    if (next.state == "0") {
                        startActivity(Intent(activity, MerchantEntryActivtiy::class.java))
                    } else if (next.state == "1") {
                        val intent = Intent(
                                activity,
                                MerchantEntryErrorActivity::class.java
                        )
                        intent.putExtra("data", bean)
                        startActivity(intent)
                    } else if (next.state == "40") {
                        startActivity(Intent(activity, MerchantCenterActivity::class.java))
                        // Saved so that onResume labels the button as the merchant center from
                        // then on.
                        SPUtils.getInstance().putValue("IS_MERCHANT_APPLY", true)
                    } else {
                        val intent = Intent(
                                activity,
                                MerchantEntryResultActivity::class.java
                        )
                        intent.putExtra("data", bean)
                        startActivity(intent)
                    }
                }
            }, error = {
                requestDialog.dismiss()
                ToastUtils.showShort(it.msg)
            })
        }
        // This shortcut and the six category shortcuts after it open CommodityActivity with a
        // fixed cateId string, and only that id differs between them.
        tvMallIntegralTransaction.setOnClickListener {
            val intent = Intent(activity,CommodityActivity::class.java)
            intent.putExtra("cateId","4")
            startActivity(intent)
        }
        tvMallSpike.setOnClickListener {
            val intent = Intent(activity,SpikeActivity::class.java)
            startActivity(intent)
        }
        tvMallBtnMeiFu.setOnClickListener {
            val intent = Intent(activity,CommodityActivity::class.java)
            intent.putExtra("cateId","5")
            startActivity(intent)
        }
        tvMallBtnPhone.setOnClickListener {
            val intent = Intent(activity,CommodityActivity::class.java)
            intent.putExtra("cateId","28")
            startActivity(intent)
        }
        tvMallBtnDianQi.setOnClickListener {
            val intent = Intent(activity,CommodityActivity::class.java)
            intent.putExtra("cateId","29")
            startActivity(intent)
        }
        tvMallBtnJiuShui.setOnClickListener {
            val intent = Intent(activity,CommodityActivity::class.java)
            intent.putExtra("cateId","30")
            startActivity(intent)
        }
        tvMallBtnHuWai.setOnClickListener {
            val intent = Intent(activity,CommodityActivity::class.java)
            intent.putExtra("cateId","31")
            startActivity(intent)
        }
        tvMallBtnTongZhuang.setOnClickListener {
            val intent = Intent(activity,CommodityActivity::class.java)
            intent.putExtra("cateId","32")
            startActivity(intent)
        }
        // Opens the full category screen without a cateId.
        tvMallBtnAll.setOnClickListener {
            val intent = Intent(activity,GoodsClassifyActivity::class.java)
            startActivity(intent)
        }
        llMallBtnSearch.setOnClickListener {
            startActivity(Intent(activity, Search2Activity::class.java))
        }
    }

    // Every call, including load-more, rebuilds the banner and the ad image from the response
    // before it refreshes the goods list.
    private fun requestList() {
        requestDialog.show()
        launch(block = {
            val bean = modelLoader.mallIndex(requestMap)
            if (bean != null) {
                // Keeps the banner order, so banner position n matches entry n of
                // adMallIndexBanner, which the click listener indexes.
                val bannerList = bean.advList?.adMallIndexBanner.orEmpty().map { it!!.advCode!! }
                initBanner(bannerList, bean.advList?.adMallIndexBanner)
                // Only the first ad is used, and getOrNull gives null rather than throwing when
                // the list is empty.
                GlideUtils.loadImage(activity!!, bean.advList?.adMallIndexAd?.getOrNull(0)?.advCode, ivMallAd)
                ivMallAd.setOnClickListener {
                    AdvUtils.advIntent(activity!!, bean.advList?.adMallIndexAd?.getOrNull(0))
                }

                // Page 1 replaces the list and other pages append to it. For example, a refresh
                // clears the list and adds page 1, and then load-more adds page 2 after those
                // items.
                if (page == 1) {
                    dataList.clear()
                }
                dataList.addAll(bean.goodsList!!)
                adapter.notifyDataSetChanged()
            }
            requestDialog.dismiss()
            srlMall.finishRefresh()
            srlMall.finishLoadMore()
        }, error = {
            ToastUtils.showShort(it.msg)
            // A failed load-more is asked for again by the next one.
            if (page > 1) page--
            requestDialog.dismiss()
            srlMall.finishRefresh()
            srlMall.finishLoadMore()
        })
    }

    // Banner clicks report a position, which is used as an index into advList. This lines up
    // because bannerList was built from advList in the same order.
    private fun initBanner(bannerList: List<String>, advList: MutableList<AdProductIndexBanner?>?) {
        bannerMall.setImageLoader(GlideImageLoader())
        bannerMall.setImages(bannerList)
        bannerMall.start()
        bannerMall.setOnBannerListener {
            // A null list or a null entry at that position does nothing.
            advList?.get(it)?.apply {
                AdvUtils.advIntent(activity!!, this)
            }
        }
    }

    // Both listeners write the new page into requestMap before calling requestList, because the
    // request reads the page only from the map.
    private fun initSrl() {
        srlMall.setOnRefreshListener {
            page = 1
            requestMap["page"] = page.toString()
            requestList()
        }
        srlMall.setOnLoadMoreListener {
            // Load-more moves to the next page, and the response is appended. The page goes back
            // if that request fails.
            page++
            requestMap["page"] = page.toString()
            // If this fails, the error branch decrements page. The next load-more then increments
            // it back and writes it into the map, so the same page is asked for again.
            requestList()
        }
    }

}
