/*
 * Shows a merchant-entry application's progress as a vertical timeline, built from the
 * AgentInfoBean passed in the "data" extra. initView picks one of three step lists from next.state
 * and the number of process entries, fills dataList, wires the buttons and then binds dataList to
 * ProcessAdapter, which draws each row's icon and connector line. When state is "11" it also shows
 * the payment bar and stores the amount in needMoney, which doPay forwards to
 * MerchantEntryPayActivity under the "money" extra.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.bean.AgentInfoBean
import com.alriro.xuexuehuihui.bean.MerchantEntryBean
import kotlinx.android.synthetic.main.activity_merchant_entry_result.*

/**
 *商家入驻结果
 */
class MerchantEntryResultActivity : BaseActivity() {
    // Timeline rows, filled in initView before initRv hands this same list to the adapter.
    val dataList: MutableList<ProcessBean> = arrayListOf()

    @SuppressLint("WrongConstant")
    override fun initView() {
        tvTitleBar.text = "商家入驻"

        // The extra must be an AgentInfoBean whose process entries are SellerjoininProcessBean;
        // any other type throws a ClassCastException here or where the entries are read below.
        val data = intent.getSerializableExtra("data") as AgentInfoBean<MerchantEntryBean>
        // Process times are taken as seconds and multiplied by 1000 for millis2String, so
        // 1600000000 becomes 1600000000000 ms; this branch reads process[0] and process[1], so it
        // needs at least two entries.
        if (data.next.state == "11") {
            llAmerPayView.visibility = View.VISIBLE
            payTv.text = "¥" +data.next.payingAmount!!
            // needMoney keeps the amount without the "¥" prefix; the !! throws a
            // NullPointerException when payingAmount is null.
            needMoney = data.next.payingAmount!!
            dataList.add(ProcessBean("提交申请",TimeUtils.millis2String(
                data.process[0].time.toLong() *
                        1000
            ),0))
            dataList.add(ProcessBean("平台审核",TimeUtils.millis2String(
                data.process[1].time.toLong() * 1000),0))
            // The passed-review step reuses the time of process[1], the same as the review step.
            dataList.add(ProcessBean("审核成功",TimeUtils.millis2String(
                data.process[1].time.toLong() * 1000),0))
            // A step with isRun 1 is the current one, and its time field carries a hint text
            // instead of a date.
            dataList.add(ProcessBean("支付相关费用","支付后进入商家中心",1))

        }else{
            llAmerPayView.visibility = View.GONE
            // A single process entry means only the submission is recorded, so review is shown as
            // still pending.
            if (data.process.size == 1) {
                dataList.add(
                    ProcessBean(
                        "提交申请", TimeUtils.millis2String(
                            data.process[0].time.toLong() *
                                    1000
                        ), 0
                    )
                )
                // The later steps get an empty time, which the adapter draws with the gray icon.
                dataList.add(ProcessBean("等待平台审核","预计3个工作日内审核完成",1))
                dataList.add(ProcessBean("审核成功","",0))
                dataList.add(ProcessBean("支付商家保证金","",0))


            }else{
                dataList.add(ProcessBean("提交申请",TimeUtils.millis2String(
                    data.process[0].time.toLong() *
                            1000
                ),0))
                dataList.add(ProcessBean("平台审核",TimeUtils.millis2String(
                    data.process[1].time.toLong() * 1000),0))
                dataList.add(ProcessBean("审核成功",TimeUtils.millis2String(
                    data.process[1].time.toLong() * 1000),0))
                dataList.add(ProcessBean("已经提交，请等待管理员核对后为您开通店铺","",1))
            }
        }
        viewClick()

        initRv()

    }

    // Stays empty unless state is "11", the only case where the pay button's bar is visible.
    var needMoney:String = ""
    private fun initRv() {
        rvAmer.layoutManager = LinearLayoutManager(mContext)
        rvAmer.adapter = ProcessAdapter(R.layout.item_merchant_entry_result, dataList)
    }

    @SuppressLint("CheckResult")
    private fun viewClick() {
        ivTitleBarBtnBack.setOnClickListener {
            finish()
        }

        doPayTv.setOnClickListener{
            doPay()
        }
    }

    private fun doPay() {
        val intent = Intent(mContext , MerchantEntryPayActivity::class.java)
        intent.putExtra("money" , needMoney)
        startActivity(intent)
    }


    /**
     * 流程Adapter
     */
    private class ProcessAdapter(layoutResId: Int, data: MutableList<ProcessBean>) :
        BaseQuickAdapter<ProcessBean, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder?, item: ProcessBean?) {
            if (helper != null) {
                // The last row hides its connector line so the timeline ends at the final step;
                // the else branch resets it because row views are recycled.
                if (helper.adapterPosition == data.size - 1) {
                    helper.getView<View>(R.id.viewImerLine).visibility = View.INVISIBLE
                }else helper.getView<View>(R.id.viewImerLine)?.visibility = View.VISIBLE
            }

            if (item != null) {
                helper!!.setText(R.id.timeTv,item.time)
                    .setText(R.id.descTv,item.title)

                // Icon choice: isRun 1 gives the waiting icon, otherwise an empty time means a
                // step not yet reached and any other time means a finished step.
                if (item.isRun == 1){
                    helper.setImageResource(R.id.ivUmerDengdai , R.mipmap.dengdai)
                }else{
                    if (item.time.isEmpty()) {
                        helper.setImageResource(R.id.ivUmerDengdai, R.mipmap.grayview)
                    } else {
                        helper.setImageResource(R.id.ivUmerDengdai, R.mipmap.minedian)
                    }
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_merchant_entry_result
    }

    // time holds a formatted date, a hint text or an empty string; isRun is 1 only for the step in
    // progress.
    data class ProcessBean(val title:String,val time:String,val isRun:Int)

}
