/*
 * Shows a QR code for an invitation link that carries the stored share code, alongside store
 * details from an optional StoreDetailsBean extra. initView completes the URL, then renders it as
 * a 200dp square QR bitmap. The save button turns the llAsqImage layout into a bitmap, writes it
 * as a timestamp-named JPEG at the root of external storage, and asks the media scanner to index
 * the file.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ToastUtils
import com.orhanobut.logger.Logger
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.bean.StoreDetailsBean
import com.alriro.xuexuehuihui.util.GlideUtils
import com.alriro.xuexuehuihui.util.SPUtils
import com.yzq.zxinglibrary.encode.CodeCreator

import java.io.File

class StoreQrActivity: BaseActivity() {
    /**
     * Base link; initView appends the share code to it.
     */
    private var shareUrl = "https://app.learning.example/html/notice.html?invitation_code="

    override fun getLayoutId(): Int {
        return R.layout.activity_store_qr
    }

    override fun initView() {
        findViewById<TextView>(R.id.tvTitleBar).text = "店铺二维码"
        viewClick()
        // The code must be appended before the QR is created on the next line, or the image would
        // encode only the base link.
        shareUrl += SPUtils.getInstance().getValue("SHARE_CODE", "")
        findViewById<ImageView>(R.id.ivCode).setImageBitmap(CodeCreator.createQRCode(shareUrl, ConvertUtils.dp2px(200F), ConvertUtils.dp2px(200F), null))
        val data = intent.getSerializableExtra("data") as? StoreDetailsBean
        if (data != null) {
            GlideUtils.loadImage(mContext,data.storeLogo,findViewById(R.id.craivAsqLogo))
            findViewById<TextView>(R.id.textView2).text = data.storeName
            // The badge is shown only when isPlatformStore equals 1; null or any other value hides
            // it.
            findViewById<TextView>(R.id.textView).visibility = if (data.isPlatformStore !=null&&data.isPlatformStore==1) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.textView3).text = "粉丝人数：" + data.storeCollect
        }
    }

    private fun viewClick() {
        findViewById<ImageView>(R.id.ivTitleBarBtnBack).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.ivAsqSaveImage).setOnClickListener {
            val bitmap = ImageUtils.view2Bitmap(findViewById<LinearLayout>(R.id.llAsqImage))
            val layHeadPath = (Environment.getExternalStorageDirectory().absolutePath
                    + "/" + System.currentTimeMillis() + ".jpeg")
            Logger.d(layHeadPath)
            val saveSuccess: Boolean = (ImageUtils.save(bitmap, layHeadPath, Bitmap.CompressFormat.JPEG))
            ToastUtils.showShort(if (saveSuccess) "保存成功" else "保存失败")
            // The scan broadcast is sent whether or not the save succeeded.
            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(layHeadPath))))
        }
    }
}
