/*
 * Binds each member address to a list row, filling the name, phone and a combined address line and
 * showing a default marker. It then registers three child views for click events, which the
 * hosting screen receives through the adapter's child click listener.
 */
package com.alriro.xuexuehuihui.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.bean.MemberAddressBean

class AddressAdapter(layoutResId: Int, data: MutableList<MemberAddressBean>?) :
    BaseQuickAdapter<MemberAddressBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: MemberAddressBean?) {
        item?.apply {
            // The address line joins areaInfo and addressDetail with no separator. The default tag
            // shows only when addressIsDefault is exactly the string "1".
            helper?.setText(R.id.tvImaName, addressRealname)
                ?.setText(R.id.tvImaPhone, addressMobPhone)
                ?.setText(R.id.tvImaAddress, areaInfo + addressDetail)
                ?.setVisible(R.id.tvImaDefault, addressIsDefault == "1")
        }
        // These registrations sit outside the null check on item, so the row's buttons are wired
        // even when the item is null.
        helper?.addOnClickListener(R.id.llImaBtnAddress)
        helper?.addOnClickListener(R.id.tvImaDelete)
        helper?.addOnClickListener(R.id.ivImaEdit)
    }
}
