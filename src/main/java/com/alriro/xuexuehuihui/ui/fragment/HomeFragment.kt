/*
 * Builds the home tab from two requests that run together on each lazy load and on
 * pull-to-refresh: requestHome fills the banner and the notice line, and requestClassGoods
 * rebuilds the class tabs. Selecting a tab calls showClass, which copies that class's goods from
 * classList into dataList, the list the adapter draws. Taps on rows read dataList at the tapped
 * index to open the goods detail or its store. Only requestHome shows the loading dialog and ends
 * the refresh indicator.
 */
package com.alriro.xuexuehuihui.ui.fragment

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.tabs.TabLayout
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseFragment
import com.alriro.xuexuehuihui.bean.Gc
import com.alriro.xuexuehuihui.bean.IndexClassGoodsListBean
import com.alriro.xuexuehuihui.config.StoreTypeConfig
import com.alriro.xuexuehuihui.ui.activity.CommodityDetailActivity
import com.alriro.xuexuehuihui.ui.activity.DongXiaLingYingActivity
import com.alriro.xuexuehuihui.ui.activity.IntegralTransactionActivity
import com.alriro.xuexuehuihui.ui.activity.LiveBroadcastActivity
import com.alriro.xuexuehuihui.ui.activity.PassCaseActivity
import com.alriro.xuexuehuihui.ui.activity.PublicClassActivity
import com.alriro.xuexuehuihui.ui.activity.SearchActivity
import com.alriro.xuexuehuihui.ui.activity.StoreActivity
import com.alriro.xuexuehuihui.ui.adapter.DongXiaLingYingAdapter
import com.alriro.xuexuehuihui.util.AdvUtils
import com.alriro.xuexuehuihui.util.GlideImageLoader
import com.alriro.xuexuehuihui.util.SPUtils
import kotlinx.android.synthetic.main.fragment_home.*

/**
 * Home tab: advert banner, notices, the entries of the study sections and the goods of each home
 * class, one class per tab.
 */
class HomeFragment : BaseFragment() {

    // Latest class response; tabs are added in this list's order, so a tab's position is its index
    // here.
    private val classList = mutableListOf<IndexClassGoodsListBean>()
    // The adapter holds this list; switching class refills it in place.
    private val dataList = mutableListOf<Gc>()
    // Created on first read in initRv and bound to dataList for its whole life, so dataList must
    // be refilled in place, never replaced.
    private val adapter by lazy { DongXiaLingYingAdapter(R.layout.item_dong_xia_ling_ying, dataList) }

    override fun getLayoutId() = R.layout.fragment_home

    override fun initView() {
        viewClick()
        initRv()
        tlFh.tabMode = TabLayout.MODE_SCROLLABLE
        // A pull reruns both requests; the indicator stops in requestHome's success or error
        // branch.
        srlFh.setOnRefreshListener { lazyLoad() }
    }

    override fun lazyLoad() {
        requestHome()
        requestClassGoods()
    }

    private fun viewClick() {
        tvFhSearch.setOnClickListener { startActivity(Intent(activity, SearchActivity::class.java)) }
        tvFhDongXiaLingYing.setOnClickListener {
            val intent = Intent(activity, DongXiaLingYingActivity::class.java)
            intent.putExtra("storeType", StoreTypeConfig.DONG_XIA_LING_YING)
            startActivity(intent)
        }
        tvFhPublicClass.setOnClickListener { startActivity(Intent(activity, PublicClassActivity::class.java)) }
        tvFhStudentTrain.setOnClickListener {
            val intent = Intent(activity, DongXiaLingYingActivity::class.java)
            intent.putExtra("storeType", StoreTypeConfig.STUDENT_TRAIN)
            startActivity(intent)
        }
        tvFhLiveBroadcast.setOnClickListener { startActivity(Intent(activity, LiveBroadcastActivity::class.java)) }
        tvFhPassCase.setOnClickListener { startActivity(Intent(activity, PassCaseActivity::class.java)) }
        tvFhIntegralTransaction.setOnClickListener {
            startActivity(Intent(activity, IntegralTransactionActivity::class.java))
        }
        tlFh.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab falls back to class 0.
                showClass(tab?.position ?: 0)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
    }

    private fun initRv() {
        rvFh.layoutManager = LinearLayoutManager(activity)
        rvFh.isNestedScrollingEnabled = false
        rvFh.adapter = adapter
        // Shown whenever dataList is empty, e.g. no classes or a class with no goods.
        adapter.setEmptyView(R.layout.layout_rv_default, rvFh)
        // i indexes dataList, the adapter's own list; isFavorites is sent as true only when it is
        // 1, and the whole item goes along as "data".
        adapter.setOnItemClickListener { _, _, i ->
            val intent = Intent(activity, CommodityDetailActivity::class.java)
            intent.putExtra("goodsId", dataList[i].goodsId)
            intent.putExtra("storeId", dataList[i].storeId)
            intent.putExtra("storeType", dataList[i].storeType)
            intent.putExtra("data", dataList[i])
            intent.putExtra("isFavorites", dataList[i].isFavorites == 1)
            startActivity(intent)
        }
        // Any child view the row registers opens that goods' store.
        adapter.setOnItemChildClickListener { _, _, i ->
            val intent = Intent(activity, StoreActivity::class.java)
            intent.putExtra("storeType", dataList[i].storeType)
            intent.putExtra("storeId", dataList[i].storeId)
            startActivity(intent)
        }
    }

    /**
     * Banner from adProductIndexBanner (a tap opens the advert's target) and the notice titles.
     */
    private fun requestHome() {
        requestDialog.show()
        launch({
            // An empty token is sent as is when none is stored.
            val token = SPUtils.getInstance().getValue("TOKEN", "")
            val bean = modelLoader.homeInfo(token)
            // Kept for the click handler so a banner position maps to the advert whose image sits
            // at that index.
            val advList = bean?.advList?.adProductIndexBanner
            bannerFh.setImageLoader(GlideImageLoader())
            // Null adverts give null image entries, keeping indexes aligned; no advert list gives
            // an empty banner.
            bannerFh.setImages(advList?.map { it?.advCode } ?: listOf<String>())
            bannerFh.setOnBannerListener { position ->
                advList?.get(position)?.let { AdvUtils.advIntent(activity!!, it) }
            }
            bannerFh.start()
            // Titles joined by four spaces, a null title as ""; a null notice list leaves the text
            // empty.
            tvFhNotice.text = bean?.notice?.joinToString("    ") { it.articleTitle ?: "" }
            requestDialog.dismiss()
            srlFh.finishRefresh()
        }, {
            // On error the banner, tabs and list keep what they showed before.
            ToastUtils.showShort(it.msg)
            requestDialog.dismiss()
            srlFh.finishRefresh()
        })
    }

    /**
     * One tab per home class; the list shows the goods of the selected class.
     */
    private fun requestClassGoods() {
        launch({
            val list = modelLoader.indexClassGoodsList()
            // Clearing first lets a refresh replace the classes; a null response leaves none.
            classList.clear()
            classList.addAll(list ?: listOf())
            tlFh.removeAllTabs()
            // The first tab added is selected, which shows its goods; with no class the list is
            // emptied here.
            classList.forEach { tlFh.addTab(tlFh.newTab().setText(it.gcName)) }
            if (classList.isEmpty()) showClass(0)
        }, {
            ToastUtils.showShort(it.msg)
        })
    }

    // An index past the end, such as 0 with no classes, or a class whose gcList is null leaves the
    // list empty; the whole list is then redrawn.
    private fun showClass(position: Int) {
        dataList.clear()
        classList.getOrNull(position)?.gcList?.let { dataList.addAll(it) }
        adapter.notifyDataSetChanged()
    }
}
