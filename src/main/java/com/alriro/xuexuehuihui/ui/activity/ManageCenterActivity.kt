/*
 * Shows a screen whose button, after a confirmation dialog, resubmits the agent management
 * application through modelLoader and closes on success. A second row opens RegisterPactActivity
 * with a "code" extra. The request dialog is shown before the call and dismissed in both the
 * success and the failure branch.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.blankj.utilcode.util.ToastUtils
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity

class ManageCenterActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_manage_center
    }

    override fun initView() {
        findViewById<ImageView>(R.id.ivTitleBarBtnBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvTitleBar).text = "管理中心"
        findViewById<TextView>(R.id.tvBtn).setOnClickListener {
            MaterialDialog.Builder(mContext).title("提示").content("确认重新提交吗").positiveText("确认").onPositive { _, _ ->
                requestDialog.show()
                // launch takes a success block and a failure block, and finish runs only if
                // agentManageApply returns without error, so a failed request leaves the screen
                // open for another try.
                launch({
                    modelLoader.agentManageApply()
                    ToastUtils.showShort("提交成功")
                    requestDialog.dismiss()
                    finish()
                }, {
                    ToastUtils.showShort(it.msg)
                    requestDialog.dismiss()
                })
            }.show()
        }
        findViewById<LinearLayout>(R.id.llBtnXieYi).setOnClickListener {
            var intent = Intent(mContext, RegisterPactActivity::class.java)
            intent.putExtra("code", "mmentAgreement")
            startActivity(intent)
        }
    }
}
