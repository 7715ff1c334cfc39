/*
 * Lists the stores of an order, each with its own nested goods list. Every bind builds a new goods
 * adapter over the store's goodsList and keeps it in the custom holder. Taps on a goods points
 * button go to pointClickCallback with the store and goods positions.
 */
package com.alriro.xuexuehuihui.ui.adapter

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.bean.StoreX

class SubmitOrderGoodsStoreAdapter(layoutId: Int, data: MutableList<StoreX>?) : BaseQuickAdapter<StoreX, SubmitOrderGoodsStoreAdapter.ViewHolder>(layoutId,data) {

    /**
     * Defaults to a no-op, so taps do nothing until the owner assigns it.
     */
    var pointClickCallback:(storePosition:Int,goodsPosition: Int) -> Unit= { _: Int, _: Int ->  }
    override fun convert(helper: ViewHolder?, item: StoreX?) {
        if (item!=null){
            helper?.setText(R.id.tvIsogsStoreName,item.storeName)
            val rv = helper?.getView<RecyclerView>(R.id.rvIsogs)
            rv?.layoutManager = LinearLayoutManager(mContext)
            helper?.childAdapter = SubmitOrderGoodsGoodsAdapter(R.layout.item_submit_order_goods_goods,item.goodsList!!)
            rv?.adapter = helper?.childAdapter
            helper?.childAdapter?.setOnItemChildClickListener(object :BaseQuickAdapter.OnItemChildClickListener{
                override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    // The rebind runs on the next layout pass after the callback returns, so goods
                    // changes made in the callback appear; adapterPosition is read at tap time and
                    // is -1 for an unbound row.
                    adapter.notifyDataSetChanged()
                    pointClickCallback(helper.adapterPosition,position)
                }
            })
        }
    }
    class ViewHolder: BaseViewHolder {
        var childAdapter: SubmitOrderGoodsGoodsAdapter?=null
        constructor(view:View):super(view)
    }
}
