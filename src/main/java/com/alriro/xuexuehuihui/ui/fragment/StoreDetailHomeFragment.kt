/*
 * Shows a store's home tab: on lazy load it fetches the store index for storeId, fills the header
 * views and a banner, and lists goods in a RecyclerView. Three tab buttons swap the shared
 * dataList between the new, hot and recommended lists held in dataBean, and recolor themselves so
 * the active tab stands out. Tapping an item opens its goods detail, and tapping a child view
 * opens its store. The tab buttons do nothing until a load has set dataBean.
 */
package com.alriro.xuexuehuihui.ui.fragment

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseFragment
import com.alriro.xuexuehuihui.bean.Goods
import com.alriro.xuexuehuihui.bean.StoreIndexBean
import com.alriro.xuexuehuihui.expansion.setColor
import com.alriro.xuexuehuihui.ui.activity.CommodityDetail2Activity
import com.alriro.xuexuehuihui.ui.activity.Store2Activity
import com.alriro.xuexuehuihui.ui.adapter.GoodsAdapter
import com.alriro.xuexuehuihui.util.GlideImageLoader
import com.alriro.xuexuehuihui.util.GlideUtils
import com.youth.banner.Banner
import kotlinx.android.synthetic.main.fragment_store_detail_home.*

class StoreDetailHomeFragment(val storeId: Int) : BaseFragment() {

    // Last storeIndex result; stays null until lazyLoad succeeds, which is what the tab click
    // handlers test before swapping lists.
    private var dataBean: StoreIndexBean? = null
    // Passed to the adapter; the code changes it in place and then calls notifyDataSetChanged
    // rather than handing the adapter a new list.
    private val dataList: MutableList<Goods> = arrayListOf()
    private val adapter:GoodsAdapter by lazy {
        GoodsAdapter(R.layout.item_search_merchandise, dataList)
    }

    override fun initView() {
        viewClick()
        initRv()
    }

    override fun lazyLoad() {
        val map= mutableMapOf("store_id" to storeId.toString())
        requestDialog.show()
        launch({
            dataBean=modelLoader.storeIndex(map)

            // The list starts on the new-goods entries, matching the New tab.
            dataList.addAll(dataBean?.newGoodsList!!)
            adapter.notifyDataSetChanged()
            dataBean?.storeInfo?.storeSlide?.let { slides ->
                initBanner(bannerFsdh, slides.map { it?.image })
            }

            //店铺logo
            GlideUtils.loadImage(activity!!,dataBean?.storeInfo?.storeLogo,craivFsdhLogo)
            //店铺名称
            tvFsdhStoreName.text=dataBean?.storeInfo?.storeName
            //自营
            tvFsdhZiYing.visibility=if (dataBean?.storeInfo?.isPlatformStore==1)View.VISIBLE else View.GONE
            //粉丝人数
            tvFsdhFenSi.text="粉丝人数：${dataBean?.storeInfo?.storeCollect}"
            //全部商品
            tvFsdhAll.text="全部商品：${dataBean?.storeInfo?.goodsCount}"
            // The dialog is closed only after every header view is filled.
            requestDialog.dismiss()
            (activity as Store2Activity).changeFavoritesState(dataBean!!.isFavorites)
        },{
            // On failure the dialog is closed and the error's msg is shown as a toast.
            requestDialog.dismiss()
            ToastUtils.showShort(it.msg)
        })
    }

    private fun viewClick() {
        tvFsdhBtnNew.setOnClickListener {
            // Taps before the first successful load are ignored.
            if (dataBean!=null){
                tvFsdhBtnNew.setColor(R.color.colorPrimaryDark)
                tvFsdhBtnHot.setColor(R.color.color434343)
                tvFsdhBtnRecommended.setColor(R.color.color434343)
                // Clearing first makes each tab replace the shown list rather than append to it.
                dataList.clear()
                dataList.addAll(dataBean?.newGoodsList!!)
                adapter.notifyDataSetChanged()
            }
        }
        tvFsdhBtnHot.setOnClickListener {
            if (dataBean!=null){
                tvFsdhBtnNew.setColor(R.color.color434343)
                tvFsdhBtnHot.setColor(R.color.colorPrimaryDark)
                tvFsdhBtnRecommended.setColor(R.color.color434343)
                dataList.clear()
                dataList.addAll(dataBean?.hotGoodsList!!)
                adapter.notifyDataSetChanged()
            }
        }
        tvFsdhBtnRecommended.setOnClickListener {
            if (dataBean!=null){
                tvFsdhBtnNew.setColor(R.color.color434343)
                tvFsdhBtnHot.setColor(R.color.color434343)
                tvFsdhBtnRecommended.setColor(R.color.colorPrimaryDark)
                dataList.clear()
                dataList.addAll(dataBean?.recommendedGoodsList!!)
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_store_detail_home
    }

    private fun initRv() {
        rvFsdh.layoutManager = LinearLayoutManager(activity)
        rvFsdh.adapter = adapter
        adapter.setEmptyView(R.layout.layout_rv_default,rvFsdh)
        // The index i reads from dataList, which holds whichever tab's list is shown when the tap
        // happens.
        adapter.setOnItemClickListener { adapter, view, i ->
            startActivity(Intent(activity, CommodityDetail2Activity::class.java).apply {
                putExtra("goodsId",dataList[i].goodsId)
                putExtra("storeId", dataList[i].storeId)
                putExtra("data",dataList[i])
                putExtra("isFavorites",dataList[i].isFavorites)
            })
        }
        // A child click opens the store screen for the tapped item's storeId.
        adapter.setOnItemChildClickListener { adapter, view, i ->
            startActivity(Intent(activity,Store2Activity::class.java)
                .apply {
                    putExtra("storeId",dataList[i].storeId)
                })
        }
    }

    // Sets the Glide-based image loader and the slide URLs before start() so the banner begins
    // cycling with its images in place.
    private fun initBanner(banner: Banner, photoList:List<String?>)
    {
        banner.setImageLoader(GlideImageLoader())
        banner.setImages(photoList)
        banner.start()
    }
}
