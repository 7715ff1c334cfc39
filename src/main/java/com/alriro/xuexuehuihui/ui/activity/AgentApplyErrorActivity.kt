/*
 * Shows a rejected agent application: the submit time, review and rejection times, the rejection
 * message and a dialable site phone, all read from the AgentInfoBean passed in the intent. The
 * re-edit view opens AgentApplyActivity with the bean's next.data.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.content.Intent
import android.net.Uri
import com.blankj.utilcode.util.TimeUtils
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.bean.AgentApplyBean
import com.alriro.xuexuehuihui.bean.AgentInfoBean
import kotlinx.android.synthetic.main.activity_merchant_entry_error.*

class AgentApplyErrorActivity: BaseActivity() {

    private var dataBean: AgentInfoBean<AgentApplyBean>? = null

    override fun initView() {
        tvTitleBar.text = "代理中心"
        // This is an unchecked cast, so initView throws unless a "data" extra is present and
        // process has at least two entries.
        dataBean = intent.getSerializableExtra("data") as AgentInfoBean<AgentApplyBean>
        // Times arrive in seconds and are scaled to milliseconds; for example, 1 becomes 1000.
        tvAmeeSubmitTime.text = TimeUtils.millis2String(dataBean!!.process[0].time * 1000L)
        tvAmeeReviewTime.text = TimeUtils.millis2String(dataBean!!.process[1].time * 1000L)
        // The rejection time reuses process[1], the same entry as the review time.
        tvAmeeErrorTime.text = TimeUtils.millis2String(dataBean!!.process[1].time * 1000L)
        tvAmeeErrorInfo.text = dataBean!!.process[1].message
        tvAmeePhone.text = dataBean!!.next.sitePhone
        viewClick()
    }

    private fun viewClick() {
        ivTitleBarBtnBack.setOnClickListener {
            finish()
        }
        tvAmeePhone.setOnClickListener {
            val intent = Intent(Intent.ACTION_DIAL)
            // ACTION_DIAL only opens the dialer with the number filled in, so no call permission
            // is needed.
            intent.data = Uri.parse("tel:" + tvAmeePhone.text)
            startActivity(intent)
        }
        againEditTv.setOnClickListener {
            startActivity(
                Intent(mContext, AgentApplyActivity::class.java)
                    .putExtra(
                        "data",
                        dataBean!!.next.data
                    )
            )
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_merchant_entry_error

}
