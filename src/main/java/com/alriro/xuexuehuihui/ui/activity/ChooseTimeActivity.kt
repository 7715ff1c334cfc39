/*
 * Lets the user pick a year and a month on two wheel pickers and sends the result back to the
 * calling screen as "yyyy-MM" text. initView sets up the title bar and click handlers, shows the
 * current month, then calls initWheel. initWheel fills both wheels and stores the starting values
 * in chooseYear and chooseMonth. Each wheel listener updates its own field and rebuilds the text
 * from both fields. The finish button returns whatever text is shown at that moment.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.content.Intent
import com.blankj.utilcode.util.TimeUtils
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.widget.WheelPicker
import kotlinx.android.synthetic.main.activity_choose_time.*
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar

class ChooseTimeActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_choose_time
    }

    companion object {
        const val CHOOSE_TIME_RESULT_CODE = 1
    }

    override fun initView() {
        tvTitleBarBtnRight.text = "完成"
        tvTitleBar.text = "选择时间"
        viewClick()
        // The current month is shown before any wheel moves, so pressing finish right away returns
        // it.
        val now = TimeUtils.getNowString(SimpleDateFormat("yyyy-MM"))
        tvActShowTime.text = now
        initWheel()
    }

    private fun viewClick() {
        ivTitleBarBtnBack.setOnClickListener {
            finish()
        }

        tvTitleBarBtnRight.setOnClickListener {
            val intent = Intent()
            intent.putExtra("date", tvActShowTime.text.toString())
            // The result code is CHOOSE_TIME_RESULT_CODE; the caller reads the picked "yyyy-MM"
            // text from the "date" extra.
            setResult(CHOOSE_TIME_RESULT_CODE, intent)
            finish()
        }
    }

    // Both wheels start at the current year/month and keep the shown "yyyy-MM" text in sync
    private fun initWheel() {
        val calendar = Calendar.getInstance()
        val yearList = ArrayList<Int>();
        // Wheel positions map straight to list indices, so yearList[position] gives the picked
        // year for this inclusive range of 201 years.
        for (i in 1900..2100) {
            yearList.add(i)
        }

        val monthList = ArrayList<Int>();
        for (i in 1..12) {
            monthList.add(i)
        }

        wpActYear.setDataList(yearList)
        chooseYear = calendar.get(Calendar.YEAR)
        wpActYear.setCurrentPosition(yearList.indexOf(calendar.get(Calendar.YEAR)))

        wpActMonth.setDataList(monthList)
        // Calendar.MONTH counts from zero, so adding 1 matches monthList's 1..12; a Calendar value
        // of 2 becomes month 3 at index 2.
        chooseMonth = calendar.get(Calendar.MONTH) + 1
        wpActMonth.setCurrentPosition(monthList.indexOf(calendar.get(Calendar.MONTH) + 1))

        wpActYear.setOnWheelChangeListener(object : WheelPicker.OnWheelChangeListener {
            override fun onWheelSelected(item: Any?, position: Int) {
                chooseYear = yearList[position]
                // Padding the month to two digits keeps the text in the same "yyyy-MM" form as the
                // starting value; for example, year 2030 with month 5 gives "2030-05".
                tvActShowTime.text = "$chooseYear-${String.format("%02d", chooseMonth)}"
            }
        })

        wpActMonth.setOnWheelChangeListener(object : WheelPicker.OnWheelChangeListener {
            override fun onWheelSelected(item: Any?, position: Int) {
                chooseMonth = monthList[position]
                tvActShowTime.text = "$chooseYear-${String.format("%02d", chooseMonth)}"
            }
        })
    }

    /**
     * initWheel sets these before the listeners are attached, so moving one wheel first pairs it
     * with the other wheel's real value, not 0.
     */
    private var chooseYear = 0
    private var chooseMonth = 0
}
