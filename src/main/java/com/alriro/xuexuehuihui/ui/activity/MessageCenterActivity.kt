/*
 * Shows a paged, pull-to-refresh list of messages and opens one in MessageDetailActivity on tap.
 * requestData sends the current page number through modelLoader.memberMessageIndex, fills dataList
 * and advances page. The refresh and load-more listeners both reuse it, and refresh first resets
 * page to 1. Tapping a row passes its title, body and formatted time as extras, then reports that
 * message through memberMessageDetail.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.bean.Message
import com.alriro.xuexuehuihui.ui.adapter.MessageAdapter

class MessageCenterActivity : BaseActivity() {
    /**
     * This is the same list instance the adapter renders, so edits here show after
     * notifyDataSetChanged, and click positions index into it directly.
     */
    val dataList = mutableListOf<Message>()
    private val adapter = MessageAdapter(R.layout.item_message_center, dataList)
    /**
     * Holds the next page to request. It starts at 1 and only moves forward after a successful
     * non-null response, so a null result leaves the list and page unchanged.
     */
    private var page = 1
    private val requestMap = mutableMapOf<String, String>()

    override fun getLayoutId() = R.layout.activity_message_center

    override fun initView() {
        findViewById<ImageView>(R.id.ivTitleBarBtnBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvTitleBar).text = "消息中心"
        initRv()
        initSrl()
        requestData()
    }

    private fun initRv() {
        findViewById<RecyclerView>(R.id.rvAmc).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.rvAmc).adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            val intent = Intent(mContext, MessageDetailActivity::class.java)
            intent.putExtra("body", dataList[position].messageBody)
            intent.putExtra("title", dataList[position].messageTitle)
            // messageTime is read as seconds and must be non-null, or the !! throws; for example
            // "60" becomes 60000 ms before formatting.
            intent.putExtra("time", TimeUtils.millis2String(dataList[position].messageTime?.toLong()!!*1000))
            startActivity(intent)
            // Message type 1 is sent as "msg_seller"; any other value, including null, is sent as
            // "msg_system".
            val map = mutableMapOf("message_id" to "${dataList[position].messageId}", "type" to when(dataList[position].messageType) {
                1 -> {"msg_seller"}
                else -> {"msg_system"}
            })
            launch(
                block = {
                    modelLoader.memberMessageDetail(map)
                },
                error = {

                }
            )
        }
    }

    private fun initSrl() {
        findViewById<SmartRefreshLayout>(R.id.srlAmc).setOnRefreshListener {
            page = 1
            requestData()
        }

        findViewById<SmartRefreshLayout>(R.id.srlAmc).setOnLoadMoreListener {
            requestData()
        }
    }

    private fun requestData() {
        requestMap["page"] = "$page"
        requestDialog.show()
        launch(
            block = {
                modelLoader.memberMessageIndex(requestMap)?.let {
                    // A page-1 result replaces the list (first load or refresh), and later pages
                    // append. Example: after the first load page is 2, load-more sends "2",
                    // appends, and page becomes 3.
                    if (page == 1) dataList.clear()
                    dataList.addAll(it.message!!)
                    adapter.notifyDataSetChanged()
                    page++
                }
                findViewById<SmartRefreshLayout>(R.id.srlAmc).finishLoadMore()
                findViewById<SmartRefreshLayout>(R.id.srlAmc).finishRefresh()
                requestDialog.dismiss()
            },
            error = {
                findViewById<SmartRefreshLayout>(R.id.srlAmc).finishLoadMore()
                findViewById<SmartRefreshLayout>(R.id.srlAmc).finishRefresh()
                ToastUtils.showShort(it.msg)
                requestDialog.dismiss()
            }
        )
    }
}
