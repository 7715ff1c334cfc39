/*
 * Shows one store's goods in a paged list with pull-to-refresh, load-more, a store-class picker
 * and three sort tabs. Every control writes into the shared page counter and requestMap, then
 * calls requestList, which sends the whole map to modelLoader.storeGoodsAll. A page-1 result
 * replaces the list and a later page is appended. Each successful response also refills
 * storeClassList, which feeds the class picker. Tapping an item opens its goods detail, and a
 * child click opens its store.
 */
package com.alriro.xuexuehuihui.ui.fragment

import android.content.Intent
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseFragment
import com.alriro.xuexuehuihui.bean.Goods
import com.alriro.xuexuehuihui.bean.StoreClassBean
import com.alriro.xuexuehuihui.expansion.setColor
import com.alriro.xuexuehuihui.ui.activity.CommodityDetail2Activity
import com.alriro.xuexuehuihui.ui.activity.Store2Activity
import com.alriro.xuexuehuihui.ui.adapter.GoodsAdapter

class StoreDetailAllFragment(val storeId: Int) : BaseFragment() {

    private val dataList = mutableListOf<Goods>()
    /**
     * Filled only by requestList, so the class picker stays closed until a request has succeeded.
     */
    val storeClassList = mutableListOf<StoreClassBean>()

    private val adapter: GoodsAdapter by lazy { GoodsAdapter(R.layout.item_search_merchandise, dataList) }

    override fun getLayoutId(): Int {
        return R.layout.fragment_store_detail_all
    }

    /**
     * Must be copied into requestMap["page"] as a string before each request, because requestList
     * reads only the map.
     */
    var page = 1

    /**
     * Keys build up across clicks: a chosen class stays in force when a sort tab is picked later,
     * and the other way round.
     */
    var requestMap: MutableMap<String, String> = mutableMapOf()

    override fun initView() {
        initRv()
        initSrl()
        viewClick()
        // These keys have to be present before the first requestList, since it sends the map as
        // is.
        requestMap["page"] = page.toString()
        requestMap["store_id"] = storeId.toString()
    }

    private fun viewClick() {
        view!!.findViewById<FrameLayout>(R.id.flFsdBtnClass).setOnClickListener {
            if (storeClassList.size > 0) {
                // map builds a new list, so putting the extra entry at the front leaves
                // storeClassList unchanged.
                val list = storeClassList.map { it.gc_name } as MutableList<String>
                list.add(0, "全部")
                MaterialDialog.Builder(activity!!).items(list).itemsCallback { dialog, view, which, text ->
                    this.view!!.findViewById<TextView>(R.id.tvFsdClass).text = text
                    // Going back to page 1 makes the filtered result replace the list instead of
                    // being appended to it.
                    page = 1
                    requestMap["page"] = page.toString()
                    // the first entry is the "all" option, so class entries are shifted by one
                    requestMap["gc_id"] = if (which == 0) {
                        ""
                    } else {
                        // For example, a tap on the third entry (which = 2) picks
                        // storeClassList[1].
                        storeClassList[which - 1].gc_id!!.toString()
                    }
                    requestList()
                }.show()
            }
        }
        view!!.findViewById<TextView>(R.id.tvFsdNew).setOnClickListener {
            // Each tab colours itself and resets the other two, so exactly one tab looks selected.
            view!!.findViewById<TextView>(R.id.tvFsdNew).setColor(R.color.colorPrimaryDark)
            view!!.findViewById<TextView>(R.id.tvFsdHot).setColor(R.color.color434343)
            view!!.findViewById<TextView>(R.id.tvFsdJing).setColor(R.color.color434343)
            page = 1
            requestMap["page"] = page.toString()
            requestMap["order_key"] = "1"
            requestMap["goods_boutique"] = "0"
            requestList()
        }
        view!!.findViewById<TextView>(R.id.tvFsdHot).setOnClickListener {
            view!!.findViewById<TextView>(R.id.tvFsdNew).setColor(R.color.color434343)
            view!!.findViewById<TextView>(R.id.tvFsdHot).setColor(R.color.colorPrimaryDark)
            view!!.findViewById<TextView>(R.id.tvFsdJing).setColor(R.color.color434343)
            page = 1
            requestMap["page"] = page.toString()
            requestMap["order_key"] = "3"
            requestMap["goods_boutique"] = "0"
            requestList()
        }
        view!!.findViewById<TextView>(R.id.tvFsdJing).setOnClickListener {
            view!!.findViewById<TextView>(R.id.tvFsdNew).setColor(R.color.color434343)
            view!!.findViewById<TextView>(R.id.tvFsdHot).setColor(R.color.color434343)
            view!!.findViewById<TextView>(R.id.tvFsdJing).setColor(R.color.colorPrimaryDark)
            page = 1
            requestMap["page"] = page.toString()
            // This tab drops any earlier order_key, so the request carries only goods_boutique.
            requestMap.remove("order_key")
            requestMap["goods_boutique"] = "1"
            requestList()
        }
    }

    private fun initRv() {
        view!!.findViewById<RecyclerView>(R.id.rvFsda).layoutManager = LinearLayoutManager(activity)
        view!!.findViewById<RecyclerView>(R.id.rvFsda).adapter = adapter
        // Shown by the adapter while dataList is empty, as after a page-1 response with no goods.
        adapter.setEmptyView(R.layout.layout_rv_default, view!!.findViewById<RecyclerView>(R.id.rvFsda))
        // position indexes dataList directly, and that works because the adapter was built over
        // this same list.
        adapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(activity, CommodityDetail2Activity::class.java)
            intent.putExtra("goodsId", dataList[position].goodsId)
            intent.putExtra("storeId", dataList[position].storeId)
            intent.putExtra("data", dataList[position])
            intent.putExtra("isFavorites", dataList[position].isFavorites)
            startActivity(intent)
        }
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val intent = Intent(activity, Store2Activity::class.java)
            intent.putExtra("storeId", dataList[position].storeId)
            startActivity(intent)
        }

    }

    override fun lazyLoad() {
        requestList()
    }

    fun requestList() {
        // Shown before launch and dismissed in both the success and the failure branch.
        requestDialog.show()
        launch({
            val bean = modelLoader.storeGoodsAll(requestMap)
            // Example: on page 3 the new goods are added after the goods already loaded.
            if (page == 1) {
                dataList.clear()
            }
            // The classes are replaced on every success, so the picker always offers the latest
            // response's classes.
            storeClassList.clear()
            if (bean != null) {
                dataList.addAll(bean.goodsList!!)
                storeClassList.addAll(bean.storeClass!!)
            }
            adapter.notifyDataSetChanged()
            requestDialog.dismiss()
            // Both finish calls are made whichever gesture started the request, so the refresh
            // layout never stays waiting.
            view!!.findViewById<SmartRefreshLayout>(R.id.srlFsd).finishLoadMore()
            view!!.findViewById<SmartRefreshLayout>(R.id.srlFsd).finishRefresh()
        }, {
            // On failure the list and the filters are left unchanged, a failed load-more's page
            // is asked for again by the next one, and the message is shown.
            ToastUtils.showShort(it.msg)
            // The guard keeps page at 1 or higher after a failed first-page request.
            if (page > 1) page--
            requestDialog.dismiss()
            view!!.findViewById<SmartRefreshLayout>(R.id.srlFsd).finishLoadMore()
            view!!.findViewById<SmartRefreshLayout>(R.id.srlFsd).finishRefresh()
        })
    }

    private fun initSrl() {
        view!!.findViewById<SmartRefreshLayout>(R.id.srlFsd).setOnRefreshListener {
            // A refresh starts again from the first page, so the response replaces whatever was
            // loaded before.
            page = 1
            requestMap["page"] = page.toString()
            requestList()
        }
        view!!.findViewById<SmartRefreshLayout>(R.id.srlFsd).setOnLoadMoreListener {
            // page is advanced before the request is made and rolled back if the request fails,
            // so the next load-more asks for the failed page again.
            page++
            requestMap["page"] = page.toString()
            requestList()
        }
    }

}
