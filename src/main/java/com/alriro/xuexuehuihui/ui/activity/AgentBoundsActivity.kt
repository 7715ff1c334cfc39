/*
 * Shows a paged list of agent bonus records, filtered by a grade passed in the intent and, once
 * one is picked in ChooseTimeActivity, by a date. Every filter lives in requestMap, and net()
 * writes the current page into it before each request. Refresh, load-more and a newly chosen date
 * each set page and then call net(). On success, page 1 replaces dataList and later pages append
 * to it; on failure, a load-more rolls page back. Tapping a row opens AgentBoundsDetailActivity
 * with that row's id.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.bean.AgentBonusBean
import com.alriro.xuexuehuihui.ui.adapter.AgentBoundsAdapter
import java.text.SimpleDateFormat

class AgentBoundsActivity : BaseActivity() {
    /**
     * The adapter holds this same list instance, so net() changes it in place and then only calls
     * notifyDataSetChanged.
     */
    private val dataList = mutableListOf<AgentBonusBean>()
    private val adapter: AgentBoundsAdapter by lazy { AgentBoundsAdapter(R.layout.item_reward_integral_list, dataList) }
    /**
     * Query parameters kept across calls: "grade" is set once in initView, "date" only after a
     * time is chosen, and "page" is rewritten on every net() call.
     */
    private val requestMap = mutableMapOf<String, String>()
    /**
     * The page number starts at 1; refresh and a new date reset it to 1, and that is what makes
     * net() clear the list.
     */
    private var page = 1
    override fun getLayoutId(): Int {
        return R.layout.activity_reward_integral_list
    }

    override fun initView() {
        findViewById<TextView>(R.id.tvTitleBar).text = "交易明细"
        // This label shows the current year and month, but that text is not put into requestMap,
        // so the first request carries no "date" key.
        val timeStr = SimpleDateFormat("yyyy-MM").run {
            TimeUtils.getNowString(this)
        }

        findViewById<TextView>(R.id.tvArilBtnChooseTime).text = timeStr
        // A missing extra defaults to grade 1.
        requestMap["grade"] = intent.getIntExtra("grade", 1).toString()
        findViewById<TextView>(R.id.tvArilTypeFilter).visibility = View.GONE
        findViewById<TextView>(R.id.tvArilIncome).visibility = View.GONE
        findViewById<TextView>(R.id.tvArilExpend).visibility = View.GONE
        viewClick()
        initRv()
        initSrl()
        // This runs after initRv, so the adapter is already attached when the data arrives.
        net()
    }

    private fun viewClick(){
        findViewById<ImageView>(R.id.ivTitleBarBtnBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvArilBtnChooseTime).setOnClickListener {
            val intent = Intent(mContext, ChooseTimeActivity::class.java)
            startActivityForResult(intent, 100)
        }
    }

    private fun net(){
        requestMap["page"] = page.toString()
        requestDialog.show()
        launch({
            val list =
                modelLoader.agentBonusList(requestMap)
            // Only page 1 clears the list. For example, page 3 appends to the rows that pages 1
            // and 2 already loaded.
            if (page == 1) {
                dataList.clear()
            }
            // A null list adds nothing, but the refresh and load-more indicators below are still
            // finished.
            list?.let {
                dataList.addAll(it)
            }
            adapter.notifyDataSetChanged()
            requestDialog.dismiss()
            // Both are finished because either gesture may have started this call.
            findViewById<SmartRefreshLayout>(R.id.srlAril).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.srlAril).finishLoadMore()
        }, {
            ToastUtils.showShort(it.msg)
            // A failed load-more is asked for again by the next one.
            if (page > 1) page--
            requestDialog.dismiss()
            // Passing false marks the pending refresh or load-more as failed.
            findViewById<SmartRefreshLayout>(R.id.srlAril).finishRefresh(false)
            findViewById<SmartRefreshLayout>(R.id.srlAril).finishLoadMore(false)
        })
    }

    private fun initSrl() {
        findViewById<SmartRefreshLayout>(R.id.srlAril).setEnableLoadMore(true)
        findViewById<SmartRefreshLayout>(R.id.srlAril).setOnRefreshListener {
            page = 1
            net()
        }
        findViewById<SmartRefreshLayout>(R.id.srlAril).setOnLoadMoreListener {
            // The page is advanced before the request, so net() sends the next page number.
            page++
            net()
        }
    }

    private fun initRv() {
        findViewById<RecyclerView>(R.id.rvAril).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.rvAril).adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            startActivity(
                Intent(
                    mContext,
                    AgentBoundsDetailActivity::class.java
                ).putExtra("id", dataList[position]?.id)
            )
        }
        // The adapter shows this layout while dataList is empty.
        adapter.setEmptyView(R.layout.layout_rv_default, findViewById<RecyclerView>(R.id.rvAril))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 100 pairs with the request started in viewClick; only ChooseTimeActivity's result code
        // is read as a chosen date.
        if (requestCode == 100 && resultCode == ChooseTimeActivity.CHOOSE_TIME_RESULT_CODE) {
            val date: String? = data?.getStringExtra("date")
            findViewById<TextView>(R.id.tvArilBtnChooseTime).text = date
            // The !! throws if the result carries no "date" extra.
            requestMap["date"] = date!!
            // A new date starts again from page 1, so rows from the previous filter are cleared.
            page = 1
            net()
        }
    }
}
