/*
 * Shows the user's invitation link and its QR code, and lets them copy the link, save the QR
 * image, or share a link card to social platforms. initView fetches the share data through
 * modelLoader, appends the invitation code to both base links and draws the QR bitmap from the
 * register link. The title-bar share button opens a share board; picking a platform calls
 * shareImage, which shares with this activity as the listener, and a successful share is reported
 * back to the server in onResult. Until the fetch succeeds, the copy, save and share actions use
 * the bare base links, a null bitmap and null share data.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.orhanobut.logger.Logger
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.bean.ShareCodeBean
import com.alriro.xuexuehuihui.util.CopyStrUtils
import com.alriro.xuexuehuihui.util.GlideUtils
import com.yzq.zxinglibrary.encode.CodeCreator
import kotlinx.android.synthetic.main.activity_my_share.*
import java.io.File

/**
 * 分享
 **/
class MyShareActivity : BaseActivity(), UMShareListener {

    /**
     * QR image of the register link, set only when the fetch in initView succeeds; the save button
     * writes this bitmap.
     */
    private var bitmap: Bitmap? = null
    /**
     * Base links; the invitation code is appended once in initView. registerUrl feeds the QR code,
     * the shown text and the copy button, while shareUrl feeds the share card and the board's copy
     * button.
     */
    private var registerUrl: String = "https://app.sharehub.example/html/register.html?invitation_code="
    private var shareUrl: String = "https://app.sharehub.example/html/notice.html?invitation_code="

    /**
     * Server response supplying the card title, thumbnail, description and the article picture.
     */
    private var shareData: ShareCodeBean? = null

    override fun setImmersionBar() {
        ImmersionBar.with(this).apply {
            statusBarColorInt(Color.parseColor("#d63e3d"))
        }.init()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_share
    }

    override fun initView() {

        tvTitleBar.text = "我的分享"

        ivTitleBarBtnRight.setImageDrawable(resources.getDrawable(R.mipmap.whileshare))
        flTitleBarGroup.setBackgroundColor(Color.parseColor("#d63e3d"))

        viewClick()

        requestDialog.show()

        // launch takes a success block and an error block, and both dismiss the dialog so it never
        // stays open after the request ends.
        launch({
            shareData = modelLoader.shareCode()

            // For example, the base link followed by the code AB12 becomes the same link ending in
            // invitation_code=AB12.
            registerUrl += shareData?.invitation_code
            shareUrl += shareData?.invitation_code

            tvAmsUrl.text = registerUrl
            // Both sides are 100 dp converted to pixels, so the code keeps the same physical size
            // on any screen density.
            bitmap = CodeCreator.createQRCode(registerUrl, ConvertUtils.dp2px(100f), ConvertUtils.dp2px(100f), null)
            ivAmsCodeQr.setImageBitmap(bitmap)

            GlideUtils.loadImage(mContext, shareData?.article_pic, ivTips)

            requestDialog.dismiss()

        }, {
            ToastUtils.showShort(it.msg)
            requestDialog.dismiss()
        })

    }

    private fun viewClick() {
        ivTitleBarBtnBack.setOnClickListener { this.finish() }

        //右边的小分享
        ivTitleBarBtnRight.setOnClickListener {
            buildShareDialog()
        }

        tvAmsCopy.setOnClickListener {
            CopyStrUtils.copyStr(registerUrl)

            ToastUtils.showShort("复制成功")
        }

        ivAmsSave.setOnClickListener {
            // The file goes to the external storage root, named by the current time in
            // milliseconds, so every tap writes a new file.
            val file = Environment.getExternalStorageDirectory()
            val filePath = file.absolutePath + "/" + System.currentTimeMillis() + ".jpeg"
            Logger.d(filePath)

            val isSucceud: Boolean = ImageUtils.save(bitmap, filePath, Bitmap.CompressFormat.JPEG)

            ToastUtils.showShort(if (isSucceud) "保存成功" else "保存失败")

            // The media scan broadcast lets the gallery list the new image; it is sent whether or
            // not the save succeeded.
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            val uri = Uri.fromFile(File(filePath))
            intent.data = uri
            sendBroadcast(intent)

        }

    }

    private fun buildShareDialog() {
        ShareAction(this).apply {
            withText("hello")
            // Four platforms plus a custom button whose keyword, copy, is matched in the click
            // callback.
            setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
            addButton("复制链接", "copy", "lianjie", "lianjie")
            // The callback replaces the board's default sharing: each platform keyword goes to
            // shareImage, copy copies shareUrl, and any other keyword does nothing.
            setShareboardclickCallback { snsPlatform, share_media ->
                when (snsPlatform.mKeyword) {
                    SHARE_MEDIA.WEIXIN.toSnsPlatform().mKeyword -> shareImage(SHARE_MEDIA.WEIXIN)
                    SHARE_MEDIA.WEIXIN_CIRCLE.toSnsPlatform().mKeyword -> shareImage(SHARE_MEDIA.WEIXIN_CIRCLE)
                    SHARE_MEDIA.QQ.toSnsPlatform().mKeyword -> shareImage(SHARE_MEDIA.QQ)
                    SHARE_MEDIA.QZONE.toSnsPlatform().mKeyword -> shareImage(SHARE_MEDIA.QZONE)
                    "copy" -> {
                        CopyStrUtils.copyStr(shareUrl)
                        ToastUtils.showShort("复制成功")
                    }
                }
            }
        }.open()
    }

    private fun shareImage(shareMedia: SHARE_MEDIA) {


        // Shares a web card linking to shareUrl; its title, thumbnail and description come from
        // shareData.
        val web = UMWeb(shareUrl)
        web.setTitle(shareData?.share_title)//标题
        web.setThumb(UMImage(mContext, shareData?.share_chart))  //缩略图
        web.setDescription(shareData?.share_content)//描述

        ShareAction(this).apply {
            setPlatform(shareMedia)//传入平台
            withMedia(web)
            // Share outcomes arrive in this activity's onStart, onResult, onCancel and onError.
            setCallback(this@MyShareActivity)//回调监听器
        }.share()
    }


    override fun onStart(p0: SHARE_MEDIA?) {
        Logger.d("onStart$p0")
    }

    /**
     * After the success toast, the dialog stays up while the share callback, tagged with its
     * source, is posted to the server.
     */
    override fun onResult(p0: SHARE_MEDIA?) {
        Logger.d("onResult$p0")
        ToastUtils.showShort("分享成功")

        requestDialog.show()

        // from_type tells the server where the callback came from: "ucenter" here.
        val map = mutableMapOf(
                "from_type" to "ucenter"
        )

        launch({
            modelLoader.shareCallback(map)

            requestDialog.dismiss()
        }, {
            ToastUtils.showShort(it.msg)
            requestDialog.dismiss()
        })

    }

    override fun onCancel(p0: SHARE_MEDIA?) {
        // A cancelled share is neither shown nor reported as a shared one.
    }

    override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
        ToastUtils.showShort("分享失败")
        Logger.d("onError$p0")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes activity results on to the share SDK so it can finish shares that went through
        // another app's screen.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        /*防止内存泄漏*/
        bitmap = null
        // Releases the share SDK's hold on this activity.
        UMShareAPI.get(this).release()
    }
}
