/*
 * Shows the user's favorited goods as a paged list with pull-to-refresh and load-more. initView
 * sets up the list and the refresh layout, and lazyLoad starts the first request. Each request
 * sends requestMap, replaces the list on page 1 or appends to it otherwise, and then advances
 * page. Tapping an item opens goods detail, and tapping a child view opens the store.
 */
package com.alriro.xuexuehuihui.ui.fragment

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseFragment
import com.alriro.xuexuehuihui.bean.Goods
import com.alriro.xuexuehuihui.ui.activity.CommodityDetail2Activity
import com.alriro.xuexuehuihui.ui.activity.Store2Activity
import com.alriro.xuexuehuihui.ui.adapter.GoodsAdapter
import kotlinx.android.synthetic.main.fragment_recyclerview.*

/** defaultLayoutId has a default so that the system can re-create the fragment. */
class CollectGoodsFragment(private val defaultLayoutId: Int = R.layout.layout_rv_default) : BaseFragment() {

    private var page = 1
    private val storeType = "1"
    // The map copies page's value when it is built and is not linked to page afterwards, so every
    // path that changes page must rewrite the "page" entry before requesting.
    private val requestMap = mutableMapOf("page" to page.toString(), "store_type" to storeType)
    private val dataList = arrayListOf<Goods>()
    private val goodsAdapter: GoodsAdapter by lazy { GoodsAdapter(R.layout.item_search_merchandise, dataList) }

    override fun getLayoutId(): Int {
        return R.layout.fragment_recyclerview
    }

    override fun initView() {
        initRv()
        initSrl()
    }

    override fun lazyLoad() {
        requestList()
    }


    private fun initRv() {
        rvFR.layoutManager = LinearLayoutManager(activity)
        rvFR.adapter = goodsAdapter
        goodsAdapter.setEmptyView(defaultLayoutId, rvFR)
        goodsAdapter.setOnItemClickListener { _, _, i ->
            val intent = Intent(activity, CommodityDetail2Activity::class.java)
            intent.putExtra("goodsId", dataList[i].goodsId)
            intent.putExtra("storeId", dataList[i].storeId)
            intent.putExtra("data", dataList[i])
            intent.putExtra("isFavorites", true)
            startActivity(intent)
        }
        goodsAdapter.setOnItemChildClickListener { _, _, i ->
            val intent = Intent(activity, Store2Activity::class.java)
            intent.putExtra("storeId", dataList[i].storeId)
            startActivity(intent)
        }
    }

    private fun initSrl() {
        srlFr.setOnRefreshListener {
            page = 1
            requestMap.let { it["page"] = page.toString() }
            requestList()
        }
        srlFr.setOnLoadMoreListener {
            // page already holds the next page here because each successful request increments it.
            // For example, after the first load page is 2, so this asks for page 2.
            requestMap.let { it["page"] = page.toString() }
            requestList()
        }
    }

    private fun requestList() {
        requestDialog.show()
        launch({
            val list = modelLoader.memberFavoritesFglistGoods(requestMap)
            // page still holds the number just requested, so page 1 means a fresh load and the old
            // items are dropped.
            if (page == 1) {
                dataList.clear()
            }
            if (list != null) {
                dataList.addAll(list)
            }
            goodsAdapter.notifyDataSetChanged()
            requestDialog.dismiss()
            srlFr.finishRefresh()
            srlFr.finishLoadMore()
            // Only success advances page. After a failure a load-more asks for the same page
            // again.
            page++
        }, {
            ToastUtils.showShort(it.msg)
            requestDialog.dismiss()
            srlFr.finishRefresh()
            srlFr.finishLoadMore()
        })
    }

}
