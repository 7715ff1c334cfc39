/*
 * Shows a paged, tabbed list of service orders and sends each row's actions to other screens or to
 * state-changing requests. The selected tab sets gcId, which is the tab position plus one. Tab
 * changes, pull-to-refresh, load-more, onStart and a successful student binding all call
 * requestData, which sends gcId and page and fills dataList. Row callbacks receive a position that
 * indexes dataList. Choosing a student goes through startActivityForResult with request code 1,
 * and orderId carries the chosen order across that round trip.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.content.Intent
import android.net.Uri
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import com.beloo.widget.chipslayoutmanager.SpacingItemDecoration
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.tabs.TabLayout
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.bean.OrderXX
import com.alriro.xuexuehuihui.ui.adapter.ServiceOrderAdapter
import java.io.Serializable
import kotlinx.android.synthetic.main.activity_service_order.*
import q.rorbin.badgeview.Badge
import q.rorbin.badgeview.QBadgeView

class ServiceOrderActivity:BaseActivity() {
    /**
     * Handed to the adapter when it is created; it is changed in place and never reassigned, and
     * every position from an adapter callback is read against it.
     */
    val dataList= mutableListOf<OrderXX>()
    private val adapter:ServiceOrderAdapter by lazy {
        ServiceOrderAdapter(R.layout.item_service_order,dataList)
    }
    private val requestMap= mutableMapOf<String, String>()
    /**
     * One-based: tab position 0 maps to gcId 1, and 1 is also used when the intent carries no
     * "gcId" extra.
     */
    private var gcId:Int=1
    /**
     * The next page to request; requestData moves it forward only on success, so a failed load
     * retries the same page.
     */
    var page=1
    private var sitePhone=""
    /**
     * Written by the student-info action before the chooser opens, then read in onActivityResult
     * to build the bind request.
     */
    private var orderId=""
    override fun initView() {
        tvTitleBar.text="服务订单"
        viewClick()
        gcId=intent.getIntExtra("gcId",1)
        initTab()
        initRv()
        initSrl()
    }
    override fun onStart() {
        super.onStart()
        // Each time the activity becomes visible, the list reloads from the first page.
        page=1
        requestData()
    }
    /**
     * Binds a numeric badge to the tab's view; if position is out of range, getTabAt returns null
     * and bindTarget receives null.
     */
    private fun addBadgeAt(position: Int, number: Int): Badge {
        // add badge
        return QBadgeView(this)
                .setBadgeNumber(number)
                .setGravityOffset(12F, 2F, true)
                .bindTarget(tlAso.getTabAt(position)?.view)
    }

    private fun viewClick() {
        ivTitleBarBtnBack.setOnClickListener {
            finish()
        }
    }

    private fun initRv() {
        rvAso.layoutManager=LinearLayoutManager(mContext)
        rvAso.addItemDecoration(SpacingItemDecoration(ConvertUtils.dp2px(20f),ConvertUtils.dp2px(10f)))
        rvAso.adapter=adapter
        adapter.setEmptyView(R.layout.layout_rv_default,rvAso)
        adapter.setOnItemClickListener { adapter, view, position ->
            val intent= Intent(mContext,ServiceOrderDetailActivity::class.java)
            intent.putExtra("data",dataList[position] as Serializable)
            // Sends the zero-based tab index, unlike the one-based gcId used for requests.
            intent.putExtra("orderType",tlAso.selectedTabPosition)
            startActivity(intent)
        }
        adapter.lianXiKeFu = {
            val intent=Intent(Intent.ACTION_DIAL)
            intent.data=Uri.parse("tel:${dataList[it].liveStoreTel}")
            startActivity(intent)
        }
        adapter.quXiaoDingDan = {
            MaterialDialog.Builder(mContext)
                    .title("提示")
                    .content("确认取消订单吗？")
                    .positiveText("确认")
                    .onPositive { dialog, which ->
                        val map= mutableMapOf<String, String>()
                        // it is the row position from the outer callback, because the onPositive
                        // lambda names its own parameters.
                        map["order_id"]="${dataList[it].orderId}"
                        map["state_type"]="order_cancel"
                        requestDialog.show()
                        launch({
                            modelLoader.orderChangeState(map)
                            requestDialog.dismiss()
                            ToastUtils.showShort("操作成功")
                            // On success only that row is removed locally and no reload happens,
                            // so later rows shift up by one position.
                            adapter.remove(it)
                        },{ error ->
                            ToastUtils.showShort(error.msg)
                            requestDialog.dismiss()
                        })
                    }
                    .negativeText("取消").show()
        }
        adapter.tuiKuan = {
            val intent=Intent(mContext,RefundActivity::class.java)
            intent.putExtra("orderId","${dataList[it].orderId}")
            startActivity(intent)
        }
        adapter.xueYuanXinXi = {
            orderId="${dataList[it].orderId}"
            val intent = Intent(mContext, StudentInfoActivity::class.java)
            intent.putExtra("status",StudentInfoActivity.CHOOSE_STUDENT)
            startActivityForResult(intent,1)
        }
        adapter.liJiPingJia = {
            val intent=Intent(mContext,EvaluationActivity::class.java)
            intent.putExtra("orderId",dataList[it].orderId.toString())
            intent.putExtra("goodsImage",dataList[it].goodsImage)
            intent.putExtra("storeType","0")
            intent.putExtra("recId",dataList[it].recId.toString())
            startActivity(intent)
        }
        adapter.liJiFuKuan = {
            val intent = Intent(mContext, OrderPayActivity::class.java)
            intent.putExtra("paySn", dataList[it].paySn)
            intent.putExtra("money", dataList[it].orderAmount)
            intent.putExtra("orderType", PayResultActivity.SERVICE)
            startActivity(intent)
        }
    }

    private fun initTab() {
        // Selects tab gcId-1, so gcId 3 selects index 2. The listener is attached afterwards, so
        // this selection sends no request and the first load comes from onStart.
        tlAso.getTabAt(gcId-1)!!.select()
        tlAso.addOnTabSelectedListener(object :TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Converts the zero-based position back to gcId and restarts paging at page 1.
                gcId=tab!!.position+1
                page=1
                requestData()
            }

        })
    }

    fun requestData() {
        requestMap["gc_id"]="$gcId"
        requestMap["page"]="$page"
        // The answer is read against the page it asked for, since an overlapping load may have
        // moved page on before it arrives.
        val sentPage=page
        requestDialog.show()
        launch({
            val bean=modelLoader.cpgoodsOrders(requestMap)
            // Only a first-page answer clears the list; any later page is appended after the
            // existing rows.
            if (sentPage==1){
                dataList.clear()
            }
            // A null bean leaves sitePhone empty, keeps the old tips and adds no rows.
            sitePhone=bean?.sitePhone?:""
            bean?.let {
                tvAsoTips.text=it.tips
                bean.orderList?.let { list ->
                    dataList.addAll(list)
                }
            }
            adapter.notifyDataSetChanged()
            requestDialog.dismiss()
            srlAso.finishLoadMore()
            srlAso.finishRefresh()
            // For example, a successful request for page 2 leaves page at 3, which is the page
            // load-more asks for next.
            page=sentPage+1
        },{ error ->
            requestDialog.dismiss()
            ToastUtils.showShort(error.msg)
            srlAso.finishLoadMore()
            srlAso.finishRefresh()
        })
    }

    override fun getLayoutId()= R.layout.activity_service_order

    private fun initSrl() {
        srlAso.setOnRefreshListener {
            page=1
            requestData()
        }
        srlAso.setOnLoadMoreListener {
            // Load-more keeps page as it is, because page already points one past the last page
            // that loaded.
            requestData()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(requestCode){
            1->{
                // Only result code 2 with non-null data starts a binding; any other result for
                // request code 1 is ignored.
                if (resultCode==2){
                    data?.let {
                        val userId=it.getStringExtra("userId")
                        val map= mutableMapOf(
                                "order_id" to orderId,
                                "student_id" to userId
                        )
                        requestDialog.show()
                        launch({
                            // The student id comes from the chooser's "userId" extra and is sent
                            // with the orderId saved before the chooser opened.
                            modelLoader.bindStudent(map)
                            requestDialog.dismiss()
                            // After a successful binding the list reloads from the first page.
                            page=1
                            requestData()
                        },{ error ->
                            ToastUtils.showShort(error.msg)
                            requestDialog.dismiss()
                        })
                    }
                }
            }
        }
    }

}
