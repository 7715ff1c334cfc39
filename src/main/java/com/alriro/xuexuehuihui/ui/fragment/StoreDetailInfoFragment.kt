/*
 * Shows one store's details. lazyLoad requests them by storeId, fills the layout's image and text
 * views, and keeps the loaded bean and both phone numbers in fields. initView sets up click
 * handlers that read those fields, so taps made before loading finishes find empty numbers or a
 * null bean and show a toast instead of dialing or opening the QR screen.
 */
package com.alriro.xuexuehuihui.ui.fragment

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseFragment
import com.alriro.xuexuehuihui.bean.StoreDetailsBean
import com.alriro.xuexuehuihui.ui.activity.StoreQrActivity
import com.alriro.xuexuehuihui.util.GlideUtils
import com.alriro.xuexuehuihui.widget.CustomRoundAngleImageView
import java.io.Serializable

/**
 * 店铺详情
 */
class StoreDetailInfoFragment(val storeId: Int) : BaseFragment() {
    /**
     * Both numbers start empty so the click handlers refuse to dial until lazyLoad has copied them
     * from the response.
     */
    private var dianHua = ""
    private var shouJi = ""
    private var dataBean: StoreDetailsBean? = null
    override fun initView() {
        viewClick()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_store_detail_info
    }

    override fun lazyLoad() {

        val hashMap = mutableMapOf("store_id" to storeId.toString())
        requestDialog.show()
        launch({
            // The response is kept in dataBean, not only used for display, so the QR click handler
            // can pass it on later.
            dataBean = modelLoader.storeDetails(hashMap)
            dataBean?.run {
                GlideUtils.loadImage(
                    activity!!,
                    storeLogo,
                    requireView().findViewById<CustomRoundAngleImageView>(R.id.craivFsdiLogo)
                )
                requireView().findViewById<TextView>(R.id.tvFsdiStoreName).text = storeName
                requireView().findViewById<TextView>(R.id.tvFsdiZiYing).visibility =
                    if (isPlatformStore == 1) View.VISIBLE else View.GONE
                requireView().findViewById<TextView>(R.id.tvFsdiFenSi).text =
                    "粉丝人数：$storeCollect"
                requireView().findViewById<TextView>(R.id.tvFsdiGoodsCount).text =
                    "全部商品：$goodsCount"
                requireView().findViewById<TextView>(R.id.tvFsdiHaoPing).text =
                    "店铺好评率$storeCreditPercent%"

                // storeAddtime is multiplied by 1000, treating it as seconds, because
                // millis2String takes milliseconds; for example 1600000000 becomes 1600000000000
                // before formatting.
                requireView().findViewById<TextView>(R.id.tvFsdiCreateTime).text =
                    TimeUtils.millis2String(
                        storeAddtime!! * 1000,
                        "yyyy-MM-dd HH:mm:ss"
                    )
                requireView().findViewById<TextView>(R.id.tvFsdiArea).text = areaInfo ?: ""
                requireView().findViewById<TextView>(R.id.tvFsdiAddressDetail).text = storeAddress ?: ""

                requireView().findViewById<TextView>(R.id.tvFsdiPhone1).text = liveStoreTel
                requireView().findViewById<TextView>(R.id.tvFsdiPhone2).text = storePhone
                dianHua = liveStoreTel!!
                shouJi = storePhone!!
            }
            requestDialog.dismiss()
        }, {
            requestDialog.dismiss()
            ToastUtils.showShort(it.msg)
        })

    }

    /**
     * Called from initView; it uses requireView, so the fragment's view must already exist.
     */
    private fun viewClick() {
        requireView().findViewById<TextView>(R.id.tvFsdiPhone1).setOnClickListener {
            if (dianHua.isEmpty()) {
                ToastUtils.showShort("电话为空，无法拨打！")
                return@setOnClickListener
            }
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:$dianHua")
            startActivity(intent)
        }
        requireView().findViewById<TextView>(R.id.tvFsdiPhone2).setOnClickListener {
            if (shouJi.isEmpty()) {
                ToastUtils.showShort("手机号为空，无法拨打！")
                return@setOnClickListener
            }
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:$shouJi")
            startActivity(intent)
        }
        requireView().findViewById<ImageView>(R.id.ivFsdiQr).setOnClickListener {
            // run returns startActivity's Unit, which is never null, so the toast after ?: appears
            // only when dataBean is still null.
            dataBean?.run {
                val intent = Intent(activity, StoreQrActivity::class.java)
                // StoreQrActivity receives the whole bean under the key "data".
                intent.putExtra("data", this as Serializable)
                startActivity(intent)
            }?:ToastUtils.showShort("暂无数据请稍后再试")
        }
    }

}
