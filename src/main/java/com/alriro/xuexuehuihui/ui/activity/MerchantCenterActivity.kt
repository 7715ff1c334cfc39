/*
 * Merchant home page that shows the store's available balance, its desktop backend link and its
 * orders, all loaded by one sellerIndex request. dataList is shared by the adapter and net, which
 * refills it in place and then notifies the adapter. The copy button copies urlStr, which stays ""
 * until a request succeeds.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.beloo.widget.chipslayoutmanager.SpacingItemDecoration
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.bean.OrderBean
import com.alriro.xuexuehuihui.ui.adapter.OrderAdapter
import com.alriro.xuexuehuihui.util.CopyStrUtils

/**
 * <p>注释：商家中心
 */
class MerchantCenterActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_merchant_center
    }

    private val dataList: MutableList<OrderBean> = mutableListOf()
    /**
     * The adapter holds this exact list instance. Because of that, net clears and adds to it
     * instead of assigning a new list.
     */
    private val adapter = OrderAdapter(R.layout.item_goods_order, dataList, false)
    private var urlStr = ""

    override fun initView() {
        findViewById<TextView>(R.id.tvTitleBar).text = "商家中心"
        initRv()
        net()
        viewClick()
    }

    private fun viewClick(){
        findViewById<ImageView>(R.id.ivTitleBarBtnBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvBtnUrlCopy).setOnClickListener {
            CopyStrUtils.copyStr(urlStr)
            ToastUtils.showShort("复制成功")
        }
    }

    private fun net(){
        requestDialog.show()
        // launch takes a success block and an error block, and each one dismisses the dialog. A
        // null bean leaves every view unchanged.
        launch({
            val bean = modelLoader.sellerIndex()
            requestDialog.dismiss()
            bean?.let{
                findViewById<TextView>(R.id.tvMoney).text = it.storeAvaliableMoney
                findViewById<TextView>(R.id.tvUrl).text = "电脑端后台地址链接：\n${it.url}"
                // A null url becomes "", so copying before a valid response copies an empty
                // string.
                urlStr = it.url ?: ""
                // Clearing before addAll stops rows from doubling if net runs again. A null
                // orderList leaves the list empty, so the empty view is shown.
                dataList.clear()
                it.orderList?.let {
                    dataList.addAll(it)
                }
                adapter.notifyDataSetChanged()
            }
        },{
            requestDialog.dismiss()
            ToastUtils.showShort(it.msg)
        })
    }


    private fun initRv() {
        findViewById<RecyclerView>(R.id.recycler).adapter = adapter
        adapter.setEmptyView(R.layout.layout_rv_default, findViewById<RecyclerView>(R.id.recycler))
        findViewById<RecyclerView>(R.id.recycler)
            .addItemDecoration(SpacingItemDecoration(ConvertUtils.dp2px(20f), ConvertUtils.dp2px(10f)))

        // i indexes dataList directly. The detail screen gets the order, the store phone or "",
        // and showBtn false.
        adapter.setOnItemChildClickListener { _, _, i ->
            val intent = Intent(mContext, GoodsOrderDetailActivity::class.java)
            intent.putExtra("data", dataList[i])
            intent.putExtra("sitePhone", dataList[i].extendStore?.liveStoreTel ?: "")
            intent.putExtra("showBtn", false)
            startActivity(intent)
        }
    }

}
