/*
 * Shows store search results in a paged, pull-to-refresh list and opens the tapped store.
 * requestMap carries page, search_type and store_type from initView and gains keyword once
 * searchRequest runs. Search, refresh and load-more all share one page counter. Each of them
 * copies the counter into requestMap before calling requestList. requestList replaces the rows
 * when page is 1 and appends them otherwise.
 */
package com.alriro.xuexuehuihui.ui.fragment

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseFragment
import com.alriro.xuexuehuihui.bean.Goods
import com.alriro.xuexuehuihui.ui.activity.Store2Activity
import com.alriro.xuexuehuihui.ui.activity.StoreActivity
import com.alriro.xuexuehuihui.ui.adapter.StoreAdapter
import kotlinx.android.synthetic.main.fragment_recyclerview.*
import java.io.Serializable
import java.util.ArrayList
import java.util.LinkedHashMap

/**
 * 搜索-商户
 */
class SearchStoreFragment(private val searchType: Int, val storeType: Int) : BaseFragment() {

    /**
     * Rows for storeAdapter, passed to it at creation; requestList edits this list in place and
     * then calls notifyDataSetChanged.
     */
    private val dataList: MutableList<Goods> = ArrayList()

    private val storeAdapter: StoreAdapter by lazy {
        StoreAdapter(R.layout.item_search_store, dataList)
    }

    /**
     * One-based page index, written into requestMap["page"] as a string before every request.
     */
    private var page = 1


    private var requestMap: MutableMap<String, String> = LinkedHashMap()

    override fun getLayoutId(): Int {
        return R.layout.fragment_recyclerview
    }

    override fun initView() {
        initRv()
        initSrl()

        requestMap["page"] = page.toString()
        requestMap["search_type"] = searchType.toString()
        requestMap["store_type"] = storeType.toString()

    }

    /**
     * Left empty, so the list stays on its empty view until searchRequest or a pull to refresh
     * asks for data.
     */
    override fun lazyLoad() {

    }

    //初始化Rv
    private fun initRv() {
        rvFR.layoutManager = LinearLayoutManager(activity)
        rvFR.adapter = storeAdapter
        storeAdapter.setEmptyView(
            R.layout.layout_search_default,
            rvFR
        )
        // storeType 0 opens StoreActivity and any other value opens Store2Activity; the cast
        // selects the Serializable overload of putExtra.
        storeAdapter.setOnItemClickListener { adapter, view, position ->
            if (dataList[position].storeType == 0){
                val intent = Intent(activity, StoreActivity::class.java)
                intent.putExtra("storeId", dataList[position].storeId as Serializable)
                startActivity(intent)
            }else{
                val intent = Intent(activity, Store2Activity::class.java)
                intent.putExtra("storeId", dataList[position].storeId as Serializable)
                startActivity(intent)
            }

        }
    }


    //搜索请求
    fun searchRequest(keyword: String) {
        // keyword stays in requestMap, so later refresh and load-more pages repeat the same
        // search.
        requestMap["keyword"] = keyword
        page = 1
        requestMap["page"] = page.toString()
        requestList()

    }


    //初始化刷新
    private fun initSrl() {

        srlFr.setOnRefreshListener {
            page = 1
            requestMap["page"] = page.toString()
            requestList()
        }
        srlFr.setOnLoadMoreListener {
            page += 1
            requestMap["page"] = page.toString()
            requestList()
        }

    }

    private fun requestList() {
        //列表数据

        requestDialog.show()
        launch({
            val list = modelLoader.searchIndex(requestMap)
            // A page-1 result replaces the rows and later pages append. Clearing only after the
            // call returns keeps the old rows on screen when the request fails.
            if (page == 1) {
                dataList.clear()
            }
            if (list != null) {
                dataList.addAll(list)
            }
            storeAdapter.notifyDataSetChanged()

            requestDialog.dismiss()
            // Both finishers run whichever gesture started the load, so neither indicator is left
            // active.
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
