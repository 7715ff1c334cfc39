/*
 * Shows the flash-sale screen: a horizontal row of time-slot tabs, a countdown for the chosen
 * slot, and a paged, refreshable list of that slot's goods. requestData loads the slots, works out
 * each one's status from the current hour, picks a tab, starts its countdown and then calls
 * pageRequest for the goods of that slot. Both calls go through the shared requestMap, whose
 * "class" and "page" entries, together with the page counter, decide what the next load returns.
 * When a countdown runs out it calls requestData again, so statuses and goods follow the clock.
 * Tapping a goods item opens its details, and its buy button opens order submission; both carry a
 * one-item cart built by editData.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.content.Intent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.bean.GoodsX
import com.alriro.xuexuehuihui.bean.Groupbuy
import com.alriro.xuexuehuihui.bean.GroupbuyClas
import com.alriro.xuexuehuihui.bean.ShopCartBean
import com.alriro.xuexuehuihui.bean.StoreX
import com.alriro.xuexuehuihui.expansion.setTopMargin
import com.alriro.xuexuehuihui.ui.adapter.SpikeGoodsAdapter
import com.alriro.xuexuehuihui.ui.adapter.SpikeTabAdapter
import com.alriro.xuexuehuihui.util.CenterLayoutManager
import com.alriro.xuexuehuihui.util.SPUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SpikeActivity : BaseActivity() {
    /**
     * The running countdown coroutine. A tab click cancels it before starting the next, so only
     * one countdown writes the timer views at a time.
     */
    private var timeJob: Job? = null
    /**
     * Next page to ask for. It is reset to 1 on a new slot or a refresh, and raised only after a
     * successful load.
     */
    private var page = 1
    private var requestMap = mutableMapOf(
        "page" to page.toString()
    )
    private val tabList = mutableListOf<GroupbuyClas>()
    private val tabAdapter by lazy { SpikeTabAdapter(R.layout.item_spike_tab, tabList) }
    private val spikerList = mutableListOf<Groupbuy>()
    /**
     * Holds spikerList itself, so every change to the list needs a notifyDataSetChanged to show.
     */
    private val spikerAdapter = SpikeGoodsAdapter(R.layout.item_spiker, spikerList)
    /**
     * The tab list scrolls through this manager's smoothScrollToPosition so the selected slot is
     * brought into view.
     */
    private val layoutManager by lazy { CenterLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false) }
    /**
     * Both lists get their adapters before requestData, so the first response has somewhere to
     * show.
     */
    override fun initView() {
        //获取秒杀商品列表
        findViewById<TextView>(R.id.tvTitleBar).text = "秒杀活动"
        val layout = findViewById<FrameLayout>(R.id.flSpikeTitleBar)
        // The status bar is made transparent in setImmersionBar, so the title bar is pushed down
        // by its height.
        layout.setTopMargin(ImmersionBar.getStatusBarHeight(this))
        viewClick()
        initTabRv()
        initRv()
        requestData()
        initSrl()
    }

    private fun viewClick() {
        findViewById<ImageView>(R.id.ivTitleBarBtnBack).setOnClickListener { finish() }
    }

    override fun setImmersionBar() {
        val bar = ImmersionBar.with(this)
        bar.statusBarColor(android.R.color.transparent)
        bar.init()
    }

    private fun initRv(){
        //秒杀商品列表
        findViewById<RecyclerView>(R.id.rvSpike).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.rvSpike).adapter = spikerAdapter
        // The detail screen gets the ids and status as extras, along with the same one-item cart
        // that buying uses.
        spikerAdapter.setOnItemClickListener { adapter, view, position ->
            //跳转详情
            val intent = Intent(mContext,SpikeDetailActivity::class.java)
            intent.putExtra("storeId",spikerList[position].storeId)
            intent.putExtra("goodsId",spikerList[position].goodsId)
            intent.putExtra("groupId",spikerList[position].groupbuyId)
            intent.putExtra("goodsStatus",spikerList[position].goodsStatus)
            intent.putExtra("data",editData(position))
            startActivity(intent)
        }
        spikerAdapter.setOnItemChildClickListener { adapter, view, position ->
            //立即购买
            if (spikerList[position].goodsStatus!=0)return@setOnItemChildClickListener
            if (SPUtils.getInstance().getValue("TOKEN","").toString().isEmpty()){
                startActivity(Intent(mContext,LoginActivity::class.java))
                return@setOnItemChildClickListener
            }
            val bean = editData(position)
            val intent = Intent(mContext, SubmitOrderGoodsActivity::class.java)
            intent.putExtra("data", bean)
            // Type 133 is the value this screen passes to the order screen for a flash-sale
            // purchase.
            intent.putExtra("type", 133)
            startActivity(intent)
        }
        spikerAdapter.setEmptyView(R.layout.layout_rv_default, findViewById<RecyclerView>(R.id.rvSpike))
    }

    private fun requestData() {
        requestDialog.show()
        launch({
            //秒杀列表（顶部tab）
            val bean = modelLoader.miaoShaList(requestMap)
            tabList.clear()
            bean!!.groupbuyClass!!.forEach {
                it.status =
                    getSpikeStatus(it.className!!.split(":")[0].toInt())
                tabList.add(it)
            }
            // With no time slots there is no tab to open on and no goods to ask for.
            if (tabList.isEmpty()) {
                tabAdapter.notifyDataSetChanged()
                requestDialog.dismiss()
                return@launch
            }
            val selectPosition = getSelectPosition()
            //开始倒计时
            startCountdown(selectPosition)
            tabAdapter.selectPosition = selectPosition
            tabAdapter.notifyDataSetChanged()
            layoutManager.smoothScrollToPosition(findViewById(R.id.rvAsTab),null, selectPosition)
            // The class is stored in requestMap so that later refreshes and load-more calls stay
            // on this slot.
            requestMap["class"] = tabList[selectPosition].classId!!.toString()
            page = 1
            pageRequest()
        }, {
            ToastUtils.showShort(it.msg)
            requestDialog.dismiss()
        })
    }

    private fun initTabRv() {
        findViewById<RecyclerView>(R.id.rvAsTab).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rvAsTab).adapter = tabAdapter
        tabAdapter.setOnItemClickListener { adapter, view, position ->
            //设置顶部时间设配器
            layoutManager.smoothScrollToPosition(findViewById(R.id.rvAsTab),null, position)
            tabAdapter.selectPosition = position
            timeJob?.cancel()
            startCountdown(position)

            adapter.notifyDataSetChanged()
            requestMap["class"] = tabList[position].classId!!.toString()
            page = 1
            pageRequest()
        }
    }

    private fun pageRequest() {
        requestMap["page"] = page.toString()
        requestDialog.show()
        launch({
            val bean = modelLoader.miaoShaList(requestMap)
            // Page 1 replaces the list, and later pages append to it.
            if (page == 1) spikerList.clear()
            spikerList.addAll(bean!!.groupbuyList!!)
            spikerAdapter.notifyDataSetChanged()
            requestDialog.dismiss()
            findViewById<SmartRefreshLayout>(R.id.srlSpike).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.srlSpike).finishLoadMore()
            // Raised only on success, so a failed load-more asks for the same page again.
            page += 1
        }, {
            ToastUtils.showShort(it.msg)
            requestDialog.dismiss()
            findViewById<SmartRefreshLayout>(R.id.srlSpike).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.srlSpike).finishLoadMore()
        })
    }

    /**
     * Only the hour is compared, and a slot stays open for two hours. For a 10 o'clock slot, an
     * hour of 9 gives 2, 10 or 11 gives 1, and 12 or later gives 0.
     */
    fun getSpikeStatus(spikeTime: Int): Int {//整点 0：已结束 1：进行中 2：未开始
        val now = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        when {
            spikeTime + 2 <= now -> return 0
            spikeTime > now -> return 2
            else -> return 1
        }
    }

    /**
     * Chooses the tab to open on: the last one when all have ended, the first when none has
     * started, otherwise the first one in progress, or between two slots the first one not yet
     * started. An empty tabList counts as all ended and returns -1; requestData never asks then.
     */
    fun getSelectPosition(): Int {
        val isEnd = tabList.all { it.status == 0 }
        val isNotStart = tabList.all { it.status == 2 }
        return when {
            isEnd -> {
                tabList.size - 1
            }
            isNotStart -> {
                0
            }
            else -> {
                // indexOfFirst gives -1 when no slot is in progress, and takeIf turns that into
                // null so the elvis falls back to the first slot not yet started.
                tabList.indexOfFirst {
                    it.status == 1
                }.takeIf { it >= 0 } ?: tabList.indexOfFirst { it.status == 2 }
            }
        }
    }

    fun startCountdown(selectPosition: Int) {
        presenterScope.launch {
            // An ended slot shows zeros and starts no countdown, so it never triggers a reload.
            if (tabList[selectPosition].status == 0) {
                findViewById<TextView>(R.id.tvAsTimeStatus).text = "已结束"
                findViewById<TextView>(R.id.tvAsHour).text = "00"
                findViewById<TextView>(R.id.tvAsMin).text = "00"
                findViewById<TextView>(R.id.tvAsSec).text = "00"
                return@launch
            }
            if (tabList[selectPosition].status == 1) {
                timeSpan("距结束", selectPosition, 1)
            } else {
                timeSpan("距开始", selectPosition, 2)
            }
        }
    }

    private fun timeSpan(status: String, selectPosition: Int, stauts: Int) {//距结束和距开始 使用一个方法
        timeJob = presenterScope.launch {
            val nowDate =
                TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")) + " " + tabList[selectPosition].className + ":00"
            // Seconds from now until the slot's start: positive when the slot has not started,
            // negative once it has.
            val delDate = TimeUtils.getTimeSpanByNow(nowDate, 1000)

            findViewById<TextView>(R.id.tvAsTimeStatus).text = status
            // For a slot in progress, adding the two-hour window turns the time since the start
            // into the time left. For example, 10:00 at 10:30:00 gives -1800 + 7200 = 5400
            // seconds.
            var l: Long = if (delDate < 0) {
                delDate + 60 * 60 * 2
            } else {
                delDate
            }
            // Each pass shows hours, minutes and seconds, then waits a second and counts down.
            // 5400 shows 01:30:00. When the count reaches 0 the whole page is requested again, so
            // statuses move on.
            while (l > 0) {
                val time: Long = l / 60
                findViewById<TextView>(R.id.tvAsHour).text = String.format("%02d", time / 60)
                findViewById<TextView>(R.id.tvAsMin).text = String.format("%02d", time % 60)
                findViewById<TextView>(R.id.tvAsSec).text = String.format("%02d", l % 60)
                delay(1000)
                l--
            }
            //根据时间重新请求页面
            requestData()
        }
    }


    private fun initSrl() {
        // A pull-down refresh reloads page 1 of the current class.
        findViewById<SmartRefreshLayout>(R.id.srlSpike).setOnRefreshListener {
            page = 1
            pageRequest()
        }
        // Load-more uses page as it was left after the last successful load.
        findViewById<SmartRefreshLayout>(R.id.srlSpike).setOnLoadMoreListener {
            pageRequest()
        }
    }
    /**
     * Turns the goods at position into a cart of one store holding one item, with quantity 1 and
     * both price and total set to the flash-sale price. Fields with no source here get zero, empty
     * or null values.
     */
    private fun editData(position: Int):ShopCartBean {
        val goodsList = mutableListOf<GoodsX>()
        goodsList.add(
            GoodsX(
                blId = 0,
                buyerId = 0,
                cartId = 0,
                gcId = spikerList[position].gcId,
                goodsCommonid = spikerList[position].goodsCommonid,
                goodsFreight = "",
                goodsId = spikerList[position].goodsId,
                goodsImage = spikerList[position].goodsImage,
                goodsName = spikerList[position].goodsName,
                goodsNum = 1,
                goodsPrice = spikerList[position].groupbuyPrice,
                goodsStorage = spikerList[position].goodsStorage,
                goodsStorageAlarm = 0,
                goodsTotal = spikerList[position].groupbuyPrice,
                goodsVat = 0,
                groupbuyInfo = null,
                isGoodsfcode = 0,
                isHaveGift = 0,
                isPoint = spikerList[position].isPoint,
                mgdiscountInfo = "",
                pointRate = spikerList[position].pointRate.toString(),
                pointMoney = spikerList[position].pointMoney,
                state = true,
                storageState = true,
                storeId = spikerList[position].storeId,
                storeName = spikerList[position].storeName,
                transportId = 0,
                xianshiInfo = "",
                share_description = spikerList[position].share_description ?: "",
                share_image = spikerList[position].share_image ?: "",
                share_title = spikerList[position].share_title ?: ""
            )
        )
        val storeList = mutableListOf<StoreX>()
        storeList.add(
            StoreX(
                goodsList = goodsList,
                memberId = 0,
                storeId = spikerList[position].storeId,
                storeName = spikerList[position].storeName
            )
        )
        // Address, member and payment list are left null, and only the store list is filled.
        return ShopCartBean(
            addressInfo = null,
            member = null,
            paymentList = null,
            storeList = storeList
        )
    }

    override fun getLayoutId() =R.layout.activity_spike
}
