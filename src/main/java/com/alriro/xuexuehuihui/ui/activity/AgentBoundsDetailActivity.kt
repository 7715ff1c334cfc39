/*
 * Loads one agent bonus by the id passed from AgentBoundsActivity and shows its amount as income,
 * plus three label/value rows. The rows are added to dataList only inside the success callback,
 * after which the adapter is notified. On failure, the list stays empty and the error message is
 * shown as a toast.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.bean.PointListBean
import com.alriro.xuexuehuihui.expansion.setDrawableLeft
import com.alriro.xuexuehuihui.ui.adapter.PointListAdapter

class AgentBoundsDetailActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_reward_integral_list_detail
    }

    private val dataList = mutableListOf<PointListBean>()
    /**
     * Created eagerly around the same list instance that initView fills later.
     */
    private val adapter = PointListAdapter(R.layout.item_point_list, dataList)


    override fun initView() {
        findViewById<TextView>(R.id.tvTitleBar).text = "交易明细"
        findViewById<ImageView>(R.id.ivTitleBarBtnBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvArildStatus).text = "收入"
        findViewById<TextView>(R.id.tvArildStatus).setDrawableLeft(R.mipmap.scoreincont,ConvertUtils.dp2px(5F))
        initRv()
        val id = intent.getStringExtra("id")
        // A missing id is sent as an empty string rather than being left out of the map.
        val map: MutableMap<String, String> = mutableMapOf("id" to (id ?: ""))
        requestDialog.show()
        launch({
            val bean =
                modelLoader.agentBonusDetail(map)
            bean?.let {
                // The amount gets a "+" prefix because this screen always labels the record as
                // income.
                findViewById<TextView>(R.id.tvArildPoint).text = "+${it.getAmount}"
                // Types 1 to 3 each map to their own label; any other value, including 0, falls
                // through to the last one.
                val bonusName: String = when (it.type) {
                    1 -> {
                        "分享奖"
                    }
                    2 -> {
                        "领导奖"
                    }
                    3 -> {
                        "管理奖"
                    }
                    else -> {
                        "区域奖"
                    }
                }
                dataList.add(PointListBean("奖励说明", bonusName))
                // addtime is multiplied by 1000 because millis2String takes milliseconds, so 60
                // becomes 60000. A null addtime is formatted as time 0.
                dataList.add(PointListBean("时间", TimeUtils.millis2String((it.addtime?:0L) * 1000)))
                dataList.add(PointListBean("流水单号", it.orderSn?:""))
            }
            // This runs even when bean is null, which leaves the list empty.
            adapter.notifyDataSetChanged()
            requestDialog.dismiss()
        }, {
            requestDialog.dismiss()
            ToastUtils.showShort(it.msg)
        })
    }


    /**
     * Called before the request, so the rows appear as soon as the adapter is notified.
     */
    private fun initRv() {
        findViewById<RecyclerView>(R.id.rvArild).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.rvArild).adapter = adapter
    }
}
