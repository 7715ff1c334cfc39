/*
 * Shows the outcome of a rejected area-center review and offers two follow-ups: calling support or
 * editing the application again. initView reads an AgentInfoBean<AreaCenterBean> from the "data"
 * extra. It fills the times and reason from its process list and the phone from next, then calls
 * viewClick. The listeners dereference dataBean with !!, so they must be attached only after that
 * assignment.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.content.Intent
import android.net.Uri
import com.blankj.utilcode.util.TimeUtils
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.bean.AgentInfoBean
import com.alriro.xuexuehuihui.bean.AreaCenterBean
import kotlinx.android.synthetic.main.activity_merchant_entry_error.*

/**
 * Description : 区域中心审核失败
 */
class AreaCenterErrorActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_merchant_entry_error

    private var dataBean: AgentInfoBean<AreaCenterBean>? = null

    override fun initView() {

        tvTitleBar.text = "区域中心"

        // Generics are erased, so this cast checks only for AgentInfoBean; a missing extra makes
        // the non-null cast throw.
        dataBean =
            intent.getSerializableExtra("data") as AgentInfoBean<AreaCenterBean>

        // Times are in seconds and scaled to milliseconds, e.g. 90 becomes 90000.
        tvAmeeSubmitTime.text =
            TimeUtils.millis2String(dataBean!!.process[0].time * 1000)//提交时间
        tvAmeeReviewTime.text =
            TimeUtils.millis2String(dataBean!!.process[1].time * 1000)//审核时间
        // The failure time reuses the review entry, process[1], so it always equals the review
        // time; process needs at least two entries.
        tvAmeeErrorTime.text =
            TimeUtils.millis2String(dataBean!!.process[1].time * 1000)//失败时间
        tvAmeeErrorInfo.text = dataBean!!.process[1].message//原因
        tvAmeePhone.text = dataBean!!.next.sitePhone

        viewClick()
    }


    private fun viewClick() {
        // 返回
        ivTitleBarBtnBack.setOnClickListener {
            this.finish()
        }
        // 联系客服
        tvAmeePhone.setOnClickListener {
            val intent = Intent(Intent.ACTION_DIAL)
            // ACTION_DIAL only fills in the dialer with whatever text the view shows; it places no
            // call.
            intent.data = Uri.parse("tel:${tvAmeePhone.text}")
            startActivity(intent)
        }
        // 重新编辑
        againEditTv.setOnClickListener {
            val intent = Intent(mContext, AreaCenterApplyActivity::class.java)
            // next.data is an AreaCenterBean, which is Serializable, so it goes in as it is.
            intent.putExtra("data", dataBean!!.next.data)
            startActivity(intent)
        }
    }
}
