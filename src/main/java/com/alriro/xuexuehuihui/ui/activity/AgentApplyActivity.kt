/*
 * Collects an agent application form, optionally pre-filled from an AgentApplyBean passed in the
 * intent, and submits it through modelLoader.agentApply. The two ID-card pictures are stored as
 * base64 data URIs in identityCardFront and identityCardReverse. They come either from
 * Glide-loaded URLs in initView or from Matisse picks handled in onActivityResult, and the type
 * field selects which slot a pick fills. The industry list and area list are loaded lazily on
 * first tap, and the area list is also cached as JSON in SPUtils for later screens.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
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
import com.alriro.xuexuehuihui.bean.AgentApplyBean
import com.alriro.xuexuehuihui.bean.LoginAreaBean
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
import top.zibin.luban.Luban

class AgentApplyActivity : BaseActivity() {

    /**
     * Built once, on the first tap after the industry list arrives, and reused afterwards; while
     * it stays null, each tap requests the list again.
     */
    var industryDialog: MaterialDialog? = null
    private var type = 0 //0身份证正面，1身份证背面

    /**
     * Filled either from the SPUtils cache in getAddresList or from the server on the first
     * address tap; an empty list is what triggers the network load.
     */
    val areaList: MutableList<LoginAreaBean> = mutableListOf()

    /**
     * The industry and region ids are sent with the form; they are filled only by the prefill, the
     * industry dialog or the area picker.
     */
    var industryId: String = ""
    var provinceId: String = ""
    var cityId: String = ""
    var areaId: String = ""

    var identityCardFront: String = "" //身份证正面
    var identityCardReverse: String = "" //身份证反面

    override fun getLayoutId(): Int {
        return R.layout.activity_agent_apply
    }

    private val PHOTO_REQUEST_CODE = 1000

    override fun initView() {
        findViewById<TextView>(R.id.tvTitleBar).text = "申请代理"

        // Without a bean, the form starts blank and the picture fields stay empty until the user
        // picks images.
        val data = intent.getSerializableExtra("data") as? AgentApplyBean
        data?.apply {
            findViewById<EditText>(R.id.etName).setText(realname)
            findViewById<EditText>(R.id.etPhone).setText(mobile)
            findViewById<EditText>(R.id.etEmail).setText(email)

            // The URL is converted to the same data-URI form a fresh pick produces, so a
            // resubmission sends the stored pictures unchanged; until each load finishes, its
            // field stays empty and submission is refused.
            Glide.with(mContext).asBitmap().load(identityCardFront).into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    this@AgentApplyActivity.identityCardFront = "data:image/png;base64," + ImageUtils.bitmapToBase64(resource)
                    findViewById<ImageView>(R.id.legalPersonFrontIv).setImageBitmap(resource)
                }
            })

            Glide.with(mContext).asBitmap().load(identityCardReverse).into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    this@AgentApplyActivity.identityCardReverse = "data:image/png;base64," + ImageUtils.bitmapToBase64(resource)
                    findViewById<ImageView>(R.id.legalPersonBackIv).setImageBitmap(resource)
                }
            })
            findViewById<TextView>(R.id.industryTv).text = industry
            this@AgentApplyActivity.industryId = industryId.toString()
            findViewById<EditText>(R.id.ZhiYeEdit).setText(profession)
            this@AgentApplyActivity.provinceId = provinceId.toString()
            this@AgentApplyActivity.cityId = cityId.toString()
            this@AgentApplyActivity.areaId = areaId.toString()
            findViewById<TextView>(R.id.addressTv).text = areaInfo
            findViewById<EditText>(R.id.addressDetailEdit).setText(address)
            findViewById<EditText>(R.id.remarkEdit).setText(remark)


        }
        // This runs before viewClick so that a cached area list skips the network request on the
        // first address tap.
        getAddresList()

        viewClick()
    }

    private fun viewClick() {
        findViewById<LinearLayout>(R.id.llBtnXieYi).setOnClickListener {
            startActivity(Intent(mContext, RegisterPactActivity::class.java).apply {
                putExtra("code", "ageAgreement")
            })
        }
        findViewById<ImageView>(R.id.ivTitleBarBtnBack).setOnClickListener {
            finish()
        }


        findViewById<TextView>(R.id.industryTv).setOnClickListener {
            if (industryDialog == null) {
                requestDialog.show()
                // If industryList yields null, no dialog is built and industryDialog stays null,
                // so the next tap retries.
                launch({
                    modelLoader.industryList()?.let { list ->

                        industryDialog = MaterialDialog.Builder(mContext)
                            .items(list.map { it.storeclass_name })
                            .itemsCallback { materialDialog: MaterialDialog?, view: View?, i: Int, charSequence: CharSequence? ->
                                industryId = list[i].storeclass_id.toString()
                                findViewById<TextView>(R.id.industryTv).text = charSequence
                            }.build()
                        industryDialog?.show()
                    }
                    requestDialog.dismiss()
                }, { e ->
                    ToastUtils.showShort(e.msg)
                    requestDialog.dismiss()
                })
            } else {
                industryDialog?.show()
            }
        }
        findViewById<TextView>(R.id.addressTv).setOnClickListener {
            if (areaList.size == 0) {
                requestDialog.show()
                launch({
                    // Each result is written to SPUtils, so getAddresList can reuse it on the next
                    // visit instead of requesting it again.
                    areaList.addAll(modelLoader.loginAreaList()!!)
                    buildAreaDialog()
                    SPUtils.getInstance().putValue("ADDRESS_LIST", Gson().toJson(areaList))
                    requestDialog.dismiss()
                }, { e ->
                    ToastUtils.showShort(e.msg)
                    requestDialog.dismiss()
                })
            } else {
                buildAreaDialog()
            }

        }


        findViewById<ImageView>(R.id.legalPersonFrontIv).setOnClickListener {
            // type must be set before openPhoto, because onActivityResult reads it only when the
            // pick returns.
            type = 0
            openPhoto()
        }
        findViewById<ImageView>(R.id.legalPersonBackIv).setOnClickListener {
            type = 1
            openPhoto()
        }

        // Checks run top to bottom; the first failure shows its message and stops. Address, detail
        // and remark are not checked, so the region ids may still be empty strings.
        findViewById<TextView>(R.id.tvAmeBtnEntry).setOnClickListener {
            val name = findViewById<EditText>(R.id.etName).text.toString().trim()
            val number = findViewById<EditText>(R.id.etPhone).text.toString().trim()
            val email = findViewById<EditText>(R.id.etEmail).text.toString().trim()
            val ZhiYeEdit = findViewById<EditText>(R.id.ZhiYeEdit).text.toString().trim()
            val addressTv = findViewById<TextView>(R.id.addressTv).text.toString().trim()
            val addressDetailEdit = findViewById<EditText>(R.id.addressDetailEdit).text.toString().trim()
            val remarkEdit = findViewById<EditText>(R.id.remarkEdit).text.toString().trim()
            val industry = findViewById<TextView>(R.id.industryTv).text.toString().trim()
            if (name.isEmpty()) {
                ToastUtils.showShort("姓名不能为空！")
                return@setOnClickListener
            }
            if (number.isEmpty()) {
                ToastUtils.showShort("联系电话不能为空！")
                return@setOnClickListener
            }
            if (!RegexUtils.isMobileSimple(number)) {
                ToastUtils.showShort("联系电话 格式不正确！")
                return@setOnClickListener
            }
            if (email.isEmpty()) {
                ToastUtils.showShort("电子邮箱不能为空！")
                return@setOnClickListener
            }
            if (!RegexUtils.isEmail(email)) {
                ToastUtils.showShort("电子邮箱格式不正确！")
                return@setOnClickListener
            }
            if (identityCardFront.isEmpty()) {
                ToastUtils.showShort("身份证正面不能为空！")
                return@setOnClickListener
            }
            if (identityCardReverse.isEmpty()) {
                ToastUtils.showShort("身份证背面不能为空！")
                return@setOnClickListener
            }
            if (industry.isEmpty()) {
                ToastUtils.showShort("行业不能为空！")
                return@setOnClickListener
            }

            if (ZhiYeEdit.isEmpty()) {
                ToastUtils.showShort("职业不能为空！")
                return@setOnClickListener
            }

            requestDialog.show()
            // The industry name is sent along with industry_id, and the visible address text is
            // sent as areainfo beside the three region ids.
            val map = mutableMapOf(
                "realname" to name,
                "mobile" to number,
                "email" to email,
                "identity_card_front" to identityCardFront,
                "identity_card_reverse" to identityCardReverse,
                "industry" to industry,
                "profession" to ZhiYeEdit,
                "province_id" to provinceId,
                "city_id" to cityId,
                "area_id" to areaId,
                "areainfo" to addressTv,
                "address" to addressDetailEdit,
                "remark" to remarkEdit,
                "industry_id" to industryId
            )
            launch({
                modelLoader.agentApply(map)
                ToastUtils.showShort("申请已经提交，请等待管理员审核")
                requestDialog.dismiss()
                // On success, the AgentApplyErrorActivity is also closed if it is on the stack, so
                // the user returns past it.
                ActivityUtils.finishActivity(AgentApplyErrorActivity::class.java)
                finish()
            }, { e ->
                ToastUtils.showShort(e.msg)
                requestDialog.dismiss()
            })
        }

    }

    /**
     * A new picker is created on each call over the current areaList; nothing is kept between
     * openings.
     */
    fun buildAreaDialog() {
        NewAreaPickerView(mContext, R.style.Dialog, areaList)
            .setOnAddresResutlCallBack(object : NewAreaPickerView.OnAddresResutlCallBack {
                override fun resultCallBack(code: String?, areaName: String?) {
                    findViewById<TextView>(R.id.addressTv).text = areaName
                    // The picker returns the province, city and area codes joined by spaces, for
                    // example "11 1101 110101" gives province 11, city 1101 and area 110101, so
                    // exactly three parts are expected.
                    val strings = code!!.split(" ")
                    provinceId = strings[0]
                    cityId = strings[1]
                    areaId = strings[2]
                }
            }).show()
    }

    private fun getAddresList() {
        // An empty default means nothing has been cached yet.
        val add = SPUtils.getInstance().getValue("ADDRESS_LIST", "")
        // The cache holds the JSON written after the first area download; it is parsed back into
        // LoginAreaBean items with a TypeToken because the list's element type is lost at runtime.
        if (add.isNotEmpty()) {
            areaList.addAll(Gson().fromJson(add, object : TypeToken<List<LoginAreaBean>>() {
            }.type))
        }
    }


    /**
     * Offers a single image from the gallery or camera; camera shots go through the named file
     * provider authority, and the path comes back through PHOTO_REQUEST_CODE.
     */
    private fun openPhoto() {
        Matisse.from(this)
            .choose(MimeType.ofImage())
            .maxSelectable(1)
            .gridExpectedSize(ConvertUtils.dp2px(150.0f))
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .thumbnailScale(0.85f)
            .theme(R.style.Matisse_Dracula)
            .imageEngine(Glide4Engine())
            .capture(true)
            .captureStrategy(
                CaptureStrategy(
                    true,
                    "com.alriro.xuexuehuihui.util.TakePhotoFileProvider"
                )
            )
            .forResult(PHOTO_REQUEST_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks or other request codes leave both slots untouched.
        if (requestCode == PHOTO_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            requestDialog.show()
            // Only the first path is used, matching maxSelectable(1); compression and encoding run
            // on the io thread, and the result is handled on the main thread.
            Flowable.just(Matisse.obtainPathResult(data)[0])
                .subscribeOn(Schedulers.io())
                .flatMap { s: String ->
                    val file = Luban.with(mContext).load(s)
                        .setTargetDir(mContext.getExternalFilesDir("上传图片")!!.path)
                        .get()[0]
                    // The prefix matches the one used for the prefilled pictures, so both sources
                    // give the same field format.
                    Flowable.just("data:image/png;base64," + ImageUtils.imageToBase64(file.path))
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ s ->
                    requestDialog.dismiss()
                    // Values of type other than 0 or 1 drop the picture; only the two click
                    // handlers set it.
                    when (type) {
                        0 -> {//法人正面
                            Glide.with(mContext).load(s).into(findViewById<ImageView>(R.id.legalPersonFrontIv))
                            identityCardFront = s
                        }
                        1 -> {//法人反面
                            Glide.with(mContext).load(s).into(findViewById<ImageView>(R.id.legalPersonBackIv))
                            identityCardReverse = s
                        }
                    }
                }, {
                    // A picture that cannot be read or compressed leaves its slot as it was.
                    requestDialog.dismiss()
                })
        }
    }
}
