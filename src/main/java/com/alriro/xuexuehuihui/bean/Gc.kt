/*
 * Holds one goods entry decoded from JSON, with the shop, price, stock, promotion, point and
 * sharing fields the server sends under snake_case keys. Gson fills each field through its
 * SerializedName key, and the object then serves as a list row. As a MultiItemEntity it exposes
 * itemType, so a multi-type adapter from the BaseRecyclerViewAdapterHelper library can pick a
 * layout for each row. Being Serializable, an instance can be written out with Java serialization,
 * which is why the nested StoreList is Serializable as well.
 */
package com.alriro.xuexuehuihui.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Almost every property is nullable, so a key missing from the JSON stays null; prices, freight
 * and counts such as goodsCount arrive as strings and are kept as text rather than parsed.
 * itemType and isFavorites carry no SerializedName, so Gson with default naming matches them to
 * JSON keys named exactly itemType and isFavorites. The JvmName pair renames itemType's accessors
 * to getItemTypeValue and setItemTypeValue; without it the generated getter getItemType() would
 * clash with the interface method overridden below. goodsMgdiscount is Any?, so Gson stores
 * whatever JSON shape that key holds.
 */
data class Gc(
    @SerializedName("areaid_1")
    val areaid1: Int?,
    @SerializedName("areaid_2")
    val areaid2: Int?,
    @SerializedName("brand_id")
    val brandId: String?,
    @SerializedName("color_id")
    val colorId: Int?,
    @SerializedName("evaluation_count")
    val evaluationCount: Int?,
    @SerializedName("evaluation_good_star")
    val evaluationGoodStar: Int?,
    @SerializedName("gc_id")
    val gcId: Int?,
    @SerializedName("gc_id_1")
    val gcId1: Int?,
    @SerializedName("gc_id_2")
    val gcId2: Int?,
    @SerializedName("gc_id_3")
    val gcId3: Int?,
    @SerializedName("goods_addtime")
    val goodsAddtime: Int?,
    @SerializedName("goods_advword")
    val goodsAdvword: String?,
    @SerializedName("goods_click")
    val goodsClick: Int?,
    @SerializedName("goods_collect")
    val goodsCollect: Int?,
    @SerializedName("good_num")
    val goodNum: Int?,
    @SerializedName("goods_commend")
    val goodsCommend: Int?,
    @SerializedName("goods_commonid")
    val goodsCommonid: Int?,
    @SerializedName("goods_edittime")
    val goodsEdittime: Int?,
    @SerializedName("goods_freight")
    val goodsFreight: String?,
    @SerializedName("goods_id")
    val goodsId: Int?,
    @SerializedName("goods_image")
    val goodsImage: String?,
    @SerializedName("goods_marketprice")
    val goodsMarketprice: String?,
    @SerializedName("goods_mgdiscount")
    val goodsMgdiscount: Any?,
    @SerializedName("goods_name")
    val goodsName: String?,
    @SerializedName("goods_price")
    val goodsPrice: String?,
    @SerializedName("goods_promotion_price")
    val goodsPromotionPrice: String?,
    @SerializedName("goods_promotion_type")
    val goodsPromotionType: Int?,
    @SerializedName("goods_salenum")
    val goodsSalenum: Int?,
    @SerializedName("goods_serial")
    val goodsSerial: String?,
    @SerializedName("goods_spec")
    val goodsSpec: String?,
    @SerializedName("goods_state")
    val goodsState: Int?,
    @SerializedName("goods_stcids")
    val goodsStcids: String?,
    @SerializedName("goods_storage")
    val goodsStorage: Int?,
    @SerializedName("goods_storage_alarm")
    val goodsStorageAlarm: Int?,
    @SerializedName("goods_vat")
    val goodsVat: Int?,
    @SerializedName("goods_verify")
    val goodsVerify: Int?,
    @SerializedName("is_appoint")
    val isAppoint: Int?,
    @SerializedName("is_goodsfcode")
    val isGoodsfcode: Int?,
    @SerializedName("is_have_gift")
    val isHaveGift: Int?,
    @SerializedName("is_platform_store")
    val isPlatformStore: Int?,
    @SerializedName("is_presell")
    val isPresell: Int?,
    @SerializedName("is_virtual")
    val isVirtual: Int?,
    @SerializedName("region_id")
    val regionId: Int?,
    @SerializedName("store_id")
    val storeId: Int?,
    @SerializedName("store_name")
    val storeName: String?,
    @SerializedName("store_type")
    val storeType: Int?,
    @SerializedName("transport_id")
    val transportId: Int?,
    @SerializedName("virtual_indate")
    val virtualIndate: Int?,
    @SerializedName("virtual_invalid_refund")
    val virtualInvalidRefund: Int?,
    @SerializedName("age_range")
    val ageRange: String?,
    @SerializedName("duration")
    val duration: String?,
    @SerializedName("opening_time")
    val openingTime: String?,
    @SerializedName("tags")
    val tag: List<String>?,

    @get:JvmName("getItemTypeValue") @set:JvmName("setItemTypeValue")
    var itemType: Int,
    @SerializedName("is_point")
    val isPoint: Int?,
    @SerializedName("point_rate")
    val pointRate: Int?,
    @SerializedName("point_money")
    val pointMoney: String?,
    @SerializedName("share_image")
    val shareImage: String?,
    @SerializedName("share_title")
    val shareTitle: String?,

//    是否收藏
    val isFavorites :  Int?,
    @SerializedName("share_description")
    val shareDescription: String?,
    @SerializedName("live_store_tel")
    val liveStoreTel: String?,
    @SerializedName("storelist")
    val storelist: StoreList?,
    @SerializedName("goods_evaluate_info")
    val goodsEvaluateInfo: GoodsEvaluateInfo?,
    @SerializedName("store_logo")
    val storeLogo: String?,
    @SerializedName("store_collect")
    val storeCollect: String?,
    @SerializedName("goods_count")
    val goodsCount: String?

) : MultiItemEntity, Serializable {
    // These are the two itemType values defined here: DONG_XIA_LING_YING is 1 and
    // GONG_KAI_KE_CHENG is 2. A row whose itemType is 2 matches GONG_KAI_KE_CHENG and can be given
    // its own layout, while a value such as 0 or 3 matches neither constant.
    companion object {
        const val DONG_XIA_LING_YING = 1
        const val GONG_KAI_KE_CHENG = 2
    }

    /** MultiItemEntity's row type, read from itemType. */
    override fun getItemType() = itemType

    // Only the store_phone key is mapped here. The class must be Serializable because Gc holds it
    // as storelist, and serializing a Gc writes this nested object too.
    data class StoreList(
        @SerializedName("store_phone")
        val storePhone: String
    ): Serializable
}
