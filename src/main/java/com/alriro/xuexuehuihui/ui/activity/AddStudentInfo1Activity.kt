/*
 * Collects and checks the first page of a student's details, then passes them on to
 * AddStudentInfo2Activity as a string map. initView fills the fields and region ids from an
 * optional StudentInfoBean extra, sets up the click handlers, then loads a cached region list. The
 * sex, birthday, nation and region pickers write into their text views and into the studentSex,
 * provinceId, cityId and areaId fields, which the next-button handler reads when it builds the
 * map. The region list comes from shared preferences, or from modelLoader when that list is empty,
 * and is cached back as JSON after a fetch.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.bean.LoginAreaBean
import com.alriro.xuexuehuihui.bean.StudentInfoBean
import com.alriro.xuexuehuihui.util.SPUtils
import com.alriro.xuexuehuihui.widget.ChooseTimeDialog
import com.alriro.xuexuehuihui.widget.NewAreaPickerView
import kotlinx.android.synthetic.main.activity_add_student_info1.*

class AddStudentInfo1Activity : BaseActivity() {


    // Sex code sent as student_sex: "1" for 男 and "2" for 女 from the picker, or the old bean's
    // value as text when editing.
    var studentSex = ""
    val nationList = listOf(
        "汉族",
        "蒙古族",
        "回族",
        "藏族",
        "维吾尔族",
        "苗族",
        "彝族",
        "壮族",
        "布依族",
        "朝鲜族",
        "满族",
        "侗族",
        "瑶族",
        "白族",
        "土家族",
        "哈尼族",
        "哈萨克族",
        "傣族",
        "黎族",
        "僳僳族",
        "佤族",
        "畲族",
        "高山族",
        "拉祜族",
        "水族",
        "东乡族",
        "纳西族",
        "景颇族",
        "柯尔克孜族",
        "土族",
        "达斡尔族",
        "仫佬族",
        "羌族",
        "布朗族",
        "撒拉族",
        "毛南族",
        "仡佬族",
        "锡伯族",
        "阿昌族",
        "普米族",
        "塔吉克族",
        "怒族",
        "乌孜别克族",
        "俄罗斯族",
        "鄂温克族",
        "德昂族",
        "保安族",
        "裕固族",
        "京族",
        "塔塔尔族",
        "独龙族",
        "鄂伦春族",
        "赫哲族",
        "门巴族",
        "珞巴族",
        "基诺族"
    )
    // Region tree handed to NewAreaPickerView; filled from the JSON cache in getAddresList or from
    // the network on the first tap of the area field.
    val areaList: MutableList<LoginAreaBean> = ArrayList()

    // Non-null only when editing an existing student; it is forwarded as the "data" extra so the
    // next screen receives it too.
    private var oldDataBean: StudentInfoBean? = null
    // Region ids kept as strings; they come from the old bean or the picker callback and stay
    // empty until one of those runs.
    private var provinceId = ""
    private var cityId = ""
    private var areaId = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_add_student_info1
    }

    override fun initView() {

        tvTitleBar.text = "添加学员"

        // The safe cast gives null when the extra is absent or of another type, so the form then
        // starts blank.
        oldDataBean = intent.getSerializableExtra("data") as? StudentInfoBean

        if (oldDataBean != null) {
            etAasi1Name.setText(oldDataBean!!.studentName)
            studentSex = oldDataBean!!.studentSex.toString()
            // Any sex value other than 1, including a missing one, is shown as 女.
            tvAasi1Sex.text = if (oldDataBean!!.studentSex == 1) "男" else "女"
            tvAasi1Birthday.text = oldDataBean!!.birthday
            tvAasi1Nation.text = oldDataBean!!.nation
            etAasi1IdCard.setText(oldDataBean!!.studentIdcard)
            etAasi1Address.setText(oldDataBean!!.address)
            tvAasi1Area.text = oldDataBean!!.areaInfo

            provinceId = oldDataBean!!.provinceid.toString()
            cityId = oldDataBean!!.cityid.toString()
            areaId = oldDataBean!!.areaid.toString()
        }

        viewClick()
        // The listeners read areaList only when tapped, so filling it from the cache here, after
        // they are set, still reaches the area picker.
        getAddresList()

    }

    @SuppressLint("SetTextI18n")
    private fun viewClick() {
        ivTitleBarBtnBack.setOnClickListener { finish() }

        tvAasi1BtnNext.setOnClickListener {
            startActivity(Intent(mContext, AddStudentInfo2Activity::class.java))
        }

        tvAasi1Sex.setOnClickListener {
            MaterialDialog.Builder(mContext)
                .items(listOf("男", "女"))
                .itemsCallback { _, _, p2, text ->
                    this.studentSex = (p2 + 1).toString()
                    tvAasi1Sex.text = text
                }
                .show()
        }

        tvAasi1Birthday.setOnClickListener {
            ChooseTimeDialog(mContext, R.style.Dialog) {
                tvAasi1Birthday.text = it
            }.show()
        }

        tvAasi1Nation.setOnClickListener {
            MaterialDialog.Builder(mContext)
                .items(nationList)
                .itemsCallback { _, _, _, text ->
                    tvAasi1Nation.text = text
                }.show()
        }

        tvAasi1Area.setOnClickListener {
            // An empty list means nothing was cached, so the tree is fetched once; later taps
            // reuse the filled list and open the picker directly.
            if (areaList.size == 0) {
                requestDialog.show()
                launch(
                    block = {
                        areaList.addAll(modelLoader.loginAreaList()!!)

                        buildAreaDialog()

                        SPUtils.getInstance().putValue("ADDRESS_LIST", Gson().toJson(areaList))
                        requestDialog.dismiss()
                    },
                    error = {
                        ToastUtils.showShort(it.msg)
                        requestDialog.dismiss()
                    }
                )
            } else {
                buildAreaDialog()
            }
        }

        // Checks each field in turn and stops at the first failure with a toast; the sex check
        // reads the label text, not studentSex.
        tvAasi1BtnNext.setOnClickListener {
            val userName = etAasi1Name.text.toString().trim()
            val userSex = tvAasi1Sex.text.toString().trim()
            val birthday = tvAasi1Birthday.text.toString().trim()
            val nation = tvAasi1Nation.text.toString().trim()
            val userIdCard = etAasi1IdCard.text.toString().trim()
            val area = tvAasi1Area.text.toString().trim()
            val address = etAasi1Address.text.toString().trim()

            if (userName.isEmpty()) {
                ToastUtils.showShort("请输入学员姓名")
                return@setOnClickListener
            }

            if (userSex.isEmpty()) {
                ToastUtils.showShort("请输入学员性别")
                return@setOnClickListener
            }

            if (birthday.isEmpty()) {
                ToastUtils.showShort("请输入出生日期")
                return@setOnClickListener
            }

            if (nation.isEmpty()) {
                ToastUtils.showShort("请输入民族")
                return@setOnClickListener
            }

            if (userIdCard.isEmpty()) {
                ToastUtils.showShort("请输入学员身份证号码")
                return@setOnClickListener
            }

            // Rejects any ID number that RegexUtils does not accept as an 18-character ID card.
            if (!RegexUtils.isIDCard18(userIdCard)) {
                ToastUtils.showShort("请输入正确的身份证号码")
                return@setOnClickListener
            }

            if (area.isEmpty()) {
                ToastUtils.showShort("请输入省市区")
                return@setOnClickListener
            }

            if (address.isEmpty()) {
                ToastUtils.showShort("请输入详细地址")
                return@setOnClickListener
            }

            // area_info holds the view's CharSequence rather than the trimmed string; HashMap is
            // Serializable, so the whole map can travel as one extra.
            val map = hashMapOf(
                "student_name" to userName,
                "student_sex" to studentSex,
                "birthday" to birthday,
                "nation" to nation,
                "student_idcard" to userIdCard,
                "provinceid" to provinceId,
                "cityid" to cityId,
                "areaid" to areaId,
                "area_info" to tvAasi1Area.text,
                "address" to address
            )
            startActivity(Intent(mContext, AddStudentInfo2Activity::class.java).apply {
                putExtra("map", map)
                if (oldDataBean != null) {
                    putExtra("data",oldDataBean)
                }
            })

        }

    }

    // An empty cached string means nothing was saved, so areaList stays empty and the first area
    // tap fetches the list.
    private fun getAddresList() {
        val areaListstr = SPUtils.getInstance().getValue("ADDRESS_LIST", "")
        if (areaListstr.isNotEmpty()) {
            var type = object : TypeToken<List<LoginAreaBean>>() {}.type
            var newData = Gson().fromJson<MutableList<LoginAreaBean>>(areaListstr, type)
            areaList.addAll(newData)
        }
    }

    fun buildAreaDialog() {
        NewAreaPickerView(mContext, R.style.Dialog, areaList).setOnAddresResutlCallBack { code, addresNames ->

            tvAasi1Area.text = addresNames

            // code holds "provinceId cityId areaId"
            val ids = code.split(" ")
            // Takes ids by position, so a code such as "11 1101 110101" gives provinceId "11",
            // cityId "1101" and areaId "110101"; a code with fewer than three parts throws here.
            provinceId = ids[0]
            cityId = ids[1]
            areaId = ids[2]
        }.show()
    }

}
