package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 店铺详情
 */
data class StoreDetailsBean(
    @SerializedName("area_info")//区域名称
    val areaInfo: String?,
    @SerializedName("bind_all_gc")//关联
    val bindAllGc: Int?,
    @SerializedName("deliver_region")
    val deliverRegion: Any?,
    @SerializedName("goods_count")//产品数量
    val goodsCount: Int?,
    @SerializedName("grade_id")
    val gradeId: Int?,
    @SerializedName("is_platform_store")
    val isPlatformStore: Int?,
    @SerializedName("live_store_address")
    val liveStoreAddress: String?,
    @SerializedName("live_store_bus")
    val liveStoreBus: Any?,
    @SerializedName("live_store_name")
    val liveStoreName: Any?,
    @SerializedName("live_store_tel")
    val liveStoreTel: String?,
    @SerializedName("mb_sliders")//移动端店铺头部图片
    val mbSliders: Any?,
    @SerializedName("mb_title_img")//头部图片
    val mbTitleImg: Any?,
    @SerializedName("member_id")//会员id
    val memberId: Int?,
    @SerializedName("member_name")//会员名称
    val memberName: String?,
    @SerializedName("store_email")//邮箱
    val storeEmail: String?,
    @SerializedName("region_id")//区id
    val regionId: Any?,
    @SerializedName("seller_name")
    val sellerName: String?,
    @SerializedName("store_address")
    val storeAddress: String?,
    @SerializedName("store_addtime")//开店时间
    val storeAddtime: Long?,
    @SerializedName("store_aftersales")//加入售后
    val storeAftersales: Any?,
    @SerializedName("store_avaliable_deposit")//可用保证金
    val storeAvaliableDeposit: String?,
    @SerializedName("store_avaliable_money")//可用余额
    val storeAvaliableMoney: String?,
    @SerializedName("store_avatar")
    val storeAvatar: Any?,
    @SerializedName("store_banner")
    val storeBanner: String?,
    @SerializedName("store_baozh")
    val storeBaozh: Int?,
    @SerializedName("store_bill_time")
    val storeBillTime: Int?,
    @SerializedName("store_close_info")
    val storeCloseInfo: String?,
    @SerializedName("store_collect")//店铺喜欢
    val storeCollect: Int?,
    @SerializedName("store_company_name")
    val storeCompanyName: Any?,
    @SerializedName("store_credit")//店铺信誉
    val storeCredit: StoreCredit?,
    @SerializedName("store_credit_average")//店铺平均信誉值
    val storeCreditAverage: Int?,
    @SerializedName("store_credit_percent")//店铺信誉百分比
    val storeCreditPercent: Int?,
    @SerializedName("store_decoration_image_count")//店铺图片数量
    val storeDecorationImageCount: Int?,
    @SerializedName("store_decoration_only")
    val storeDecorationOnly: Int?,
    @SerializedName("store_decoration_switch")
    val storeDecorationSwitch: Int?,
    @SerializedName("store_deliverycredit")
    val storeDeliverycredit: Int?,
    @SerializedName("store_desccredit")
    val storeDesccredit: Int?,
    @SerializedName("store_description")//店铺描述
    val storeDescription: Any?,
    @SerializedName("store_endtime")
    val storeEndtime: Int?,
    @SerializedName("store_erxiaoshi")//是否开启二小时
    val storeErxiaoshi: Int?,
    @SerializedName("store_free_price")//起步价
    val storeFreePrice: String?,
    @SerializedName("store_free_time")//配送时间
    val storeFreeTime: Any?,
    @SerializedName("store_freeze_deposit")//冻结保证金
    val storeFreezeDeposit: String?,
    @SerializedName("store_freeze_money")//冻结余额
    val storeFreezeMoney: String?,
    @SerializedName("store_introduce")//店铺介绍
    val storeIntroduce: String?,
    @SerializedName("store_huodaofk")//是否开启货到付款
    val storeHuodaofk: Int?,
    @SerializedName("store_id")//店铺id
    val storeId: Int?,
    @SerializedName("store_keywords")//关键词
    val storeKeywords: Any?,
    @SerializedName("store_latitude")//纬度
    val storeLatitude: String?,
    @SerializedName("store_logo")//店招
    val storeLogo: String?,
    @SerializedName("store_longitude")//经度
    val storeLongitude: String?,
    @SerializedName("store_mainbusiness")//主营
    val storeMainbusiness: Any?,
    @SerializedName("store_mgdiscount")
    val storeMgdiscount: Any?,
    @SerializedName("store_mgdiscount_state")
    val storeMgdiscountState: Int?,
    @SerializedName("store_name")//店铺名称
    val storeName: String?,
    @SerializedName("store_payable_deposit")
    val storePayableDeposit: String?,
    @SerializedName("store_phone")//店铺电话
    val storePhone: String?,
    @SerializedName("store_presales")//预售
    val storePresales: Any?,
    @SerializedName("store_printexplain")
    val storePrintexplain: Any?,
    @SerializedName("store_qq")
    val storeQq: Any?,
    @SerializedName("store_qtian")//是否开启七天退还
    val storeQtian: Int?,
    @SerializedName("store_recommend")
    val storeRecommend: Int?,
    @SerializedName("store_sales")//店铺销量
    val storeSales: Int?,
    @SerializedName("store_seal")
    val storeSeal: Any?,
    @SerializedName("store_servicecredit")
    val storeServicecredit: Int?,
    @SerializedName("store_shiti")//是否开启实体
    val storeShiti: Int?,
    @SerializedName("store_shiyong")
    val storeShiyong: Int?,
    @SerializedName("store_sort")
    val storeSort: Int?,
    @SerializedName("store_state")
    val storeState: Int?,
    @SerializedName("store_theme")
    val storeTheme: String?,
    @SerializedName("store_tuihuo")//是否开启退货
    val storeTuihuo: Int?,
    @SerializedName("store_type")
    val storeType: Int?,
    @SerializedName("store_vrcode_prefix")//vr码前缀
    val storeVrcodePrefix: Any?,
    @SerializedName("store_workingtime")//营业时间
    val storeWorkingtime: Any?,
    @SerializedName("store_ww")//旺旺
    val storeWw: Any?,
    @SerializedName("store_xiaoxie")
    val storeXiaoxie: Int?,
    @SerializedName("store_zhping")
    val storeZhping: Int?,
    @SerializedName("store_zip")
    val storeZip: Any?,
    @SerializedName("storeclass_id")
    val storeclassId: Int?,
    @SerializedName("store_slide")
    val storeSlide: List<StoreSlide>?
) : Serializable {
    // One entry of the "store_slide" array, holding an image and the url it belongs to. Both
    // fields are nullable because Gson leaves a property null when its key is absent from the
    // JSON, so callers must check each entry before loading the image or following the url. The
    // whole list may also be null when the response omits "store_slide". This is a nested class,
    // not an inner one, so it holds no reference to the enclosing StoreDetailsBean, and Gson can
    // create it without an outer instance. It is Serializable like its holder, which travels in
    // intents.
    data class StoreSlide(
        @SerializedName("image")
        val image: String?,
        @SerializedName("url")
        val url: String?
    ) : Serializable
}
