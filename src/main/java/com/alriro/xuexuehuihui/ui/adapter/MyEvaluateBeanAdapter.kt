/*
 * Binds product review rows. Each row shows the reviewer's avatar, nickname and level icon, the
 * review text, time and like count, the reviewed goods with its price, a five-star rating and a
 * nested three-column grid of review pictures. Taps on a picture in the grid are passed up through
 * clickImage. The owner sets clickImage to receive the tapped view, its index and the full picture
 * list. The inner grid gets a new adapter on every bind, but its spacing decoration is added only
 * once per recycled view.
 */
package com.alriro.xuexuehuihui.ui.adapter

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.bean.MemberEvaluateBean
import com.alriro.xuexuehuihui.util.DividerGridItemDecoration
import com.alriro.xuexuehuihui.util.GlideUtils

class MyEvaluateBeanAdapter(layoutResId: Int, data: MutableList<MemberEvaluateBean>?)
    : BaseQuickAdapter<MemberEvaluateBean, BaseViewHolder>(layoutResId, data) {
    /**
     * Callback for picture taps: it receives the tapped ImageView, its position in the picture
     * grid and that review's full image list. The default does nothing, so taps are ignored until
     * the owner assigns a handler.
     */
    var clickImage: (ImageView, Int, List<String>) -> Unit = { _, _, _ -> }
    override fun convert(helper: BaseViewHolder?, item: MemberEvaluateBean?) {
        item?.run {
            GlideUtils.loadImage(mContext, gevalGoodsimage, helper?.getView<View>(R.id.ivImcGoodsImg) as ImageView)
            // The avatar is loaded with the circular loader; the goods image and the level icon
            // use the plain loader.
            GlideUtils.loadCircleImage(mContext, memberInfo?.memberAvatar, helper?.getView<View>(R.id.psivIeHeadImg) as ImageView)
            // helper!! throws if the holder is null; after this call helper is smart-cast to
            // non-null for the rest of the block.
            helper!!.setText(R.id.tvIeUserName, memberInfo?.memberNickname)
                    .setText(R.id.tvIeContent,gevalContent)
                    .setText(R.id.tvIeTime,TimeUtils.millis2String(gevalAddtime!!*1000))
                    .setText(R.id.tvIeZan,"${goodNum!!}")
                    .setText(R.id.tvImcGoodsName,goodsInfo?.goodsName)
                    .setText(R.id.tvImcGoodsPrice,"¥${goodsInfo?.goodsPrice}")
            GlideUtils.loadImage(mContext, memberInfo?.levelIcon, helper.getView<View>(R.id.ivIeLevel) as ImageView)
            // Scores 1 to 4 light that many stars and grey out the rest; for example, a score of 3
            // gives three lit stars and two grey ones. Any other value, such as 5, 0, null or a
            // number above 5, lights all five stars.
            when (gevalScores) {
                1 -> {
                    // Every branch sets all five star views, so a recycled row never shows stars
                    // left over from a different score.
                    helper.setImageResource(R.id.tvieStart1,R.mipmap.wujiaoxing)
                            .setImageResource(R.id.tvieStart2,R.mipmap.graystar)
                            .setImageResource(R.id.tvieStart3,R.mipmap.graystar)
                            .setImageResource(R.id.tvieStart4,R.mipmap.graystar)
                            .setImageResource(R.id.tvieStart5,R.mipmap.graystar)
                }
                2 -> {
                    helper.setImageResource(R.id.tvieStart1,R.mipmap.wujiaoxing)
                            .setImageResource(R.id.tvieStart2,R.mipmap.wujiaoxing)
                            .setImageResource(R.id.tvieStart3,R.mipmap.graystar)
                            .setImageResource(R.id.tvieStart4,R.mipmap.graystar)
                            .setImageResource(R.id.tvieStart5,R.mipmap.graystar)
                }
                3 -> {
                    helper.setImageResource(R.id.tvieStart1,R.mipmap.wujiaoxing)
                            .setImageResource(R.id.tvieStart2,R.mipmap.wujiaoxing)
                            .setImageResource(R.id.tvieStart3,R.mipmap.wujiaoxing)
                            .setImageResource(R.id.tvieStart4,R.mipmap.graystar)
                            .setImageResource(R.id.tvieStart5,R.mipmap.graystar)
                }
                4 -> {
                    helper.setImageResource(R.id.tvieStart1,R.mipmap.wujiaoxing)
                            .setImageResource(R.id.tvieStart2,R.mipmap.wujiaoxing)
                            .setImageResource(R.id.tvieStart3,R.mipmap.wujiaoxing)
                            .setImageResource(R.id.tvieStart4,R.mipmap.wujiaoxing)
                            .setImageResource(R.id.tvieStart5,R.mipmap.graystar)
                }
                else -> {
                    helper.setImageResource(R.id.tvieStart1,R.mipmap.wujiaoxing)
                            .setImageResource(R.id.tvieStart2,R.mipmap.wujiaoxing)
                            .setImageResource(R.id.tvieStart3,R.mipmap.wujiaoxing)
                            .setImageResource(R.id.tvieStart4,R.mipmap.wujiaoxing)
                            .setImageResource(R.id.tvieStart5,R.mipmap.wujiaoxing)
                }
            }
            // The nested picture grid has three columns; its layout manager and adapter are
            // replaced on every bind, so it always shows the current review's images.
            helper.getView<RecyclerView>(R.id.rvIe).run {
                layoutManager = GridLayoutManager(mContext, 3)
                // gevalImage is force-unwrapped, so a review without an image list throws here.
                val adapter = EvaluationPicAdapter(R.layout.item_evaluation_pic, gevalImage!!)
                this.adapter = adapter
                // Recycled views keep their decoration, so add it only once
                if (itemDecorationCount == 0) {
                    addItemDecoration(DividerGridItemDecoration(3,ConvertUtils.dp2px(10f),false))
                }
                // Forwards child clicks from the inner picture adapter; the clicked view is cast
                // to ImageView and sent with its position in gevalImage.
                adapter.setOnItemChildClickListener { _, view, position ->
                    clickImage.invoke(view as ImageView, position, gevalImage!!)
                }
            }
        }

    }
}
