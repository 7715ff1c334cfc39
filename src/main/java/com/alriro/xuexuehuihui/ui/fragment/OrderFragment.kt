/*
 * Shows one filtered list of the user's goods orders as pages that can be pulled to refresh or
 * extended by load-more, with the filter passed in as a state_type string when the fragment is
 * created. Both gestures go through lazyLoad to net, which sends requestMap with the current page
 * and then either replaces or extends dataList. The adapter holds that same list. Row buttons
 * reach this fragment through callbacks set on the adapter, each given a row position that indexes
 * dataList. Delete, cancel and receive post a state change and then reload from page 1, while the
 * other buttons open another screen with extras taken from that row.
 */
package com.alriro.xuexuehuihui.ui.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.beloo.widget.chipslayoutmanager.SpacingItemDecoration
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseFragment
import com.alriro.xuexuehuihui.bean.OrderBean
import com.alriro.xuexuehuihui.ui.activity.EvaluationActivity
import com.alriro.xuexuehuihui.ui.activity.GoodsOrderDetailActivity
import com.alriro.xuexuehuihui.ui.activity.OrderPayActivity
import com.alriro.xuexuehuihui.ui.activity.RefundActivity
import com.alriro.xuexuehuihui.ui.adapter.OrderAdapter

class OrderFragment : BaseFragment() {

    /**
     * The next page number to request. When the request is for page 1 the answer replaces the
     * list; after each successful load net sets this to one past the page it asked for.
     */
    private var page = 1
    /**
     * The same list object is handed to the adapter, so clearing or filling it here changes what
     * the adapter shows once it is notified. Every callback position indexes into this list.
     */
    private val dataList: MutableList<OrderBean> = mutableListOf()
    private val adapter = OrderAdapter(R.layout.item_goods_order, dataList)
    /**
     * Copied from the most recent successful list answer and passed on to the detail screen. It
     * stays empty until the first load succeeds.
     */
    private var sitePhone = ""

    companion object {
        /**
         * Stores the filter under "state_type", the same key that initView reads back into
         * requestMap.
         */
        fun get(state_type: String) = OrderFragment().apply {
            this.arguments = Bundle().apply {
                this.putString("state_type", state_type)
            }
        }
    }

    /**
     * The query sent with every list request: state_type is set once in initView and page is
     * overwritten before each call.
     */
    private val requestMap: MutableMap<String, String> = mutableMapOf()

    override fun getLayoutId(): Int {
        return R.layout.fragment_refresh
    }

    override fun initView() {
        requestMap["state_type"] = arguments!!.getString("state_type", "")
        initRv()
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Refresh starts over at page 1, while load-more leaves page as the last
                    // successful load set it, so it fetches the following page.
                    page = 1
                    lazyLoad()
                }

            })
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    lazyLoad()
                }
            })
    }

    override fun lazyLoad() {
        net()
    }

    private fun initRv() {
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = adapter
        adapter.setEmptyView(
            R.layout.layout_rv_default, requireView().findViewById(R.id.recycler)
        )
        // Adds spacing of 20dp and 10dp, converted to pixels, between the list items.
        requireView().findViewById<RecyclerView>(R.id.recycler).addItemDecoration(
            SpacingItemDecoration(
                ConvertUtils.dp2px(20f),
                ConvertUtils.dp2px(10f)
            )
        )
        adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            // The view argument is not checked, so any child click on a row opens the detail
            // screen with the whole order and the site phone.
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, i: Int) {
                val intent = Intent(activity, GoodsOrderDetailActivity::class.java)
                intent.putExtra("data", dataList[i])
                intent.putExtra("sitePhone", sitePhone)
                startActivity(intent)
            }
        })
        // Delete posts order_delete for the row's order id straight away, with no confirmation
        // dialog, unlike cancel and receive.
        adapter.deleteOrderCallback = {
            val map = mutableMapOf<String, String>()
            map["order_id"] = dataList[it].orderId.toString()
            map["state_type"] = "order_delete"
            requestDialog.show()
            launch({
                modelLoader.orderChangeState(map)
                requestDialog.dismiss()
                ToastUtils.showShort("操作成功")
                // The clicked row is removed at once, then the list is reloaded from the first
                // page, since the server's later pages have moved up by one.
                adapter.remove(it)
                page = 1
                net()
            }, {
                // On failure only the message is shown, and the row stays in the list.
                ToastUtils.showShort(it.msg)
                requestDialog.dismiss()
            })
        }
        // Cancel asks for confirmation first, and the request is sent only from the positive
        // button.
        adapter.cancelOrderCallback = {
            MaterialDialog.Builder(activity!!)
                .title("提示")
                .content("确认取消订单吗？")
                .positiveText("确认")
                .onPositive(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                        val map = mutableMapOf<String, String>()
                        map["order_id"] = dataList[it].orderId.toString()
                        map["state_type"] = "order_cancel"
                        requestDialog.show()
                        launch({
                            modelLoader.orderChangeState(map)
                            requestDialog.dismiss()
                            ToastUtils.showShort("操作成功")
                            // The cancelled order is dropped from this list in place, then the
                            // list is reloaded from the first page, as the server's pages may
                            // have moved. `it` here is the position captured by the cancel
                            // callback, not the error object of the failure lambda.
                            adapter.remove(it)
                            page = 1
                            net()
                        }, {
                            ToastUtils.showShort(it.msg)
                            requestDialog.dismiss()
                        })
                    }
                })
                .negativeText("取消")
                .show()
        }
        // ACTION_DIAL opens the dialer with the store's number filled in. If extendStore or its
        // number is null, the tel: URI carries an empty number.
        adapter.contactServiceCallback = {
            val intent =  Intent(Intent.ACTION_DIAL);
            val  data =  Uri.parse("tel:${dataList[it].extendStore?.liveStoreTel ?: ""}")
            intent.setData(data);
            startActivity(intent)
        }
        // Unlike delete and cancel, confirming receipt removes nothing locally, and the reload
        // from page 1 brings back the order in its new state.
        adapter.verifyReceiptCallback = {
            MaterialDialog.Builder(activity!!)
                .title("提示")
                .content("确认收货？")
                .positiveText("确认")
                .onPositive(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                        val map = mutableMapOf<String, String>()
                        map["order_id"] = dataList[it].orderId.toString()
                        map["state_type"] = "order_receive"
                        requestDialog.show()
                        launch({
                            modelLoader.orderChangeState(map)
                            requestDialog.dismiss()
                            ToastUtils.showShort("操作成功")
                            // reload the list from the first page
                            page = 1
                            net()
                        }, {
                            ToastUtils.showShort(it.msg)
                            requestDialog.dismiss()
                        })
                    }
                })
                .negativeText("取消")
                .show()
        }
        // Uses the first goods item of the order, so extendOrderGoods must be non-null and
        // non-empty or the !! or the index throws.
        adapter.evaluationCallback = {
            val intent = Intent(activity, EvaluationActivity::class.java)
            intent.putExtra("orderId", dataList[it].orderId.toString())
            intent.putExtra("recId", dataList[it].extendOrderGoods!![0].recId.toString())
            intent.putExtra("goodsImage", dataList[it].extendOrderGoods!![0].goodsImage.toString())
            intent.putExtra("storeType", "1")
            startActivity(intent)
        }
        // Pay passes the order's payment serial and amount, with orderType 1.
        adapter.payOrderCallback = {
            val intent =  Intent(activity, OrderPayActivity::class.java)
            intent.putExtra("paySn", dataList[it].paySn)
            intent.putExtra("money", dataList[it].orderAmount)
            intent.putExtra("orderType", 1)
            startActivity(intent)
        }
        // Refund needs only the order id.
        adapter.refundCallback = {
            val intent = Intent(activity, RefundActivity::class.java)
            intent.putExtra("orderId", dataList[it].orderId.toString())
            startActivity(intent)
        }
    }

    private fun net() {
        // The blocking dialog is shown for every load, including pulls and load-more.
        requestDialog.show()
        requestMap["page"] = page.toString()
        // The answer is read against the page it asked for, since an overlapping load (a reload
        // after a delete and a load-more) may have moved page on before it arrives.
        val sentPage = page
        launch({
            // A null order_list adds no rows, but sitePhone and page are still updated.
            val bean = modelLoader.apiOrderIndex(requestMap)!!
            sitePhone = bean.site_phone
            // For example, a refresh while page is 3 sets page to 1, so sentPage is 1: the list is
            // cleared, the rows of page 1 are added, and page becomes 2.
            if (sentPage == 1) {
                dataList.clear()
            }
            dataList.addAll(bean.order_list ?: mutableListOf())
            adapter.notifyDataSetChanged()
            // Both finish calls are made whichever gesture started the load, so a single path
            // serves refresh and load-more.
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            // next load-more request fetches the following page
            page = sentPage + 1
            requestDialog.dismiss()
        }, {
            // Failure leaves page and the list unchanged, so the next load-more asks for the same
            // page again.
            ToastUtils.showShort(it.msg)
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            requestDialog.dismiss()
        })
    }
}
