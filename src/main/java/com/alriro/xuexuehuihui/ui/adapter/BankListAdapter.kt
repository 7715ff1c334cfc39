/*
 * Shows each bound bank card as a row with a round bank logo, the bank name, the card type and the
 * card number's last four characters. The delete icon is registered for child clicks, which the
 * hosting screen handles.
 */
package com.alriro.xuexuehuihui.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.bean.BankInfoBeanX
import com.alriro.xuexuehuihui.util.GlideUtils

class BankListAdapter(layoutResId: Int, data: MutableList<BankInfoBeanX>?) :
    BaseQuickAdapter<BankInfoBeanX, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: BankInfoBeanX?) {
        item?.apply {
            GlideUtils.loadCircleImage(mContext,this.banklogo,helper!!.getView(R.id.ivImbcLogo))
            // Only the tail of bankcard is shown, for example 1234567890123456 gives 3456.
            helper?.setText(R.id.tvImbcBankName,this.bankname)
                ?.setText(R.id.tvImbcCardType,this.cardtype)
                ?.setText(R.id.tvImbcCardNo,item.bankcard!!.substring(item.bankcard!!.length - 4).toString())
                ?.addOnClickListener(R.id.ivImbcBtnDelete)
        }
    }


}
