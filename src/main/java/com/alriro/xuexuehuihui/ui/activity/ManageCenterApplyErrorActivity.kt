/*
 * Shows the review record of a management application from an AgentInfoBean passed in the "data"
 * extra: submit and review times, the review message and a dialable site phone. A button resubmits
 * the application. initView must assign dataBean before viewClick wires the handlers. The resubmit
 * flow matches ManageCenterActivity: confirm first, then close only on success.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.content.Intent
import android.net.Uri
import android.widget.ImageView
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.bean.AgentInfoBean
import com.alriro.xuexuehuihui.bean.ManageCenterBean

class ManageCenterApplyErrorActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_merchant_entry_error
    }

    override fun initView() {
        findViewById<TextView>(R.id.tvTitleBar).text="管理中心"
        // The cast throws if the extra is missing or of another type, and process needs at least
        // two entries: index 0 fills the submit time, and index 1 fills the review time, error
        // time and message.
        dataBean = intent.getSerializableExtra("data") as AgentInfoBean<ManageCenterBean>
        // time is multiplied by 1000 for millis2String, so it is held in seconds, e.g.
        // 1,700,000,000 becomes 1,700,000,000,000 ms.
        findViewById<TextView>(R.id.tvAmeeSubmitTime).text = TimeUtils.millis2String(dataBean.process[0].time * 1000)
        findViewById<TextView>(R.id.tvAmeeReviewTime).text = TimeUtils.millis2String(dataBean.process[1].time * 1000)
        findViewById<TextView>(R.id.tvAmeeErrorTime).text = TimeUtils.millis2String(dataBean.process[1].time * 1000)
        findViewById<TextView>(R.id.tvAmeeErrorInfo).text = dataBean.process[1].message
        findViewById<TextView>(R.id.tvAmeePhone).text = dataBean.next.sitePhone
        viewClick()
        findViewById<TextView>(R.id.againEditTv).text="重新申请"

    }

    private fun viewClick() {
        findViewById<ImageView>(R.id.ivTitleBarBtnBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvAmeePhone).setOnClickListener {
            val intent = Intent(Intent.ACTION_DIAL)
            // The number is read back from the text view, so it is whatever initView set from
            // next.sitePhone; ACTION_DIAL only opens the dialer.
            intent.setData(Uri.parse("tel:" + findViewById<TextView>(R.id.tvAmeePhone).text))
            startActivity(intent)
        }
        findViewById<TextView>(R.id.againEditTv).setOnClickListener {
            MaterialDialog.Builder(mContext)
                .title("提示")
                .content("确认重新提交吗")
                .positiveText("确认")
                .onPositive { dialog, which ->
                    requestDialog.show()
                    launch({
                        modelLoader.agentManageApply()
                        ToastUtils.showShort("提交成功")
                        requestDialog.dismiss()
                        finish()
                    }, {
                        ToastUtils.showShort(it.msg)
                        requestDialog.dismiss()
                    })
                }
                .show()
        }

    }

    private lateinit var dataBean: AgentInfoBean<ManageCenterBean>
}
