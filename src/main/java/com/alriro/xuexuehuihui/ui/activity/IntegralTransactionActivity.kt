/*
 * Shows a two-column grid of nine list cells under the shared title bar and opens
 * IntegralTransactionDetailActivity when any cell is tapped. initView sets the title, wires the
 * back button to finish the activity, then builds the grid.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ConvertUtils
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.ui.adapter.TestAdapter
import com.alriro.xuexuehuihui.util.DividerGridItemDecoration
import kotlinx.android.synthetic.main.activity_integral_transaction.*

class IntegralTransactionActivity : BaseActivity() {
    override fun initView() {
        findViewById<TextView>(R.id.tvTitleBar).text = "积分交易"
        viewClick()
        initRv()
    }

    override fun getLayoutId() = R.layout.activity_integral_transaction

    private fun viewClick() {
        findViewById<ImageView>(R.id.ivTitleBarBtnBack).setOnClickListener { finish() }
    }

    private fun initRv() {
        // Nine empty strings give the adapter nine items, so the grid shows five rows of two with
        // one cell in the last row.
        val tempList = mutableListOf("", "", "", "", "", "", "", "", "")
        rvAit.layoutManager = GridLayoutManager(mContext, 2)
        // The decoration's span count of 2 matches the GridLayoutManager's 2. The 10 dp gap is
        // converted to pixels for the current screen density.
        rvAit.addItemDecoration(DividerGridItemDecoration(2, ConvertUtils.dp2px(10f), true))
        val adapter = TestAdapter(R.layout.item_integral_transaction, tempList)
        rvAit.adapter = adapter
        // The adapter, view and position arguments are all ignored, so every cell opens the same
        // detail screen.
        adapter.setOnItemClickListener { _, _, _ ->
            startActivity(Intent(mContext, IntegralTransactionDetailActivity::class.java))
        }
    }
}
