/*
 * Binds Gc goods into a multi-type list and picks one of two row layouts by each item's itemType.
 * The init block ties the two Gc type constants to their layouts. convert then fills the matching
 * row with the cover image, self-operated badge, name, price, interest count and store name. The
 * first type also gets age range, duration, opening time and up to four tags, and the second gets
 * an advertising line. Both row types register their store area as a child click target.
 */
package com.alriro.xuexuehuihui.ui.adapter

import android.view.View
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.bean.Gc
import com.alriro.xuexuehuihui.util.GlideUtils

class ServiceGoodsAdapter(data: List<Gc>?) : BaseMultiItemQuickAdapter<Gc, BaseViewHolder>(data) {
    /**
     * Each itemType constant is tied to its row layout here, and convert handles exactly these two
     * types.
     */
    init {
        addItemType(Gc.DONG_XIA_LING_YING, R.layout.item_dong_xia_ling_ying)
        addItemType(Gc.GONG_KAI_KE_CHENG, R.layout.item_gong_kai_ke_cheng)
    }

    override fun convert(helper: BaseViewHolder?, item: Gc?) {
        // A null item, or an itemType other than the two constants, matches no branch and leaves
        // the row unbound.
        when (item?.itemType) {
            Gc.DONG_XIA_LING_YING -> if (helper != null) {
                GlideUtils.loadImage(mContext.applicationContext, item.goodsImage, helper.getView(R.id.psivIdxlyImg))
                // The self-operated badge shows only when isPlatformStore is exactly 1. It
                // is hidden explicitly in the other case so recycled rows don't keep it.
                if (item.isPlatformStore == 1) {
                    // 显示自营店标志
                    helper.setVisible(R.id.tvIdxlyZY, true)
                } else {
                    helper.setVisible(R.id.tvIdxlyZY, false)
                }
                helper.setText(R.id.tvIdxlyName, item.goodsName)
                helper.setText(R.id.tvIdxlyNianLing, item.ageRange)
                helper.setText(R.id.tvIdxlyShiChang, item.duration)
                helper.setText(R.id.tvIdxlyRiQi, item.openingTime)
                // The price gets a yuan sign prefix, and the next line appends a fixed label after
                // goodNum.
                helper.setText(R.id.tvIdxlyMoney, "¥" + item.goodsPrice)
                helper.setText(R.id.tvIdxlyXingQu, "${item.goodNum}人感兴趣")
                helper.setText(R.id.tvIdxlyStore, item.storeName)

                // Taps on the store frame are reported through the adapter's item-child click
                // listener with this row's position, not as a whole-row click.
                helper.addOnClickListener(R.id.flIdxlyStore) // 关联点击事件
                // Each branch sets the visibility of all four tag slots because rows are recycled
                // and may still show a previous item's tags. For example, two tags show slots 1
                // and 2 and hide slots 3 and 4.
                if (item.tag?.size!! > 0) {
                    helper.getView<LinearLayout>(R.id.llIdxlyTag).visibility = View.VISIBLE
                    if (item.tag.size == 1) {   // 一个标签的
                        helper.setVisible(R.id.tvIdxlyTag1, true)
                        helper.setVisible(R.id.tvIdxlyTag2, false)
                        helper.setVisible(R.id.tvIdxlyTag3, false)
                        helper.setVisible(R.id.tvIdxlyTag4, false)

                        helper.setText(R.id.tvIdxlyTag1, item.tag[0])
                    } else if (item.tag.size == 2) { // 两个标签的
                        helper.setVisible(R.id.tvIdxlyTag1, true)
                        helper.setVisible(R.id.tvIdxlyTag2, true)
                        helper.setVisible(R.id.tvIdxlyTag3, false)
                        helper.setVisible(R.id.tvIdxlyTag4, false)

                        helper.setText(R.id.tvIdxlyTag1, item.tag[0])
                        helper.setText(R.id.tvIdxlyTag2, item.tag[1])
                    } else if (item.tag.size == 3) { // 三个标签的
                        helper.setVisible(R.id.tvIdxlyTag1, true)
                        helper.setVisible(R.id.tvIdxlyTag2, true)
                        helper.setVisible(R.id.tvIdxlyTag3, true)
                        helper.setVisible(R.id.tvIdxlyTag4, false)

                        helper.setText(R.id.tvIdxlyTag1, item.tag[0])
                        helper.setText(R.id.tvIdxlyTag2, item.tag[1])
                        helper.setText(R.id.tvIdxlyTag3, item.tag[2])
                    } else if (item.tag.size == 4) { // 四个标签的
                        helper.setVisible(R.id.tvIdxlyTag1, true)
                        helper.setVisible(R.id.tvIdxlyTag2, true)
                        helper.setVisible(R.id.tvIdxlyTag3, true)
                        helper.setVisible(R.id.tvIdxlyTag4, true)

                        helper.setText(R.id.tvIdxlyTag1, item.tag[0])
                        helper.setText(R.id.tvIdxlyTag2, item.tag[1])
                        helper.setText(R.id.tvIdxlyTag3, item.tag[2])
                        helper.setText(R.id.tvIdxlyTag4, item.tag[3])
                    }
                } else {
                    // With no tags, the whole tag row is hidden instead of the single slots.
                    helper.getView<LinearLayout>(R.id.llIdxlyTag).visibility = View.GONE
                }
            }
            // The course layout has no age, duration, date or tag fields and shows the advertising
            // text instead.
            Gc.GONG_KAI_KE_CHENG -> if (helper != null) {
                GlideUtils.loadImage(mContext.applicationContext, item?.goodsImage, helper.getView(R.id.ivIgkkcImage))
                // This uses the same badge rule as the first type and sets visibility in both
                // cases for recycled rows.
                if (item?.isPlatformStore == 1) {
                    // 显示自营店标志
                    helper.setVisible(R.id.tvIgkkcZY, true)
                } else {
                    helper.setVisible(R.id.tvIgkkcZY, false)
                }

                helper.setText(R.id.tvIgkkcName, item?.goodsName)
                helper.setText(R.id.tvIgkkcJieSao, item?.goodsAdvword)
                helper.setText(R.id.tvIgkkcMoney, "¥" + item?.goodsPrice)
                helper.setText(R.id.tvIgkkcXingQu, "${item?.goodNum}人感兴趣")
                helper.setText(R.id.tvIgkkcStore, item?.storeName)

                // The store frame here is also a child click target, handled by the same
                // item-child listener as the first type.
                helper.addOnClickListener(R.id.flIgkkcStore)
            }
        }

    }

}
