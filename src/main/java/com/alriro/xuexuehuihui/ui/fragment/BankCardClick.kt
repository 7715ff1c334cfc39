/*
 * Guards the bank card entry: a member whose memberAuthState is 0 gets a dialog offering to open
 * real-name verification, and everyone else goes straight to the bank card screen.
 */
package com.alriro.xuexuehuihui.ui.fragment

import android.content.Intent
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.alriro.xuexuehuihui.ui.activity.MyBankCardActivity
import com.alriro.xuexuehuihui.ui.activity.VerifiedActivity

class BankCardClick(private val fragment: MineFragment) : View.OnClickListener {
    override fun onClick(v: View?) {

        // Safe calls make a missing dataBean or member compare as null rather than 0, so that case
        // skips the dialog and opens the bank card screen.
        if (fragment.dataBean?.member?.memberAuthState == 0) {
            // 未实名认证
            MaterialDialog.Builder(fragment.context!!)
                    .title("实名认证")
                    .content("您尚未完成实名认证，不能绑定银行卡，请先前往设置-个人资料中完成实名认证后再添加银行卡")
                    .positiveText("前往").onPositive { dialog, which ->
                        fragment.startActivity(Intent(fragment.context, VerifiedActivity::class.java))
                    }
                    .negativeText("取消").show()
        } else {
            fragment.startActivity(Intent(fragment.activity, MyBankCardActivity::class.java))
        }
    }
}

/** Click listener of MineFragment's bank card entry. */
fun bankCardClick(fragment: MineFragment): View.OnClickListener = BankCardClick(fragment)
