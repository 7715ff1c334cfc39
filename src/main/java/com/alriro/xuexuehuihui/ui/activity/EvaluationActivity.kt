/*
 * Lets the user rate an order item from one to five stars, write a review and attach pictures,
 * then sends the review. `initView` reads the intent extras, wires the click handlers and sets up
 * the picture grid, whose add action opens the Matisse picker. `onActivityResult` compresses the
 * chosen pictures on an IO thread, turns each into a base64 data URI and appends it to
 * `imageList`. The submit button joins `imageList`, adds the current `scores` and sends them
 * through `modelLoader.memberEvaluateAdd`.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.ui.adapter.SelectImageAdapter
import com.alriro.xuexuehuihui.util.DividerGridItemDecoration
import com.alriro.xuexuehuihui.util.Glide4Engine
import com.alriro.xuexuehuihui.util.GlideUtils
import com.alriro.xuexuehuihui.util.ImageUtils
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_evaluation.*
import top.zibin.luban.Luban

class EvaluationActivity : BaseActivity() {

    /**
     * 订单id
     */
    private var orderId = ""
    private var recId = ""

    /**
     * 评分
     */
    private var scores = "5"

    /**
     * 商铺类型
     */
    private var storeType = "0"
    /**
     * Holds base64 data URIs, not file paths. It is only appended to in onActivityResult and read
     * when the review is submitted.
     */
    private val imageList = mutableListOf<String>()

    //上传图片
    private val imageAdapter by lazy {
        SelectImageAdapter(
            mContext,
            imageList, 6
        )
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        tvTitleBar.text = "评价"
        tvTitleBarBtnRight.text = "提交"
        storeType = intent.getStringExtra("storeType")
        // Hiding the grid also hides its add button, which is the only way to open the picker.
        if (storeType == "1") {
            rvFeedback.visibility = View.GONE
        }
        orderId = intent.getStringExtra("orderId")
        recId = intent.getStringExtra("recId")
        GlideUtils.loadImage(mContext, intent.getStringExtra("goodsImage"), goodsIv)

        viewClick()
        initRv()
    }

    /**
     * 点击事件
     */
    private fun viewClick() {
        ivTitleBarBtnBack.setOnClickListener {
            finish()
        }
        tvTitleBarBtnRight.setOnClickListener {
            // The text is trimmed, so a review of only spaces counts as empty and is rejected
            // before any request starts.
            val evaluationMessage = etAe.text.toString().trim()

            if (evaluationMessage.isEmpty()) {
                ToastUtils.showShort("请输入您对商品的评价")
                return@setOnClickListener
            }

            // The dialog is dismissed in both the success and the failure block, so every path
            // after this line closes it.
            requestDialog.show()


            // Joins the entries with "|" and no trailing separator. For example, ["a","b","c"]
            // gives "a|b|c", and an empty list leaves "".
            var image = ""
            imageList.forEachIndexed { index, s ->
                image = if (index == 0) {
                    s
                } else {
                    "$image|$s"
                }
            }
            // isanonymous is always sent as "0". The review is never marked anonymous here.
            val map = mutableMapOf(
                "order_id" to orderId,
                "store_type" to storeType,
                "message" to evaluationMessage,
                "isanonymous" to "0",
                "scores" to scores,
                "image" to image
            )
            // The first block runs its toast, dismiss and finish only after memberEvaluateAdd
            // returns. The second block closes the dialog and shows the failure's msg, and the
            // screen stays open for another try.
            launch({
                modelLoader.memberEvaluateAdd(map)
                ToastUtils.showShort("评价成功")
                requestDialog.dismiss()
                finish()
            }, {
                requestDialog.dismiss()
                ToastUtils.showShort(it.msg)
            })
        }
        // Each star paints itself and all lower stars yellow and all higher stars grey. Tapping
        // the third star, for example, lights stars 1 to 3 and sets scores to "3".
        ivStart1.setOnClickListener {
            ivStart1.setImageDrawable(resources.getDrawable(R.mipmap.yellowstart))
            ivStart2.setImageDrawable(resources.getDrawable(R.mipmap.minestargary))
            ivStart3.setImageDrawable(resources.getDrawable(R.mipmap.minestargary))
            ivStart4.setImageDrawable(resources.getDrawable(R.mipmap.minestargary))
            ivStart5.setImageDrawable(resources.getDrawable(R.mipmap.minestargary))
            scores = "1"
        }
        ivStart2.setOnClickListener {
            ivStart1.setImageDrawable(resources.getDrawable(R.mipmap.yellowstart))
            ivStart2.setImageDrawable(resources.getDrawable(R.mipmap.yellowstart))
            ivStart3.setImageDrawable(resources.getDrawable(R.mipmap.minestargary))
            ivStart4.setImageDrawable(resources.getDrawable(R.mipmap.minestargary))
            ivStart5.setImageDrawable(resources.getDrawable(R.mipmap.minestargary))
            scores = "2"
        }
        ivStart3.setOnClickListener {
            ivStart1.setImageDrawable(resources.getDrawable(R.mipmap.yellowstart))
            ivStart2.setImageDrawable(resources.getDrawable(R.mipmap.yellowstart))
            ivStart3.setImageDrawable(resources.getDrawable(R.mipmap.yellowstart))
            ivStart4.setImageDrawable(resources.getDrawable(R.mipmap.minestargary))
            ivStart5.setImageDrawable(resources.getDrawable(R.mipmap.minestargary))
            scores = "3"
        }
        ivStart4.setOnClickListener {
            ivStart1.setImageDrawable(resources.getDrawable(R.mipmap.yellowstart))
            ivStart2.setImageDrawable(resources.getDrawable(R.mipmap.yellowstart))
            ivStart3.setImageDrawable(resources.getDrawable(R.mipmap.yellowstart))
            ivStart4.setImageDrawable(resources.getDrawable(R.mipmap.yellowstart))
            ivStart5.setImageDrawable(resources.getDrawable(R.mipmap.minestargary))
            scores = "4"
        }
        ivStart5.setOnClickListener {
            ivStart1.setImageDrawable(resources.getDrawable(R.mipmap.yellowstart))
            ivStart2.setImageDrawable(resources.getDrawable(R.mipmap.yellowstart))
            ivStart3.setImageDrawable(resources.getDrawable(R.mipmap.yellowstart))
            ivStart4.setImageDrawable(resources.getDrawable(R.mipmap.yellowstart))
            ivStart5.setImageDrawable(resources.getDrawable(R.mipmap.yellowstart))
            scores = "5"
        }
    }

    //选图片相关
    private fun initRv() {
        // Three columns with 10dp gaps. Nested scrolling is turned off, so the grid scrolls with
        // its parent.
        rvFeedback.layoutManager = GridLayoutManager(mContext, 3)
        rvFeedback.adapter = imageAdapter
        rvFeedback.addItemDecoration(DividerGridItemDecoration(3, ConvertUtils.dp2px(10F), false))
        rvFeedback.isNestedScrollingEnabled = false
        // The limit counts pictures already added. With 2 in imageList the picker allows 4 more.
        // The result comes back to onActivityResult under PHOTO_REQUEST_CODE.
        imageAdapter.selectImage = {
            Matisse.from(this).choose(MimeType.ofImage())
                .countable(true)
                .maxSelectable(6 - imageList.size)
                .gridExpectedSize(ConvertUtils.dp2px(150F))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .theme(R.style.Matisse_Dracula)
                .imageEngine(Glide4Engine())
                .capture(true)
                .captureStrategy(CaptureStrategy(true, "com.alriro.xuexuehuihui.util.TakePhotoFileProvider"))
                .forResult(Companion.PHOTO_REQUEST_CODE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only handles this screen's own picker request, and only when the user confirmed and the
        // picker returned data.
        if (requestCode == PHOTO_REQUEST_CODE && resultCode == RESULT_OK && null != data) {
            val path = Matisse.obtainPathResult(data)
            requestDialog.show()
            // Compression and base64 encoding run on the IO scheduler, and the result is delivered
            // on the main thread where the list and adapter are touched.
            Flowable.just(path)
                .subscribeOn(Schedulers.io())
                .flatMap {
                    val listBase64 = mutableListOf<String>()
                    // Luban's get() compresses synchronously into the app's external files
                    // subdirectory "上传图片". This is why the step runs off the main thread.
                    val list =
                        Luban.with(mContext).load(it)
                            .setTargetDir(
                                mContext.getExternalFilesDir("上传图片")!!.path
                            ).get()
                    // Every compressed file gets the same image/png data URI prefix, whatever its
                    // actual format.
                    list.forEach { file ->
                        listBase64.add(
                            "data:image/png;base64," + ImageUtils.imageToBase64(
                                file.path
                            )
                        )
                    }
                    Flowable.just(listBase64)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // New pictures are appended, so several picker rounds build up the list until
                    // the six-picture limit.
                    imageList.addAll(it)
                    imageAdapter.notifyDataSetChanged()
                    requestDialog.dismiss()
                }, {
                    // A picture that cannot be read or compressed adds nothing to the chosen ones.
                    requestDialog.dismiss()
                })
        }
    }

    /**
     * The synthetic view references used above are resolved against this layout.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_evaluation
    }

    companion object {
        /**
         * Checked in onActivityResult to recognise the Matisse result.
         */
        const val PHOTO_REQUEST_CODE = 0x01
    }
}
