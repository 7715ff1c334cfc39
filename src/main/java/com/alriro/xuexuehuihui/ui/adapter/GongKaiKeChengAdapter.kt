/*
 * Binds each Gc item into a card with its image, name, advert text, price, interest count and
 * store name, and makes the store area clickable.
 */
package com.alriro.xuexuehuihui.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.bean.Gc
import com.alriro.xuexuehuihui.util.GlideUtils

class GongKaiKeChengAdapter(layoutResId: Int, data: MutableList<Gc>) :
    BaseQuickAdapter<Gc, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: Gc?) {
        // If the item or the holder is null, the row is left as it was.
        if (item == null || helper == null) return
        GlideUtils.loadImage(
            mContext.applicationContext,
            item.goodsImage,
            helper.getView(R.id.ivIgkkcImage)
        )
        // Only a value of exactly 1 shows the tvIgkkcZY badge. Any other value hides it, which
        // also clears a badge left over on a recycled view.
        if (item.isPlatformStore == 1) {
            helper.setVisible(R.id.tvIgkkcZY, true)
        } else {
            helper.setVisible(R.id.tvIgkkcZY, false)
        }
        helper.setText(R.id.tvIgkkcName, item.goodsName)
        helper.setText(R.id.tvIgkkcJieSao, item.goodsAdvword)
        helper.setText(R.id.tvIgkkcMoney, "¥" + item.goodsPrice)
        // A fixed suffix is appended to goodNum, so 25 becomes 25人感兴趣.
        helper.setText(R.id.tvIgkkcXingQu, item.goodNum.toString() + "人感兴趣")
        helper.setText(R.id.tvIgkkcStore, item.storeName)
        // Taps on the store area go to the adapter's item-child click listener.
        helper.addOnClickListener(R.id.flIgkkcStore)
    }

}
