/*
 * Lists one store's pass cases in a two-column grid, with pull-to-refresh and load-more paging,
 * and opens a detail screen when an item is tapped. initView builds the grid and the refresh
 * listeners and seeds requestMap with the store id and page 1, and lazyLoad sends the first
 * request. Refresh sets page back to 1 and load-more raises it. Each writes the new page into
 * requestMap before calling requestList. requestList fetches one page, writes it into dataList,
 * which the adapter renders, and then closes the dialog and both refresh indicators.
 */
package com.alriro.xuexuehuihui.ui.fragment

import android.content.Intent
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseFragment
import com.alriro.xuexuehuihui.bean.PassCaseBean
import com.alriro.xuexuehuihui.ui.activity.PassCaseDetailActivity
import com.alriro.xuexuehuihui.ui.adapter.PassCaseAdapter
import com.alriro.xuexuehuihui.util.DividerGridItemDecoration
import kotlinx.android.synthetic.main.fragment_recyclerview.*

class StorePassCaseFragment(val storeId:Int) : BaseFragment() {
    // Query parameters sent with every request; the "page" entry is rewritten whenever page
    // changes so the two stay in step.
    private val requestMap = mutableMapOf<String,String>()
    private val dataList:MutableList<PassCaseBean> = mutableListOf()
    // Built over dataList, so requestList changes that list and then calls notifyDataSetChanged
    // instead of handing the adapter a new list.
    private val adapter:PassCaseAdapter by lazy {  PassCaseAdapter(R.layout.item_pass_case,dataList) }
    // 1-based page counter; for example, after two load-mores it is 3.
    private var page =1
    override fun getLayoutId()= R.layout.fragment_recyclerview

    override fun initView() {
        initRv()
        initSrl()
        requestMap["store_id"] = storeId.toString()
        requestMap["page"] = page.toString()
    }
    override fun lazyLoad() {
        requestList()
    }
    private fun initRv() {
        rvFR.layoutManager = GridLayoutManager(activity,2)
        rvFR.addItemDecoration(DividerGridItemDecoration(2,ConvertUtils.dp2px(15F),true))
        rvFR.adapter = adapter
        // Shown when dataList is empty, for example when the first page returns no cases.
        adapter.setEmptyView(R.layout.layout_rv_default,rvFR)
        adapter.setOnItemClickListener { _, _, position ->
            val intent = Intent(activity, PassCaseDetailActivity::class.java)
            // The position indexes dataList, the same list the adapter renders.
            intent.putExtra("caseId", dataList[position].caseId)
            intent.putExtra("title", dataList[position].caseTitle)
            intent.putExtra("img", dataList[position].casePic)
            startActivity(intent)
        }
    }

    private fun requestList() {
        requestDialog.show()
        launch({
           val list =  modelLoader.passCaseIndex(requestMap)
            // the first page replaces the list, later pages append to it
            if(page == 1){
                dataList.clear()
            }
            // A null result leaves the list as it was, or empty on page 1.
            if(list != null){
                dataList.addAll(list)
            }
            adapter.notifyDataSetChanged()
            requestDialog.dismiss()
            // Both indicators are finished because the request may come from a refresh, a
            // load-more or lazyLoad.
            srlFr.finishRefresh()
            srlFr.finishLoadMore()
        },{
            ToastUtils.showShort(it.msg)
            // A failed load-more is asked for again by the next one.
            if (page > 1) page--
            requestDialog.dismiss()
            srlFr.finishRefresh()
            srlFr.finishLoadMore()
        })
    }
    private fun initSrl() {
        srlFr.setOnRefreshListener {
            page = 1
            requestMap["page"] = page.toString()
            requestList()
        }
        srlFr.setOnLoadMoreListener {
            page++
            requestMap["page"] = page.toString()
            requestList()
        }
    }

}
