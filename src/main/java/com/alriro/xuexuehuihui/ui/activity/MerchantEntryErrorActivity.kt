/*
 * Shows why a merchant-entry application was rejected and lets the user reapply. initView reads
 * the serialized AgentInfoBean from the "data" extra and fills the submit, review and rejection
 * times, the rejection message and the site phone. viewClick then wires the back, dial and re-edit
 * actions.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.content.Intent
import android.net.Uri
import com.blankj.utilcode.util.TimeUtils
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.bean.AgentInfoBean
import com.alriro.xuexuehuihui.bean.MerchantEntryBean
import kotlinx.android.synthetic.main.activity_merchant_entry_error.*

/**
 *商家入驻失败填写界面
 */
class MerchantEntryErrorActivity : BaseActivity() {

    // Set only in initView; the click handlers dereference it with !!, so it must be filled before
    // any click.
    private var dataBean: AgentInfoBean<MerchantEntryBean>? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_merchant_entry_error
    }

    override fun initView() {
        tvTitleBar.text = "商家入驻"
        // This is an unchecked cast, so a missing "data" extra throws here.
        dataBean = intent.getSerializableExtra("data") as AgentInfoBean<MerchantEntryBean>
        // The times are in seconds and are scaled to milliseconds, so 1600000000 becomes
        // 1600000000000. The process list needs at least three entries (indices 0 to 2).
        tvAmeeSubmitTime.text =
            TimeUtils.millis2String(dataBean!!.process[0].time * 1000)
        tvAmeeReviewTime.text =
            TimeUtils.millis2String(dataBean!!.process[1].time * 1000)
        tvAmeeErrorTime.text =
            TimeUtils.millis2String(dataBean!!.process[2].time * 1000)
        tvAmeeErrorInfo.text = dataBean!!.process[2].message
        tvAmeePhone.text = dataBean!!.next.sitePhone

        // Listeners are attached only after dataBean is set.
        viewClick()
    }

    private fun viewClick() {
        ivTitleBarBtnBack.setOnClickListener {
            finish()
        }
        tvAmeePhone.setOnClickListener {
            val intent = Intent(Intent.ACTION_DIAL)
            // The dialer receives whatever phone text initView placed in the view.
            intent.data = Uri.parse("tel:${tvAmeePhone.text}")
            startActivity(intent)
        }
        againEditTv.setOnClickListener {
            val intent = Intent(mContext, MerchantEntryActivtiy::class.java)
            // Sends next.data on under the same "data" key so MerchantEntryActivtiy can re-edit
            // the application.
            intent.putExtra("data", dataBean!!.next.data)
            startActivity(intent)
        }
    }

}
