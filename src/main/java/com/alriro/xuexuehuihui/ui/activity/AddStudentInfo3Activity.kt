/*
 * Third step of the add-student flow: it collects education level, grade, class, QQ, zip code,
 * height and weight. initView reads the field map built by earlier steps and an optional
 * StudentInfoBean from the intent, and fills the inputs from the bean when one is present.
 * viewClick then wires the back button, the education picker and the next button. On next, every
 * field must be non-empty; the values are added to the same map, which is passed on with the bean
 * to AddStudentInfo4Activity.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.content.Intent
import com.afollestad.materialdialogs.MaterialDialog
import com.blankj.utilcode.util.ToastUtils
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.bean.StudentInfoBean
import kotlinx.android.synthetic.main.activity_add_student_info3.*

class AddStudentInfo3Activity : BaseActivity() {

    // Values gathered across the steps. If the intent had no "map" extra this is null, so the puts
    // are skipped and a null map is forwarded.
    private var requestMap: HashMap<String, String>? = null
    // Set only when existing data was passed in; it fills the inputs and is passed on unchanged.
    private var oldDataBean: StudentInfoBean? = null
    private val educationList = listOf("学前", "小学", "初中", "高中", "大学")

    override fun initView() {
        tvTitleBar.text = "添加学员"
        // The safe cast gives null instead of throwing when the extra is missing or of another
        // type.
        requestMap = intent.getSerializableExtra("map") as? HashMap<String, String>
        oldDataBean = intent.getSerializableExtra("data") as? StudentInfoBean
        oldDataBean?.let {
            tvAasi3CurrentEducation.text = it.currentEducation
            etAasi3Grade.setText(it.grade)
            etAasi3Class.setText(it.classX)
            etAasi3QQ.setText(it.qq)
            etAasi3ZipCode.setText(it.zipCode)
            etAasi3Height.setText(it.height)
            etAasi3Weight.setText(it.weight)
        }
        viewClick()
    }

    private fun viewClick() {
        ivTitleBarBtnBack.setOnClickListener {
            finish()
        }
        // Picking an item only sets the text, and that text is read back when next is tapped, so
        // the view itself holds the choice.
        tvAasi3CurrentEducation.setOnClickListener {
            MaterialDialog.Builder(mContext)
                .items(educationList)
                .itemsCallback { _, _, _, text ->
                    tvAasi3CurrentEducation.text = text
                }
                .show()
        }
        tvAasi3BtnNext.setOnClickListener {
            val currentEducationStr = tvAasi3CurrentEducation.text.toString().trim()
            val gradeStr = etAasi3Grade.text.toString().trim()
            val classStr = etAasi3Class.text.toString().trim()
            val qqStr = etAasi3QQ.text.toString().trim()
            val zipCodeStr = etAasi3ZipCode.text.toString().trim()
            val heightStr = etAasi3Height.text.toString().trim()
            val weightStr = etAasi3Weight.text.toString().trim()
            // Checks run top to bottom and stop at the first empty field, so one tap shows one
            // toast; with grade and weight both empty, only grade is reported.
            when {
                currentEducationStr.isEmpty() -> ToastUtils.showShort("请输入当前学历")
                gradeStr.isEmpty() -> ToastUtils.showShort("请输入年级")
                classStr.isEmpty() -> ToastUtils.showShort("请输入鞋码")
                qqStr.isEmpty() -> ToastUtils.showShort("请输入微信")
                zipCodeStr.isEmpty() -> ToastUtils.showShort("请输入邮编")
                heightStr.isEmpty() -> ToastUtils.showShort("请输入身高")
                weightStr.isEmpty() -> ToastUtils.showShort("请输入体重")
                else -> {
                    // put overwrites existing keys, so tapping next again after returning from
                    // step 4 replaces these values rather than adding new ones.
                    requestMap?.run {
                        put("current_education", currentEducationStr)
                        put("grade", gradeStr)
                        put("class", classStr)
                        put("qq", qqStr)
                        put("zip_code", zipCodeStr)
                        put("height", heightStr)
                        put("weight", weightStr)
                    }
                    val go = Intent(mContext, AddStudentInfo4Activity::class.java)
                        .putExtra("map", requestMap)
                    oldDataBean?.let {
                        go.putExtra("data", it)
                    }
                    // This screen is not finished, so pressing back in step 4 returns here with
                    // the inputs kept.
                    startActivity(go)
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_add_student_info3

}
