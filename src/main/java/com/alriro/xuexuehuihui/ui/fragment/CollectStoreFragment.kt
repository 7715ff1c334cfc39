/*
 * Loads the member's favorited stores page by page into dataList and lists them with
 * pull-to-refresh and load-more. Tapping a row opens one of two store screens, chosen by
 * storeType. page is the next page to request. Refresh resets it to 1, each success increments it,
 * and the listeners copy it into requestMap before each requestList call.
 */
package com.alriro.xuexuehuihui.ui.fragment

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseFragment
import com.alriro.xuexuehuihui.bean.Goods
import com.alriro.xuexuehuihui.ui.activity.Store2Activity
import com.alriro.xuexuehuihui.ui.activity.StoreActivity
import com.alriro.xuexuehuihui.ui.adapter.StoreAdapter

/**
 * Lists the member's favorited stores in pages; defaultLayoutId is the layout shown when the list
 * is empty, with a default so that the system can re-create the fragment.
 */
class CollectStoreFragment(private val defaultLayoutId: Int = R.layout.layout_rv_default) : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_recyclerview

    override fun initView() {
        initRv()
        initSrl()
    }

    override fun lazyLoad() {
        requestList()
    }

    private val dataList: MutableList<Goods> = mutableListOf()

    private val storeAdapter: StoreAdapter by lazy {
        StoreAdapter(R.layout.item_search_store, dataList)
    }

    private var page = 1

    /**
     * Sends only "page", with no store type.
     */
    private var requestMap = mutableMapOf(Pair("page", page.toString()))

    private fun initRv() {
        view!!.findViewById<RecyclerView>(R.id.rvFR).run {
            layoutManager = LinearLayoutManager(activity)
        }
        view!!.findViewById<RecyclerView>(R.id.rvFR).run {
            adapter = storeAdapter
            storeAdapter.setEmptyView(
                defaultLayoutId,
                this@CollectStoreFragment.view!!.findViewById<RecyclerView>(R.id.rvFR)
            )
            // storeType 0 opens StoreActivity, and any other value opens Store2Activity.
            storeAdapter.setOnItemClickListener { _, _, position ->
                val storeType = dataList[position].storeType
                when(storeType){
                    0 -> {
                        val intent = Intent(activity, StoreActivity::class.java)
                        intent.putExtra("storeId", dataList[position].storeId)
                        startActivity(intent)
                    }
                    else -> {
                        val intent = Intent(activity, Store2Activity::class.java)
                        intent.putExtra("storeId", dataList[position].storeId)
                        startActivity(intent)
                    }
                }
            }
        }
    }

    private fun initSrl() {
        view!!.findViewById<SmartRefreshLayout>(R.id.srlFr).run {
            setOnRefreshListener {
                page = 1
                requestMap["page"] = page.toString()
                requestList()
            }
            // page is not changed here, because it already points past the last page that loaded;
            // for example, it is 2 once the first page has arrived.
            setOnLoadMoreListener {
                requestMap["page"] = page.toString()
                requestList()
            }
        }
    }

    private fun requestList() {
        requestDialog.show()
        launch({
            val list = modelLoader.memberFavoritesFslist(requestMap)
            // A null list adds nothing, but it still counts as a success and moves page forward.
            if (page == 1) {
                dataList.clear()
            }
            list?.let {
                dataList.addAll(it)
            }
            storeAdapter.notifyDataSetChanged()

            requestDialog.dismiss()
            view!!.findViewById<SmartRefreshLayout>(R.id.srlFr).finishRefresh()
            view!!.findViewById<SmartRefreshLayout>(R.id.srlFr).finishLoadMore()
            page++

        }, {
            // On failure page stays the same, so the next load-more retries that page.
            ToastUtils.showShort(it.msg)
            requestDialog.dismiss()
            view!!.findViewById<SmartRefreshLayout>(R.id.srlFr).finishRefresh()
            view!!.findViewById<SmartRefreshLayout>(R.id.srlFr).finishLoadMore()
        })
    }

}
