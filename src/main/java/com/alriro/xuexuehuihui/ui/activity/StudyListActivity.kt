/*
 * Shows a paged, sortable and filterable list of training goods, all loaded through
 * modelLoader.onesGoodsListClass with one shared requestMap. initView reads category ids and a
 * JSON category list from the launching Intent, builds the category picker, wires up the list,
 * refresh layout and filter buttons, then makes the first request. Each filter writes its key into
 * requestMap, resets page to 1 and calls requestList, so choices add up across filters. The area
 * list is cached in SPUtils under ADDRESS_LIST, which lets the region picker skip the network.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.content.Intent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.bean.Gc
import com.alriro.xuexuehuihui.bean.LoginAreaBean
import com.alriro.xuexuehuihui.bean.OnesGoodsClassBean
import com.alriro.xuexuehuihui.expansion.setColor
import com.alriro.xuexuehuihui.expansion.setDrawableRight
import com.alriro.xuexuehuihui.ui.adapter.GongKaiKeChengAdapter
import com.alriro.xuexuehuihui.util.SPUtils
import com.alriro.xuexuehuihui.widget.NewAreaPickerView

class StudyListActivity : BaseActivity() {

    private var classDialog: MaterialDialog? = null
    /**
     * Backing list of the adapter; item clicks index into it by adapter position, so it must
     * change only together with notifyDataSetChanged.
     */
    private val verticalList = mutableListOf<Gc>()
    private var verticalAdapter: GongKaiKeChengAdapter? = GongKaiKeChengAdapter(R.layout.item_gong_kai_ke_cheng, verticalList)
    /**
     * Keys are never removed once set, so region_id and gc_id_2 stay in force while the sort order
     * changes.
     */
    private val requestMap = mutableMapOf<String, String>()
    private var page = 1
    val areaList = mutableListOf<LoginAreaBean>()

    override fun initView() {
        // Missing extras become -1 and are still sent as "-1" in gc_id and gc_id_1.
        val gcId = intent.getIntExtra("gcId", -1)
        val gcId1 = intent.getIntExtra("gcId1", -1)
        val data = intent.getStringExtra("data")
        val objectType = object : TypeToken<List<OnesGoodsClassBean>>() {}.type
        // If "data" is absent or decodes to an empty list, buildClassDialog leaves classDialog
        // null and the category button only shows a toast.
        buildClassDialog(Gson().fromJson(data, objectType))
        findViewById<TextView>(R.id.tvTitleBar).text = "学习培训"
        initRv()
        initSrl()
        viewClick()
        getAddresList()

        requestMap["price_order"] = "1"// 1:升序 2: 降序
        findViewById<TextView>(R.id.tvAdxlysPrice).setDrawableRight(R.mipmap.upxialingying, ConvertUtils.dp2px(5f))
        // requestList writes page into the map again itself, so this only seeds the value.
        requestMap["page"] = page.toString()
        requestMap["gc_id"] = gcId.toString()
        requestMap["gc_id_1"] = gcId1.toString()// 一级分类ID
        requestList()
    }

    private fun initRv() {
        findViewById<RecyclerView>(R.id.rvAdxlys).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.rvAdxlys).adapter = verticalAdapter
        verticalAdapter?.setEmptyView(R.layout.layout_rv_default, findViewById<RecyclerView>(R.id.rvAdxlys))
        verticalAdapter!!.setOnItemClickListener { _, _, position ->
            val intent = Intent(mContext, CommodityDetailActivity::class.java)
            intent.putExtra("storeType", 3)
            intent.putExtra("goodsId", verticalList[position].goodsId)
            intent.putExtra("storeId", verticalList[position].storeId)
            intent.putExtra("data", verticalList[position])
            // True only when isFavorites converts to 1; a null value gives false.
            intent.putExtra("isFavorites", verticalList[position].isFavorites?.toInt() == 1)
            intent.putExtra("phone", verticalList[position].storelist?.storePhone)
            startActivity(intent)
        }
    }

    /**
     * Shows the blocking dialog; both the success and error branches dismiss it and end load-more
     * and refresh, so the refresh layout never stays in its loading state.
     */
    private fun requestList() {
        requestMap["page"] = page.toString()
        requestDialog.show()
        launch({
            val bean = modelLoader.onesGoodsListClass(requestMap)
            // On page 1 the old rows are dropped first, so a refresh or a filter change replaces
            // the list; later pages are appended.
            if (page == 1) verticalList.clear()
            // A response without gcList adds nothing, and the cleared list is still shown.
            verticalList.addAll(bean?.gcList.orEmpty())
            verticalAdapter?.notifyDataSetChanged()

            requestDialog.dismiss()
            findViewById<SmartRefreshLayout>(R.id.srlAdxlys).finishLoadMore()
            findViewById<SmartRefreshLayout>(R.id.srlAdxlys).finishRefresh()
        }, {
            ToastUtils.showShort(it.msg)
            // A failed load-more is asked for again by the next one.
            if (page > 1) page--
            requestDialog.dismiss()
            findViewById<SmartRefreshLayout>(R.id.srlAdxlys).finishLoadMore()
            findViewById<SmartRefreshLayout>(R.id.srlAdxlys).finishRefresh()
        })
    }


    private fun initSrl() {
        findViewById<SmartRefreshLayout>(R.id.srlAdxlys).setOnRefreshListener {
            // Pull-to-refresh always restarts from the first page with the current filters.
            page = 1
            requestList()
        }

        findViewById<SmartRefreshLayout>(R.id.srlAdxlys).setOnLoadMoreListener {
            // The page is raised before the request; the error branch of requestList lowers it
            // again.
            page++
            requestList()

        }
    }

    private fun viewClick() {
        findViewById<ImageView>(R.id.ivTitleBarBtnBack).setOnClickListener { finish() }

        findViewById<FrameLayout>(R.id.flAdxlysBtnPrice).setOnClickListener {
            // Toggles between ascending "1" and descending "2". After a hot (4) or new (3) sort
            // the else branch runs, so the first tap gives ascending, e.g. 4 → 1 → 2.
            if (requestMap["price_order"] == "1") {
                requestMap["price_order"] = "2"
                findViewById<TextView>(R.id.tvAdxlysPrice).setDrawableRight(R.mipmap.downxialingying, ConvertUtils.dp2px(5f))
            } else {
                requestMap["price_order"] = "1"
                findViewById<TextView>(R.id.tvAdxlysPrice).setDrawableRight(R.mipmap.upxialingying, ConvertUtils.dp2px(5f))
            }
            // Clears the highlight of the hot and new buttons, since a price sort replaces them.
            findViewById<TextView>(R.id.tvAdxlysBtnHot).setColor(R.color.color434343)
            findViewById<TextView>(R.id.tvAdxlysBtnNew).setColor(R.color.color434343)
            page = 1
            requestList()
        }
        findViewById<FrameLayout>(R.id.flAdxlysBtnArea).setOnClickListener {
            // The list is empty only when getAddresList found no cache; after a fetch it is saved
            // to SPUtils, so later taps and later screens reuse it.
            if (areaList.size == 0) {
                requestDialog.show()
                launch({
                    areaList.addAll(modelLoader.loginAreaList()!!)
                    buildAreaDialog()

                    SPUtils.getInstance().putValue("ADDRESS_LIST", Gson().toJson(areaList))
                    requestDialog.dismiss()
                }, {
                    ToastUtils.showShort(it.msg)
                    requestDialog.dismiss()
                })
            } else {
                buildAreaDialog()
            }
        }
        findViewById<FrameLayout>(R.id.flAdxlysBtnHot).setOnClickListener {
            findViewById<TextView>(R.id.tvAdxlysBtnHot).setColor(R.color.colorPrimaryDark)
            findViewById<TextView>(R.id.tvAdxlysBtnNew).setColor(R.color.color434343)
            // Hot and new sorts overwrite price_order, so the price arrow is changed here too and
            // the next price tap starts again from ascending.
            findViewById<TextView>(R.id.tvAdxlysPrice).setDrawableRight(-1, 0)
            requestMap["price_order"] = "4"
            page = 1
            requestList()
        }
        findViewById<FrameLayout>(R.id.flAdxlysBtnNew).setOnClickListener {
            findViewById<TextView>(R.id.tvAdxlysBtnNew).setColor(R.color.colorPrimaryDark)
            findViewById<TextView>(R.id.tvAdxlysBtnHot).setColor(R.color.color434343)
            findViewById<TextView>(R.id.tvAdxlysPrice).setDrawableRight(-1, 0)
            requestMap["price_order"] = "3"
            page = 1
            requestList()
        }

        findViewById<FrameLayout>(R.id.flAdxlysBtnTime).setOnClickListener {
            // classDialog is null when the Intent carried no categories.
            if (classDialog == null) {
                ToastUtils.showShort("暂无数据")
                return@setOnClickListener
            }
            classDialog?.show()
        }

    }

    fun buildAreaDialog() {
        NewAreaPickerView(mContext, R.style.Dialog, areaList, 1, 1)
            .setOnAddresResutlCallBack { areaId, citiName ->
                findViewById<TextView>(R.id.tvAdxlysBtnArea).text = citiName
                // The picked region is kept in requestMap and combined with the current sort and
                // category.
                requestMap["region_id"] = areaId
                page = 1
                requestMap["page"] = page.toString()
                requestList()
            }
            .show()
    }

    private fun getAddresList() {
        val areaJson = SPUtils.getInstance().getValue("ADDRESS_LIST", "")
        // An empty string means nothing is cached yet, so areaList stays empty and the area button
        // fetches it.
        if (areaJson.isNotEmpty())
            areaList.addAll(Gson().fromJson(areaJson, object : TypeToken<List<LoginAreaBean>>() {}.type))
    }

    private fun buildClassDialog(data: List<OnesGoodsClassBean>?) {
        if (data.isNullOrEmpty()) return
        val listClass = data.map { it.gcName }.toMutableList()
        // "全部" at index 0 shifts every category one place, so the callback maps back with which -
        // 1; e.g. which = 2 selects data[1].
        listClass.add(0, "全部")
        classDialog = MaterialDialog.Builder(mContext)
            .items(listClass)
            .itemsCallback { _, _, which, text ->
                page = 1
                // Choosing "全部" sends an empty gc_id_2 instead of removing the key.
                requestMap["gc_id_2"] = if (which == 0) {
                    ""
                } else {
                    data[which - 1].gcId!!.toString()
                }
                findViewById<TextView>(R.id.tvAdxlysBtnTime).text = text
                requestList()
            }
            .build()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_study_list
    }
}
