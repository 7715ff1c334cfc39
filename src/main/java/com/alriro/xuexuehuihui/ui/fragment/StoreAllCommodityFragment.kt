/*
 * Lists every service item of one store in a paged, pull-to-refresh list and opens a detail screen
 * for the tapped item. The list loads page 1 from lazyLoad. Refresh, load-more and filterRequest
 * then change page, and optionally gc_id, in requestMap before calling requestList. requestList
 * clears the rows on page 1 and appends them otherwise. It then sets each row's itemType from its
 * gcId before redrawing.
 */
package com.alriro.xuexuehuihui.ui.fragment

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseFragment
import com.alriro.xuexuehuihui.bean.Gc
import com.alriro.xuexuehuihui.ui.activity.CommodityDetailActivity
import com.alriro.xuexuehuihui.ui.adapter.ServiceGoodsAdapter
import kotlinx.android.synthetic.main.fragment_recyclerview.*
import java.io.Serializable
import java.util.ArrayList
import java.util.LinkedHashMap

class StoreAllCommodityFragment(val storeId:Int) : BaseFragment() {

    /**
     * Backs ServiceGoodsAdapter; it is only cleared or appended to and is then announced with
     * notifyDataSetChanged.
     */
    private val dataList: MutableList<Gc> = ArrayList()
    private val adapter: ServiceGoodsAdapter by lazy {
        ServiceGoodsAdapter(dataList)
    }

    private val requestMap:MutableMap<String,String> = LinkedHashMap()

    private var page = 1

    override fun getLayoutId(): Int {
        return R.layout.fragment_recyclerview
    }

    override fun initView() {
        initRv()
        initSrl()

        // store_id is fixed for the fragment's lifetime, while page is rewritten before each
        // request.
        requestMap["store_id"] = storeId.toString()
        requestMap["page"] = page.toString()
    }

    /**
     * Unlike the search list, this one fetches its first page as soon as lazyLoad runs.
     */
    override fun lazyLoad() {
        requestList()
    }

    private fun initRv(){
        rvFR.layoutManager = LinearLayoutManager(activity)
        rvFR.adapter = adapter
        adapter.setEmptyView(R.layout.layout_rv_default,rvFR)
        adapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(activity, CommodityDetailActivity::class.java)
            intent.putExtra("goodsId",dataList[position].goodsId  as Serializable)
            intent.putExtra("storeId",dataList[position].storeId  as Serializable)
            // gcId 1 and 2 pass through unchanged as storeType, and any other gcId, for example 5,
            // becomes 3.
            intent.putExtra("storeType",when(dataList[position].gcId){
                1->{
                    1
                }
                2->{
                    2
                }
                else->{
                    3
                }
            })
            intent.putExtra("data",dataList[position] as Serializable)
            // isFavorites is sent as a boolean that is true only when the field equals 1, and
            // phone is null whenever storelist is null.
            intent.putExtra("isFavorites",dataList[position].isFavorites == 1)
            intent.putExtra("phone",dataList[position].storelist?.storePhone)
            startActivity(intent)
        }
    }

    private fun requestList(){
        requestDialog.show()
        launch({
            val bean = modelLoader.storeGoodsAllService(requestMap)
            if (page == 1) {
                dataList.clear()
            }

            dataList.addAll(bean?.goodsList!!)

            // Loops over every row, not just the new page, so rows from earlier pages are tagged
            // again. gcId 1 gets DONG_XIA_LING_YING, and every other value gets GONG_KAI_KE_CHENG.
            for (i in dataList){
                when(i.gcId){
                    1 ->{
                        i.itemType = Gc.DONG_XIA_LING_YING
                    }else->{
                        i.itemType = Gc.GONG_KAI_KE_CHENG
                    }
                }
            }

            adapter.notifyDataSetChanged()
            srlFr.finishRefresh()
            srlFr.finishLoadMore()
            requestDialog.dismiss()
        },{
            ToastUtils.showShort(it.msg)
            // A failed load-more is asked for again by the next one.
            if (page > 1) page--
            srlFr.finishRefresh()
            srlFr.finishLoadMore()
            requestDialog.dismiss()
        })
    }

    private fun initSrl(){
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
    /**
     * Restarts at page 1 with the new gc_id. gc_id is never removed from requestMap, so the filter
     * also applies to later refresh and load-more requests.
     */
    fun filterRequest(gcId: String){
        requestMap["gc_id"] = gcId
        page = 1
        requestMap["page"] = page.toString()
        requestList()
    }


}
