/*
 * Builds a shareable product poster by filling the poster area from whichever of three bean types
 * arrives in the "data" extra, drawing a QR code for the "qr" string, and saving a snapshot on
 * tap. The three safe casts all read the same extra, and each fill block runs only when the extra
 * is of its type. Saving renders the poster layout to a bitmap, writes it as a JPEG to external
 * storage under a timestamped name, then broadcasts a media-scan intent for that file.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Paint
import android.net.Uri
import android.os.Environment
import android.view.View

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ToastUtils
import com.orhanobut.logger.Logger
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.bean.Gc
import com.alriro.xuexuehuihui.bean.Goods
import com.alriro.xuexuehuihui.bean.ShopCartBean
import com.alriro.xuexuehuihui.util.GlideUtils
import com.yzq.zxinglibrary.encode.CodeCreator
import kotlinx.android.synthetic.main.activity_build_poster.*

import java.io.File

class BuildPosterActivity : BaseActivity() {

    override fun initView() {
        tvTitleBar.text = "生成海报"

        val bean = intent.getSerializableExtra("data") as? Gc
        val shopCartBean = intent.getSerializableExtra("data") as? ShopCartBean
        val goodsBean = intent.getSerializableExtra("data") as? Goods
        val qrUrl = intent.getStringExtra("qr")
        // The strike-through is set for every bean type, but the cart branch hides this view
        // instead.
        tvAbpOldPrice.paint.flags = tvAbpOldPrice.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG

        if (bean != null) {
            val goodsImage = bean.goodsImage
            GlideUtils.loadImage(mContext, goodsImage, ivAbpGoodsImg)
            tvAbpOldPrice.text = bean.goodsMarketprice
            tvAbpMoney.text = bean.goodsPrice
            tvAbpJieShao.text = bean.goodsAdvword
        }

        if (shopCartBean != null) {
            // Cart data shows only the first goods of the first store; both lists must be non-null
            // and non-empty or this throws.
            val goodsImage = shopCartBean.storeList!![0].goodsList!![0].goodsImage
            GlideUtils.loadImage(mContext, goodsImage, ivAbpGoodsImg)
            tvAbpMoney.text = shopCartBean.storeList!![0].goodsList!![0].goodsPrice
            tvAbpOldPrice.visibility = View.GONE
            tvAbpJieShao.text = shopCartBean.storeList!![0].goodsList!![0].goodsName
        }

        if (goodsBean != null) {
            val goodsImage = goodsBean.goodsImage
            GlideUtils.loadImage(mContext, goodsImage, ivAbpGoodsImg)
            tvAbpOldPrice.text = goodsBean.goodsMarketprice
            tvAbpMoney.text = goodsBean.goodsPrice
            tvAbpJieShao.text = goodsBean.goodsAdvword
        }

        //二维码
        val mBitmap = CodeCreator.createQRCode(qrUrl, ConvertUtils.dp2px(120f), ConvertUtils.dp2px(120f), null)
        // The bitmap above is 120dp converted to pixels on both sides, and no logo is passed.
        ivAbpQr.setImageBitmap(mBitmap)

        viewClick()
    }

    private fun viewClick() {
        ivTitleBarBtnBack.setOnClickListener {
            finish()
        }

        ivAbpSaveImg.setOnClickListener {

            //截取当前view
            val bitmap = ImageUtils.view2Bitmap(llAbpSaveArea)

            // The file name is the current epoch millis, so each save creates a new file, e.g.
            // 1700000000000.jpeg in the storage root.
            val sd = Environment.getExternalStorageDirectory()!!.absolutePath + "/" + System.currentTimeMillis() + ".jpeg"
            Logger.d(sd)
            val saved = ImageUtils.save(bitmap, sd, Bitmap.CompressFormat.JPEG)

            // The toast reports the save result, but the scan broadcast below is sent either way.
            ToastUtils.showShort(if (saved) "保存成功" else "保存失败")

            // Asks the media scanner to index the new file so gallery apps can list it.
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(sd)))
            sendBroadcast(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_build_poster
    }
}
