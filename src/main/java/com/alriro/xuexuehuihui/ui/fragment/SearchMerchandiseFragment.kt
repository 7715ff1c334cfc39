/*
 * Shows paged goods search results in a list backed by dataList. initView sets up the list and the
 * refresh layout, then seeds requestMap with page and search_type. searchRequest adds the keyword
 * and resets to page 1. Refresh, load-more and searchRequest all change the shared page counter
 * and requestMap before calling requestList. On page 1 requestList replaces the rows, and on later
 * pages it appends them.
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

class SearchMerchandiseFragment(private val searchType: Int):BaseFragment(){
    override fun getLayoutId(): Int {
        return R.layout.fragment_recyclerview
    }
    // 接口实例化数据
    private val dataList = mutableListOf<Goods>()
    // Lazy, so the adapter wraps the same dataList instance that requestList changes, and click
    // positions index straight into dataList.
    private val goodsAdapter: GoodsAdapter by lazy {
        GoodsAdapter(R.layout.item_search_merchandise, dataList)
    }
    private var page = 1
    // Query parameters sent to searchIndex. The page entry is a string copy of page and must be
    // rewritten after every change to page.
    private var requestMap = mutableMapOf<String, String>()

    override fun lazyLoad() {
    }
    override fun initView() {
        initRv()
        initSrl()
        requestMap["page"] = page.toString()
        requestMap["search_type"] = searchType.toString()
    }

    private fun initRv() {
        rvFR.layoutManager = LinearLayoutManager(activity)
        rvFR.adapter = goodsAdapter
        goodsAdapter.setEmptyView(R.layout.layout_search_default,rvFR)
        goodsAdapter.setOnItemClickListener { _, _, i ->
            //点击进入商品详情
            val intent = Intent(activity, CommodityDetail2Activity::class.java)
            intent.putExtra("goodsId", dataList[i].goodsId)
            intent.putExtra("storeId",dataList[i].storeId)
            intent.putExtra("data", dataList[i])
            intent.putExtra("isFavorites", dataList[i].isFavorites)
            startActivity(intent)
        }

        goodsAdapter.setOnItemChildClickListener { _, _, i ->
            val intent = Intent(activity, Store2Activity::class.java)
            intent.putExtra("storeId",dataList[i].storeId)
            startActivity(intent)
        }


    }

    // Relies on initView having already put search_type into requestMap. The keyword stays in the
    // map, so later refreshes and load-mores reuse it.
    fun searchRequest(keyword:String){
        requestMap["keyword"] = keyword
        page = 1
        requestMap["page"] = page.toString()
        requestList()
    }

    private fun initSrl() {
        srlFr.setOnRefreshListener {
            page = 1
            requestMap["page"] = page.toString()
            requestList()
        }
        srlFr.setOnLoadMoreListener {
            // The page number goes up before the request and goes back down if that request
            // fails.
            page++
            requestMap["page"] = page.toString()
            requestList()
        }
    }

    private fun requestList() {
        requestDialog.show()
        launch({
            val list= modelLoader.searchIndex(requestMap)
            // Page 1 replaces the results, so a new search or pull-to-refresh drops the old rows,
            // while later pages append. A null list leaves the rows unchanged but still ends both
            // spinners.
            if (page == 1) {
                dataList.clear()
            }
            list?.let { dataList.addAll(it) }
            goodsAdapter.notifyDataSetChanged()
            requestDialog.dismiss()
            srlFr.finishRefresh()
            srlFr.finishLoadMore()
        }, {
            ToastUtils.showShort(it.msg)
            // A failed load-more is asked for again by the next one.
            if (page > 1) page--
            requestDialog.dismiss()
            srlFr.finishRefresh()
            srlFr.finishLoadMore()
        })
    }
}
