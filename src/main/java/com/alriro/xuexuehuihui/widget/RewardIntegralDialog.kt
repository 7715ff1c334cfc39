/*
 * Small dropdown-style dialog pinned near the top-left of the screen that offers three filters;
 * each button passes a key and its display label to chooseCallback and then dismisses.
 */
package com.alriro.xuexuehuihui.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import com.blankj.utilcode.util.ConvertUtils
import com.alriro.xuexuehuihui.R
import kotlinx.android.synthetic.main.dialog_reward_integral.*

class RewardIntegralDialog(
    context: Context, themeResId: Int,
    val chooseCallback: (String, String) -> Unit
) :
    Dialog(context, themeResId) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_reward_integral)
        val window = window
        // With TOP|LEFT gravity, x and y act as offsets from that corner, placing the 70dp-wide
        // panel 9dp in and 53dp down.
        window?.setGravity(Gravity.TOP or Gravity.LEFT)
        val attributes = window?.attributes
        attributes?.width = ConvertUtils.dp2px(70f)
        attributes?.x = ConvertUtils.dp2px(9f)
        attributes?.y = ConvertUtils.dp2px(53f)
        window?.attributes = attributes
        tvDriBtnAll.setOnClickListener {
            // The first argument is the key and the second is the text to show.
            chooseCallback("all", "全部")
            dismiss()
        }
        tvDriBtnExpend.setOnClickListener {
            chooseCallback("expend", "支出")
            dismiss()
        }
        tvDriBtnIncome.setOnClickListener {
            chooseCallback("income", "收入")
            dismiss()
        }
    }
}
