/*
 * Shows the progress of an area-center application that arrives as a serialized AgentInfoBean in
 * the "data" extra. initView turns the bean's next state and process timestamps into a fixed list
 * of ProcessBean rows. It shows the payment panel only when the next state is "11", then wires the
 * clicks and hands the list to the RecyclerView. ProcessAdapter draws each row's icon and
 * connector line from the row's isRun flag, its time text and its position. The pay button
 * forwards needMoney and the bean's paySn to MerchantEntryPayActivity, and needMoney is filled
 * only in the state "11" branch.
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
import com.alriro.xuexuehuihui.bean.AgentInfoBean
import com.alriro.xuexuehuihui.bean.AreaCenterBean
import kotlinx.android.synthetic.main.activity_merchant_entry_result.*

class AreaCenterResultActivity : BaseActivity() {

    // Amount sent by doPay; it stays empty unless the next state is "11".
    var needMoney = ""

    // Set once in initView from the intent; doPay reads paySn through safe calls, so a null bean
    // or nested field sends a null extra.
    private var dataBean: AgentInfoBean<AreaCenterBean>? = null
    // Renders the timeline rows; the row position against the data size decides whether the
    // connector line below a row is drawn.
    private class ProcessAdapter(layoutResId: Int, data: MutableList<ProcessBean>?) :
        BaseQuickAdapter<ProcessBean, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder?, item: ProcessBean?) {

            // the last step has no connecting line below it
            if (helper != null && helper.adapterPosition == data.size - 1) {
                helper.getView<View>(R.id.viewImerLine).visibility = View.INVISIBLE
            } else {
                helper?.getView<View>(R.id.viewImerLine)?.visibility = View.VISIBLE
            }

            if (item != null) {
                helper!!.setText(R.id.timeTv, item.time).setText(R.id.descTv, item.title)

                // isRun 1 marks the current step and gets the waiting icon; among the other rows
                // an empty time means a step not reached yet (gray) and a non-empty time a
                // finished step, e.g. the untimed review-success row in the single-entry branch
                // draws gray.
                if (item.isRun == 1) {
                    helper.setImageResource(R.id.ivUmerDengdai, R.mipmap.dengdai)
                } else {
                    if (item.time.isEmpty()) {
                        helper.setImageResource(R.id.ivUmerDengdai, R.mipmap.grayview)
                    } else {
                        helper.setImageResource(R.id.ivUmerDengdai, R.mipmap.minedian)
                    }

                }
            }
        }

    }

    // One timeline row: title text, time or hint text, and isRun 1 for the step in progress or 0
    // otherwise.
    data class ProcessBean(val title: String, val time: String, val isRun: Int)

    // Must be filled before initRv hands it to the adapter.
    val dataList: MutableList<ProcessBean> = ArrayList()
    override fun initView() {
        tvTitleBar.text = "区域中心申请"

        dataBean = intent.getSerializableExtra("data") as AgentInfoBean<AreaCenterBean>


        if (dataBean != null) {
            // This branch needs at least two process entries and a non-null payingAmount,
            // otherwise indexing or the !! throws.
            if (dataBean!!.next.state == "11") {
                llAmerPayView.visibility = View.VISIBLE
                payTv.text = "¥${dataBean!!.next.payingAmount!!}"
                needMoney = dataBean!!.next.payingAmount!!
                // Process times are in seconds and TimeUtils takes milliseconds, so 1600000000
                // becomes 1600000000000 before formatting.
                val submitTime = TimeUtils.millis2String(dataBean!!.process[0].time * 1000)
                dataList.add(ProcessBean("提交申请", submitTime, 0))

                val reviewTime = TimeUtils.millis2String(dataBean!!.process[1].time * 1000)
                dataList.add(ProcessBean("平台审核", reviewTime, 0))

                val passTime = TimeUtils.millis2String(dataBean!!.process[1].time * 1000)
                dataList.add(ProcessBean("审核成功", passTime, 0))

                dataList.add(ProcessBean("支付相关费用", "支付后进入区域中心", 1))

            } else {
                llAmerPayView.visibility = View.GONE
                // With one entry only submission is timed, review is the current step, and the
                // later rows keep empty times so they draw gray.
                if (dataBean!!.process.size == 1) {
                    val submitTime = TimeUtils.millis2String(dataBean!!.process[0].time * 1000)
                    dataList.add(ProcessBean("提交申请", submitTime, 0))

                    dataList.add(ProcessBean("等待平台审核", "预计3个工作日内审核完成", 1))

                    dataList.add(ProcessBean("审核成功", "", 0))
                    dataList.add(ProcessBean("支付相关费用", "", 0))

                } else {
                    // Two or more entries are assumed here; review is finished and the closing
                    // admin-check row is the current step.
                    val submitTime = TimeUtils.millis2String(dataBean!!.process[0].time * 1000)
                    dataList.add(ProcessBean("提交申请", submitTime, 0))

                    val reviewTime = TimeUtils.millis2String(dataBean!!.process[1].time * 1000)
                    dataList.add(ProcessBean("平台审核", reviewTime, 0))

                    val passTime = TimeUtils.millis2String(dataBean!!.process[1].time * 1000)
                    dataList.add(ProcessBean("审核成功", passTime, 0))
                    dataList.add(ProcessBean("已经提交，请等待管理员核对后为您开通区域中心", "", 1))
                }
            }
        }

        /**
         * Both run after dataList is filled, so the adapter sees every row.
         */
        viewClick()
        initRv()
    }

    private fun initRv() {
        rvAmer.layoutManager = LinearLayoutManager(mContext)

        rvAmer.adapter = ProcessAdapter(R.layout.item_merchant_entry_result, dataList)

    }

    private fun viewClick() {
        ivTitleBarBtnBack.setOnClickListener {
            finish()
        }

        doPayTv.setOnClickListener {
            doPay()
        }

    }

    private fun doPay() {
        // Starts payment with order type 3, passing the amount as the payingAmount string.
        val intent = Intent(mContext, MerchantEntryPayActivity::class.java)
        intent.putExtra("money", needMoney)
        intent.putExtra("orderType", 3)
        intent.putExtra("paySn", dataBean?.next?.data?.paySn)
        startActivity(intent)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_merchant_entry_result
    }
}
