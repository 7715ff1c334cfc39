/*
 * Screen that creates a new delivery address, or edits one passed in the intent under "data".
 * initView chooses add or edit mode, fills the fields from the passed bean in edit mode, wires the
 * click handlers and loads any cached area tree. The shared requestMap collects region ids, either
 * from that prefill or from the area picker. The submit handler then adds the text fields and
 * sends the map to memberAddressAdd or memberAddressEdit. The area tree is fetched from the server
 * only while areaList is empty, and it is then cached as JSON.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.bean.LoginAreaBean
import com.alriro.xuexuehuihui.bean.MemberAddressBean
import com.alriro.xuexuehuihui.util.SPUtils
import com.alriro.xuexuehuihui.widget.NewAreaPickerView

class AddAddressActivity : BaseActivity() {

    /**
     * Null means add mode. Non-null means edit mode, and its addressId is sent with the edit
     * request.
     */
    private var oldData: MemberAddressBean? = null
    /**
     * Holds 1 or 0 and is sent as is_default. It starts at 1, so a new address is submitted as
     * default unless the toggle is tapped.
     */
    private var isDefault = 1
    /**
     * Request parameters built up across the screen: region ids from editView or buildAreaDialog,
     * and the rest on submit. Entries stay between submits, so a retry after a failed request
     * reuses them.
     */
    private val requestMap = mutableMapOf<String, String>()
    /**
     * Area tree shown by the picker. It is filled from the cache in getAddresList or from the
     * server on the first tap of the area field.
     */
    private val areaList = mutableListOf<LoginAreaBean>()


    override fun getLayoutId(): Int {
        return R.layout.activity_add_address
    }

    override fun initView() {

        // The as? cast yields null when the extra is absent or of another type, and that selects
        // add mode.
        oldData = intent.getSerializableExtra("data") as? MemberAddressBean

        if (oldData == null) {
            findViewById<TextView>(R.id.tvTitleBar).text = "添加地址"
            findViewById<TextView>(R.id.tvAaaBtnAdd).text = "添加"
        } else {
            findViewById<TextView>(R.id.tvTitleBar).text = "修改地址"
            findViewById<TextView>(R.id.tvAaaBtnAdd).text = "修改"
            editView()
        }

        viewClick()

        // Preloads areaList from the cache so a tap on the area field can skip the network
        // request.
        getAddresList()

    }

    private fun editView() {
        findViewById<EditText>(R.id.etAaaName).setText(oldData!!.addressRealname)
        findViewById<EditText>(R.id.etAaaPhone).setText(oldData!!.addressMobPhone)
        findViewById<TextView>(R.id.tvAaaArea).text = oldData!!.areaInfo
        findViewById<EditText>(R.id.etAaaDetail).setText(oldData!!.addressDetail)

        // Prefilling the ids lets an edit be submitted without reopening the area picker. A later
        // pick overwrites all three.
        requestMap["province_id"] = oldData!!.provinceId.toString()
        requestMap["area_id"] = oldData!!.areaId.toString()
        requestMap["city_id"] = oldData!!.cityId.toString()

        // 修改
        if (oldData!!.addressIsDefault == "1") {
            // Only the exact string "1" counts as default. Any other value, including null, shows
            // the off icon and sends 0.
            isDefault = 1
            findViewById<ImageView>(R.id.ivAaaBtnDefault).setImageDrawable(resources.getDrawable(R.mipmap.on))
        } else {
            isDefault = 0
            findViewById<ImageView>(R.id.ivAaaBtnDefault).setImageDrawable(resources.getDrawable(R.mipmap.colose))
        }
    }

    private fun viewClick() {
        findViewById<ImageView>(R.id.ivTitleBarBtnBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvAaaBtnAdd).setOnClickListener {
            val name = findViewById<EditText>(R.id.etAaaName).text.toString().trim()
            val phone = findViewById<EditText>(R.id.etAaaPhone).text.toString().trim()
            val area = findViewById<TextView>(R.id.tvAaaArea).text.toString().trim()
            val detail = findViewById<EditText>(R.id.etAaaDetail).text.toString().trim()

            if (name.isEmpty()) {
                ToastUtils.showShort("收货人不能为空！")
                return@setOnClickListener
            }
            if (phone.isEmpty()) {
                ToastUtils.showShort("手机号码不能为空！")
                return@setOnClickListener
            }

            // This check runs after the emptiness check, so a blank number gets the more specific
            // message.
            if (!RegexUtils.isMobileSimple(phone)) {
                ToastUtils.showShort("手机号码格式不正确")
                return@setOnClickListener
            }

            if (area.isEmpty()) {
                ToastUtils.showShort("所在地区不能为空！")
                return@setOnClickListener
            }

            if (detail.isEmpty()) {
                ToastUtils.showShort("详细地址不能为空！")
                return@setOnClickListener
            }

            // Coordinates are always sent as "0". The region ids must already be in the map from
            // the prefill or the picker.
            requestMap["true_name"] = name
            requestMap["address"] = detail
            requestMap["area_info"] = area
            requestMap["longitude"] = "0"
            requestMap["latitude"] = "0"
            requestMap["is_default"] = isDefault.toString()
            requestMap["mob_phone"] = phone
            // The dialog is dismissed in both the success and the error callback of each request.
            requestDialog.show()
            if (oldData == null) {
                // 添加
                launch(
                    {
                        modelLoader.memberAddressAdd(requestMap)
                        requestDialog.dismiss()
                        ToastUtils.showShort("添加成功")
                        finish()
                    }, {
                        ToastUtils.showShort(it.msg)
                        requestDialog.dismiss()
                    }
                )
            } else {
                // 修改
                launch(
                    {
                        // address_id is added only on the edit path, so the add request never
                        // carries it.
                        requestMap["address_id"] = oldData!!.addressId.toString()
                        modelLoader.memberAddressEdit(requestMap)
                        requestDialog.dismiss()
                        ToastUtils.showShort("添加成功")
                        finish()
                    }, {
                        ToastUtils.showShort(it.msg)
                        requestDialog.dismiss()
                    }
                )
            }
        }
        findViewById<TextView>(R.id.tvAaaArea).setOnClickListener {
            // The server is asked only while the list is empty. On success, the picker opens from
            // the freshly filled list.
            if (areaList.size == 0) {
                requestDialog.show()
                launch(
                    {
                        areaList.addAll(modelLoader.loginAreaList()!!)
                        buildAreaDialog()
                        // Stored under the key that getAddresList reads, so later openings of this
                        // screen skip the request.
                        SPUtils.getInstance().putValue("ADDRESS_LIST", Gson().toJson(areaList))
                        requestDialog.dismiss()
                    }, {
                        ToastUtils.showShort(it.msg)
                        requestDialog.dismiss()
                    }
                )
            } else {
                buildAreaDialog()
            }

        }
        findViewById<ImageView>(R.id.ivAaaBtnDefault).setOnClickListener {
            // Flips between 1 and 0 and swaps the icon, using the same drawables as editView.
            if (isDefault == 1) {
                isDefault = 0
                findViewById<ImageView>(R.id.ivAaaBtnDefault).setImageDrawable(resources.getDrawable(R.mipmap.colose))
            } else {
                isDefault = 1
                findViewById<ImageView>(R.id.ivAaaBtnDefault).setImageDrawable(resources.getDrawable(R.mipmap.on))
            }
        }
    }

    fun buildAreaDialog() {
        NewAreaPickerView(mContext, R.style.Dialog, areaList).setOnAddresResutlCallBack(object : NewAreaPickerView.OnAddresResutlCallBack {
            override fun resultCallBack(ids: String, areaName: String) {
                // The first three space-separated names are joined with no separator, so "A B C"
                // is shown as "ABC". This needs at least three parts.
                findViewById<TextView>(R.id.tvAaaArea).text =
                        (areaName.split(" ")[0] + areaName.split(" ")[1] + areaName.split(" ")[2])
                // Positions 0, 1 and 2 of ids map to province_id, city_id and area_id in that
                // order, matching the order of the names above.
                requestMap["province_id"] = ids.split(" ")[0]
                requestMap["city_id"] = ids.split(" ")[1]
                requestMap["area_id"] = ids.split(" ")[2]
            }
        }).show()
    }

    private fun getAddresList() {
        val addressJson: String = SPUtils.getInstance().getValue("ADDRESS_LIST", "")
        // The empty-string default stands for "nothing cached", and areaList stays empty in that
        // case.
        if (addressJson.isNotEmpty()) {
            // The TypeToken keeps the generic element type, so Gson builds LoginAreaBean items
            // rather than plain maps.
            val list: List<LoginAreaBean> = Gson().fromJson(addressJson, object : TypeToken<List<LoginAreaBean>>() {

            }.type)
            areaList.addAll(list)
        }
    }

}
