/*
 * Renders a shopping cart grouped by store: each StoreX row shows a select icon and the store
 * name. Each row also hosts a nested vertical list of that store's goods, using a new
 * ShopCarGoodsAdapter that is kept on the row's ViewHolder. Taps on a goods row's minus, plus or
 * select view change the store's goodsList in place and refresh the lists. They also report
 * outward through two callbacks that the owner can replace: shopUpdateNumCallback gets the cart id
 * and the new quantity, and settlementCallback runs after every such tap. The store's own select
 * icon is only registered as a child-click view here, so its handling belongs to whoever sets this
 * adapter's item-child listener.
 */
package com.alriro.xuexuehuihui.ui.adapter

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.bean.StoreX

class ShopCarAdapter(layoutResId: Int, data: MutableList<StoreX>?) :
    BaseQuickAdapter<StoreX, ShopCarAdapter.ViewHolder>(layoutResId, data) {

    /**
     * Runs at the end of every child click on a goods row, even a minus tap that changed nothing,
     * so the owner can recompute totals; the default does nothing.
     */
    var settlementCallback:()->Unit = {

    }
    /**
     * Receives (cartId, newNum) after each quantity change; the default ignores both.
     */
    var shopUpdateNumCallback:(Int,Int)->Unit = {id,num->

    }

    override fun convert(helper: ViewHolder?, item: StoreX?) {
        item?.apply {
            if (isSelect == 0) {
                helper?.setImageResource(R.id.ivIscsSelect, R.mipmap.noselected)
            } else {
                helper?.setImageResource(R.id.ivIscsSelect, R.mipmap.selected)
            }
            helper?.addOnClickListener(R.id.ivIscsSelect)

            helper?.setText(R.id.tvIscsStoreName, storeName)

            val rvIscs = helper?.getView<RecyclerView>(R.id.rvIscs)
            rvIscs?.layoutManager = LinearLayoutManager(mContext)

            // Wraps goodsList itself rather than a copy, so the in-place edits in the listener
            // below are exactly what the child list shows; goodsList must be non-null.
            helper?.childAdapter = ShopCarGoodsAdapter(R.layout.item_shop_cart_goods, goodsList!!)
            rvIscs?.adapter = helper?.childAdapter
            helper?.addOnClickListener(R.id.ivIscsSelect)


            // The lambda captures this StoreX, so position indexes this store's goodsList.
            helper?.childAdapter?.setOnItemChildClickListener { adapter, view, position ->
                when (view.id) {
                    R.id.tvIscgJian -> {
                        // Quantity never goes below 1: at 1 the tap is ignored and no update
                        // callback is sent.
                        if (goodsList!![position].goodsNum!! > 1) {
                            goodsList!![position].goodsNum = goodsList!![position].goodsNum!! - 1
                            adapter.notifyDataSetChanged()
                            shopUpdateNumCallback.invoke(goodsList!![position].cartId!!,goodsList!![position].goodsNum!!)
                        }
                    }
                    R.id.tvIscgJia -> {
                        goodsList!![position].goodsNum = goodsList!![position].goodsNum!! + 1
                        adapter.notifyDataSetChanged()
                        shopUpdateNumCallback.invoke(goodsList!![position].cartId!!,goodsList!![position].goodsNum!!)
                    }
                    R.id.ivIscgBtnSelect -> {
                        if (goodsList!![position].isSelect==1) {
                            goodsList!![position].isSelect = 0;
                        } else {
                            goodsList!![position].isSelect = 1;
                        }
                        // The store counts as selected only when every item is; with 3 goods and 2
                        // selected it becomes 0, and an empty list yields 1.
                        isSelect = if (goodsList!!.all { it.isSelect==1 }) 1 else 0
                        // The outer refresh redraws the store icon and rebinds the row, which
                        // builds a new child adapter over the same goodsList.
                        notifyDataSetChanged()
                        adapter.notifyDataSetChanged()
                    }
                }
                settlementCallback.invoke()
            }
        }
    }
    /**
     * Holds the child adapter so the RecyclerView and the click listener use the same instance.
     */
    class ViewHolder(view: View?) : BaseViewHolder(view) {
        var childAdapter:ShopCarGoodsAdapter?=null
    }



}
