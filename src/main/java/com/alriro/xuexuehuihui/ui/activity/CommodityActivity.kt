/*
 * Shows a paged, sortable list of goods for one category, with a region filter picked from a
 * cached area list. Every control edits the shared requestMap and the page counter, then calls
 * requestList, which sends the map and either replaces the list or appends to it. Price order,
 * sales order and the all-points flag exclude one another, while the chosen region stays in the
 * map for later requests. Areas come from shared preferences at startup, or are fetched on the
 * first tap of the area button and then cached there as JSON.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.bean.Goods
import com.alriro.xuexuehuihui.bean.LoginAreaBean
import com.alriro.xuexuehuihui.expansion.setColor
import com.alriro.xuexuehuihui.expansion.setDrawableRight
import com.alriro.xuexuehuihui.ui.adapter.GoodsAdapter
import com.alriro.xuexuehuihui.util.SPUtils
import com.alriro.xuexuehuihui.widget.NewAreaPickerView
import kotlinx.android.synthetic.main.activity_commodity.*

class CommodityActivity : BaseActivity() {

    // Mirrors requestMap["page"]; every caller sets both before requestList, which reads this
    // field to decide between clearing and appending but sends the map value.
    private var page = 1

    /**
     * gc_id=分类id(分类id)
     * search_type=1 (固定值)
     * page=1(分页page)
     * order=1(排序方式: 价格 1/2, 销量 5/6)
     * region_id=1(地区 区域id)
     * is_all_point=1(全积分为1)
     */
    private val requestMap: MutableMap<String, String> = mutableMapOf()

    private val dataList = mutableListOf<Goods>()
    // The adapter holds this same list instance, so changing dataList and calling
    // notifyDataSetChanged is enough to redraw.
    private val adapter = GoodsAdapter(R.layout.item_search_merchandise, dataList)

    override fun getLayoutId() = R.layout.activity_commodity

    override fun initView() {

        val cateId = intent.getStringExtra("cateId")
        viewClick()
        initRv()
        initSrl()
        // Loads cached areas first so the area button can skip the network call.
        getAddresList()

        requestMap["page"] = "$page"

        requestMap["gc_id"] = cateId
        requestMap["search_type"] = "1"
        // The starting state is price ascending, so the up arrow on price matches order "1".
        tvAcPrice.setDrawableRight(R.mipmap.upxialingying, ConvertUtils.dp2px(5f))
        requestMap["order"] = "1"

        requestList()
    }

    private fun initRv() {
        rvAc.layoutManager = LinearLayoutManager(mContext)
        rvAc.adapter = adapter
        adapter.setEmptyView(R.layout.layout_rv_default, rvAc)
        adapter.setOnItemClickListener { _, _, position ->
            startActivity(Intent(mContext, CommodityDetail2Activity::class.java).apply {
                // The position indexes dataList directly, because it is the adapter's own list.
                putExtra("goodsId", dataList[position].goodsId)
                putExtra("storeId", dataList[position].storeId)
                putExtra("data", dataList[position])
                putExtra("isFavorites", dataList[position].isFavorites)
            })
        }
        // Child clicks on an item open that goods' store rather than the goods detail.
        adapter.setOnItemChildClickListener { _, _, position ->
            startActivity(Intent(mContext, Store2Activity::class.java).apply {
                putExtra("storeId", dataList[position].storeId)
            })
        }
    }

    private fun viewClick() {

        ivAcBtnBack.setOnClickListener { finish() }

        flAcBtnArea.setOnClickListener {
            // Areas are fetched only while the list is empty; after a success they are cached, and
            // later taps reuse them.
            if (areaList.size == 0) {
                requestDialog.show()
                launch({
                    this.areaList.addAll(modelLoader.loginAreaList()!!)
                    buildAreaDialog()
                    SPUtils.getInstance().putValue("ADDRESS_LIST", Gson().toJson(this.areaList))
                    requestDialog.dismiss()
                }, { err ->
                    ToastUtils.showShort(err.msg)
                    requestDialog.dismiss()
                })
            } else {
                buildAreaDialog()
            }
        }

        flAcBtnXiaoLiang.setOnClickListener {
            // Toggles sales order: "5" becomes "6" with a down arrow, and any other value becomes
            // "5". For example, tapping while sorted by price with "2" switches to "5".
            when {
                requestMap["order"] == "5" -> {
                    tvAcXiaoLiang.setDrawableRight(R.mipmap.downxialingying, ConvertUtils.dp2px(5f))
                    requestMap["order"] = "6"
                }
                else -> {
                    tvAcXiaoLiang.setDrawableRight(R.mipmap.upxialingying, ConvertUtils.dp2px(5f))
                    requestMap["order"] = "5"
                }
            }
            // Only one sort shows an arrow, and the all-points filter is dropped, so a sort and
            // all-points are never sent together.
            tvAcPrice.setDrawableRight(-1, 0)
            page = 1
            requestMap["page"] = page.toString()
            tvAcAllJiFen.setColor(R.color.color434343)
            requestMap.remove("is_all_point")
            requestList()
        }

        flAcBtnPrice.setOnClickListener {
            when {
                // Toggles price order the same way: "1" becomes "2", and anything else, including
                // no order after all-points, becomes "1".
                requestMap["order"] == "1" -> {
                    tvAcPrice.setDrawableRight(R.mipmap.downxialingying, ConvertUtils.dp2px(5f))
                    requestMap["order"] = "2"
                }
                else -> {
                    tvAcPrice.setDrawableRight(R.mipmap.upxialingying, ConvertUtils.dp2px(5f))
                    requestMap["order"] = "1"
                }
            }
            tvAcXiaoLiang.setDrawableRight(-1, 0)
            page = 1
            requestMap["page"] = page.toString()
            requestMap.remove("is_all_point")
            tvAcAllJiFen.setColor(R.color.color434343)
            requestList()
        }

        flAcBtnAllJiFen.setOnClickListener {
            tvAcAllJiFen.setColor(R.color.colorPrimaryDark)
            page = 1
            requestMap["page"] = page.toString()
            requestMap["is_all_point"] = "1"
            // All-points sends no order at all, so both sort arrows are cleared.
            requestMap.remove("order")
            tvAcPrice.setDrawableRight(-1, 0)
            tvAcXiaoLiang.setDrawableRight(-1, 0)
            requestList()
        }

        flAcBtnShopCart.setOnClickListener {
            startActivity(Intent(mContext, ShopCartActivity::class.java))
        }

        llHomeBtnSearch.setOnClickListener {
            startActivity(Intent(mContext, Search2Activity::class.java))
        }

    }

    private fun requestList() {
        requestDialog.show()
        launch({
            val list = modelLoader.searchIndexGoods(requestMap)
            // Page 1, from refresh or any filter change, replaces the list; later pages append. A
            // null result leaves the items unchanged.
            if (page == 1) {
                dataList.clear()
            }
            list?.let { dataList.addAll(it) }
            adapter.notifyDataSetChanged()
            requestDialog.dismiss()
            // Both finish calls are made because this method serves refresh, load-more and button
            // taps alike.
            srlAc.finishLoadMore()
            srlAc.finishRefresh()
        }, { err ->
            ToastUtils.showShort(err.msg)
            // A failed load-more is asked for again by the next one.
            if (page > 1) page--
            requestDialog.dismiss()
            srlAc.finishLoadMore()
            srlAc.finishRefresh()
        })
    }

    private fun initSrl() {
        srlAc.setOnRefreshListener {
            page = 1
            requestMap["page"] = page.toString()
            requestList()
        }
        srlAc.setOnLoadMoreListener {
            // The page is advanced before the request and rolled back if the request fails, so the
            // next load-more asks for that page again.
            page += 1
            requestMap["page"] = page.toString()
            requestList()
        }
    }

    private fun buildAreaDialog() {
        val areaDialog = NewAreaPickerView(mContext, R.style.Dialog, areaList, 1, 1)
        areaDialog.setOnAddresResutlCallBack(object : NewAreaPickerView.OnAddresResutlCallBack {
            override fun resultCallBack(code: String, text: String) {
                tvAcArea.text = text
                // The region code stays in requestMap, so later sorting and paging keep filtering
                // by it.
                requestMap["region_id"] = code
                page = 1
                requestMap["page"] = page.toString()
                requestList()
            }
        })
        areaDialog.show()
    }

    // Filled either from preferences or from the network, and read by buildAreaDialog.
    val areaList = mutableListOf<LoginAreaBean>()

    private fun getAddresList() {
        // The empty default means nothing is cached yet; the area button writes this key after its
        // first successful fetch.
        val addresList = SPUtils.getInstance().getValue("ADDRESS_LIST", "")
        if (addresList.isNotEmpty()) {
            areaList.addAll(Gson().fromJson<MutableList<LoginAreaBean>>(addresList, object : TypeToken<MutableList<LoginAreaBean>>() {}.type))
        }
    }

}
