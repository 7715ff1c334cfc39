/*
 * Handles the fourth page of a multi-step student form, covering hobby, health, carsickness,
 * minshi, operation, religious belief, reward and diet taboo. initView reads a request map and an
 * optional StudentInfoBean from the intent. When the bean is present, it pre-fills the page, and
 * then it wires the click listeners. The option listeners write string codes into the shared
 * fields. The next button reads those fields, merges them with the trimmed text into the map, and
 * sends it as an edit or an add. On success it closes all four form pages.
 */
package com.alriro.xuexuehuihui.ui.activity

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.bean.StudentInfoBean
import com.alriro.xuexuehuihui.expansion.setDrawableLeft
import kotlinx.android.synthetic.main.activity_add_student_info4.*

import java.util.HashMap

/**
 * 添加学员信息第四页
 */
class AddStudentInfo4Activity : BaseActivity() {

    /**
     * Map passed in as the "map" extra; if it is absent or not a HashMap, the safe cast leaves it
     * null and the submit button then does nothing after validation passes.
     */
    private var requestMap: HashMap<String, String>? = null
    /**
     * A non-null bean means edit mode: the page is pre-filled, the button reads "修改", and submit
     * calls editStudentInfo with the bean's id.
     */
    private var oldDataBean: StudentInfoBean? = null
    /**
     * Option fields hold the chosen code as a string, or "" when nothing is chosen; healthy,
     * carsickness and minshi must be non-empty to submit, operation need not be.
     */
    private var healthy = ""
    private var carsickness = ""
    private var minshi = ""
    private var operation = ""

    override fun initView() {
        tvTitleBar.text = "添加学员"

        requestMap = intent.getSerializableExtra("map") as? HashMap<String, String>
        oldDataBean = intent.getSerializableExtra("data") as? StudentInfoBean
        oldDataBean?.let {
            tvAasi4Hobby.setText(it.hobby)
            // Codes 1, 2 and 3 highlight good, normal and bad; any other value highlights nothing
            // but still leaves healthy non-empty.
            healthy = it.healthy.toString()
            when (it.healthy) {
                1 -> {
                    // The second argument is 5 dp converted to pixels, the same in every
                    // setDrawableLeft call here.
                    tvAasi4HealthyGood.setDrawableLeft(R.mipmap.selected, ConvertUtils.dp2px(5f))
                }
                2 -> {
                    tvAasi4HealthyNormal.setDrawableLeft(R.mipmap.selected, ConvertUtils.dp2px(5f))
                }
                3 -> {
                    tvAasi4HealthyBad.setDrawableLeft(R.mipmap.selected, ConvertUtils.dp2px(5f))
                }
            }
            etAasi4Reward.setText(it.reward)
            etAasi4ReligiousBelief.setText(it.religiousBelief)
            carsickness = it.carsickness.toString()
            // For carsickness, minshi and operation, 1 selects the "Yes" view and 2 the "No" view.
            when (it.carsickness) {
                1 -> {
                    tvAasi4CarsicknessYes.setDrawableLeft(R.mipmap.selected, ConvertUtils.dp2px(5f))
                }
                2 -> {
                    tvAasi4CarsicknessNo.setDrawableLeft(R.mipmap.selected, ConvertUtils.dp2px(5f))
                }
            }
            minshi = it.minshi.toString()
            when (it.minshi) {
                1 -> {
                    tvAasi4MinShiYes.setDrawableLeft(R.mipmap.selected, ConvertUtils.dp2px(5f))
                }
                2 -> {
                    tvAasi4MinShiNo.setDrawableLeft(R.mipmap.selected, ConvertUtils.dp2px(5f))
                }
            }
            etAasi4MinshiReason.setText(it.minshiReason)
            operation = it.operation.toString()
            when (it.operation) {
                1 -> {
                    tvAasi4OperationYes.setDrawableLeft(R.mipmap.selected, ConvertUtils.dp2px(5f))
                }
                2 -> {
                    tvAasi4OperationNo.setDrawableLeft(R.mipmap.selected, ConvertUtils.dp2px(5f))
                }
            }
            etAasi4OperationReason.setText(it.operationReason)
            etAasi4DietTaboo.setText(it.dietTaboo)

            tvAasi4BtnNext.text = "修改"
        }

        // Listeners are attached after pre-filling, so loaded values and later clicks write the
        // same fields.
        viewClick()
    }

    private fun viewClick() {
        ivTitleBarBtnBack.setOnClickListener {
            finish()
        }
        // Each group behaves as a single choice: a click gives the clicked view the selected icon,
        // gives its siblings noselected, and stores that option's code, e.g. Normal stores "2".
        tvAasi4HealthyGood.setOnClickListener {
            tvAasi4HealthyGood.setDrawableLeft(R.mipmap.selected, ConvertUtils.dp2px(5f))
            tvAasi4HealthyNormal.setDrawableLeft(R.mipmap.noselected, ConvertUtils.dp2px(5f))
            tvAasi4HealthyBad.setDrawableLeft(R.mipmap.noselected, ConvertUtils.dp2px(5f))
            healthy = "1"
        }
        tvAasi4HealthyNormal.setOnClickListener {
            tvAasi4HealthyGood.setDrawableLeft(R.mipmap.noselected, ConvertUtils.dp2px(5f))
            tvAasi4HealthyNormal.setDrawableLeft(R.mipmap.selected, ConvertUtils.dp2px(5f))
            tvAasi4HealthyBad.setDrawableLeft(R.mipmap.noselected, ConvertUtils.dp2px(5f))
            healthy = "2"
        }
        tvAasi4HealthyBad.setOnClickListener {
            tvAasi4HealthyGood.setDrawableLeft(R.mipmap.noselected, ConvertUtils.dp2px(5f))
            tvAasi4HealthyNormal.setDrawableLeft(R.mipmap.noselected, ConvertUtils.dp2px(5f))
            tvAasi4HealthyBad.setDrawableLeft(R.mipmap.selected, ConvertUtils.dp2px(5f))
            healthy = "3"
        }
        tvAasi4CarsicknessYes.setOnClickListener {
            tvAasi4CarsicknessYes.setDrawableLeft(R.mipmap.selected, ConvertUtils.dp2px(5f))
            tvAasi4CarsicknessNo.setDrawableLeft(R.mipmap.noselected, ConvertUtils.dp2px(5f))
            carsickness = "1"
        }
        tvAasi4CarsicknessNo.setOnClickListener {
            tvAasi4CarsicknessYes.setDrawableLeft(R.mipmap.noselected, ConvertUtils.dp2px(5f))
            tvAasi4CarsicknessNo.setDrawableLeft(R.mipmap.selected, ConvertUtils.dp2px(5f))
            carsickness = "2"
        }
        tvAasi4MinShiYes.setOnClickListener {
            tvAasi4MinShiYes.setDrawableLeft(R.mipmap.selected, ConvertUtils.dp2px(5f))
            tvAasi4MinShiNo.setDrawableLeft(R.mipmap.noselected, ConvertUtils.dp2px(5f))
            minshi = "1"
        }
        tvAasi4MinShiNo.setOnClickListener {
            tvAasi4MinShiYes.setDrawableLeft(R.mipmap.noselected, ConvertUtils.dp2px(5f))
            tvAasi4MinShiNo.setDrawableLeft(R.mipmap.selected, ConvertUtils.dp2px(5f))
            minshi = "2"
        }
        tvAasi4OperationYes.setOnClickListener {
            tvAasi4OperationYes.setDrawableLeft(R.mipmap.selected, ConvertUtils.dp2px(5f))
            tvAasi4OperationNo.setDrawableLeft(R.mipmap.noselected, ConvertUtils.dp2px(5f))
            operation = "1"
        }
        tvAasi4OperationNo.setOnClickListener {
            tvAasi4OperationYes.setDrawableLeft(R.mipmap.noselected, ConvertUtils.dp2px(5f))
            tvAasi4OperationNo.setDrawableLeft(R.mipmap.selected, ConvertUtils.dp2px(5f))
            operation = "2"
        }
        tvAasi4BtnNext.setOnClickListener {
            // Values are trimmed, so text of only spaces counts as empty.
            val hobby = tvAasi4Hobby.text.toString().trim()
            val reward = etAasi4Reward.text.toString().trim()
            val religiousBelief = etAasi4ReligiousBelief.text.toString().trim()
            val minshiReason = etAasi4MinshiReason.text.toString().trim()
            val operationReason = etAasi4OperationReason.text.toString().trim()
            val dietTaboo = etAasi4DietTaboo.text.toString().trim()

            // Checks run in order, and the first failure shows its toast and stops; only hobby is
            // required among the text fields.
            if (hobby.isEmpty()) {
                ToastUtils.showShort("个人爱好不能为空！")
                return@setOnClickListener
            }
            if (healthy.isEmpty()) {
                ToastUtils.showShort("身体健康状况必选！")
                return@setOnClickListener
            }
            if (carsickness.isEmpty()) {
                ToastUtils.showShort("是否经常晕车必选！")
                return@setOnClickListener
            }
            if (minshi.isEmpty()) {
                ToastUtils.showShort("是否有过敏史必选！")
                return@setOnClickListener
            }

            // Keys here overwrite any same-named keys from earlier pages; text fields are stored
            // even when empty.
            requestMap?.let {
                it["hobby"] = hobby
                it["healthy"] = healthy
                it["reward"] = reward
                it["religious_belief"] = religiousBelief
                it["carsickness"] = carsickness
                it["minshi"] = minshi
                it["minshi_reason"] = minshiReason
                it["operation"] = operation
                it["operation_reason"] = operationReason
                it["diet_taboo"] = dietTaboo
                // The dialog is shown before the request and dismissed in both the success and the
                // error block.
                requestDialog.show()
                launch({
                    if (oldDataBean != null) {
                        // studentid is put only in edit mode, so an add request carries no id.
                        it["studentid"] = oldDataBean!!.id.toString()
                        modelLoader.editStudentInfo(it)
                        // The success toast is shown only after the call returns without error.
                        ToastUtils.showShort("修改成功")
                    } else {
                        modelLoader.addStudentInfo(it)
                        ToastUtils.showShort("添加成功")
                    }
                    requestDialog.dismiss()

                    // Finishing all four form activities, this one included, returns the user to
                    // whatever screen opened the first page.
                    ActivityUtils.finishActivity(AddStudentInfo1Activity::class.java)
                    ActivityUtils.finishActivity(AddStudentInfo2Activity::class.java)
                    ActivityUtils.finishActivity(AddStudentInfo3Activity::class.java)
                    ActivityUtils.finishActivity(AddStudentInfo4Activity::class.java)
                }, {
                    // In the error block, it is the failure object and its msg is shown as the
                    // toast.
                    requestDialog.dismiss()
                    ToastUtils.showShort(it.msg)
                })
            }
        }
    }

    /**
     * Supplies the layout for the base class.
     */
    override fun getLayoutId(): Int = R.layout.activity_add_student_info4
}
