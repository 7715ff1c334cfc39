/*
 * Shows a store's detail page: it reads the store id and favorite flag from the launching intent,
 * loads the store details once through modelLoader inside launch, and fills the header, contact
 * fields and banner from the result. An app bar listener swaps the back and favorite icons between
 * a collapsed set and an expanded set and records which is showing in isOpen, which the favorite
 * toggle later reads to pick the matching icon. The dial and QR buttons depend on values cached
 * from the loaded details, so until the request completes they only show a toast. Toggling a
 * favorite needs a stored token and flips isFavorites only after the server call returns.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View

import androidx.core.view.isVisible

import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.bean.StoreDetailsBean
import com.alriro.xuexuehuihui.expansion.setTopMargin
import com.alriro.xuexuehuihui.util.AppBarStateChangeListener
import com.alriro.xuexuehuihui.util.GlideImageLoader
import com.alriro.xuexuehuihui.util.GlideUtils
import com.alriro.xuexuehuihui.util.SPUtils
import com.alriro.xuexuehuihui.util.setAppBarStateChangeListener

import kotlinx.android.synthetic.main.activity_store_detail.*

class StoreDetailActivity : BaseActivity() {

    // Sent as store_id to the detail and add-favorite calls and as fav_id to the delete call;
    // stays -1 when the intent lacks the extra.
    var storeId = -1
    // Comes from the intent extra and afterwards changes only inside the success blocks of the
    // favorite calls; 0 selects the outline icons, and 1 makes a click delete instead of add.
    var isFavorites = 0  //是否收藏
    // Written only by the app bar listener and read by the favorite callbacks so the icon they set
    // matches the current toolbar state.
    var isOpen = 0 // 0 收起  1 展开

    // Stays null until the detail request succeeds; the QR button checks it to decide whether it
    // can forward the data.
    private var dataBean: StoreDetailsBean? = null

    override fun initView() {
        // Read before the request parameters are built at the end of this method, so it must come
        // first.
        storeId = intent.getIntExtra("storeId", -1)
        // Pushes the toolbar below the status bar, which the transparent status bar set in
        // setImmersionBar would otherwise overlap.
        toolbar.setTopMargin(ImmersionBar.getStatusBarHeight(this))
        setSupportActionBar(toolbar)
        isFavorites = intent.getIntExtra("isFavorites", 0)

        // The first icon uses the expanded-state variants, while isOpen still starts at 0.
        ivAsdBtnCollection.setImageDrawable(
            resources.getDrawable(
                if (isFavorites == 0) R.mipmap.collectionbtn2 else R.mipmap.store_shoucang2
            )
        )

        // Intermediate scroll states only log, so icons and isOpen keep the values of the last
        // fully collapsed or expanded state.
        ablAsd.setAppBarStateChangeListener { appBarLayout, state ->
            when (state) {
                AppBarStateChangeListener.State.COLLAPSED -> {//关闭
                    Log.e("TAG", "关闭")
                    ivAsdBtnBack.setImageDrawable(resources.getDrawable(R.mipmap.back))
                    ivAsdBtnCollection.setImageDrawable(
                        resources.getDrawable(
                            if (isFavorites == 0) R.mipmap.collectionbtn else R.mipmap.store_shoucang1
                        )
                    )
                    tvAsdtitle.visibility = View.VISIBLE
                    // In the collapsed state the title shows in the toolbar and the icons switch
                    // to the collectionbtn/store_shoucang1 set.
                    isOpen = 0
                }
                AppBarStateChangeListener.State.EXPANDED -> {//打开
                    /**
                    选中状态对应的图标是：mipmap/store_shoucang2
                    未选中状态对应的图标是：mipmap/collectionbtn2
                    选中状态对应的图标是：mipmap/store_shoucang1
                    未选中状态对应的图标是：mipmap/collectionbtn
                     */
                    Log.e("TAG", "打开")
                    ivAsdBtnBack.setImageDrawable(resources.getDrawable(R.mipmap.backblack))
                    ivAsdBtnCollection.setImageDrawable(
                        resources.getDrawable(
                            if (isFavorites == 0) R.mipmap.collectionbtn2 else R.mipmap.store_shoucang2
                        )
                    )
                    tvAsdtitle.visibility = View.INVISIBLE
                    isOpen = 1
                }
                else -> Log.e("TAG", "中间")
            }

        }


        // Listeners are attached before the request starts, so taps can arrive while dataBean and
        // the phone strings are still empty.
        viewClick()
        val params = mutableMapOf<String, String>().apply {
            put("store_id", storeId.toString())
        }
        requestDialog.show()
        // The first block runs the request and updates views; the second receives the error,
        // dismisses the dialog and toasts its msg.
        launch({
            dataBean = modelLoader.storeDetails(params)
            // A null result skips all view binding but still dismisses the dialog below.
            dataBean?.let {

                GlideUtils.loadImage(mContext, it.storeLogo, craivAsdLogo)

                tvAsdStoreName.text = it.storeName
                tvAsdZiYing.isVisible = it.isPlatformStore == 1
                tvAsdFenSi.text = "粉丝人数：${it.storeCollect}"
                tvAsdGoodsCount.text = "全部商品：${it.goodsCount}"
                tvAsdDianhua.text = "电话：${it.liveStoreTel}"
                tvAsdShouJi.text = "手机：${it.storePhone}"
                // dianHua holds storePhone, shown under the 手机 label, and shouJi holds
                // liveStoreTel, shown under the 电话 label; the two dial buttons read these fields.
                dianHua = it.storePhone ?: ""
                shouJi = it.liveStoreTel ?: ""
                tvAsdEmail.text = "邮箱：${it.storeEmail}"
                tvAsdArea.text = "区域：${it.areaInfo}"
                tvAsdAddress.text = "地址：${it.storeAddress}"
                tvAsdJianJie.text = it.storeIntroduce
                // storeAddtime is multiplied by 1000 because millis2String expects milliseconds,
                // so 1500000000 becomes 1500000000000; the !! means a null value throws here.
                tvAsdOpenDate.text =
                    TimeUtils.millis2String(it.storeAddtime!! * 1000, "yyyy-MM-dd HH:mm:ss")
                tvAsdtitle.text = it.storeName
                asdBanner.setImageLoader(GlideImageLoader())
                // The banner gets only the image field of each slide; a null storeSlide passes
                // null to setImages.
                asdBanner.setImages(it.storeSlide?.map { it1 -> it1.image })
                asdBanner.start()
            }
            requestDialog.dismiss()
        }, {
            requestDialog.dismiss()
            ToastUtils.showShort(it.msg)
        })


    }

    override fun getLayoutId(): Int = R.layout.activity_store_detail

    override fun setImmersionBar() {
        ImmersionBar.with(this).statusBarColor(android.R.color.transparent).init()
    }

    // Both start empty and are filled only after the detail request succeeds, so an early tap on a
    // dial button shows the empty-number toast.
    private var dianHua = ""
    private var shouJi = ""

    private fun viewClick() {

        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself.
        ivAsdPhone.setOnClickListener {
            if (shouJi.isEmpty()) {
                ToastUtils.showShort("电话为空，无法拨打！")
                return@setOnClickListener
            }
            val intent = Intent(Intent.ACTION_DIAL)
            val data = Uri.parse("tel:$shouJi")
            intent.data = data
            startActivity(intent)
        }

        ivAsdTelephone.setOnClickListener {
            if (dianHua.isEmpty()) {
                ToastUtils.showShort("手机号为空，无法拨打！")
                return@setOnClickListener
            }
            val intent = Intent(Intent.ACTION_DIAL)
            val data = Uri.parse("tel:$dianHua")
            intent.data = data
            startActivity(intent)
        }


        // The bean is passed as an intent extra, so StoreQrActivity receives the details without
        // requesting them again.
        ivAsdBtnStoreQr.setOnClickListener {
            if (dataBean == null) {
                ToastUtils.showShort("暂无数据请稍后再试")
                return@setOnClickListener
            }
            val intent = Intent(mContext, StoreQrActivity::class.java)
            intent.putExtra("data", dataBean)
            startActivity(intent)
        }

        ivAsdBtnBack.setOnClickListener {
            finish()
        }
        ivAsdBtnCollection.setOnClickListener {
            // An empty stored TOKEN sends the user to login and leaves isFavorites and the icon
            // unchanged.
            if (SPUtils.getInstance().getValue("TOKEN", "").toString().isEmpty()) {
                startActivity(Intent(mContext, LoginActivity::class.java))
                return@setOnClickListener
            }
            if (isFavorites == 1) {
                //删除收藏
                val params = mutableMapOf<String, String>().apply {
                    // The delete call identifies the store by the same storeId under fav_id, with
                    // type store.
                    put("fav_id", storeId.toString())
                    put("type", "store")
                }

                launch({
                    modelLoader.delFavorites(params)
                    requestDialog.dismiss()
                    // The flag flips only after delFavorites returns, so a failed call leaves the
                    // icon and state as they were.
                    isFavorites = 0
                    // Repeats the icon choice from the app bar listener: isOpen 0 uses the
                    // collapsed set, 1 the expanded set.
                    if (isOpen == 0) {
                        ivAsdBtnCollection.setImageDrawable(
                            resources.getDrawable(
                                if (isFavorites == 0) R.mipmap.collectionbtn else R.mipmap.store_shoucang1
                            )
                        )
                    } else {
                        ivAsdBtnCollection.setImageDrawable(
                            resources.getDrawable(
                                if (isFavorites == 0) R.mipmap.collectionbtn2 else R.mipmap.store_shoucang2
                            )
                        )
                    }
                }, {
                    if (!it.msg.isNullOrEmpty()) ToastUtils.showShort(it.msg)
                    requestDialog.dismiss()
                })

            } else {
                val params = mutableMapOf<String, String>().apply {
                    put("store_id", storeId.toString())
                }
                requestDialog.show()
                launch({
                    // On success the flag becomes 1 and the icon is redrawn for the current
                    // toolbar state, as in the delete branch.
                    modelLoader.memberFavoritesStore(params)
                    ToastUtils.showShort("收藏成功")
                    requestDialog.dismiss()
                    isFavorites = 1
                    if (isOpen == 0) {
                        ivAsdBtnCollection.setImageDrawable(
                            resources.getDrawable(
                                if (isFavorites == 0) R.mipmap.collectionbtn else R.mipmap.store_shoucang1
                            )
                        )
                    } else {
                        ivAsdBtnCollection.setImageDrawable(
                            resources.getDrawable(
                                if (isFavorites == 0) R.mipmap.collectionbtn2 else R.mipmap.store_shoucang2
                            )
                        )
                    }
                }, {
                    ToastUtils.showShort(it.msg)
                    requestDialog.dismiss()
                })
            }
        }


    }

}
