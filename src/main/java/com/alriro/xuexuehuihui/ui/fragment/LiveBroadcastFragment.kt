/*
 * Shows a paged list of study items for one sc_id in a RecyclerView inside a pull-to-refresh
 * layout, and opens a detail screen when a row is tapped. initView sets up the list and the
 * refresh and load-more listeners, and puts sc_id into the shared request map; lazyLoad then makes
 * the first request. Each request sends the current page, replaces the rows on page 1 or appends
 * them otherwise, and advances the page only on success.
 */
package com.alriro.xuexuehuihui.ui.fragment

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beloo.widget.chipslayoutmanager.SpacingItemDecoration
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseFragment
import com.alriro.xuexuehuihui.bean.StudyIndexBean
import com.alriro.xuexuehuihui.ui.activity.LiveBroadcastDetailActivity
import com.alriro.xuexuehuihui.ui.adapter.LiveBroadcastAdapter
import java.io.Serializable

class LiveBroadcastFragment(
    private val scId: Int
) : BaseFragment() {
    /**
     * Backing list shared with the adapter; it is changed in place and then notifyDataSetChanged
     * is called, so the adapter always reads these same rows.
     */
    private val dataList = mutableListOf<StudyIndexBean>()
    private val dataAdapter: LiveBroadcastAdapter by lazy {
        LiveBroadcastAdapter(R.layout.item_live_broadcast, dataList)
    }
    /**
     * Next page to request; starts at 1, is reset to 1 by pull-to-refresh, and grows by one after
     * each successful load.
     */
    private var page = 1
    private var requestMap = mutableMapOf<String, String>()

    override fun initView() {
        view!!.findViewById<RecyclerView>(R.id.rvFR).run {
            layoutManager = LinearLayoutManager(activity)
            adapter = dataAdapter
            addItemDecoration(
                SpacingItemDecoration(0, ConvertUtils.dp2px(15f))
            )
        }
        dataAdapter.setOnItemClickListener { adapter, view, position ->
            startActivity(
                Intent(
                    activity,
                    LiveBroadcastDetailActivity::class.java
                ).apply {
                    // The tapped row's item is handed to the detail activity under the "data" key.
                    putExtra("data", dataList[position] as Serializable)
                })
        }
        initSrl()
        // sc_id stays in requestMap for every later request; only "page" is overwritten per call.
        requestMap["sc_id"] = scId.toString()
    }


    /**
     * 懒加载
     */
    override fun lazyLoad() {
        requestList()
    }


    private fun requestList() {
        requestMap["page"] = page.toString()
        requestDialog.show()
        launch({
            val list = modelLoader.studyIndex(requestMap)
            // Page 1 means first load or refresh, so old rows are dropped first; e.g. after two
            // loads page is 3, a refresh sets it to 1 and the list is rebuilt.
            if (page == 1) {
                dataList.clear()
            }
            dataAdapter.notifyDataSetChanged().let { }
            // A null result adds no rows but still stops the indicators and advances the page.
            if (list != null) {
                dataList.addAll(list)
            }
            dataAdapter.notifyDataSetChanged()
            requestDialog.dismiss()
            view!!.findViewById<SmartRefreshLayout>(R.id.srlFr)
                .finishLoadMore()
            view!!.findViewById<SmartRefreshLayout>(R.id.srlFr)
                .finishRefresh()
            // Only raised on success, so a failed load-more asks for the same page again.
            page += 1
        }, {
            // On failure the message is shown and both indicators stop, leaving page unchanged.
            ToastUtils.showShort(it.msg)
            requestDialog.dismiss()
            view!!.findViewById<SmartRefreshLayout>(R.id.srlFr)
                .finishLoadMore()
            view!!.findViewById<SmartRefreshLayout>(R.id.srlFr)
                .finishRefresh()
        })
    }

    private fun initSrl() {
        view!!.findViewById<SmartRefreshLayout>(R.id.srlFr)
            .setOnRefreshListener {
                page = 1
                requestList()
            }
        view!!.findViewById<SmartRefreshLayout>(R.id.srlFr)
            .setOnLoadMoreListener {
                requestList()
            }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_recyclerview
    }


}
