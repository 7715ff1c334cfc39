/*
 * Handles clicks on the regional agent entry: it shows the request dialog, loads agent area info
 * through the fragment's launch helper, and opens one of four screens based on next.state. Both
 * the success block and the error block dismiss the dialog, and a failure also toasts the error's
 * msg.
 */
package com.alriro.xuexuehuihui.ui.fragment

import android.content.Intent
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.alriro.xuexuehuihui.ui.activity.AreaCenterApplyActivity
import com.alriro.xuexuehuihui.ui.activity.AreaCenterErrorActivity
import com.alriro.xuexuehuihui.ui.activity.AreaCenterResultActivity
import com.alriro.xuexuehuihui.ui.activity.ProxyCenterActivity

class AreaCenterClick(private val fragment: MineFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.requestDialog.show()

        fragment.launch({
            val data = fragment.modelLoader.agentAreaInfo()
            // If agentAreaInfo returns null, no screen opens, but the dialog is still dismissed at
            // the end of the block.
            data?.let {
                if (data.next.state == "0") {
                    fragment.startActivity(Intent(fragment.activity, AreaCenterApplyActivity::class.java))
                } else if (it.next.state == "1") {
                    val intent = Intent(fragment.activity, AreaCenterErrorActivity::class.java)
                    intent.putExtra("data", it)
                    fragment.startActivity(intent)
                } else if (it.next.state == "40") {
                    val intent = Intent(fragment.activity, ProxyCenterActivity::class.java)
                    // Only memberInfo is sent here; the other branches that carry data send the
                    // whole result.
                    intent.putExtra("data", it.memberInfo)
                    // AREA marks the area center as the caller of the proxy center.
                    intent.putExtra("type", ProxyCenterActivity.AREA)
                    fragment.startActivity(intent)
                } else {
                    val intent = Intent(fragment.activity, AreaCenterResultActivity::class.java)
                    intent.putExtra("data", it)
                    fragment.startActivity(intent)
                }
            }
            fragment.requestDialog.dismiss()
        }, {
            fragment.requestDialog.dismiss()
            ToastUtils.showShort(it.msg)
        })
    }
}

/** Click listener of MineFragment's regional agent entry. */
fun regionalAgentAction(fragment: MineFragment): View.OnClickListener = AreaCenterClick(fragment)
