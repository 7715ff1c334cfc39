/*
 * Shows the progress of a management-center application as a vertical step list, built from the
 * AgentInfoBean passed in the "data" extra, and shows a pay panel only when the next state is
 * "11". initView fills dataList before initRv hands that list to the adapter, so every step must
 * be added first. The pay button opens MerchantEntryPayActivity with the amount saved in initView
 * and the paySn taken from the same bean.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.bean.AgentInfoBean
import com.alriro.xuexuehuihui.bean.ManageCenterBean

/**
 * <p>注释：管理中心申请流程结果
 */
class ManageCenterApplyResultActivity : BaseActivity() {

    private var dataBean : AgentInfoBean<ManageCenterBean>? = null
    val dataList : MutableList<ProcessBean> = mutableListOf()
    var needMoney = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_merchant_entry_result
    }

    override fun initView() {
        findViewById<TextView>(R.id.tvTitleBar).text = "管理中心申请"
        // The bean is read from the "data" extra. If it is null, the let block is skipped and the
        // list stays empty.
        dataBean = intent.getSerializableExtra("data") as AgentInfoBean<ManageCenterBean>
        dataBean?.let {
            // State "11" is the pay stage. It reads process[0] and process[1], so at least two
            // process entries are required. Both the review step and the success step show
            // process[1]'s time. Times are multiplied by 1000 before millis2String, which means
            // the process time is stored in seconds (1700000000 becomes 1700000000000 ms).
            if (it.next.state == "11"){
                findViewById<LinearLayout>(R.id.llAmerPayView).visibility = View.VISIBLE
                findViewById<TextView>(R.id.payTv).text = "¥"+it.next.payingAmount!!
                // This is kept for doPay. In every other state it stays "".
                needMoney = it.next.payingAmount
                dataList.add(ProcessBean("提交申请",
                    TimeUtils.millis2String(it.process[0].time*1000), 0))
                dataList.add(ProcessBean("平台审核",
                    TimeUtils.millis2String(it.process[1].time*1000), 0))
                dataList.add(ProcessBean("审核成功",
                    TimeUtils.millis2String(it.process[1].time*1000), 0))
                dataList.add(ProcessBean("支付相关费用",
                    "支付后进入管理中心", 1))
            }else{
                findViewById<LinearLayout>(R.id.llAmerPayView).visibility = View.GONE
                // With only one process entry, only submission has happened. The later steps get
                // an empty time, so the adapter draws them with the gray icon.
                if (it.process.size == 1){
                    dataList.add(ProcessBean("提交申请", TimeUtils.millis2String(
                        it.process[0].time*1000), 0))
                    dataList.add(ProcessBean("等待平台审核",
                        "预计3个工作日内审核完成", 1))
                    dataList.add(ProcessBean("审核成功", "", 0))
                    dataList.add(ProcessBean("支付相关费用", "", 0))
                }else{
                    dataList.add(ProcessBean("提交申请",
                        TimeUtils.millis2String(it.process[0].time*1000), 0))
                    dataList.add(ProcessBean("平台审核",
                        TimeUtils.millis2String(it.process[1].time*1000), 0))
                    dataList.add(ProcessBean("审核成功",
                        TimeUtils.millis2String(it.process[1].time*1000), 0))
                    dataList.add(ProcessBean("已经提交，请等待管理员核对后为您开通管理中心", "", 1))
                }
            }

        }

        // viewClick and initRv run after the list is built, so the adapter gets every step on its
        // first bind.
        viewClick()
        initRv()
    }

    private fun initRv(){
        findViewById<RecyclerView>(R.id.rvAmer).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.rvAmer).adapter =
            ProcessAdapter(R.layout.item_merchant_entry_result, dataList)
    }

    private fun viewClick(){
        findViewById<ImageView>(R.id.ivTitleBarBtnBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.doPayTv).setOnClickListener {
            doPay()
        }
    }

    private fun doPay(){//提交支付
        val intent = Intent(mContext, MerchantEntryPayActivity::class.java)
        intent.putExtra("money", this.needMoney)
        // orderType 2 is sent with the amount. paySn is null when next or next.data is null.
        intent.putExtra("orderType", 2)
        intent.putExtra("paySn", dataBean?.next?.data?.paySn)
        startActivity(intent)
    }

    /**
     * isRun 1 selects the waiting icon. Otherwise, an empty time shows gray and a non-empty time
     * shows the done dot.
     */
    data class ProcessBean(
        val title : String,
        val time : String,
        val isRun : Int,//1 显示等待图标
    )

    private class ProcessAdapter(layoutResId: Int,
                                 data: MutableList<ProcessBean>?
    ): BaseQuickAdapter<ProcessBean, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder?, item: ProcessBean?) {

            // This hides the connector line below the last row so the timeline ends at the final
            // step. With four steps, position 3 hides it. Every other row sets it visible again,
            // because views are recycled.
            if (helper?.adapterPosition == data.size -1){
                helper.getView<View>(R.id.viewImerLine).visibility = View.INVISIBLE
            }else{
                helper?.getView<View>(R.id.viewImerLine)?.visibility = View.VISIBLE
            }

            item?.let {
                helper!!.setText(R.id.timeTv, it.time)
                    .setText(R.id.descTv, it.title)

                if (it.isRun == 1){
                    helper.setImageResource(R.id.ivUmerDengdai, R.mipmap.dengdai)
                }else{
                    if (it.time.isEmpty()){
                        helper.setImageResource(R.id.ivUmerDengdai, R.mipmap.grayview)
                    }else{
                        helper.setImageResource(R.id.ivUmerDengdai, R.mipmap.minedian)
                    }
                }
            }
        }
    }

}
