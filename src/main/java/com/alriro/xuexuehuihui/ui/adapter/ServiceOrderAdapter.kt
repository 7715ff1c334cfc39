/*
 * Binds one service order to a recycled list row: the order's state picks the status text, which
 * of the three action buttons are visible, their labels and which callback each one fires. convert
 * runs on every bind, first through the state branches, then fills the goods details shared by all
 * states and loads the image. Clicks are not handled here; each listener calls one of the six
 * function properties with the row's adapter position. The owning screen assigns those properties
 * and maps the position back to its order.
 */
package com.alriro.xuexuehuihui.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.bean.OrderXX
import com.alriro.xuexuehuihui.util.GlideUtils

/**
 * Each row uses the same three button slots (cancelOrderTv, payNowTv, studentInfoTv). They are
 * relabelled per state, so one view can be "取消订单" in one state and "联系客服" in another.
 */
class ServiceOrderAdapter(layoutResId:Int,data: MutableList<OrderXX>): BaseQuickAdapter<OrderXX, BaseViewHolder>(layoutResId,data) {
    /**
     * The six callbacks default to no-ops, so a click before the owner assigns them does nothing.
     * Each receives helper.adapterPosition, read at click time rather than bind time.
     */
    var quXiaoDingDan:(Int)->Unit={}
    var tuiKuan:(Int)->Unit={}
    var lianXiKeFu:(Int)->Unit={}
    /**
     * Fired only from studentInfoTv, which is shown only in state 20 when not pending refund and
     * gcId is 1.
     */
    var xueYuanXinXi:(Int)->Unit={}
    var liJiPingJia:(Int)->Unit={}
    var liJiFuKuan:(Int)->Unit={}

    /**
     * setGone(id, true) makes a view visible and false makes it GONE, so every branch sets all
     * three buttons to clear what the recycled row showed before.
     */
    override fun convert(helper: BaseViewHolder?, item: OrderXX?) {
        // A null item leaves the row exactly as the recycled view had it.
        item?.let {
            when(it.orderState){
                //已取消
                0->{
                    // Cancelled orders show no action buttons, so no listeners are needed.
                    helper!!.setText(R.id.orderStateTv,"已取消")
                        .setGone(R.id.cancelOrderTv,false)
                        .setGone(R.id.payNowTv,false)
                        .setGone(R.id.studentInfoTv,false)
                }
                //待付款
                10->{
                    // Awaiting payment: the left button fires quXiaoDingDan and the right fires
                    // liJiFuKuan.
                    helper!!.setText(R.id.orderStateTv,"待付款")
                        .setGone(R.id.cancelOrderTv,true)
                        .setGone(R.id.payNowTv,true)
                        .setGone(R.id.studentInfoTv,false)
                        .setText(R.id.cancelOrderTv,"取消订单")
                        .setText(R.id.payNowTv,"立即付款")
                    // Listeners are replaced on every bind because the holder is reused. Each
                    // closure reads adapterPosition only when clicked, so the position still
                    // matches the row after inserts or removals above it.
                    helper.getView<TextView>(R.id.cancelOrderTv).setOnClickListener(object : View.OnClickListener{
                        override fun onClick(p0: View?) {
                            quXiaoDingDan(helper.adapterPosition)
                        }

                    })
                    helper.getView<TextView>(R.id.payNowTv).setOnClickListener(object : View.OnClickListener{
                        override fun onClick(p0: View?) {
                            liJiFuKuan(helper.adapterPosition)
                        }
                    })
                }
                //已报名
                20->{
                    // Enrolled, refundState 0 and lockState 1 counts as pending refund: only
                    // payNowTv stays visible, as a contact button.
                    if (it.refundState==0&&it.lockState==1){
                        helper!!.setText(R.id.orderStateTv,"待退款")
                            .setGone(R.id.cancelOrderTv,false)
                            .setGone(R.id.payNowTv,true)
                            .setGone(R.id.studentInfoTv,false)
                            .setText(R.id.payNowTv,"联系客服")
                        helper.getView<TextView>(R.id.payNowTv).setOnClickListener(object : View.OnClickListener{
                            override fun onClick(p0: View?) {
                                lianXiKeFu(helper.adapterPosition)
                            }
                        })
                    }else{
                        // Enrolled otherwise: the left button reads "取消订单" but fires tuiKuan and
                        // shows only when canCancel is 1. For example, canCancel 0 and gcId 0
                        // leave only the contact button.
                        helper!!.setText(R.id.orderStateTv,"已报名")
                            .setText(R.id.cancelOrderTv,"取消订单")
                            .setText(R.id.payNowTv,"联系客服")
                            .setText(R.id.studentInfoTv,if (it.orderstudent?.studentName.isNullOrEmpty()) "学员信息" else it.orderstudent?.studentName)
                            .setGone(R.id.cancelOrderTv,it.canCancel==1)
                            .setGone(R.id.payNowTv,true)
                            .setGone(R.id.studentInfoTv,it.gcId==1)
                        // Listeners are set even on hidden buttons. A GONE view takes no clicks,
                        // so they act only when visible.
                        helper.getView<TextView>(R.id.cancelOrderTv).setOnClickListener(object : View.OnClickListener{
                            override fun onClick(p0: View?) {
                                tuiKuan(helper.adapterPosition)
                            }
                        })
                        helper.getView<TextView>(R.id.payNowTv).setOnClickListener(object : View.OnClickListener{
                            override fun onClick(p0: View?) {
                                lianXiKeFu(helper.adapterPosition)
                            }
                        })
                        helper.getView<TextView>(R.id.studentInfoTv).setOnClickListener(object : View.OnClickListener{
                            override fun onClick(p0: View?) {
                                xueYuanXinXi(helper.adapterPosition)
                            }
                        })
                    }

                }
                //服务中
                30->{
                    // In service, the left button becomes contact. The right slot shows the
                    // student name, only when gcId is 1 and a name exists. Its listener is cleared,
                    // so a recycled row's pay or contact action does not stay on it and it works
                    // as a label.
                    helper!!.setText(R.id.orderStateTv,"服务中")
                        .setGone(R.id.cancelOrderTv,true)
                        .setGone(R.id.payNowTv,it.gcId==1&&!it.orderstudent?.studentName.isNullOrEmpty())
                        .setGone(R.id.studentInfoTv,false)
                        .setText(R.id.cancelOrderTv,"联系客服")
                        .setText(R.id.payNowTv,it.orderstudent?.studentName)
                    helper.getView<TextView>(R.id.payNowTv).setOnClickListener(null)
                    helper.getView<TextView>(R.id.cancelOrderTv).setOnClickListener(object : View.OnClickListener{
                        override fun onClick(p0: View?) {
                            lianXiKeFu(helper.adapterPosition)
                        }
                    })
                }
                //已退款或已完成
                40->{
                    // lockState must be non-null here, or the !! throws. lockState 0 with
                    // refundState 2 shows the refunded state with no buttons. Every other
                    // combination falls through to the evaluation branches.
                    if (it.lockState!! ==0&&it.refundState==2){
                        helper!!.setText(R.id.orderStateTv,"已退款")
                            .setGone(R.id.cancelOrderTv,false)
                            .setGone(R.id.payNowTv,false)
                            .setGone(R.id.studentInfoTv,false)
                    }else{
                        // evaluationState 0 and 2 set the same buttons and callbacks and differ
                        // only in status text. With 1, only a contact button remains.
                        when(it.evaluationState){
                            //待评价
                            0->{
                                // Left slot fires lianXiKeFu, right slot fires liJiPingJia.
                                helper!!.setText(R.id.orderStateTv,"待评价")
                                    .setGone(R.id.cancelOrderTv,true)
                                    .setGone(R.id.payNowTv,true)
                                    .setGone(R.id.studentInfoTv,false)
                                    .setText(R.id.cancelOrderTv,"联系客服")
                                    .setText(R.id.payNowTv,"立即评价")
                                helper.getView<TextView>(R.id.cancelOrderTv).setOnClickListener(object : View.OnClickListener{
                                    override fun onClick(p0: View?) {
                                        lianXiKeFu(helper.adapterPosition)
                                    }
                                })
                                helper.getView<TextView>(R.id.payNowTv).setOnClickListener(object : View.OnClickListener{
                                    override fun onClick(p0: View?) {
                                        liJiPingJia(helper.adapterPosition)
                                    }
                                })
                            }
                            //已完成
                            1->{
                                // Completed and evaluated: the cancel slot is hidden and the right
                                // slot becomes contact.
                                helper!!.setText(R.id.orderStateTv,"已完成")
                                    .setGone(R.id.cancelOrderTv,false)
                                    .setGone(R.id.payNowTv,true)
                                    .setGone(R.id.studentInfoTv,false)
                                    .setText(R.id.payNowTv,"联系客服")
                                helper.getView<TextView>(R.id.payNowTv).setOnClickListener(object : View.OnClickListener{
                                    override fun onClick(p0: View?) {
                                        lianXiKeFu(helper.adapterPosition)
                                    }
                                })
                            }
                            //未评价
                            2->{
                                // Same buttons as state 0, but the status text reads "已完成".
                                helper!!.setText(R.id.orderStateTv,"已完成")
                                    .setGone(R.id.cancelOrderTv,true)
                                    .setGone(R.id.payNowTv,true)
                                    .setGone(R.id.studentInfoTv,false)
                                    .setText(R.id.cancelOrderTv,"联系客服")
                                    .setText(R.id.payNowTv,"立即评价")
                                helper.getView<TextView>(R.id.cancelOrderTv).setOnClickListener(object : View.OnClickListener{
                                    override fun onClick(p0: View?) {
                                        lianXiKeFu(helper.adapterPosition)
                                    }
                                })
                                helper.getView<TextView>(R.id.payNowTv).setOnClickListener(object : View.OnClickListener{
                                    override fun onClick(p0: View?) {
                                        liJiPingJia(helper.adapterPosition)
                                    }
                                })
                            }
                        }
                    }
                }

            }
            // These fields are set after the state switch for every non-null order. String
            // concatenation turns a null orderSn, goodsPrice or goodsNum into the text "null".
            // With goodsNum 3, the row shows "数量：x3" and "共3件".
            helper!!.setText(R.id.orderNumTv,"订单号："+it.orderSn)
                .setText(R.id.titleTv,it.goodsName)
                .setText(R.id.goodsAmountTv,"¥"+it.goodsPrice)
                .setText(R.id.goodsNumTv,"数量：x"+it.goodsNum)
                .setText(R.id.pointTv,if (it.orderPointMoney.isNullOrEmpty()) {"未使用消费积分"} else {"消费积分抵扣"+it.orderPointMoney})
                .setText(R.id.allNumTv,"共"+it.goodsNum+"件")
                .setText(R.id.priceTv,"¥"+it.goodsPayPrice)
            // The cast throws ClassCastException if photoIv in the row layout is not an ImageView.
            GlideUtils.loadImage(mContext,it.goodsImage,helper.getView<View>(R.id.photoIv) as ImageView)
        }
    }
}
