/*
 * Loads the member's favorited service goods page by page into dataList, shows them in a
 * RecyclerView with pull-to-refresh and load-more, and opens a detail or store screen when a row
 * is tapped. initView wires up the list and the refresh layout, and lazyLoad fires the first
 * request. page holds the number of the next page to request. Refresh resets it to 1, each
 * successful response increments it, and both listeners copy it into requestMap before calling
 * requestList.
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

/**
 * Lists the member's favorited service goods in pages; defaultLayoutId is the layout shown when
 * the list is empty, with a default so that the system can re-create the fragment.
 */
class CollectServiceFragment(private val defaultLayoutId: Int = R.layout.layout_rv_default) : BaseFragment() {

    private var page = 1
    private val storeType = "0"
    /**
     * The "page" entry is set once here, from the starting page of 1, and the listeners overwrite
     * it before each later request. store_type is "0" on every request.
     */
    private val requestMap = mutableMapOf(
        Pair("page", page.toString()),
        Pair("store_type", storeType)
    )
    private val dataList: MutableList<Gc> = mutableListOf()

    private val serviceAdapter: ServiceGoodsAdapter by lazy {
        ServiceGoodsAdapter(dataList)
    }

    override fun getLayoutId(): Int = R.layout.fragment_recyclerview

    override fun initView() {
        initRv()
        initSrl()
    }

    override fun lazyLoad() {
        requestList()
    }

    /**
     * Both callbacks dismiss the dialog and end both the refresh and the load-more animation,
     * because either gesture may have started the call. On failure page is not changed, so the
     * next load-more asks for the same page again.
     */
    private fun requestList() {
        requestDialog.show()
        launch({
            val list = modelLoader.memberFavoritesFglistService(requestMap)
            // Page 1 replaces the list, which covers both the first load and a refresh; later
            // pages are appended. Example: once pages 1 and 2 have loaded, page is 3. A pull to
            // refresh sets it to 1, clears the list, and only the new first page remains.
            if (page == 1) {
                dataList.clear()
            }
            list?.let {
                dataList.addAll(it)
            }
            // gcId 1 uses item type 1, everything else item type 2
            dataList.forEach {
                when (it.gcId) {
                    1 -> {
                        it.itemType = Gc.DONG_XIA_LING_YING
                    }
                    else -> {
                        it.itemType = Gc.GONG_KAI_KE_CHENG
                    }
                }
            }

            serviceAdapter.notifyDataSetChanged()

            requestDialog.dismiss()
            view!!.findViewById<SmartRefreshLayout>(R.id.srlFr).finishRefresh()
            view!!.findViewById<SmartRefreshLayout>(R.id.srlFr).finishLoadMore()
            page++
        }, {
            ToastUtils.showShort(it.msg)
            requestDialog.dismiss()
            view!!.findViewById<SmartRefreshLayout>(R.id.srlFr).finishRefresh()
            view!!.findViewById<SmartRefreshLayout>(R.id.srlFr).finishLoadMore()
        })
    }

    private fun initSrl() {
        view!!.findViewById<SmartRefreshLayout>(R.id.srlFr).run {
            setOnRefreshListener {
                page = 1
                requestMap["page"] = page.toString()
                requestList()
            }
            setOnLoadMoreListener {
                requestMap["page"] = page.toString()
                requestList()
            }
        }
    }


    private fun initRv() {
        view!!.findViewById<RecyclerView>(R.id.rvFR).run {
            layoutManager = LinearLayoutManager(activity)
        }
        view!!.findViewById<RecyclerView>(R.id.rvFR).run {
            adapter = serviceAdapter
            serviceAdapter.setEmptyView(
                defaultLayoutId,
                this@CollectServiceFragment.view!!.findViewById<RecyclerView>(R.id.rvFR)
            )
            serviceAdapter.setOnItemClickListener { _, _, position ->
                val intent = Intent(activity, CommodityDetailActivity::class.java)
                // gcId 1, 2 and 3 are passed on unchanged as storeType, and any other value
                // becomes -1.
                intent.putExtra("storeType", when (dataList[position].gcId) {
                    1 -> {
                        1
                    }
                    2 -> {
                        2
                    }
                    3 -> {
                        3
                    }
                    else -> {
                        -1
                    }
                })
                intent.putExtra("goodsId", dataList[position].goodsId)
                intent.putExtra("storeId", dataList[position].storeId)
                // The whole Gc item goes into the Intent, so Gc must be a type that an Intent can
                // carry as an extra.
                intent.putExtra("data", dataList[position])
                intent.putExtra("isFavorites", true)
                intent.putExtra("phone", dataList[position].storelist?.storePhone)
                startActivity(intent)
            }
            // A child-view click opens the store screen. Its storeType comes from gcId1 rather
            // than gcId, mapped the same way. storeId must be non-null, or the !! throws.
            serviceAdapter.setOnItemChildClickListener { _, _, position ->
                val bundle = Bundle()
                bundle.putInt("storeId", dataList[position].storeId!!)
                bundle.putInt("storeType", when (dataList[position].gcId1) {
                    1 -> {
                        1
                    }
                    2 -> {
                        2
                    }
                    3 -> {
                        3
                    }
                    else -> {
                        -1
                    }
                })
                startActivity(
                    Intent(activity, StoreActivity::class.java).putExtras(
                        bundle
                    )
                )
            }
        }
    }
}
