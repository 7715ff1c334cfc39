/*
 * Collects and submits an application form for an area center: company details, industry, legal
 * person, phone, office area, remark and three pictures (ID card front, ID card back, business
 * licence). The pictures are held only as "data:image/png;base64,..." strings in fields. When the
 * "data" extra holds an AreaCenterBean, the form and all three pictures are prefilled from it
 * first. The industry list and the area list are each fetched through modelLoader on first use and
 * then reused, and the area list is also cached in SPUtils for later launches. A picture tap sets
 * type and then opens Matisse; onActivityResult reads type to decide which slot gets the
 * compressed result.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.view.View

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
import com.alriro.xuexuehuihui.bean.AreaCenterBean
import com.alriro.xuexuehuihui.bean.LoginAreaBean
import com.alriro.xuexuehuihui.http.SThrowable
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

import kotlinx.android.synthetic.main.activity_area_center_apply.*

import top.zibin.luban.Luban

class AreaCenterApplyActivity : BaseActivity() {

    /**
     * Built on the first successful industry fetch and then shown again on later taps without
     * refetching; null means the list has not been loaded yet.
     */
    private var industryDialog: MaterialDialog? = null
    /**
     * Picture slot that the next picker result fills: 0 is ID card front, 1 is ID card reverse,
     * and any other value is the business licence.
     */
    private var type = 0
    /**
     * Comes from the prefilled bean or from the industry dialog; submit checks only the industry
     * text, not this id.
     */
    private var company_industry_id = ""
    /**
     * An empty string means no picture has been chosen for this slot yet, and submit refuses while
     * any of the three image strings is blank.
     */
    private var identity_card_front = ""
    private var identity_card_reverse = ""
    private var licence_number_electronic = ""

    /**
     * Passed to Matisse and matched in onActivityResult, so the picker result is not confused with
     * other results.
     */
    private val PHOTO_REQUEST_CODE = 1

    /**
     * The province, city and area ids are sent as strings, either from the prefilled bean or from
     * the area picker; submit checks only the address text.
     */
    private var provinceId = ""
    private var cityId = ""
    private var areaId = ""
    /**
     * Empty means the list must be fetched; it is filled from the SPUtils cache in getAddresList
     * or from the network on the first address tap.
     */
    private val areaList = ArrayList<LoginAreaBean>()
    override fun getLayoutId() = R.layout.activity_area_center_apply
    override fun initView() {

        tvTitleBar.text = "区域中心申请"
        getAddresList()
        // If the extra is missing or is not an AreaCenterBean, the form starts empty.
        val data = intent.getSerializableExtra("data")
        if (data is AreaCenterBean) {
            company_industry_id = data.companyIndustryId!!.toString()
            // The three image fields are set only when Glide delivers each bitmap asynchronously,
            // so a submit before the downloads finish fails the blank-picture checks.
            Glide.with(mContext).asBitmap()
                    .load(data.identityCardFront!!)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            legalPersonFrontIv.setImageBitmap(resource)
                            identity_card_front = "data:image/png;base64,${ImageUtils.bitmapToBase64(resource)}"
                        }
                    })
            Glide.with(mContext).asBitmap()
                    .load(data.identityCardReverse!!)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            legalPersonBackIv.setImageBitmap(resource)
                            identity_card_reverse = "data:image/png;base64,${ImageUtils.bitmapToBase64(resource)}"
                        }
                    })
            Glide.with(mContext).asBitmap()
                    .load(data.licenceNumberElectronic!!)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            businessLicenseIv.setImageBitmap(resource)
                            licence_number_electronic = "data:image/png;base64,${ImageUtils.bitmapToBase64(resource)}"
                        }
                    })
            companyEdit.setText(data.companyName)
            industryTv.text = data.companyIndustry
            legalPersonEdit.setText(data.legalName)
            phoneEdit.setText(data.companyMobile)
            remarkEdit.setText(data.remark)
            provinceId = data.provinceId.toString()
            cityId = data.cityId.toString()
            areaId = data.areaId.toString()
            addressTv.text = data.areaInfo
        }
        // Listeners are attached after the prefill, so they start from the loaded values.
        viewClick()
    }

    /**
     * 点击事件
     */
    private fun viewClick() {
        //协议
        llBtnXieYi.setOnClickListener {
            val intent = Intent(mContext, RegisterPactActivity::class.java)
            intent.putExtra("code", "regionalAgreement")
            startActivity(intent)
        }
        ivTitleBarBtnBack.setOnClickListener {
            finish()
        }
        /*
        所属行业
         */
        industryTv.setOnClickListener {
            // The first tap shows the progress dialog and fetches the industry list; later taps
            // reuse the dialog that was built.
            if (industryDialog == null) {
                requestDialog.show()
                launch({
                    val dataBeans = modelLoader.industryList()
                    dataBeans?.let {
                        requestDialog.dismiss()
                        // The names are mapped in the same order as dataBeans, so the index
                        // "which" in the callback points at the matching bean.
                        val list = dataBeans.map { it.storeclass_name }
                        industryDialog = MaterialDialog.Builder(mContext)
                                .items(list)
                                .itemsCallback(object : MaterialDialog.ListCallback {
                                    override fun onSelection(dialog: MaterialDialog?, view: View?, which: Int, text: CharSequence?) {
                                        company_industry_id = dataBeans[which].storeclass_id!!
                                        industryTv.text = text
                                    }
                                })
                                .build()
                        industryDialog!!.show()
                    }
                }, { e: SThrowable ->
                    ToastUtils.showShort(e.msg)
                    requestDialog.dismiss()
                })
            } else industryDialog!!.show()
        }

        /*
        上传图片
         */
        legalPersonFrontIv.setOnClickListener {
            // The slot must be set before the picker opens, because onActivityResult reads type
            // only when the result comes back.
            type = 0
            openPhoto()
        }
        legalPersonBackIv.setOnClickListener {
            type = 1
            openPhoto()
        }
        businessLicenseIv.setOnClickListener {
            type = 2
            openPhoto()
        }
        /*
        提交申请
         */
        tvAmeBtnEntry.setOnClickListener {
            val company = companyEdit.text.trim().toString()
            val industry = industryTv.text.trim().toString()
            val legal = legalPersonEdit.text.trim().toString()
            val phone = phoneEdit.text.trim().toString()
            val address = addressTv.text.toString().trim()
            // Checks run in a fixed order and only the first failing one is shown as a toast;
            // nothing is sent until every check passes.
            when {
                company.isBlank() -> ToastUtils.showShort("请填写企业名称")
                industry.isBlank() -> ToastUtils.showShort("请选择所属行业")
                legal.isBlank() -> ToastUtils.showShort("请填写法人姓名")
                phone.isBlank() -> ToastUtils.showShort("请填写联系电话")
                // Besides being non-blank, the phone must match RegexUtils' simple mobile-number
                // pattern.
                !RegexUtils.isMobileSimple(phone) -> ToastUtils.showShort("请填写正确的手机号码")
                address.isEmpty() -> ToastUtils.showShort("办公地址不能为空！")
                identity_card_front.isBlank() -> ToastUtils.showShort("请上传身份证正面")
                identity_card_reverse.isBlank() -> ToastUtils.showShort("请上传身份证反面")
                licence_number_electronic.isBlank() -> ToastUtils.showShort("请上传营业执照")
                else -> {
                    val remark = remarkEdit.text.toString().trim()
                    // The server field names are fixed here; the pictures are sent as the full
                    // base64 data-URI strings.
                    val hashMap = mutableMapOf(
                            "company_name" to company,
                            "company_industry_id" to company_industry_id,
                            "company_industry" to industry,
                            "legal_name" to legal,
                            "company_mobile" to phone,
                            "identity_card_front" to identity_card_front,
                            "identity_card_reverse" to identity_card_reverse,
                            "licence_number_electronic" to licence_number_electronic,
                            "province_id" to provinceId,
                            "city_id" to cityId,
                            "area_id" to areaId,
                            "area_info" to address,
                            "remark" to remark
                    )
                    requestDialog.show()
                    // On success the app shows a toast, closes any AreaCenterErrorActivity in the
                    // stack and finishes this screen; on failure the form stays as it is, so the
                    // user can submit again.
                    launch({
                        modelLoader.agentAreaApply(hashMap)
                        ToastUtils.showShort("申请已经提交，请等待管理员审核")
                        requestDialog.dismiss()
                        ActivityUtils.finishActivity(AreaCenterErrorActivity::class.java)
                        finish()
                    }, { e: SThrowable ->
                        ToastUtils.showShort(e.msg)
                        requestDialog.dismiss()
                    })
                }
            }
        }

        addressTv.setOnClickListener {
            showAddressDialog()
        }
    }

    private fun showAddressDialog() {
        // An empty list triggers a network fetch. After the fetch the picker opens, and the list
        // is saved as JSON under "ADDRESS_LIST" so getAddresList can restore it on the next
        // launch.
        if (areaList.size == 0) {
            requestDialog.show()
            launch({
                areaList.addAll(modelLoader.loginAreaList()!!)
                buildAreaDialog()
                SPUtils.getInstance().putValue("ADDRESS_LIST", Gson().toJson(areaList))
                requestDialog.dismiss()
            }, { e: SThrowable ->
                ToastUtils.showShort(e.msg)
                requestDialog.dismiss()
            })
        } else buildAreaDialog()
    }

    private fun buildAreaDialog() {
        // A new picker is built from areaList on every tap.
        NewAreaPickerView(mContext, R.style.Dialog, areaList)
            .setOnAddresResutlCallBack(object :NewAreaPickerView.OnAddresResutlCallBack{
                override fun resultCallBack(ids: String, address: String?) {
                    // The picker returns the ids separated by spaces in province, city, area
                    // order. For example, "11 1101 110101" gives provinceId "11", cityId "1101"
                    // and areaId "110101".
                    val split = ids.split(" ")
                    provinceId = split[0]
                    cityId = split[1]
                    areaId = split[2]
                    addressTv.text = address
                }
            }).show()
    }

    private fun openPhoto() {
        // Opens the Matisse picker for one image, with camera capture allowed. Captured photos are
        // stored through the given FileProvider authority, and the result comes back under
        // PHOTO_REQUEST_CODE.
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .maxSelectable(1)
                .gridExpectedSize(ConvertUtils.dp2px(150f))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .theme(R.style.Matisse_Dracula)
                .imageEngine(Glide4Engine())
                .capture(true)
                .captureStrategy(CaptureStrategy(true, "com.alriro.xuexuehuihui.util.TakePhotoFileProvider"))
                .forResult(PHOTO_REQUEST_CODE)
    }

    //获取本地存储的地址数据
    private fun getAddresList() {
        // An empty string means nothing has been cached yet, so areaList stays empty and the first
        // address tap fetches it.
        val addressListS = SPUtils.getInstance().getValue("ADDRESS_LIST", "")
        if (addressListS.isNotEmpty()) areaList.addAll(Gson().fromJson(addressListS, object : TypeToken<List<LoginAreaBean>>() {}.type))
    }

    @SuppressLint("CheckResult")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and other request codes leave every slot unchanged.
        if (requestCode == PHOTO_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            requestDialog.show()
            // Only the first selected path is used. Luban compresses it on the io scheduler into
            // an app-specific external folder, and the first compressed file is base64-encoded as
            // a PNG data URI before control returns to the main thread.
            Flowable.just((Matisse.obtainPathResult(data))[0])
                    .subscribeOn(Schedulers.io())
                    .flatMap {
                        val listFile = Luban.with(mContext)
                                .load(it)
                                .setTargetDir(mContext.getExternalFilesDir("上传图片").path)
                                .get()
                        Flowable.just("data:image/png;base64,${ImageUtils.imageToBase64(listFile[0].path)}")
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ s ->
                        requestDialog.dismiss()
                        // Type is read when the result arrives, so the slot is the one the user
                        // last tapped before the picker opened.
                        when (type) {
                            0 -> {
                                Glide.with(mContext).load(s).into(legalPersonFrontIv)
                                identity_card_front = s
                            }
                            1 -> {
                                Glide.with(mContext).load(s).into(legalPersonBackIv)
                                identity_card_reverse = s
                            }
                            else -> {
                                Glide.with(mContext).load(s).into(businessLicenseIv)
                                licence_number_electronic = s
                            }
                        }
                    }, {
                        // A picture that cannot be read or compressed leaves its slot as it was.
                        requestDialog.dismiss()
                    })
        }
    }
}
