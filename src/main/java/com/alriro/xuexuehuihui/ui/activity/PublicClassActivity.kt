/*
 * Shows a paged, filterable list of goods with a banner, where tabs pick a first-level class and a
 * filter bar narrows the results. initView builds the tabs from a class request. After that, each
 * tab change, filter pick, area pick, pull-to-refresh or load-more edits the shared requestMap and
 * page, then calls requestGoodsList, which replaces or appends dataList and notifies the adapter.
 * classifyList lines up with the tabs, so tab position i maps to classifyList[i]. Areas are
 * restored from SPUtils at start, or fetched on the first area tap and cached there.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.bean.AdProductIndexBanner
import com.alriro.xuexuehuihui.bean.LoginAreaBean
import com.alriro.xuexuehuihui.bean.OnesGoodsClassBean
import com.alriro.xuexuehuihui.bean.Gc
import com.alriro.xuexuehuihui.expansion.setColor
import com.alriro.xuexuehuihui.expansion.setDrawableRight
import com.alriro.xuexuehuihui.ui.adapter.GongKaiKeChengAdapter
import com.alriro.xuexuehuihui.util.AdvUtils
import com.alriro.xuexuehuihui.util.GlideImageLoader
import com.alriro.xuexuehuihui.util.SPUtils
import com.alriro.xuexuehuihui.widget.NewAreaPickerView
import kotlinx.android.synthetic.main.activity_public_class.*
import kotlinx.android.synthetic.main.item_public_class_header.*

class PublicClassActivity : BaseActivity() {
    // This is the same list the adapter was built with, so it is edited in place and the adapter
    // is notified rather than given a new list.
    private val dataList: MutableList<Gc> = mutableListOf()
    private val adapter = GongKaiKeChengAdapter(R.layout.item_gong_kai_ke_cheng, dataList)
    private lateinit var headerView: View
    // The leading null stands for the "推荐" tab at position 0, and fetched classes are appended
    // after it, so classifyList[tab position] is that tab's class.
    val classifyList: MutableList<OnesGoodsClassBean?> = mutableListOf(null)
    val areaList: MutableList<LoginAreaBean> = mutableListOf()
    var page = 1
    // gc_id "2" is never removed. The other keys (page, gc_id_1, gc_id_2, region_id, price_order)
    // are added and cleared by the filters.
    var requestMap: MutableMap<String, String> = mutableMapOf("gc_id" to "2")
    override fun getLayoutId(): Int = R.layout.activity_public_class

    override fun initView() {
        tvTitleBar.text = "公开课程"
        headerView = View.inflate(mContext, R.layout.item_public_class_header, null)
        viewClick()
        initRv()
        initSrl()
        getAddresList()
        launch(
            {
                val body = modelLoader.onesGoodsClass(requestMap)
                if (body != null) {
                    classifyList.addAll(body)
                    tlApc.addTab(tlApc.newTab().setText("推荐"))
                    for (bean in body) {
                        tlApc.addTab(tlApc.newTab().setText(bean.gcName))
                    }
                    // The listener is attached only after every tab is added, so the first tab
                    // being selected during addTab triggers no reload.
                    tabLayoutLisenter()
                }

            },
            {
                ToastUtils.showShort(it.msg)
            })
        // Page 1 with an empty gc_id_1 loads the list that matches tab 0, "推荐".
        requestMap["page"] = page.toString()
        requestMap["gc_id_1"] = ""
        requestGoodsList()
        launch({
            val body = modelLoader.cpgoodsIndexs()
            initBanner(body?.advList?.adCpgoodsIndexAds?.map { it?.advCode },
                body?.advList?.adCpgoodsIndexAds
            )
        }, {
            ToastUtils.showShort(it.msg)
        })

    }

    private fun viewClick() {
        ivTitleBarBtnBack.setOnClickListener { finish() }
        flApcBtnArea.setOnClickListener {
            // An empty list means neither the cache nor an earlier tap supplied areas, so they are
            // fetched once and saved as JSON under "ADDRESS_LIST" for getAddresList to restore
            // next time.
            if (areaList.size == 0) {
                requestDialog.show()
                launch({
                    areaList.addAll(modelLoader.loginAreaList()!!)
                    buildAreaDialog()
                    SPUtils.getInstance().putValue("ADDRESS_LIST",Gson().toJson(areaList))
                    requestDialog.dismiss()
                },
                    {
                        ToastUtils.showShort(it.msg)
                        requestDialog.dismiss()
                    })
            } else
                buildAreaDialog()
        }
        flApcBtnClassify.setOnClickListener {
            val stringData =
                classifyList[tlApc.selectedTabPosition]?.children?.map { it.gcName } as MutableList<String>
            // "全部" is inserted at index 0, so a picked position p maps to children[p - 1]. For
            // example, position 2 sends the gcId of children[1], and position 0 sends an empty
            // gc_id_2.
            stringData.add(0, "全部")
            MaterialDialog.Builder(mContext).items(stringData)
                .itemsCallback { dialog, itemView, position, text ->
                    tvApcBtnClassify.text = text
                    requestMap["gc_id_2"] = if (position == 0) "" else classifyList[tlApc.selectedTabPosition]?.children!![position - 1].gcId.toString()
                    page = 1
                    requestMap["page"] = page.toString()
                    requestGoodsList()
                }
                .show()
        }
        flApcBtnPrice.setOnClickListener {
            // A value of "2" flips to "1", and any other value, including the "3" or "4" left by
            // New or Hot, becomes "2". The Hot and New labels are greyed because price ordering
            // replaces them.
            if (requestMap["price_order"] == "2") {
                tvApcBtnPrice.setDrawableRight(R.mipmap.upxialingying, ConvertUtils.dp2px(5f))
                requestMap["price_order"] = "1"
            } else {
                tvApcBtnPrice.setDrawableRight(R.mipmap.downxialingying, ConvertUtils.dp2px(5f))
                requestMap["price_order"] = "2"
            }
            tvApcBtnNew.setColor(R.color.color434343)
            tvApcBtnHot.setColor(R.color.color434343)
            page = 1
            requestMap["page"] = page.toString()
            requestGoodsList()
        }
        // Hot sends price_order "4" and New sends "3". Each highlights its own label, greys the
        // other and clears the price icon, since only one ordering applies at a time.
        flApcBtnHot.setOnClickListener {
            tvApcBtnHot.setColor(R.color.colorPrimaryDark)
            tvApcBtnNew.setColor(R.color.color434343)
            tvApcBtnPrice.setDrawableRight(-1, 0)
            requestMap["price_order"] = "4"
            // Every filter change resets page to 1, so requestGoodsList replaces the list instead
            // of appending to it.
            page = 1
            requestMap["page"] = page.toString()
            requestGoodsList()
        }
        flApcBtnNew.setOnClickListener {
            tvApcBtnNew.setColor(R.color.colorPrimaryDark)
            tvApcBtnHot.setColor(R.color.color434343)
            tvApcBtnPrice.setDrawableRight(-1, 0)
            requestMap["price_order"] = "3"
            page = 1
            requestMap["page"] = page.toString()
            requestGoodsList()
        }
    }

    internal fun buildAreaDialog() {
        NewAreaPickerView(mContext, R.style.Dialog, areaList, 1, 1)
                .setOnAddresResutlCallBack { areaId, areaName ->
                    tvApcBtnArea.text = areaName
                    // The picked areaId becomes region_id, and the list reloads from page 1.
                    requestMap["region_id"] = areaId
                    page = 1
                    requestMap["page"] = page.toString()
                    requestGoodsList()
                }
                .show()
    }

    private fun tabLayoutLisenter() {
        tlApc.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Tab 0 shows the banner header and hides the filter bar. Every other tab removes
                // the header and shows the bar.
                if (tlApc.selectedTabPosition != 0) {
                    adapter.removeHeaderView(headerView)
                    llApcFlilter.visibility = View.VISIBLE
                } else {
                    adapter.addHeaderView(headerView)
                    llApcFlilter.visibility = View.GONE
                }
                if (tlApc.selectedTabPosition != 0) {

                    // The class button is hidden when the tab's class has no children, because
                    // there would be nothing to list in its dialog.
                    if (classifyList[tlApc.selectedTabPosition]?.children == null) {
                        flApcBtnClassify.visibility = View.GONE
                    } else {
                        flApcBtnClassify.visibility = View.VISIBLE
                    }
                } else {
                    flApcBtnClassify.visibility = View.VISIBLE
                }
                rvApc.scrollToPosition(0)
                // clearMap removes gc_id_1, so it must run before gc_id_1 is set below, or the
                // request would carry no first-level id. Tab 0 maps to the null entry and sends an
                // empty string.
                clearMap()
                requestMap["gc_id_1"] = if (classifyList[tlApc.selectedTabPosition] == null) "" else classifyList[tlApc.selectedTabPosition]!!.gcId!!.toString()
                page = 1
                requestMap["page"] = page.toString()
                requestGoodsList()
            }
        })
    }

    private fun initRv() {
        rvApc.layoutManager = LinearLayoutManager(mContext)
        rvApc.adapter = adapter
        adapter.addHeaderView(headerView)
        adapter.setOnItemClickListener { _, _, position ->
            val intent = Intent(mContext, CommodityDetailActivity::class.java)
            // The clicked item is passed whole along with its ids and storeType 2, and isFavorites
            // is sent as a boolean that is true only when the value is 1.
            intent.putExtra("goodsId", dataList[position].goodsId)
            intent.putExtra("storeId", dataList[position].storeId)
            intent.putExtra("storeType", 2)
            intent.putExtra("data", dataList[position])
            intent.putExtra("isFavorites", dataList[position].isFavorites == 1)
            intent.putExtra("phone", dataList[position].storelist?.storePhone)
            startActivity(intent)
        }
        adapter.setOnItemChildClickListener { _, _, position ->
            val intent = Intent(mContext, StoreActivity::class.java)
            intent.putExtra("storeType", 2)
            intent.putExtra("storeId", dataList[position].storeId)
            startActivity(intent)
        }
        // The empty layout shows whenever dataList has no items, including after a page-1 reload
        // returns nothing.
        adapter.setEmptyView(R.layout.layout_rv_default, rvApc)
    }

    private fun initBanner(photoList: List<String?>?, advList: MutableList<AdProductIndexBanner?>?) {
        bannerApc.setImageLoader(GlideImageLoader())
        bannerApc.setImages(photoList)
        bannerApc.start()
        // photoList is mapped from advList, so a banner position indexes the matching ad, and a
        // null ad at that position opens nothing.
        bannerApc.setOnBannerListener { position ->
            advList?.get(position)?.let {
                AdvUtils.advIntent(mContext, it)
            }
        }
    }

    // Resets every filter label and key to its default. price_order is set to "1" rather than
    // removed, so each tab starts with that ordering.
    private fun clearMap() {
        tvApcBtnClassify.text = "分类"
        requestMap.remove("gc_id_1")
        requestMap.remove("gc_id_2")

        tvApcBtnArea.text = "区域"
        requestMap.remove("region_id")

        tvApcBtnPrice.setDrawableRight(R.mipmap.upxialingying, ConvertUtils.dp2px(5f))
        requestMap["price_order"] = "1"
        tvApcBtnHot.setColor(R.color.color434343)
        tvApcBtnNew.setColor(R.color.color434343)
    }

    private fun initSrl() {
        srlApc.setOnRefreshListener {
            page = 1
            requestMap["page"] = page.toString()
            requestGoodsList()
        }
        // Load-more increments page before requesting, and the error path in requestGoodsList
        // steps it back.
        srlApc.setOnLoadMoreListener {
            page++
            requestMap["page"] = page.toString()
            requestGoodsList()
        }
    }

    // Every reload path goes through here. The current page decides between replacing and
    // appending: page 1 clears dataList first, while page 3, for example, appends to what is
    // already loaded. Both refresh and load-more indicators are finished whichever one triggered
    // the request.
    internal fun requestGoodsList() {
        requestDialog.show()
        launch(
            {
                val body = modelLoader.onesGoodsListClass(requestMap)

                if (page == 1)
                    dataList.clear()
                // A response with no gcList adds nothing, and the cleared list is still shown.
                dataList.addAll(body?.gcList.orEmpty())
                adapter.notifyDataSetChanged()
                srlApc.finishRefresh()
                srlApc.finishLoadMore()
                requestDialog.dismiss()
            },
            {
                srlApc.finishRefresh()
                srlApc.finishLoadMore()
                ToastUtils.showShort(it.msg)
                // A failed load-more is asked for again by the next one.
                if (page > 1) page--
                requestDialog.dismiss()
            })
    }

    private fun getAddresList(){
        // An empty value means nothing was cached. Otherwise the restored list fills areaList, so
        // the area button can skip the fetch.
        val areaJson = SPUtils.getInstance().getValue("ADDRESS_LIST","")
        if (areaJson.isNotEmpty()){
            val itemBeans = Gson().fromJson<MutableList<LoginAreaBean>>(areaJson, object : TypeToken<MutableList<LoginAreaBean>>(){}.type)
            areaList.addAll(itemBeans)
        }
    }

}
