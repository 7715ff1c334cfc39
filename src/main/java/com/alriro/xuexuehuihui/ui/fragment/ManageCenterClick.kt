/*
 * Handles clicks on the manage center entry: with the request dialog showing, it fetches agent
 * manage info and routes by the string next.state to one of four screens: the manage center, its
 * rejection screen, the shared proxy center or its result screen. It follows the same flow as the
 * area center listener, differing only in the endpoint, the target screens and the MANAGE type
 * extra.
 */
package com.alriro.xuexuehuihui.ui.fragment

import android.content.Intent
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.alriro.xuexuehuihui.ui.activity.ManageCenterActivity
import com.alriro.xuexuehuihui.ui.activity.ManageCenterApplyErrorActivity
import com.alriro.xuexuehuihui.ui.activity.ManageCenterApplyResultActivity
import com.alriro.xuexuehuihui.ui.activity.ProxyCenterActivity

class ManageCenterClick(private val fragment: MineFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.requestDialog.show()
        fragment.launch({
            val data = fragment.modelLoader.agentManageInfo()
            // A null result opens no screen, and the dialog is still dismissed at the end of the
            // block.
            data?.let {
                if (it.next.state == "0") {
                    fragment.startActivity(Intent(fragment.activity, ManageCenterActivity::class.java))
                } else if (it.next.state == "1") {
                    val intent = Intent(fragment.activity, ManageCenterApplyErrorActivity::class.java)
                    intent.putExtra("data", it)
                    fragment.startActivity(intent)
                } else if (it.next.state == "40") {
                    val intent = Intent(fragment.activity, ProxyCenterActivity::class.java)
                    // State "40" sends only memberInfo, while the rejection and result branches
                    // send the whole result.
                    intent.putExtra("data", it.memberInfo)
                    // MANAGE tells the shared proxy center screen it came from the manage center.
                    intent.putExtra("type", ProxyCenterActivity.MANAGE)
                    fragment.startActivity(intent)
                } else {
                    val intent = Intent(fragment.activity, ManageCenterApplyResultActivity::class.java)
                    intent.putExtra("data", it)
                    fragment.startActivity(intent)
                }
            }
            fragment.requestDialog.dismiss()
        }, {
            // The failure path dismisses the dialog on its own, so it does not stay up after a
            // failed request.
            fragment.requestDialog.dismiss()
            ToastUtils.showShort(it.msg)
        })
    }
}

/** Click listener of MineFragment's manage center entry. */
fun manageCenterAction(fragment: MineFragment): View.OnClickListener = ManageCenterClick(fragment)
