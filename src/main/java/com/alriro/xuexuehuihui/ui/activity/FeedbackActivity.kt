/*
 * Collects a required title, optional content and up to six pictures, and submits them as
 * feedback. The adapter's selectImage callback opens the Matisse picker, and onActivityResult
 * compresses the chosen pictures off the main thread. The compressed file paths are appended to
 * imageList, which the adapter shares and redraws from. On submit, each stored path is encoded to
 * base64 and sent with the title and content through modelLoader, with the request dialog shown
 * until the call ends.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.ui.adapter.SelectImageAdapter
import com.alriro.xuexuehuihui.util.DividerGridItemDecoration
import com.alriro.xuexuehuihui.util.Glide4Engine
import com.alriro.xuexuehuihui.util.ImageUtils
import com.alriro.xuexuehuihui.widget.ScrollEditText
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy

import top.zibin.luban.Luban

class FeedbackActivity : BaseActivity() {

    private val imageList = mutableListOf<String>()
    /**
     * The adapter holds this same list instance, so paths added in onActivityResult appear after
     * notifyDataSetChanged; 6 matches the picker's overall limit.
     */
    private val imageAdapter by lazy { SelectImageAdapter(mContext, imageList, 6) }

    override fun initView() {
        findViewById<TextView>(R.id.tvTitleBar).text = "问题反馈"
        initRv()
        viewClick()
    }

    private fun viewClick() {
        findViewById<ImageView>(R.id.ivTitleBarBtnBack).setOnClickListener { finish() }

        findViewById<TextView>(R.id.tvFeedbackBtnEnter).setOnClickListener {
            val title = findViewById<EditText>(R.id.etFeedbackTitle).text.toString().trim()
            val content = findViewById<ScrollEditText>(R.id.etFeedbackContent).text.toString().trim()

            // Only the title is checked; empty content is sent as an empty string.
            if (title.isEmpty()) {
                ToastUtils.showShort("标题不能为空！")
                return@setOnClickListener
            }

            requestDialog.show()
            // Two pictures give "data:image/png;base64,A|data:image/png;base64,B", and with no
            // pictures pics is an empty string.
            val images =
                imageList
                    .map { "data:image/png;base64,${ImageUtils.imageToBase64(it)}" }
                    .joinToString("|")
            val params = mutableMapOf(
                "title" to title,
                "content" to content,
                "pics" to images
            )
            // The first block runs on success and the second gets the error with its msg; both
            // dismiss the dialog, but only success closes the screen.
            launch({
                modelLoader.memberFeedBack(params)
                ToastUtils.showShort("提交成功")
                requestDialog.dismiss()
                finish()
            }, {
                ToastUtils.showShort(it.msg)
                requestDialog.dismiss()
            })

        }
    }

    private fun initRv() {
        findViewById<RecyclerView>(R.id.rvFeedback).layoutManager =
            GridLayoutManager(mContext, 3)
        findViewById<RecyclerView>(R.id.rvFeedback).adapter = imageAdapter
        findViewById<RecyclerView>(R.id.rvFeedback).addItemDecoration(
            DividerGridItemDecoration(
                3,
                ConvertUtils.dp2px(10f), false
            )
        )
        findViewById<RecyclerView>(R.id.rvFeedback).isNestedScrollingEnabled = false

        // Each time the picker opens it is limited to the remaining slots.
        imageAdapter.selectImage = {
            Matisse.from(this@FeedbackActivity)
                .choose(MimeType.ofImage())
                .countable(true)
                .maxSelectable(6 - imageList.size)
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
                .forResult(PHOTO_REQUEST_CODE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or a missing Intent leaves the list unchanged.
        if (requestCode == PHOTO_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            val list = Matisse.obtainPathResult(data)
            requestDialog.show()
            // Luban's get() compresses synchronously, so it runs on the io scheduler into an
            // app-specific external directory, and results come back on the main thread where the
            // list and adapter are touched.
            io.reactivex.Flowable.just(list)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map {
                    //这一步执行压缩
                    Luban.with(mContext)
                        .load(it)
                        .setTargetDir(mContext.getExternalFilesDir("上传图片").path)
                        .get()
                }
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({
                    // New paths are appended after earlier ones, so repeated picks accumulate
                    // rather than replace.
                    imageList.addAll(it.map { file -> file.path })
                    imageAdapter.notifyDataSetChanged()
                    requestDialog.dismiss()
                }, {
                    // A picture that cannot be read or compressed adds nothing to the chosen ones.
                    requestDialog.dismiss()
                })
        }
    }

    companion object {
        /**
         * The same value is checked in onActivityResult to recognise the picker's result.
         */
        const val PHOTO_REQUEST_CODE = 1
    }

    override fun getLayoutId(): Int = R.layout.activity_feedback
}
