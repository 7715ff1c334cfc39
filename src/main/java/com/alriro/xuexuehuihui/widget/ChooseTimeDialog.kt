/*
 * Shows a bottom-anchored date picker with year, month and day wheels, starting on today's date
 * and reporting the chosen date as a yyyy-MM-dd string through timeCallback. The three choose
 * fields hold the selection. onCreate sets up the window, then wires the buttons and fills the
 * wheels. Changing the year or month rebuilds the day wheel from getDayList, so it only offers
 * days that exist in that month.
 */
package com.alriro.xuexuehuihui.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.blankj.utilcode.util.ConvertUtils
import com.alriro.xuexuehuihui.R
import kotlinx.android.synthetic.main.dialog_choose_time.*
import java.util.ArrayList
import java.util.Calendar

class ChooseTimeDialog(context: Context, themeResId: Int, val timeCallback: (String) -> Unit) :
    Dialog(context, themeResId) {

    /**
     * Current selection, -1 until initWheel seeds it from today; the month is 1-based.
     */
    private var chooseYear = -1
    private var chooseMonth = -1
    private var chooseDay = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_choose_time)
        llDctChooseTime.visibility = View.GONE
        llDctChooseTimeLine.visibility = View.GONE
        window?.setGravity(Gravity.BOTTOM) //可以指定弹窗位置
        val layoutParams = window?.attributes
        layoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
        // Stretch across the screen with a fixed 300dp height, giving the three wheels a constant
        // area.
        layoutParams!!.height = ConvertUtils.dp2px(300f)
        window?.attributes = layoutParams
        window?.setWindowAnimations(R.style.Animation_Design_BottomSheetDialog)
        viewClick()
        initWheel()

    }


    private fun initWheel() {
        val calendar = Calendar.getInstance()
        val yearList = ArrayList<Int>()
        for (i in 1900..2100) {
            yearList.add(i)
        }
        val monthList = ArrayList<Int>()
        for (i in 1..12) {
            monthList.add(i)
        }
        val dayList: List<Int>
        //设置滚轮值
        wpDctYear.setDataList(yearList)
        chooseYear = calendar.get(Calendar.YEAR)
        wpDctYear.currentPosition = yearList.indexOf(calendar.get(Calendar.YEAR))
        wpDctMonth.setDataList(monthList)
        // Calendar.MONTH is zero-based, hence the +1 so the value matches the 1..12 wheel entries.
        chooseMonth = calendar.get(Calendar.MONTH) + 1
        wpDctMonth.currentPosition = monthList.indexOf(calendar.get(Calendar.MONTH) + 1)
        wpDctDay.setDataList(monthList)
        // Day wheel length depends on the seeded year and month, e.g. February 2024 yields 1..29.
        dayList = getDayList(chooseYear, chooseMonth)
        wpDctDay.setDataList(dayList)
        chooseDay = calendar.get(Calendar.DATE)
        wpDctDay.currentPosition = dayList.indexOf(calendar.get(Calendar.DATE))

        //滚轮选中值
        wpDctYear.setOnWheelChangeListener(object : WheelPicker.OnWheelChangeListener {
            override fun onWheelSelected(data: Any?, position: Int) {
                chooseYear = yearList[position]
                val newDayList = getDayList(chooseYear, chooseMonth)
                wpDctDay.setDataList(newDayList)
                // If the remembered day no longer exists, the wheel lands on the month's last day:
                // going from the 31st to February 2023 gives indexOf(31) = -1, so position 27 (day
                // 28).
                wpDctDay.currentPosition =
                    if (newDayList.indexOf(chooseDay) == -1) newDayList.size - 1 else newDayList.indexOf(
                        chooseDay
                    )
            }

        })
        wpDctMonth.setOnWheelChangeListener(object : WheelPicker.OnWheelChangeListener {
            override fun onWheelSelected(data: Any?, position: Int) {
                chooseMonth = monthList[position]
                val newDayList = getDayList(chooseYear, chooseMonth)
                wpDctDay.setDataList(newDayList)
                wpDctDay.currentPosition =
                    if (newDayList.indexOf(chooseDay) == -1) newDayList.size - 1 else newDayList.indexOf(
                        chooseDay
                    )
            }
        })
        wpDctDay.setOnWheelChangeListener(object : WheelPicker.OnWheelChangeListener {
            override fun onWheelSelected(data: Any?, position: Int) {

                // The day wheel's data are Int values from getDayList, so the cast yields the day
                // number directly instead of indexing a list.
                chooseDay = data as Int
            }

        })
    }

    /**
     * @Purpose:根据年月获取天的list
     * @param year:年 month 月
     */
    private fun getDayList(year: Int, month: Int): List<Int> {
        val day = getMaxDayByYearMonth(year, month)
        val dayList = ArrayList<Int>()
        for (i in 1..day) {
            dayList.add(i)
        }
        return dayList
    }

    /**
     * @Purpose:根据输入的年和月  代表哪一年哪一月 获取这个月多少天
     * @param year:年 month 月
     */
    private fun getMaxDayByYearMonth(year: Int, month: Int): Int {

        val calendar = Calendar.getInstance()
        // The month is shifted to Calendar's zero-based form and the day is pinned to 1, so a
        // lenient Calendar holding today's 31st does not roll into the next month before the
        // maximum is read.
        calendar.set(year, month - 1, 1)
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
    }

    private fun viewClick() {
        tvDctCancel.setOnClickListener {
            dismiss()
        }
        tvDctNext.setOnClickListener {
            dismiss()
            val month = String.format("%02d", chooseMonth) //设置为两位数
            val day = String.format("%02d", chooseDay)
            // Months and days are zero-padded, so 2024, 3, 7 becomes "2024-03-07".
            timeCallback(chooseYear.toString() + "-" + month + "-" + day)
        }
    }
}
