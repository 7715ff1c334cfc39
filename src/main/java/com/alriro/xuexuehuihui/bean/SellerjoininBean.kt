/*
 * Carries an agreement string and industry list, both null by default, allowing no-argument
 * construction.
 */
package com.alriro.xuexuehuihui.bean

data class SellerjoininBean ( //申请加入的数据源bean

                        var agreement: String? = null,
                        var industry:ArrayList<IndustryBean>? = null

)
