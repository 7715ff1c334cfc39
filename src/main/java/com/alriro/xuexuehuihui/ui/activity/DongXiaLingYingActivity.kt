/*
 * Builds a listing screen for one of two store categories, chosen by the "storeType" extra: 1
 * selects the camp category and any other value selects the training category. initView starts
 * three independent requests that fill a horizontal category strip, a banner and a paged vertical
 * goods list. The shared requestMap carries gc_id and page for both the category and list
 * requests. The page counter drives paging: requestVerList sends the current page and advances it
 * on success, and pull-to-refresh resets it to 1, which makes the next result replace the list.
 * Clicks on strip items, list rows, row children and banners open other screens, passing ids as
 * extras.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.bean.AdProductIndexBanner
import com.alriro.xuexuehuihui.bean.Gc
import com.alriro.xuexuehuihui.bean.OnesGoodsClassBean
import com.alriro.xuexuehuihui.ui.adapter.DongXiaLingYingAdapter
import com.alriro.xuexuehuihui.ui.adapter.GongKaiKeChengAdapter
import com.alriro.xuexuehuihui.ui.adapter.OnesGoodsClassAdapter
import com.alriro.xuexuehuihui.util.AdvUtils
import com.alriro.xuexuehuihui.util.GlideImageLoader
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener

class DongXiaLingYingActivity : BaseActivity() {
    /**
     * Stays -1 when the extra is missing, and every check compares with 1, so a missing or unknown
     * value falls into the training branch.
     */
    private var storeType = -1

    private val horizontalList = mutableListOf<OnesGoodsClassBean>()
    private val horizontalAdapter by lazy {
        OnesGoodsClassAdapter(R.layout.item_dong_xia_ling_ying_horizontal, horizontalList)
    }

    private val verticalList = mutableListOf<Gc>()
    /**
     * Nullable because its concrete type depends on storeType, which is only known in initView; it
     * is assigned in initRvVertical.
     */
    private var verticalAdapter: BaseQuickAdapter<Gc,BaseViewHolder>? = null

    private var requestMap = mutableMapOf<String,String>()
    private var page = 1

    override fun getLayoutId(): Int {
        return R.layout.activity_dong_xia_ling_ying
    }

    override fun initView() {
        storeType = intent.getIntExtra("storeType", -1)

        findViewById<ImageView>(R.id.ivTitleBarBtnBack).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvTitleBar).text = if (storeType == 1) {
            "冬夏令营"
        } else {
            "学习培训"
        }

        // 水平滚动 初始化
        requestMap["gc_id"] = if (storeType == 1) {
            "1"
        } else {
            "3"//学习培训
        }
        // page is 1 at this point, so the category request asks for the first page; requestVerList
        // later overwrites this key in the same map.
        requestMap["page"] = page.toString()
        launch({
            val bean = modelLoader.onesGoodsClass(requestMap)

            // 水平滚动初始化
            horizontalList.addAll(bean!!)
            horizontalAdapter.notifyDataSetChanged()
        }, {
            ToastUtils.showShort(it.msg)
        })
        // 水平滚动 初始化 end

        // banner 初始化
        launch({
            val bean = modelLoader.cpgoodsIndexs()

            // The ad list is picked by storeType, and its codes become the images while the full
            // list is kept for clicks, so the same index refers to the same ad in both.
            if (storeType == 1) {
                initBanner(bean?.advList?.adCpgoodsIndexAd?.map{it?.advCode},bean?.advList?.adCpgoodsIndexAd)
            } else {
                initBanner(bean?.advList?.adCpgoodsIndexAdn?.map{it?.advCode},bean?.advList?.adCpgoodsIndexAdn)
            }
        }, {
            ToastUtils.showShort(it.msg)
        })
        // banner 初始化 end

        // 垂直滚动 初始化
        requestVerList()
        // 垂直滚动 初始化 end

        // 水平滚动 初始化
        initRvHorizontal()

        // 垂直滚动 初始化
        initRvVertical()

        // 刷新加载功能 初始化
        initSrl()
    }

    private fun initRvHorizontal() {
        findViewById<RecyclerView>(R.id.rvAdxlyHorizontal).layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rvAdxlyHorizontal).adapter = horizontalAdapter
        horizontalAdapter.setOnItemClickListener { _, _, i ->
            //点击了第 i 个条目
            val intent = Intent()
            if (storeType == 1) {
                //冬夏令营跳转至SubActivity，学习培训跳转至List
                intent.setClass(mContext, DongXiaLingYingSubActivity::class.java)
            } else {
                intent.setClass(mContext, StudyListActivity::class.java)
                // Only the training branch forwards the item's children, serialized to JSON.
                intent.putExtra("data",Gson().toJson(horizontalList[i].children))
            }
            // The item's parent id goes out as gcId and its own id as gcId1.
            intent.putExtra("gcId",horizontalList[i].gcParentId)
            intent.putExtra("gcId1",horizontalList[i].gcId)
            startActivity(intent)
        }
    }

    private fun initRvVertical() {
        // 是否处于冬夏令营
        verticalAdapter = if (storeType == 1) {
            DongXiaLingYingAdapter(R.layout.item_dong_xia_ling_ying, verticalList)
        } else {
            // 当前处于学习培训
            GongKaiKeChengAdapter(R.layout.item_gong_kai_ke_cheng, verticalList)
        }

        findViewById<RecyclerView>(R.id.rvAdxlyVertical).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.rvAdxlyVertical).adapter = verticalAdapter
        // Disabling nested scrolling stops this list from scrolling on its own, separately from
        // its parent.
        findViewById<RecyclerView>(R.id.rvAdxlyVertical).isNestedScrollingEnabled = false
        verticalAdapter!!.setOnItemClickListener { _, _, i ->
            //点击了第 i 个条目
            val intent = Intent(mContext, CommodityDetailActivity::class.java)
            intent.putExtra("goodsId", verticalList[i].goodsId)
            intent.putExtra("storeId", verticalList[i].storeId)
            intent.putExtra("storeType", storeType)
            // The whole Gc item is put in the Intent, which needs Gc to be a type that putExtra
            // accepts.
            intent.putExtra("data", verticalList[i])
            // Only an isFavorites value of 1 maps to true; any other value gives false.
            intent.putExtra("isFavorites", verticalList[i].isFavorites == 1)
            intent.putExtra("phone", verticalList[i].storelist?.storePhone)
            startActivity(intent)
        }
        // 是否处于冬夏令营 end

        // 添加子控件点击事件
        verticalAdapter!!.setOnItemChildClickListener { _, _, i ->
            val intent = Intent(mContext, StoreActivity::class.java)
            // Taps on a child view inside a row open the row's store instead of the goods detail.
            intent.putExtra("storeType", storeType)
            intent.putExtra("storeId", verticalList[i].storeId)
            startActivity(intent)
        }
    }

    // 初始化 banner
    private fun initBanner(photoList:List<String?>?, advList:List<AdProductIndexBanner?>?){
        findViewById<Banner>(R.id.bannerAdxly).setImageLoader(GlideImageLoader())
        findViewById<Banner>(R.id.bannerAdxly).setImages(photoList)
        findViewById<Banner>(R.id.bannerAdxly).start()
        findViewById<Banner>(R.id.bannerAdxly).setOnBannerListener(object :OnBannerListener{
            override fun OnBannerClick(position:Int) {
                advList?.let {
                    // position indexes advList directly and depends on it being in the same order
                    // as the images passed to setImages.
                    val adBanner = it[position]
                    adBanner?.let {
                        AdvUtils.advIntent(mContext,it)
                    }
                }
            }
        })
    }

    // 刷新加载功能 初始化
    private fun initSrl() {
        findViewById<SmartRefreshLayout>(R.id.srlAdxly).setOnRefreshListener {
            // 重置为第1页
            page = 1
            requestVerList()
        }
        findViewById<SmartRefreshLayout>(R.id.srlAdxly).setOnLoadMoreListener {
            // Load-more sends the page already advanced by the previous success.
            requestVerList()
        }
    }

    // 请求数据
    private fun requestVerList() {
        // Example: after the first success page is 2, so load-more sends "2" and then moves page
        // to 3.
        requestMap["page"] = page.toString()
        requestDialog.show()
        launch({
            val bean = modelLoader.cpGoodsGoodsRecommend(requestMap)

            // Only a first-page result replaces the list; later pages append.
            if (page == 1){
                verticalList.clear()
            }
            verticalList.addAll(bean?.gcList!!)

            verticalAdapter!!.notifyDataSetChanged()
            // Both finish calls run, so whichever gesture triggered the request is ended.
            findViewById<SmartRefreshLayout>(R.id.srlAdxly).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.srlAdxly).finishLoadMore()
            requestDialog.dismiss()
            // page advances only after a success, so a failed load leaves it unchanged and the
            // next attempt requests the same page again.
            page++
        }, {
            ToastUtils.showShort(it.msg)
            requestDialog.dismiss()
            // Ending both gestures on failure too keeps the refresh layout from staying in its
            // loading state.
            findViewById<SmartRefreshLayout>(R.id.srlAdxly).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.srlAdxly).finishLoadMore()
        })
    }
}
