/*
 * Bottom-docked dialog with year, month and day wheels that write the picked date as yyyy-MM-dd
 * into whichever of two fields, start or end, is active. The three wheel listeners share the
 * chosen year, month and day as captured locals. The year and month listeners rebuild the day
 * wheel so it always matches the real month length. Tapping a field switches the active target
 * stored in chooseTimeView. The next button dismisses the dialog and passes both field texts to
 * timeCallback. onCreate must set the content view before viewClick and initWheel look up their
 * views.
 */
package com.alriro.xuexuehuihui.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.blankj.utilcode.util.ConvertUtils
import com.alriro.xuexuehuihui.R

import java.util.Calendar

class ChooseTimeAreaDialog(
    context: Context,
    themeResId: Int,
    val timeCallback: (startTime: String, endTime: String) -> Unit
) :
    Dialog(context, themeResId) {

    /**
     * The field the wheels write into. It starts as the start-time view and is swapped by the
     * start/end click listeners, so the wheels edit only one date at a time.
     */
    private var chooseTimeView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_choose_time)
        // Places the dialog at the bottom, full width and 300 dp high, with the bottom-sheet slide
        // animation.
        window!!.setGravity(Gravity.BOTTOM)
        val attributes = window!!.attributes
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes.height = ConvertUtils.dp2px(300f)
        window!!.attributes = attributes
        window!!.setWindowAnimations(R.style.Animation_Design_BottomSheetDialog) //添加动画

        chooseTimeView = findViewById(R.id.tvDctStartTime)
        viewClick()
        initWheel()
    }

    private fun initWheel() {
        val calendar = Calendar.getInstance()
        val all: MutableList<Int> = ArrayList()
        // Year wheel position maps to year 1900 + position; for example, position 124 is 2024.
        for (i in 1900..2100) {
            all.add(i)
        }
        val allMonth: MutableList<Int> = ArrayList()
        for (i in 1..12) {
            allMonth.add(i)
        }
        //初始化年
        findViewById<WheelPicker>(R.id.wpDctYear).setDataList(all)
        // These locals hold the selection for all three listeners and start at today's date.
        var chooseMonth = 0
        var chooseDay = 0
        var chooseYear = calendar[Calendar.YEAR]
        findViewById<WheelPicker>(R.id.wpDctYear).currentPosition =
            all.indexOf(calendar[Calendar.YEAR])
        //初始化月
        findViewById<WheelPicker>(R.id.wpDctMonth).setDataList(allMonth)
        // Calendar.MONTH is zero-based, so adding 1 gives 1..12, matching the month wheel's
        // values.
        chooseMonth = calendar[Calendar.MONTH] + 1
        findViewById<WheelPicker>(R.id.wpDctMonth).currentPosition =
            allMonth.indexOf(calendar[Calendar.MONTH] + 1)
        //初始化日
        findViewById<WheelPicker>(R.id.wpDctDay).setDataList(allMonth)
        // The day wheel gets the real length of the current month; for example, February 2024
        // gives 29 entries.
        var dayList = getDayList(chooseYear, chooseMonth)
        findViewById<WheelPicker>(R.id.wpDctDay).setDataList(dayList)
        chooseDay = calendar[Calendar.DAY_OF_MONTH]
        findViewById<WheelPicker>(R.id.wpDctDay).currentPosition =
            dayList.indexOf(calendar[Calendar.DAY_OF_MONTH])
        //年变化监听
        findViewById<WheelPicker>(R.id.wpDctYear).setOnWheelChangeListener(object :
            WheelPicker.OnWheelChangeListener {
            override fun onWheelSelected(item: Any?, position: Int) {
                // Writes the active field with a zero-padded month and day, such as 2024-03-05,
                // then rebuilds the day list because leap years change February's length.
                chooseYear = all[position]
                chooseTimeView?.apply {
                    this.text =
                        "$chooseYear-${String.format("%02d", chooseMonth)}-${String.format(
                            "%02d",
                            chooseDay
                        )}"
                }
                dayList = getDayList(
                    chooseYear,
                    chooseMonth
                )
                findViewById<WheelPicker>(R.id.wpDctDay).setDataList(dayList)
                // If the kept day no longer exists, the wheel snaps to the last day. For example,
                // day 31 moving to February 2023 finds indexOf(31) = -1 and selects position 27,
                // which is day 28.
                findViewById<WheelPicker>(R.id.wpDctDay).currentPosition =
                    if (dayList.indexOf(chooseDay) == -1) dayList.size - 1 else dayList.indexOf(
                        chooseDay
                    )
            }
        })
        //月变化监听
        findViewById<WheelPicker>(R.id.wpDctMonth).setOnWheelChangeListener(object :
            WheelPicker.OnWheelChangeListener {
            override fun onWheelSelected(item: Any?, position: Int) {
                // The month wheel does the same as the year wheel: it rewrites the active field
                // and resizes the day wheel, since months differ in length.
                chooseMonth = allMonth[position]
                chooseTimeView?.apply {
                    this.text =
                        "$chooseYear-${String.format("%02d", chooseMonth)}-${String.format(
                            "%02d",
                            chooseDay
                        )}"
                }
                dayList = getDayList(
                    chooseYear,
                    chooseMonth
                )
                findViewById<WheelPicker>(R.id.wpDctDay).setDataList(dayList)
                findViewById<WheelPicker>(R.id.wpDctDay).currentPosition =
                    if (dayList.indexOf(chooseDay) == -1) dayList.size - 1 else dayList.indexOf(
                        chooseDay
                    )
            }
        })
        //日变化监听
        findViewById<WheelPicker>(R.id.wpDctDay).setOnWheelChangeListener(object :
            WheelPicker.OnWheelChangeListener {
            override fun onWheelSelected(item: Any?, position: Int) {
                // Day wheel items are the Int values built by getDayList, so the item itself is
                // cast instead of being looked up by position.
                chooseDay = item as Int
                chooseTimeView?.apply {
                    this.text =
                        "$chooseYear-${String.format("%02d", chooseMonth)}-${String.format(
                            "%02d",
                            chooseDay
                        )}"
                }
            }
        })
    }

    private fun viewClick() {
        // Tapping a field makes it the wheel target and gives its underline the first color, while
        // the other underline gets the second.
        findViewById<TextView>(R.id.tvDctStartTime).setOnClickListener {
            chooseTimeView = findViewById(R.id.tvDctStartTime)
            findViewById<View>(R.id.viewDctStartTimeLine).setBackgroundColor(Color.parseColor("#ffa032"))
            findViewById<View>(R.id.viewDctEndTimeLine).setBackgroundColor(Color.parseColor("#757575"))
        }

        findViewById<TextView>(R.id.tvDctEndTime).setOnClickListener {
            chooseTimeView = findViewById(R.id.tvDctEndTime)
            findViewById<View>(R.id.viewDctStartTimeLine).setBackgroundColor(Color.parseColor("#757575"))
            findViewById<View>(R.id.viewDctEndTimeLine).setBackgroundColor(Color.parseColor("#ffa032"))
        }

        findViewById<TextView>(R.id.tvDctCancel).setOnClickListener {
            dismiss()
        }
        // Dismisses first, then passes both fields' current texts to the caller as they stand,
        // even if no wheel was moved.
        findViewById<TextView>(R.id.tvDctNext).setOnClickListener {
            dismiss()
            timeCallback.invoke(
                findViewById<TextView>(R.id.tvDctStartTime).text.toString(),
                findViewById<TextView>(R.id.tvDctEndTime).text.toString()
            )
        }
    }

    /**
     * 通过年月获取指定月份的天数
     *
     * @param year  年份（yyyy）
     * @param month 月份
     * @return 获取最大天数
     */
    private fun getMaxDayByYearMonth(year: Int, month: Int): Int {
        val calendar = Calendar.getInstance()
        // Sets the day to 1 before the year and month, so that a current date such as the 31st
        // cannot roll the calendar into the next month before the maximum is read.
        calendar[Calendar.DAY_OF_MONTH] = 1
        calendar[Calendar.YEAR] = year
        calendar[Calendar.MONTH] = month - 1
        // For example, year 2024 and month 2 set MONTH to 1 and return 29.
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
    }

    /**
     * 获取当月可以选择的天
     *
     * @return 当月可选天的列表
     */
    private fun getDayList(chooseYear: Int, chooseMonth: Int): List<Int> {
        // Returns 1 through the month's last day; for example, April gives 30 entries.
        val list: MutableList<Int> = ArrayList()
        for (i in 1..getMaxDayByYearMonth(chooseYear, chooseMonth)) {
            list.add(i)
        }
        return list
    }
}
