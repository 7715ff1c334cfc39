/*
 * Fills each store row with its logo drawn as a circle, its follower and goods counts, its name,
 * and a tag shown only for platform stores.
 */
package com.alriro.xuexuehuihui.ui.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.bean.Goods
import com.alriro.xuexuehuihui.util.GlideUtils

class StoreAdapter(layoutId: Int, data: MutableList<Goods>?) : BaseQuickAdapter<Goods, BaseViewHolder>(layoutId,data) {
    override fun convert(helper: BaseViewHolder?, item: Goods?) {
        // A null item sets nothing, so a recycled row keeps what the previous store bound into it.
        if (item!=null){
            GlideUtils.loadCircleImage(mContext,item.storeLogo,helper?.getView<ImageView>(R.id.ivIssLogio) as ImageView)
            helper.setText(R.id.tvIssFenSi,item.storeCollect)
            helper.setText(R.id.tvIssGoodsCount,item.goodsCount)
            // Only isPlatformStore equal to 1 shows the tag; any other value uses GONE, so the tag
            // takes no space.
            helper.getView<View>(R.id.tvIssZiYing).visibility = if (item.isPlatformStore==1) View.VISIBLE else View.GONE
            helper.setText(R.id.tvIssStoreName,item.storeName)

        }
    }
}
