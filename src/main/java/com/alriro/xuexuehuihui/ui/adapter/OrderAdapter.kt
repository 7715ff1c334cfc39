/*
 * Binds each order to a list row by filling its number, item count, amount and state text, nesting
 * a list of the order's goods, then choosing which of three action buttons appear, what they read
 * and which callback they fire. Refund state is checked first and hides every button. Otherwise
 * orderState picks the button set, and for state 40 evaluationState refines it. Clicks pass the
 * row's position to one of seven callbacks that the owner assigns.
 */
package com.alriro.xuexuehuihui.ui.adapter

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.bean.OrderBean
import com.alriro.xuexuehuihui.widget.ChildRecyclerView

/**
 * The inner let lambdas name their parameter it, which shadows the View parameter of the enclosing
 * click listeners.
 */
@Suppress("NAME_SHADOWING")
class OrderAdapter(
    layoutResId: Int,
    data: MutableList<OrderBean>,
    val showBtn: Boolean = true
) :
    BaseQuickAdapter<OrderBean, OrderAdapter.ViewHolder>(layoutResId, data) {
    /**
     * Every callback starts as a no-op, so a click before the owner assigns one does nothing.
     */
    var deleteOrderCallback: (pos: Int) -> Unit = {}
    var cancelOrderCallback: (pos: Int) -> Unit = {}
    var contactServiceCallback: (pos: Int) -> Unit = {}
    var verifyReceiptCallback: (pos: Int) -> Unit = {}
    var evaluationCallback: (pos: Int) -> Unit = {}
    var payOrderCallback: (pos: Int) -> Unit = {}
    var refundCallback: (pos: Int) -> Unit = {}

    protected override fun convert(helper: ViewHolder?, item: OrderBean?) {
        // A null item binds nothing. Inside run, bare names such as stateDesc and orderState read
        // the item, and return@run ends the whole binding.
        item?.run {
            // setGone shows llBtnGroup when showBtn is true and removes it otherwise. The
            // llIgoBtnAll click goes to the adapter's child-click listener, not to these
            // callbacks.
            helper?.setText(R.id.orderNumTv, "订单号：" + item.orderSn)
                ?.setText(R.id.allNumTv, "共" + item.goodsCount + "件")
                ?.setText(R.id.priceTv, "¥" + item.orderAmount)
                ?.setText(R.id.orderStateTv, stateDesc)
                ?.addOnClickListener(R.id.llIgoBtnAll)
                ?.setGone(R.id.llBtnGroup, showBtn)
            val rceOrderChild = helper?.getView<ChildRecyclerView>(R.id.tvIgo)
            rceOrderChild?.layoutManager = LinearLayoutManager(mContext)
            // A fresh child adapter and layout manager are built on every bind. extendOrderGoods
            // is used when it is non-null, and goodsList otherwise.
            helper?.adapter =
                OrderChildAdapter(R.layout.item_goods_order_child, extendOrderGoods ?: goodsList)
            rceOrderChild?.setAdapter(helper?.adapter)

            //退款
            if (refundState == 2 || refundState == 1) {
                // refundState 1 or 2 overrides orderState. For example, refundState 1 with
                // orderState 30 still shows no buttons.
                helper!!.setGone(R.id.contactCustomerServiceTv, false)
                    .setGone(R.id.operateOrderTv, false)
                    .setGone(R.id.contactRefundTv, false)
                return@run
            }
            // For orderState values not listed here, and evaluationState values other than 0 to 2,
            // no visibility or listener is set. A recycled row then keeps whatever its previous
            // binding left.
            when (orderState) {
                0 -> {
                    helper!!.setGone(R.id.contactCustomerServiceTv, false)
                        .setGone(R.id.operateOrderTv, false)
                        .setGone(R.id.contactRefundTv, false)
                    return@run
                }
                // canCancel is compared as a string. When it is "0", the operate button is hidden
                // and only contact service shows. The operate button's click goes to
                // refundCallback.
                20 -> {
                    //取消订单
                    helper!!.setGone(R.id.contactCustomerServiceTv, true)
                        .setGone(R.id.operateOrderTv, canCancel != "0")
                        .setGone(R.id.contactRefundTv, false)
                        .setText(R.id.operateOrderTv, "取消订单")
                        .setText(R.id.contactCustomerServiceTv, "联系客服")
                    helper.getView<View>(R.id.operateOrderTv).setOnClickListener {
                        // adapterPosition is read when the click happens, so it reflects moves
                        // since binding. It is -1 (NO_POSITION) if the row is no longer in the
                        // adapter.
                        this@OrderAdapter.refundCallback.let { it(helper.adapterPosition) }
                    }
                    helper.getView<View>(R.id.contactCustomerServiceTv).setOnClickListener {
                        this@OrderAdapter.contactServiceCallback.let { it(helper.adapterPosition) }
                    }

                }
                30 -> {
                    helper!!.setText(R.id.contactCustomerServiceTv, "联系客服")
                        .setText(R.id.operateOrderTv, "确认收货")
                        .setGone(R.id.contactCustomerServiceTv, true)
                        .setGone(R.id.contactRefundTv, false)
                        .setGone(R.id.operateOrderTv, true)

                    helper.getView<View>(R.id.contactCustomerServiceTv).setOnClickListener {
                        this@OrderAdapter.contactServiceCallback.let { it(helper.adapterPosition) }
                    }
                    helper.getView<View>(R.id.operateOrderTv).setOnClickListener {
                        this@OrderAdapter.verifyReceiptCallback.let { it(helper.adapterPosition) }
                    }
                    return@run
                }

                40 -> {
                    //待评论
                    when (evaluationState) {
                        // Unrated orders reuse the contact button as a delete button, wired to
                        // deleteOrderCallback, and the operate button fires evaluationCallback.
                        0 -> {
                            //未评价
                            helper!!.setText(R.id.operateOrderTv, "立即评价")
                                .setText(R.id.contactCustomerServiceTv, "删除订单")
                                .setGone(R.id.contactCustomerServiceTv, true)
                                .setGone(R.id.contactRefundTv, false)
                                .setGone(R.id.operateOrderTv, true)
                            helper.getView<View>(R.id.contactCustomerServiceTv).setOnClickListener {
                                this@OrderAdapter.deleteOrderCallback.let { it(helper.adapterPosition) }
                            }

                            helper.getView<View>(R.id.operateOrderTv).setOnClickListener {
                                this@OrderAdapter.evaluationCallback.let { it(helper.adapterPosition) }
                            }
                        }
                        1 -> {
                            helper!!.setGone(R.id.contactCustomerServiceTv, false)
                                .setGone(R.id.operateOrderTv, false)
                                .setGone(R.id.contactRefundTv, false)
                        }
                        2 -> {
                            //已评价
                            helper!!.setGone(R.id.contactCustomerServiceTv, false)
                                .setGone(R.id.operateOrderTv, false)
                                .setGone(R.id.contactRefundTv, false)

                        }
                    }

                }
                // Unpaid orders reuse the contact button for cancelling (cancelOrderCallback) and
                // the operate button for paying (payOrderCallback).
                10 -> {
                    //去付款
                    helper!!.setGone(R.id.contactCustomerServiceTv, true)
                        .setGone(R.id.operateOrderTv, true)
                        .setGone(R.id.contactRefundTv, false)
                        .setText(R.id.contactCustomerServiceTv, "取消订单")
                        .setText(R.id.operateOrderTv, "立即付款")
                    helper.getView<View>(R.id.operateOrderTv).setOnClickListener {
                        this@OrderAdapter.payOrderCallback.let { callback -> callback(helper.adapterPosition) }
                    }
                    helper.getView<View>(R.id.contactCustomerServiceTv).setOnClickListener {
                        this@OrderAdapter.cancelOrderCallback.let { callback -> callback(helper.adapterPosition) }
                    }

                }


            }
        }

    }

    class ViewHolder(view: View) : BaseViewHolder(view) {
        /**
         * Holds the child adapter created by the latest bind of this row. Each rebind replaces it.
         */
        var adapter: OrderChildAdapter? = null
    }
}
