/*
 * Shows search results of one search type as a paged, pull-to-refresh list backed by
 * modelLoader.searchIndexService. requestMap holds the query (page, search_type, keyword) and is
 * shared by pull-to-refresh, load-more and searchRequest. Each of these sets the page and then
 * calls requestList, which replaces or extends dataList and redraws the adapter. Tapping a row
 * opens CommodityDetailActivity, and tapping a child view opens StoreActivity. search_type is set
 * only in initView, so a search made before initView runs goes out without it.
 */
package com.alriro.xuexuehuihui.ui.fragment

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseFragment
import com.alriro.xuexuehuihui.bean.Gc
import com.alriro.xuexuehuihui.ui.activity.CommodityDetailActivity
import com.alriro.xuexuehuihui.ui.activity.StoreActivity
import com.alriro.xuexuehuihui.ui.adapter.ServiceGoodsAdapter

class SearchServiceFragment(private val searchType: Int) : BaseFragment() {

    private val dataList: MutableList<Gc> = mutableListOf()
    /**
     * The adapter wraps dataList itself, so changes to the list appear after notifyDataSetChanged.
     */
    private val serviceAdapter: ServiceGoodsAdapter by lazy {
        ServiceGoodsAdapter(dataList)
    }

    /**
     * The page number is 1-based and is copied into requestMap as a string each time it changes.
     */
    private var page = 1
    private var requestMap: MutableMap<String, String> = mutableMapOf()

    override fun getLayoutId(): Int {
        return R.layout.fragment_recyclerview
    }

    override fun initView() {
        initRv()
        initSrl()
        requestMap["page"] = page.toString()
        requestMap["search_type"] = searchType.toString()
    }

    private fun initRv() {
        requireView().findViewById<RecyclerView>(R.id.rvFR).layoutManager =
            LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rvFR).adapter = serviceAdapter
        serviceAdapter.setEmptyView(
            R.layout.layout_search_default,
            requireView().findViewById<RecyclerView>(R.id.rvFR)
        )
        serviceAdapter.setOnItemClickListener { adapter, view, position ->
            startActivity(Intent(activity, CommodityDetailActivity::class.java).apply {
                // A gcId1 of 1, 2 or 3 is passed through unchanged; any other value, null
                // included, becomes -1 (for example, 5 gives -1).
                putExtra(
                    "storeType", when (dataList[position].gcId1) {
                        1 -> 1
                        2 -> 2
                        3 -> 3
                        else -> -1
                    }
                )
                putExtra("goodsId", dataList[position].goodsId)
                putExtra("storeId", dataList[position].storeId)
                putExtra("data", dataList[position])
                putExtra("isFavorites", dataList[position].isFavorites == 1)
                putExtra("phone", dataList[position].storelist?.storePhone)
            })
        }
        // A tap on a child view inside a row opens the store page, using the same storeType
        // mapping as the row tap.
        serviceAdapter.setOnItemChildClickListener { adapter, view, position ->
            val bundle = Bundle()
            bundle.putInt("storeId", dataList[position].storeId!!)
            bundle.putInt(
                "storeType", when (dataList[position].gcId1) {
                    1 -> 1
                    2 -> 2
                    3 -> 3
                    else -> -1
                }
            )
            startActivity(Intent(activity, StoreActivity::class.java).apply {
                putExtras(bundle)
            })
        }
    }

    /**
     * A new keyword restarts at page 1 so its results replace the old list. The keyword stays in
     * the map for later refreshes and load-mores.
     */
    fun searchRequest(keyword: String) {
        requestMap["keyword"] = keyword
        page = 1
        requestMap["page"] = page.toString()
        requestList()
    }

    private fun initSrl() {
        requireView().findViewById<SmartRefreshLayout>(R.id.srlFr).setOnRefreshListener {
            page = 1
            requestMap["page"] = page.toString()
            requestList()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.srlFr).setOnLoadMoreListener {
            // The page is advanced before the request is sent. If that request fails, the counter
            // is rolled back, so the next load-more asks for the same page.
            page++
            requestMap["page"] = page.toString()
            requestList()
        }
    }

    private fun requestList() {
        requestDialog.show()
        launch({
            val result = modelLoader.searchIndexService(requestMap)
            // Page 1 means a refresh or a new search, so the old rows are dropped; later pages are
            // appended.
            if (page == 1) {
                dataList.clear()
            }
            // A null result adds nothing, so a page-1 request with no results leaves the list
            // empty and shows the empty view.
            dataList.addAll(result ?: listOf())
            // gcId1 == 1 gets item type 1, every other category item type 2
            dataList.forEach {
                if (it.gcId1 == 1) it.itemType = Gc.DONG_XIA_LING_YING else it.itemType = Gc.GONG_KAI_KE_CHENG
            }
            serviceAdapter.notifyDataSetChanged()
            requestDialog.dismiss()
            // Both finishers are called whichever gesture started the request, so the active
            // indicator always stops.
            requireView().findViewById<SmartRefreshLayout>(R.id.srlFr).finishRefresh()
            requireView().findViewById<SmartRefreshLayout>(R.id.srlFr).finishLoadMore()
        }, {
            ToastUtils.showShort(it.msg)
            // A failed load-more is asked for again by the next one.
            if (page > 1) page--
            requestDialog.dismiss()
            requireView().findViewById<SmartRefreshLayout>(R.id.srlFr).finishRefresh()
            requireView().findViewById<SmartRefreshLayout>(R.id.srlFr).finishLoadMore()
        })
    }

    /**
     * Nothing loads here; the first request comes from searchRequest, refresh or load-more.
     */
    override fun lazyLoad() {

    }

}
