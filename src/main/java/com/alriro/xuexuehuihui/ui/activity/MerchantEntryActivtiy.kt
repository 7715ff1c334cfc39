/*
 * Collects a merchant's application to open a store and submits it as one string map: company,
 * contact, address, industry, remark and three document photos. initView may prefill the form from
 * a MerchantEntryBean passed as "data". It then wires the click listeners and restores the cached
 * area list. The industry and area lists are fetched on first use through launch and modelLoader,
 * and the area list is also cached in SPUtils. Each photo tap sets type before opening Matisse,
 * and onActivityResult turns the chosen image into a base64 data URI in the slot that type names.
 * commit checks the fields in a fixed order and stops at the first gap before calling
 * apiSellerjoininStep2.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import com.afollestad.materialdialogs.MaterialDialog
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.bean.IndustryBean
import com.alriro.xuexuehuihui.bean.LoginAreaBean
import com.alriro.xuexuehuihui.bean.MerchantEntryBean
import com.alriro.xuexuehuihui.util.Glide4Engine
import com.alriro.xuexuehuihui.util.ImageUtils
import com.alriro.xuexuehuihui.util.SPUtils
import com.alriro.xuexuehuihui.widget.NewAreaPickerView
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_merchant_entry.*
import top.zibin.luban.Luban

class MerchantEntryActivtiy : BaseActivity() {
    /**
     * Tells onActivityResult which slot the next picked photo fills: 0 is the ID card front, 1 the
     * reverse, and any other value the business licence.
     */
    private var type = 0
    /**
     * An empty list makes showAddressDialog fetch from the network, and a non-empty one opens the
     * picker directly. It is filled from the SPUtils cache in getAddresList or by the first fetch.
     */
    private val areaList:MutableList<LoginAreaBean> = mutableListOf()
    /**
     * Loaded once by showIndustryDialog. Its order must match the dialog items so a tapped
     * position maps to the right bean.
     */
    private val industryList:MutableList<IndustryBean> = mutableListOf()
    /**
     * These fields hold the values commit sends. The ids and image fields start empty, and commit
     * refuses to send while any of those it checks is blank.
     */
    private var company_address = ""
    private var storeclass_id = ""
    private var province_id = ""
    private var city_id = ""
    private var district_id = ""
    /**
     * The image fields hold full "data:image/png;base64,..." strings, not file paths or URLs.
     */
    private var legal_identity_card_front = ""
    private var legal_identity_card_reverse = ""
    private var business_licence_number_electronic = ""
    /**
     * Matched in onActivityResult so that only Matisse results are handled.
     */
    private val PHOTO_REQUEST_CODE = 1

    override fun initView() {
        tvTitleBar.text = "申请入驻"
        // When the extra is absent or of another type, the safe cast gives null and the form
        // starts empty.
        val bean = intent.getSerializableExtra("data") as? MerchantEntryBean

        if (bean != null) {
            // storeType is used as a tab index, which mirrors commit sending selectedTabPosition
            // as store_type. A null storeType throws here.
            storeTypeTab.getTabAt(bean.storeType!!)?.select()
            companyEdit.setText(bean.companyName)
            storeclass_id = "${bean.storeclassId}"
            industryTv.text = bean.storeclassName
            legalPersonEdit.setText(bean.contactsName)
            phoneEdit.setText(bean.contactsPhone)
            emailEdit.setText(bean.contactsEmail)
            addressTv.text = bean.companyAddress
            // The non-null assertion throws if the bean has no companyAddress.
            company_address = bean.companyAddress!!
            district_id = "${bean.districtId}"
            city_id = "${bean.cityId}"
            province_id = "${bean.companyProvinceId}"
            addressDetailEdit.setText(bean.companyAddressDetail)
            // Each stored image is downloaded as a bitmap and re-encoded to base64 so it can be
            // resent unchanged. The field stays empty until the load finishes, so an early commit
            // is refused with the upload prompt.
            Glide.with(mContext).asBitmap().load(bean.legalIdentityCardFront).into(object :SimpleTarget<Bitmap>(){
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    legalPersonFrontIv.setImageBitmap(resource)
                    legal_identity_card_front = "data:image/png;base64," + ImageUtils.bitmapToBase64(resource)
                }
            })
            Glide.with(mContext).asBitmap().load(bean.legalIdentityCardReverse).into(object :SimpleTarget<Bitmap>(){
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    legalPersonBackIv.setImageBitmap(resource)
                    legal_identity_card_reverse = "data:image/png;base64," + ImageUtils.bitmapToBase64(resource)
                }
            })
            Glide.with(mContext).asBitmap().load(bean.businessLicenceNumberElectronic).into(object :SimpleTarget<Bitmap>(){
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    businessLicenseIv.setImageBitmap(resource)
                    business_licence_number_electronic = "data:image/png;base64," + ImageUtils.bitmapToBase64(resource)
                }
            })
            remarkEdit.setText(bean.remark)
        }

        // Listeners are wired before the cache is read. Neither step depends on the other.
        viewClick()
        getAddresList()
    }

    private fun viewClick() {
        //返回键
        ivTitleBarBtnBack.setOnClickListener { finish() }
        //提交
        tvAmeBtnEntry.setOnClickListener { commit() }
        //所属行业
        industryTv.setOnClickListener { showIndustryDialog() }
        //地址
        addressTv.setOnClickListener { showAddressDialog() }
        //身份证正面
        legalPersonFrontIv.setOnClickListener {
            // type must be set before openPhoto, because the result arrives later in
            // onActivityResult and only type says which slot it belongs to.
            type = 0
            openPhoto()
        }
        //身份证反面
        legalPersonBackIv.setOnClickListener {
            type = 1
            openPhoto()
        }
        //营业执照电子版
        businessLicenseIv.setOnClickListener {
            type = 2
            openPhoto()
        }
        //入驻协议
        llBtnXieYi.setOnClickListener {
            val intent = Intent(mContext,RegisterPactActivity::class.java)
            // The code "open_store" is the only thing passed to RegisterPactActivity.
            intent.putExtra("code","open_store")
            startActivity(intent)
        }
    }

    /**
     * 选择或拍摄图片
     */
    private fun openPhoto() {
        // Allows one image, either picked or taken with the camera. Photos are saved through the
        // given FileProvider authority, and the result returns with PHOTO_REQUEST_CODE.
        Matisse.from(this)
            .choose(MimeType.ofImage())
            .maxSelectable(1)
            .gridExpectedSize(ConvertUtils.dp2px(150F))
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .thumbnailScale(0.85f)
            .theme(R.style.Matisse_Dracula)
            .imageEngine(Glide4Engine())
            .capture(true)
            .captureStrategy(CaptureStrategy(true, "com.alriro.xuexuehuihui.util.TakePhotoFileProvider"))
            .forResult(PHOTO_REQUEST_CODE)
    }

    /**
     * 显示所属行业弹窗
     */
    private fun showIndustryDialog() {
        if (industryList.isEmpty()) {
            requestDialog.show()
            launch({
                val data = modelLoader.apiSellerjoininStep1()
                requestDialog.dismiss()
                // A null response still builds the dialog, which is then empty. A null industry
                // list inside a response throws.
                data?.also {industryList.addAll(it.industry!!)}
                buildIndustryDialog()
            },{
                ToastUtils.showShort(it.msg)
                requestDialog.dismiss()
            })
        } else {
            buildIndustryDialog()
        }
    }

    private fun buildIndustryDialog() {
        val items = mutableListOf<String?>()
        // Item order follows industryList, so position in the callback indexes the same bean.
        industryList.forEach { items.add(it.storeclass_name) }
        MaterialDialog.Builder(this)
            .items(items)
            .itemsCallback { dialog, itemView, position, text ->
                industryTv.text = text
                storeclass_id = industryList[position].storeclass_id!!
            }
            .show()
    }

    /**
     * 显示地址弹窗
     */
    private fun showAddressDialog() {
        // Only the first open with no cache hits the network. The result is saved under
        // "ADDRESS_LIST" so getAddresList can restore it on later visits.
        if (areaList.size == 0) {
            requestDialog.show()
            launch({
                val data = modelLoader.loginAreaList()
                // The non-null assertion throws if the request returns no list.
                areaList.addAll(data!!)
                buildAreaDialog()
                SPUtils.getInstance().putValue("ADDRESS_LIST",Gson().toJson(areaList))
                requestDialog.dismiss()
            },{
                ToastUtils.showShort(it.msg)
                requestDialog.dismiss()
            })

        } else {
            buildAreaDialog()
        }
    }

    /**
     * 地址三级联动选择弹窗
     */
    private fun buildAreaDialog() {
        NewAreaPickerView(mContext, R.style.Dialog, areaList)
            .setOnAddresResutlCallBack(object :NewAreaPickerView.OnAddresResutlCallBack{
                override fun resultCallBack(code: String, address: String) {
                    // The picker's code is split on single spaces into province, city and
                    // district. For example, "11 1101 110101" sets province_id "11", city_id
                    // "1101" and district_id "110101". A code with fewer than three parts throws
                    // here.
                    val codeArray = code.split(" ")
                    province_id = codeArray[0]
                    city_id = codeArray[1]
                    district_id = codeArray[2]
                    company_address = address
                    addressTv.text = address
                }
            })
            .show()
    }

    /**
     * 提交
     */
    private fun commit() {
        val map = mutableMapOf<String,String>()
        // Sends the selected tab's zero-based index, for example "1" for the second tab.
        map["store_type"] = "${storeTypeTab.selectedTabPosition}"
        val companyName = companyEdit.text.toString().trim()
        // Each check shows one toast and returns, so only the first missing or invalid field is
        // reported and nothing is sent.
        if (companyName.isBlank()) {
            ToastUtils.showShort("请填写企业名称")
            return
        }
        val legalPerson = legalPersonEdit.text.toString().trim()
        if (legalPerson.isBlank()) {
            ToastUtils.showShort("请填写企业法人")
            return
        }
        val phone = phoneEdit.text.toString().trim()
        if (phone.isBlank()) {
            ToastUtils.showShort("请填写联系电话")
            return
        } else if (!RegexUtils.isMobileSimple(phone)) {
            ToastUtils.showShort("请填写正确的手机号码")
            return
        }
        val email = emailEdit.text.toString().trim()
        if (email.isBlank()) {
            ToastUtils.showShort("请填写电子邮箱")
            return
        } else if (!RegexUtils.isEmail(email)) {
            ToastUtils.showShort("请填写正确的电子邮箱")
            return
        }
        val addressDetail = addressDetailEdit.text.toString().trim()
        if (addressDetail.isBlank()) {
            ToastUtils.showShort("请填写详细地址")
            return
        }
        // Only province_id is checked. The picker callback and the prefill always set all three
        // ids together.
        if (province_id.isBlank()) {
            ToastUtils.showShort("请填写省市区地址")
            return
        }
        if (storeclass_id.isBlank()) {
            ToastUtils.showShort("请选择所属行业")
            return
        }
        if (legal_identity_card_front.isBlank()) {
            ToastUtils.showShort("请上传身份证正面")
            return
        }
        if (legal_identity_card_reverse.isBlank()) {
            ToastUtils.showShort("请上传身份证反面")
            return
        }
        if (business_licence_number_electronic.isBlank()) {
            ToastUtils.showShort("请上传营业执照")
            return
        }
        map["storeclass_id"] = storeclass_id
        map["company_name"] = companyName
        map["district_id"] = district_id
        map["city_id"] = city_id
        map["province_id"] = province_id
        map["company_address"] = company_address
        map["company_address_detail"] = addressDetail
        map["contacts_name"] = legalPerson
        map["contacts_phone"] = phone
        map["contacts_email"] = email
        map["business_licence_number_electronic"] = business_licence_number_electronic
        map["legal_identity_card_reverse"] = legal_identity_card_reverse
        map["legal_identity_card_front"] = legal_identity_card_front
        // The remark is optional and, unlike the other text fields, is not trimmed.
        map["remark"] = remarkEdit.text.toString()
        requestDialog.show()
        launch({
            modelLoader.apiSellerjoininStep2(map)
            ToastUtils.showShort("入驻申请已经提交，请等待管理员审核")
            requestDialog.dismiss()
            // On success this also closes MerchantEntryErrorActivity if it is open, then finishes
            // this screen.
            ActivityUtils.finishActivity(MerchantEntryErrorActivity::class.java)
            finish()
        },{
            ToastUtils.showShort(it.msg)
            requestDialog.dismiss()
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks, empty results and other request codes are ignored.
        if (requestCode == PHOTO_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            requestDialog.show()
            // Only the first path is used, which matches maxSelectable(1).
            Flowable.just(Matisse.obtainPathResult(data)[0])
                // 执行在io线程
                .subscribeOn(Schedulers.io())
                .flatMap { path ->
                    val file = Luban.with(mContext)
                        .load(path)
                        .setTargetDir(mContext.getExternalFilesDir("上传图片")!!.path)
                        .get()[0]
                    Flowable.just("data:image/png;base64," + ImageUtils.imageToBase64(file!!.path))
                }
                // 指定在主线程进行回调
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    requestDialog.dismiss()
                    // type is read when the result arrives, so it names the slot of the most
                    // recent photo tap.
                    when(type) {
                        0 -> {
                            Glide.with(mContext).load(it).into(legalPersonFrontIv)
                            legal_identity_card_front = it
                        }
                        1 -> {
                            Glide.with(mContext).load(it).into(legalPersonBackIv)
                            legal_identity_card_reverse = it
                        }
                        else -> {
                            Glide.with(mContext).load(it).into(businessLicenseIv)
                            business_licence_number_electronic = it
                        }
                    }
                }, {
                    // A picture that cannot be read or compressed leaves its slot as it was.
                    requestDialog.dismiss()
                })
        }
    }

    private fun getAddresList() {
        // Restores the list that showAddressDialog saved, so the address picker can open without a
        // request.
        val json = SPUtils.getInstance().getValue("ADDRESS_LIST", "")
        if (json.length > 0) {
            val list = Gson().fromJson<List<LoginAreaBean>>(json,object :TypeToken<List<LoginAreaBean>>(){}.type)
            areaList.addAll(list)
        }
    }

    /**
     * Supplies the layout whose views are reached through the synthetic imports above.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_merchant_entry
    }
}
