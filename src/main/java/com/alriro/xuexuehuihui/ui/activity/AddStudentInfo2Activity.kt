/*
 * Runs the second step of adding a student: it collects parent and emergency contact details,
 * validates them and forwards them to AddStudentInfo3Activity. initView reads a HashMap of request
 * fields and an optional StudentInfoBean from the launching intent, and the bean prefills the
 * form. Both identity fields are picked from fixed lists in MaterialDialog pickers. On Next, the
 * trimmed fields are checked in a fixed order, and the first failure shows a toast and stops.
 * Otherwise the values go into the shared map, which is passed on together with the bean.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.content.Intent
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.bean.StudentInfoBean

/**
 * 添加学员的第二步，填写家长信息及紧急联系人信息
 *
 */
class AddStudentInfo2Activity: BaseActivity() {


    override fun getLayoutId(): Int = R.layout.activity_add_student_info2

    /**
     * The parent picker offers these entries, and the chosen text is copied as is into the
     * identity TextView, which is later read back and submitted.
     */
    val parentIdentityList = listOf("父亲", "母亲", "亲戚")
    /**
     * The emergency contact picker offers these entries, which include non-family roles as well as
     * the parent choices.
     */
    val urgentIdentityList = listOf("父亲", "母亲", "亲戚", "同事", "朋友", "其他")
    /**
     * Holds the request fields gathered by the earlier step; this screen adds its own keys and
     * hands the same map on to the next step.
     */
    private var requestMap: HashMap<String, String>? = null
    /**
     * Set only when the launching intent carries a "data" extra; its values prefill the form and
     * the bean is forwarded unchanged.
     */
    private var oldDataBean: StudentInfoBean? = null

    override fun initView() {
        val tvTitleBar = findViewById<TextView>(R.id.tvTitleBar)
        tvTitleBar.text = "添加学员"

        // The safe cast gives null when the extra is missing or has another type, and the generic
        // cast does not check the keys or values.
        requestMap = intent.getSerializableExtra("map") as? HashMap<String, String>

        oldDataBean = intent.getSerializableExtra("data") as? StudentInfoBean
        oldDataBean?.let {
            findViewById<TextView>(R.id.tvAasi2ParentalIdentity).text = it.parentalIdentity
            findViewById<EditText>(R.id.etAasi2ParentalName).setText(it.parentalName)
            findViewById<EditText>(R.id.etAasi2ParentalPhone).setText(it.parentalTel)
            findViewById<EditText>(R.id.etAasi2ParentalCompany).setText(it.parentalCompany)
            findViewById<TextView>(R.id.tvAasi2UrgentIdentity).text = it.urgentIdentity
            findViewById<EditText>(R.id.etAasi2UrgentName).setText(it.urgentName)
            findViewById<EditText>(R.id.etAasi2UrgentPhone).setText(it.urgentTel)
            findViewById<EditText>(R.id.etAasi2UrgentEmail).setText(it.email)

        }

        // Listeners are attached after prefilling, so the prefilled values are not affected by any
        // click handling.
        viewClick()
    }


    private fun viewClick() {

        //返回
        findViewById<ImageView>(R.id.ivTitleBarBtnBack).setOnClickListener {
            finish()
        }

        //下一步
        findViewById<TextView>(R.id.tvAasi2BtnNext).setOnClickListener {
            startActivity(Intent(mContext, AddStudentInfo3Activity::class.java))
        }

        //选择家长身份
        findViewById<TextView>(R.id.tvAasi2ParentalIdentity).setOnClickListener {
            MaterialDialog.Builder(mContext)
                    .items(parentIdentityList)
                    .itemsCallback { dialog, view, which, text ->
                        findViewById<TextView>(R.id.tvAasi2ParentalIdentity).text = text
                    }
                    .show()
        }

        //选择紧急联系人身份
        findViewById<TextView>(R.id.tvAasi2UrgentIdentity).setOnClickListener {
            MaterialDialog.Builder(mContext)
                    .items(urgentIdentityList)
                    .itemsCallback { dialog, view, which, text ->
                        findViewById<TextView>(R.id.tvAasi2UrgentIdentity).text = text
                    }
                    .show()
        }

        //下一步
        findViewById<TextView>(R.id.tvAasi2BtnNext).setOnClickListener {
            //家长身份
            val parentalIdentity = findViewById<TextView>(R.id.tvAasi2ParentalIdentity).text.toString().trim()
            //家长姓名
            val parentalName = findViewById<EditText>(R.id.etAasi2ParentalName).text.toString().trim()
            //家长电话
            val parentalPhone = findViewById<EditText>(R.id.etAasi2ParentalPhone).text.toString().trim()
            //家长单位
            val parentalCompany = findViewById<EditText>(R.id.etAasi2ParentalCompany).text.toString().trim()
            //紧急联系人身份
            val urgentIdentity = findViewById<TextView>(R.id.tvAasi2UrgentIdentity).text.toString().trim()
            //紧急联系人姓名
            val urgentName = findViewById<EditText>(R.id.etAasi2UrgentName).text.toString().trim()
            //紧急联系人电话
            val urgentPhone = findViewById<EditText>(R.id.etAasi2UrgentPhone).text.toString().trim()
            //电子邮箱
            val email = findViewById<EditText>(R.id.etAasi2UrgentEmail).text.toString().trim()

            // The checks run in this order, and only the first failure is reported: an empty
            // parent name together with a bad email shows only the name toast. The parent company
            // is never checked, so it may be empty.
            if (parentalIdentity.isEmpty()) {
                ToastUtils.showShort("请输入家长身份")
                return@setOnClickListener
            }
            if (parentalName.isEmpty()) {
                ToastUtils.showShort("请输入家长姓名")
                return@setOnClickListener
            }
            if (parentalPhone.isEmpty()) {
                ToastUtils.showShort("请输入家长电话")
                return@setOnClickListener
            }
            // A short value such as 12345 fails here, and the emergency contact fields are then
            // not checked at all.
            if (!RegexUtils.isMobileSimple(parentalPhone)) {
                ToastUtils.showShort("家长电话格式不正确！")
                return@setOnClickListener
            }
            if (urgentIdentity.isEmpty()) {
                ToastUtils.showShort("请输入紧急联系人身份")
                return@setOnClickListener
            }
            if (urgentName.isEmpty()) {
                ToastUtils.showShort("请输入紧急联系人姓名")
                return@setOnClickListener
            }
            if (urgentPhone.isEmpty()) {
                ToastUtils.showShort("请输入紧急联系人电话")
                return@setOnClickListener
            }
            if (!RegexUtils.isMobileSimple(urgentPhone)) {
                ToastUtils.showShort("紧急联系人电话格式不正确！")
                return@setOnClickListener
            }
            // The email is required, not optional, and it must also pass the format check below.
            if (email.isEmpty()) {
                ToastUtils.showShort("请输入电子邮件")
                return@setOnClickListener
            }
            if (!RegexUtils.isEmail(email)) {
                ToastUtils.showShort("电子邮箱格式不正确！")
                return@setOnClickListener
            }

            // Uses snake_case keys for the request fields; when no map arrived, the entered values
            // are stored nowhere.
            requestMap?.let {
                it["parental_identity"] = parentalIdentity
                it["parental_name"] = parentalName
                it["parental_tel"] = parentalPhone
                it["parental_company"] = parentalCompany
                it["urgent_identity"] = urgentIdentity
                it["urgent_name"] = urgentName
                it["urgent_tel"] = urgentPhone
                it["email"] = email
            }

            val intent = Intent(mContext, AddStudentInfo3Activity::class.java)
            intent.putExtra("map", requestMap)
            // The bean is added only when it exists, so the next step receives a "data" extra
            // exactly when this step did.
            oldDataBean?.let {
                intent.putExtra("data", oldDataBean)
            }
            // This activity is not finished here, so pressing back returns to it with the entered
            // values still in place.
            startActivity(intent)

        }
    }
}
