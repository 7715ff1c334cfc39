/*
 * Shows the progress of an agent application as a vertical list of steps and, when the next step's
 * state is "11", a pay panel that opens the payment screen. initView reads the serialized bean
 * from the intent and builds ProcessBean rows from its process entries and next state. It then
 * wires the clicks and attaches ProcessAdapter to that same list. The adapter picks each row's
 * icon from isRun and whether the time is empty, and hides the connector line under the last row.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.bean.AgentApplyBean
import com.alriro.xuexuehuihui.bean.AgentInfoBean
import kotlinx.android.synthetic.main.activity_merchant_entry_result.*

class AgentApplyResultActivity : BaseActivity() {

    // Set in initView by an unchecked cast of the "data" extra, and read again in doPay for the
    // paySn.
    private var dataBean: AgentInfoBean<AgentApplyBean>? = null
    override fun getLayoutId() = R.layout.activity_merchant_entry_result

    // Filled completely in initView before initRv hands this same list to the adapter, so the rows
    // exist before the first bind.
    val dataList = mutableListOf<ProcessBean>()

    // Only set in the state "11" branch and sent to the pay screen as "money"; otherwise it stays
    // empty.
    var needMoney = ""

    override fun initView() {
        tvTitleBar.text = "代理申请"
        dataBean =
            intent.getSerializableExtra("data") as AgentInfoBean<AgentApplyBean>
        // Process times are in seconds; converted to milliseconds for display
        dataBean?.apply {
            // This branch reads process[0] and process[1], so it needs at least two process
            // entries, and payingAmount must be non-null or the !! throws.
            if (this.next?.state == "11") {
                llAmerPayView.visibility = View.VISIBLE
                payTv.text = "¥${this.next?.payingAmount!!}"
                needMoney = this.next?.payingAmount!!
                dataList.add(
                    ProcessBean(
                        "提交申请",
                        TimeUtils.millis2String(this.process[0].time * 1000),
                        0
                    )
                )
                dataList.add(
                    ProcessBean(
                        "平台审核",
                        TimeUtils.millis2String(this.process[1].time * 1000),
                        0
                    )
                )
                // The review-passed row reuses process[1].time, the same time as the review row.
                dataList.add(
                    ProcessBean(
                        "审核成功",
                        TimeUtils.millis2String(this.process[1].time * 1000),
                        0
                    )
                )

                // isRun 1 marks this pay row as the current step, so the adapter shows the dengdai
                // image.
                dataList.add(ProcessBean("支付相关费用", "支付后进入代理中心", 1))
            } else {
                llAmerPayView.visibility = View.GONE
                // With one process entry only submission has happened, so the later rows get empty
                // times and the adapter draws them with grayview.
                if (this.process.size == 1) {
                    dataList.add(
                        ProcessBean(
                            "提交申请",
                            TimeUtils.millis2String(this.process[0].time * 1000),
                            0
                        )
                    )
                    dataList.add(ProcessBean("等待平台审核", "预计3个工作日内审核完成", 1))
                    dataList.add(ProcessBean("审核成功", "", 0))
                    dataList.add(ProcessBean("支付相关费用", "", 0))
                } else {
                    // Any size other than one reaches here and reads process[1], so an empty
                    // process list throws.
                    dataList.add(
                        ProcessBean(
                            "提交申请",
                            TimeUtils.millis2String(this.process[0].time * 1000),
                            0
                        )
                    )
                    dataList.add(
                        ProcessBean(
                            "平台审核",
                            TimeUtils.millis2String(this.process[1].time * 1000),
                            0
                        )
                    )
                    dataList.add(
                        ProcessBean(
                            "审核成功",
                            TimeUtils.millis2String(this.process[1].time * 1000),
                            0
                        )
                    )
                    dataList.add(ProcessBean("已经提交，请等待管理员核对后为您开通代理中心", "", 1))
                }
            }
        }

        // Both calls run after dataList is built, so the adapter starts with the final rows.
        viewClick()
        initRv()
    }


    private fun initRv() {
        rvAmer.layoutManager = LinearLayoutManager(mContext)

        rvAmer.adapter = ProcessAdapter(R.layout.item_merchant_entry_result, dataList)


    }

    private fun viewClick() {
        ivTitleBarBtnBack.setOnClickListener { finish() }

        doPayTv.setOnClickListener {
            doPay()
        }
    }

    private fun doPay() {
        val intent = Intent(mContext, MerchantEntryPayActivity::class.java)
        intent.putExtra("money", needMoney)
        intent.putExtra("orderType", 1)
        intent.putExtra("paySn", dataBean?.next?.data?.paySn)
        startActivity(intent)
    }

    data class ProcessBean(val title: String, val time: String, val isRun: Int)

    private class ProcessAdapter(layoutResId: Int, data: MutableList<ProcessBean>?) : BaseQuickAdapter<ProcessBean, BaseViewHolder>(
        layoutResId,
        data
    ) {
        override fun convert(helper: BaseViewHolder?, item: ProcessBean?) {
            // Hides the connector line under the last row only: with four rows, position 3 hides
            // it and positions 0 to 2 show it.
            if (helper != null && helper.adapterPosition == data.size - 1) {
                helper.getView<View>(R.id.viewImerLine).visibility = View.INVISIBLE
            } else {
                helper?.getView<View>(R.id.viewImerLine)?.visibility = View.VISIBLE
            }
            item?.apply {
                // The !! throws if helper is null.
                helper!!
                    .setText(R.id.timeTv, this.time)
                    .setText(R.id.descTv, this.title)

                // isRun 1 selects dengdai; otherwise an empty time selects grayview and a
                // non-empty time selects minedian.
                if (this.isRun == 1) {
                    helper.setImageResource(R.id.ivUmerDengdai, R.mipmap.dengdai)
                } else {
                    if (this.time.isEmpty()) {
                        helper.setImageResource(R.id.ivUmerDengdai, R.mipmap.grayview)
                    } else {
                        helper.setImageResource(R.id.ivUmerDengdai, R.mipmap.minedian)
                    }
                }

            }
        }
    }
}
