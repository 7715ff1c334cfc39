/*
 * Shows a paged list of point-transfer records in a pull-to-refresh list, loaded through
 * modelLoader.memberPointsTransger. net() sends the current page, replaces the list on page 1 and
 * appends on later pages, then advances the page. Each row's pay button opens
 * PointTeansgerPayActivity with that record's pay serial and amount. Its cancel button asks for
 * confirmation, calls memberPointsCancel, then reloads from page 1.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import com.blankj.utilcode.util.ToastUtils
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.bean.MemberPointsTeansgerAdapter
import com.alriro.xuexuehuihui.bean.MemberPointsTeansgerBean
import kotlinx.android.synthetic.main.activity_pend_payment.*

class PendPaymentActivity : BaseActivity() {

    // The adapter is built on this same list instance, so it is only cleared and appended in
    // place, never reassigned.
    val dataList = mutableListOf<MemberPointsTeansgerBean>()

    private val adapter = MemberPointsTeansgerAdapter(R.layout.item_member_points_teansger, dataList)

    override fun getLayoutId() = R.layout.activity_pend_payment

    // Next page to request; it advances only after a non-null result, so a failed or empty load
    // retries the same page.
    private var page = 1

    private val requestMap = mutableMapOf<String, String>()

    override fun initView() {
        tvTitleBar.text = "待付款"
        initRv()
        initSrl()
        viewClick()
        net()
    }

    private fun initSrl() {
        srlApp.setOnRefreshListener {
            page = 1
            net()
        }
        // Load-more leaves page untouched because net() already advanced it, e.g. after pages 1
        // and 2 load, page is 3.
        srlApp.setOnLoadMoreListener {
            net()
        }
    }

    private fun initRv() {
        rvApp.layoutManager = LinearLayoutManager(mContext)
        rvApp.adapter = adapter
        adapter.setOnItemChildClickListener { adapter, view, i ->
            if (view.id == R.id.tvPay) {
                val intent = Intent(mContext, PointTeansgerPayActivity::class.java)
                intent.putExtra("paySn", dataList[i].tp_pay_sn)
                intent.putExtra("money", dataList[i].tp_amount)
                startActivity(intent)
            }
            if (view.id == R.id.tvCancel) {
                MaterialDialog.Builder(mContext)
                    .title("提示")
                    .content("确认取消当前订单吗？")
                    .positiveText("确认")
                    .onPositive { dialog, which ->
                        requestDialog.show()
                        val map = mutableMapOf("tp_id" to dataList[i].tp_id.toString())
                        launch({
                            modelLoader.memberPointsCancel(map)
                            requestDialog.dismiss()
                            // Resetting to 1 makes net() clear the list, so the cancelled order
                            // disappears on reload.
                            page = 1
                            net()
                        }, { exception ->
                            requestDialog.dismiss()
                            ToastUtils.showShort(exception.msg)
                        })
                    }
                    .negativeText("取消")
                    .show()

            }
        }
    }

    private fun viewClick() {
        ivTitleBarBtnBack.setOnClickListener {
            finish()
        }
    }

    fun net() {
        requestMap["page"] = "$page"
        requestDialog.show()
        launch({
            val points = modelLoader.memberPointsTransger(requestMap)
            // A null result keeps the current list and page, but the indicators below are still
            // stopped.
            if (points != null) {
                if (page == 1) {
                    dataList.clear()
                }
                dataList.addAll(points)
                adapter.notifyDataSetChanged()
                page++
            }
            // Both finish calls run because net() does not track whether a refresh or a load-more
            // started it.
            srlApp.finishRefresh()
            srlApp.finishLoadMore()
            requestDialog.dismiss()
        }, { exception ->
            ToastUtils.showShort(exception.msg)
            srlApp.finishRefresh()
            srlApp.finishLoadMore()
            requestDialog.dismiss()
        })
    }
}
