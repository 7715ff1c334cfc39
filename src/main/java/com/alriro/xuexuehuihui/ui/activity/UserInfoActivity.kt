/*
 * Shows the signed-in member's profile and lets the member change it. Each onStart reloads the
 * profile from modelLoader into the text and image views, so a field changed in
 * UpdateUserInfoActivity shows up when the user comes back. Text fields are edited on that screen,
 * which is opened with a "type" extra naming the field. The avatar is edited here: the Matisse
 * picker leads into onActivityResult, then a square UCrop, then Luban compression off the main
 * thread, and ends as a base64 data URI saved under "member_avatar", with requestDialog covering
 * each wait.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.net.Uri

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.util.Glide4Engine
import com.alriro.xuexuehuihui.util.GlideUtils
import com.alriro.xuexuehuihui.util.ImageUtils
import com.yalantis.ucrop.UCrop
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlinx.android.synthetic.main.activity_user_info.*
import top.zibin.luban.Luban

class UserInfoActivity : BaseActivity() {
    /**
     * Only sets the title and wires the click handlers; the profile values are filled in later by
     * onStart.
     */
    override fun initView() {
        tvTitleBar.text = "个人资料"
        viewClick()
    }

    /**
     * Runs on every return to this screen, not only the first, so the values read here include any
     * field just saved elsewhere.
     */
    override fun onStart() {
        super.onStart()
        requestDialog.show()
        // The dialog shown above is dismissed in both the success block and the error block, so it
        // never stays up after the request ends.
        launch({
            // A null profile skips the view updates but still reaches the dismiss below.
            modelLoader.memberInformation()?.let {
                GlideUtils.loadCircleImage(mContext, it.memberAvatar, ivAuiHeaderImg)
                tvAuiName.text = it.memberNickname
                tvAuiEmail.text = it.memberEmail
                tvAuiWeiXin.text = it.memberWeixin
                tvAuiAli.text = it.memberAlipay
                tvAuiSchool.text = it.memberSchool
                tvAuiGrade.text = it.memberGrade
                tvAuiProfession.text = it.memberProfession
                tvAuiPhone.text = it.memberMobile
            }

            requestDialog.dismiss()
        }, {
            ToastUtils.showShort(it.msg)
            requestDialog.dismiss()
        })
    }

    private fun viewClick() {
        ivTitleBarBtnBack.setOnClickListener {
            finish()
        }
        // Opens a picker limited to one image, with camera capture allowed; captured photos go
        // through the file provider named by the authority string, and the choice returns to
        // onActivityResult under PHOTO_REQUEST_CODE.
        flAusBtnHeader.setOnClickListener {
            Matisse.from(this)
                .choose(MimeType.ofImage())
                .maxSelectable(1)
                .gridExpectedSize(ConvertUtils.dp2px(150f))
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
                .forResult(
                    PHOTO_REQUEST_CODE
                )
        }

        // Each of these buttons opens the same edit screen and differs only in the type constant
        // that tells it which field to change.
        flAuiBtnNickname.setOnClickListener {
            val intent = Intent(mContext, UpdateUserInfoActivity::class.java)
            intent.putExtra("type", UpdateUserInfoActivity.NICKNAME)
            startActivity(intent)
        }

        flAuiBtnEmail.setOnClickListener {
            val intent = Intent(mContext, UpdateUserInfoActivity::class.java)
            intent.putExtra("type", UpdateUserInfoActivity.EMAIL)
            startActivity(intent)
        }

        flAuiBtnWeiXin.setOnClickListener {
            val intent = Intent(mContext, UpdateUserInfoActivity::class.java)
            intent.putExtra("type", UpdateUserInfoActivity.WEIXIN)
            startActivity(intent)
        }

        flAuiBtnAli.setOnClickListener {
            val intent = Intent(mContext, UpdateUserInfoActivity::class.java)
            intent.putExtra("type", UpdateUserInfoActivity.ALI)
            startActivity(intent)
        }
        flAuiBtnSchool.setOnClickListener {
            val intent = Intent(mContext, UpdateUserInfoActivity::class.java)
            intent.putExtra("type", UpdateUserInfoActivity.SCHOOL)
            startActivity(intent)
        }
        flAuiBtnNianJi.setOnClickListener {
            val intent = Intent(mContext, UpdateUserInfoActivity::class.java)
            intent.putExtra("type", UpdateUserInfoActivity.NIANJI)
            startActivity(intent)
        }

        flAuiBtnZhuanYe.setOnClickListener {
            val intent = Intent(mContext, UpdateUserInfoActivity::class.java)
            intent.putExtra("type", UpdateUserInfoActivity.ZHUANYE)
            startActivity(intent)
        }

    }


    /**
     * Handles two steps of the avatar flow in separate calls: the picker result starts a crop, and
     * the crop result is compressed, shown and uploaded.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick, or one with no data, ends the flow here without a message.
        if (requestCode == PHOTO_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            // Only the first uri is used, matching the picker's limit of one.
            Matisse.obtainResult(data).let { uris ->
                val destinationUri = Uri.fromFile(
                    File(mContext.getExternalFilesDir("上传图片").path, "uCrop.jpg")
                )
                // Hides the crop grid and the bottom controls, so the 1:1 frame set below is the
                // only shape offered.
                val options = UCrop.Options()
                options.setShowCropGrid(false)
                options.setHideBottomControls(true)
                options.setStatusBarColor(Color.parseColor("#ffa032"))
                options.setToolbarColor(Color.parseColor("#ffa032"))

                // Every crop writes to the same uCrop.jpg in the app's external files dir,
                // replacing the previous one, and its result returns under UCrop.REQUEST_CROP.
                UCrop.of(uris[0], destinationUri)
                    // 设置裁剪图片的宽高比，比如18：9或1:1，可选，不设置就跟原图片的宽高比一致
                    .withAspectRatio(1f, 1f)
                    // 设置最大结果的分辨率，就是输出图片分辨率（就算要求的图片很大，但是原图分辨率不高的也没用，可选，不设置就跟原图片的分辨率一致）
                    .withMaxResultSize(400, 400)
                    // 设置裁剪时的一些配置，比如输出格式，图片质量，是否原地覆盖
                    .withOptions(options)
                    // 启动裁剪
                    .start(this)

            }
        }
        // Kept apart from the check above because the crop result arrives in a later call with its
        // own request code.
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            UCrop.getOutput(data!!).let {
                requestDialog.show()
                // Compression reads and writes files, so it runs on the io scheduler; only the
                // view and network work switches back to the main thread.
                Flowable.just(it).subscribeOn(Schedulers.io())
                    .map { t ->
                        Luban.with(mContext)
                            .load(t)
                            .setTargetDir(mContext.getExternalFilesDir("上传图片").path)
                            .get()
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // The first compressed file is encoded as base64 behind a data-URI prefix,
                        // so the image travels inline in the map's value.
                        val picData =
                            "data:image/png;base64," + ImageUtils.imageToBase64(it[0].path)
                        // Shows the new avatar at once, before the save request answers.
                        GlideUtils.loadCircleImage(
                            mContext,
                            it[0].path,
                            findViewById(R.id.ivAuiHeaderImg)
                        )
                        // The map names the field to change and carries its new value.
                        val map = mutableMapOf("field" to "member_avatar", "value" to picData)
                        launch({
                            modelLoader.memberSaveInformation(map)

                            // The preview is loaded again once the save returns without error.
                            GlideUtils.loadCircleImage(
                                mContext,
                                it[0].path,
                                findViewById(R.id.ivAuiHeaderImg)
                            )

                            requestDialog.dismiss()
                            ToastUtils.showShort("修改成功")
                        }, {
                            ToastUtils.showShort(it.msg)
                            requestDialog.dismiss()
                        })
                    }, {
                        // A picture that cannot be read or compressed leaves the avatar as it was.
                        requestDialog.dismiss()
                    })
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // Reached for a crop error whatever request code came with it.
            ToastUtils.showShort("裁剪失败")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_info
    }

    companion object {
        /**
         * Request code for the picker; the crop result is told apart by UCrop.REQUEST_CROP
         * instead.
         */
        const val PHOTO_REQUEST_CODE = 1
    }

}
