/*
 * Shows a paged list of point transactions, either rewards or consumption depending on the "type"
 * extra, with income and expense totals above it. Every query goes through one shared map of
 * parameters (search_type, page and, once a month is picked, date). The type filter dialog, the
 * month picker result, pull-to-refresh and load-more each change that map before calling
 * requestReward or requestConsumption. Those two methods show the loading dialog, fill the shared
 * list on success and stop the refresh and load-more indicators on either outcome. Tapping a row
 * opens a detail screen with the row's plId and the same type.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.bean.Log
import com.alriro.xuexuehuihui.ui.adapter.IntegralListAdapter
import com.alriro.xuexuehuihui.widget.RewardIntegralDialog
import kotlinx.android.synthetic.main.activity_reward_integral_list.*
import java.text.SimpleDateFormat

class RewardIntegralListActivity: BaseActivity() {
    /**
     * Page to fetch next; every filter change and every refresh resets it to 1, so the next
     * success replaces the list rather than appending to it.
     */
    var page = 1
    /**
     * Sent unchanged as the request parameters; entries are overwritten and never removed, so a
     * picked date stays in force across later type changes.
     */
    val requestMap = mutableMapOf<String, String>()
    /**
     * Equal to REWARD selects the reward log; any other value, including the -1 default when the
     * extra is missing, selects the consumption log.
     */
    var requestType = -1
    private val integralList = mutableListOf<Log>()
    /**
     * The adapter is built over integralList itself, so the requests change that list in place and
     * then only call notifyDataSetChanged.
     */
    private val adapter by lazy { IntegralListAdapter(R.layout.item_reward_integral_list, integralList) }

    override fun getLayoutId() = R.layout.activity_reward_integral_list

    override fun initView() {
        requestType = intent.getIntExtra("type", -1)
        // Only a label: the date key is not added to requestMap here, so the first request carries
        // no date.
        val nowTime = TimeUtils.getNowString(SimpleDateFormat("yyyy-MM"))
        tvArilBtnChooseTime.text = nowTime
        requestMap.put("search_type", "all")
        requestMap.put("page", page.toString())
        if (requestType == REWARD)
            requestReward()
        else
            requestConsumption()
        viewClick()
        tvTitleBar.text = "交易明细"
        initRv()
        initSrl()
    }

    companion object {
        /**
         * Compared with the "type" extra, and passed on unchanged to the detail screen.
         */
        const val REWARD = 2
        const val CHOOSE_TIME_REQUEST_CODE = 1
    }

    private fun viewClick() {
        ivTitleBarBtnBack.setOnClickListener {
            finish()
        }
        tvArilTypeFilter.setOnClickListener {
            // The dialog hands back a search_type value for the request and a label text for the
            // filter button.
            RewardIntegralDialog(mContext, R.style.DialogTransparent) { type, value ->
                requestMap.put("search_type", type)
                page = 1
                requestMap.put("page", page.toString())
                tvArilTypeFilter.text = value
                if (requestType == REWARD)
                    requestReward()
                else
                    requestConsumption()
            }.show()
        }
        tvArilBtnChooseTime.setOnClickListener {
            val intent = Intent(mContext, ChooseTimeActivity::class.java)
            startActivityForResult(intent, CHOOSE_TIME_REQUEST_CODE)
        }
    }

    private fun initRv() {
        rvAril.layoutManager = LinearLayoutManager(mContext)
        rvAril.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            val intent = Intent(mContext, RewardIntegralListDetailActivity::class.java)
            // Reads from integralList at the clicked position, which is the same list the adapter
            // displays.
            intent.putExtra("id", integralList[position].plId)
            intent.putExtra("type", requestType)
            startActivity(intent)
        }
        // Shown by the adapter while integralList is empty, for example after a page-1 success
        // that returned no listLog.
        adapter.setEmptyView(R.layout.layout_rv_default, rvAril)
    }

    private fun initSrl() {
        // Pull-to-refresh keeps the current type and date filters and only resets the page.
        srlAril.setOnRefreshListener {
            page = 1
            requestMap.put("page", page.toString())
            if (requestType == REWARD)
                requestReward()
            else
                requestConsumption()
        }
        srlAril.setOnLoadMoreListener {
            // The page number advances before the request and goes back on failure, so a failed
            // load-more is tried again by the next one.
            page ++
            requestMap.put("page", page.toString())
            if (requestType == REWARD)
                requestReward()
            else
                requestConsumption()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // ChooseTimeActivity is expected to return CHOOSE_TIME_RESULT_CODE as its result code,
        // so any other result, including a cancelled pick, leaves the filters untouched.
        if (requestCode == CHOOSE_TIME_REQUEST_CODE && resultCode == ChooseTimeActivity.CHOOSE_TIME_RESULT_CODE) {
            val date = data?.getStringExtra("date")
            tvArilBtnChooseTime.text = date
            page = 1
            requestMap.put("page", page.toString())
            requestMap.put("date", date!!)
            if (requestType == REWARD)
                requestReward()
            else
                requestConsumption()
        }
    }

    @SuppressLint("SetTextI18n")
    fun requestReward() {
        requestDialog.show()
        launch({
            // A null result skips the list update but still dismisses the dialog and ends the
            // refresh and load-more indicators.
            modelLoader.memberPotinsRewardLog(requestMap)?.let {
                // Totals are taken from every successful response, whatever the page; an income of
                // 12.5 shows as "收入：+12.50".
                tvArilIncome.text = "收入：+" + String.format("%.2f", it.income)
                tvArilExpend.text = "支出：" + String.format("%.2f", it.expend)
                // Page 1 means a fresh query, so old rows are dropped; for page 2 and up the new
                // rows are appended after the existing ones.
                if (page == 1)
                    integralList.clear()
                // A null listLog leaves the list as cleared or as it was, while the totals above
                // are still updated.
                it.listLog?.let { list -> integralList.addAll(list) }
                adapter.notifyDataSetChanged()
            }
            requestDialog.dismiss()
            srlAril.finishRefresh()
            srlAril.finishLoadMore()
        }, {
            ToastUtils.showShort(it.msg)
            // A failed load-more is asked for again by the next one.
            if (page > 1) page--
            requestDialog.dismiss()
            srlAril.finishRefresh()
            srlAril.finishLoadMore()
        })
    }

    @SuppressLint("SetTextI18n")
    fun requestConsumption() {
        requestDialog.show()
        launch({
            // Same flow as requestReward, with the same page and list handling, against the
            // consumption log instead of the reward log.
            modelLoader.memberPotinsConsumptionLog(requestMap)?.let {
                tvArilIncome.text = "收入：+" + String.format("%.2f", it.income)
                tvArilExpend.text = "支出：" + String.format("%.2f", it.expend)
                if (page == 1)
                    integralList.clear()
                it.listLog?.let { list -> integralList.addAll(list) }
                adapter.notifyDataSetChanged()
            }
            requestDialog.dismiss()
            srlAril.finishRefresh()
            srlAril.finishLoadMore()
        }, {
            ToastUtils.showShort(it.msg)
            // A failed load-more is asked for again by the next one.
            if (page > 1) page--
            requestDialog.dismiss()
            srlAril.finishRefresh()
            srlAril.finishLoadMore()
        })
    }

}
