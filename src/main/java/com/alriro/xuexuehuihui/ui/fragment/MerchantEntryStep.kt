/*
 * Decides where the merchant entry leads. The suspend invoke fetches the seller join-in step,
 * dismisses the fragment's request dialog, then opens one of four merchant screens based on
 * next.state. It never shows the dialog and catches nothing, so both of those fall to whoever
 * calls it.
 */
package com.alriro.xuexuehuihui.ui.fragment

import android.content.Intent
import com.alriro.xuexuehuihui.ui.activity.MerchantCenterActivity
import com.alriro.xuexuehuihui.ui.activity.MerchantEntryActivtiy
import com.alriro.xuexuehuihui.ui.activity.MerchantEntryErrorActivity
import com.alriro.xuexuehuihui.ui.activity.MerchantEntryResultActivity
import com.alriro.xuexuehuihui.util.SPUtils

class MerchantEntryStep(private val fragment: MineFragment) {
    suspend operator fun invoke() {
        val data = fragment.modelLoader.apiSellerjoininStep()
        // The dialog is dismissed before the null check, so a null result still clears it while
        // opening nothing.
        fragment.requestDialog.dismiss()
        data?.let {
            val next = it.next

            if (next.state == "0") {
                //未申请
                fragment.startActivity(Intent(fragment.activity, MerchantEntryActivtiy::class.java))
            } else if (next.state == "1") {
                //被拒绝
                val intent = Intent(fragment.activity, MerchantEntryErrorActivity::class.java)
                intent.putExtra("data", data)
                fragment.startActivity(intent)
            } else if (next.state == "40") {
                fragment.startActivity(Intent(fragment.activity, MerchantCenterActivity::class.java))
                // The flag is written only for state "40"; the other branches leave it untouched.
                SPUtils.getInstance().putValue("IS_MERCHANT_APPLY", true)
            } else {
                //申请中
                val intent = Intent(fragment.activity, MerchantEntryResultActivity::class.java)
                intent.putExtra("data", data)
                fragment.startActivity(intent)
            }


        }
    }
}
