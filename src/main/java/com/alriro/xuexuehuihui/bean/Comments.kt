/*
 * Holds one review record parsed from JSON by Gson. Each annotated property reads the key named in
 * its SerializedName, and every one is nullable, so a key missing from the payload leaves null
 * rather than failing the parse.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

/**
 * goodNum and isGoods are var, so they can be changed after parsing. isGoods has no
 * SerializedName, so Gson matches it by its own name. geval_explain and geval_remark are typed
 * Any?, so they take whatever JSON shape arrives.
 */
data class Comments(
    @SerializedName("geval_addtime")
    val gevalAddtime: Long?,
    @SerializedName("geval_content")
    val gevalContent: String?,
    @SerializedName("geval_explain")
    val gevalExplain: Any?,
    @SerializedName("geval_frommemberid")
    val gevalFrommemberid: Int?,
    @SerializedName("geval_frommembername")
    val gevalFrommembername: String?,
    @SerializedName("geval_goodsid")
    val gevalGoodsid: Int?,
    @SerializedName("geval_goodsimage")
    val gevalGoodsimage: String?,
    @SerializedName("geval_goodsname")
    val gevalGoodsname: String?,
    @SerializedName("geval_goodsprice")
    val gevalGoodsprice: String?,
    @SerializedName("geval_id")
    val gevalId: Int?,
    @SerializedName("geval_image")
    val gevalImage: List<String>?,
    @SerializedName("geval_isanonymous")
    val gevalIsanonymous: Int?,
    @SerializedName("geval_ordergoodsid")
    val gevalOrdergoodsid: Int?,
    @SerializedName("geval_orderid")
    val gevalOrderid: Int?,
    @SerializedName("geval_orderno")
    val gevalOrderno: String?,
    @SerializedName("geval_remark")
    val gevalRemark: Any?,
    @SerializedName("geval_scores")
    val gevalScores: Int?,
    @SerializedName("geval_state")
    val gevalState: Int?,
    @SerializedName("geval_storeid")
    val gevalStoreid: Int?,
    @SerializedName("geval_storename")
    val gevalStorename: String?,
    @SerializedName("good_num")
    var goodNum: Int?,
    @SerializedName("member_info")
    val memberInfo: MemberInfo?,
    var isGoods:Int =0
)
