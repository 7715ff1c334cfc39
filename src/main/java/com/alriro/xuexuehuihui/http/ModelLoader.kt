/*
 * Turns each server endpoint the app uses into a suspend function that returns the decoded result
 * or throws SThrowable. Every public method takes a Retrofit Call from
 * RetrofitFactory.instence.api() and hands it to the private call helper. That helper enqueues the
 * request and suspends until Retrofit's callback reads the BaseBean envelope. The callback then
 * resumes with the payload or resumes with an SThrowable. One server code also clears the stored
 * session keys, opens LoginActivity and clears the JPush tags before the caller gets its
 * exception.
 */
package com.alriro.xuexuehuihui.http

import android.content.Intent

import cn.jpush.android.api.JPushInterface

import com.alriro.xuexuehuihui.base.XueXueApplication
import com.alriro.xuexuehuihui.bean.AgentApplyBean
import com.alriro.xuexuehuihui.bean.AgentBonusBean
import com.alriro.xuexuehuihui.bean.AgentBonusDetailBean
import com.alriro.xuexuehuihui.bean.AgentInfoBean
import com.alriro.xuexuehuihui.bean.AgentTeamBean
import com.alriro.xuexuehuihui.bean.AreaCenterBean
import com.alriro.xuexuehuihui.bean.ArticleAboutBean
import com.alriro.xuexuehuihui.bean.ArticleDetailBean
import com.alriro.xuexuehuihui.bean.BankInfoBean
import com.alriro.xuexuehuihui.bean.BankInfoBeanX
import com.alriro.xuexuehuihui.bean.CpgoodsGoodsRecommendBean
import com.alriro.xuexuehuihui.bean.CpgoodsIndexsBean
import com.alriro.xuexuehuihui.bean.CreateOrderBean
import com.alriro.xuexuehuihui.bean.Gc
import com.alriro.xuexuehuihui.bean.Goods
import com.alriro.xuexuehuihui.bean.GoodsClassifyBean
import com.alriro.xuexuehuihui.bean.GoodsDetailBean
import com.alriro.xuexuehuihui.bean.GroupBuyBean
import com.alriro.xuexuehuihui.bean.HelpCenterBean
import com.alriro.xuexuehuihui.bean.HomeBean
import com.alriro.xuexuehuihui.bean.IndexClassGoodsListBean
import com.alriro.xuexuehuihui.bean.IndustryBean
import com.alriro.xuexuehuihui.bean.IntegralListBean
import com.alriro.xuexuehuihui.bean.LoginAreaBean
import com.alriro.xuexuehuihui.bean.LoginBean
import com.alriro.xuexuehuihui.bean.MallIndexBean
import com.alriro.xuexuehuihui.bean.ManageCenterBean
import com.alriro.xuexuehuihui.bean.MemberAddressBean
import com.alriro.xuexuehuihui.bean.MemberEvaluateBean
import com.alriro.xuexuehuihui.bean.MemberGradeBean
import com.alriro.xuexuehuihui.bean.MemberIndexBean
import com.alriro.xuexuehuihui.bean.MemberInfoBean
import com.alriro.xuexuehuihui.bean.MemberInformationBean
import com.alriro.xuexuehuihui.bean.MemberMessageBean
import com.alriro.xuexuehuihui.bean.MemberPointsBean
import com.alriro.xuexuehuihui.bean.MemberPointsRechargeProportionBean
import com.alriro.xuexuehuihui.bean.MemberPointsTeansgerBean
import com.alriro.xuexuehuihui.bean.MemberSettingBean
import com.alriro.xuexuehuihui.bean.MerchantEntryBean
import com.alriro.xuexuehuihui.bean.MessageCountBean
import com.alriro.xuexuehuihui.bean.OnesGoodsClassBean
import com.alriro.xuexuehuihui.bean.OrderParentBean
import com.alriro.xuexuehuihui.bean.PassCaseBean
import com.alriro.xuexuehuihui.bean.PointDetailBean
import com.alriro.xuexuehuihui.bean.RefundReasonBean
import com.alriro.xuexuehuihui.bean.SellerIndexBean
import com.alriro.xuexuehuihui.bean.SellerjoininBean
import com.alriro.xuexuehuihui.bean.ServiceGoodsDetailBean
import com.alriro.xuexuehuihui.bean.ServiceOrderDetailBean
import com.alriro.xuexuehuihui.bean.ShareCodeBean
import com.alriro.xuexuehuihui.bean.ShopCartBean
import com.alriro.xuexuehuihui.bean.ShopCartNum
import com.alriro.xuexuehuihui.bean.StarTeacherBean
import com.alriro.xuexuehuihui.bean.StoreCommentsBean
import com.alriro.xuexuehuihui.bean.StoreDetailsBean
import com.alriro.xuexuehuihui.bean.StoreGoodsAllBean
import com.alriro.xuexuehuihui.bean.StoreGoodsAllServiceBean
import com.alriro.xuexuehuihui.bean.StoreIndexBean
import com.alriro.xuexuehuihui.bean.StudentInfoBean
import com.alriro.xuexuehuihui.bean.StudyClassBean
import com.alriro.xuexuehuihui.bean.StudyDetailBean
import com.alriro.xuexuehuihui.bean.StudyIndexBean
import com.alriro.xuexuehuihui.ui.activity.LoginActivity
import com.alriro.xuexuehuihui.util.AesEncryptMap
import com.alriro.xuexuehuihui.util.SPUtils

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * ModelLoader has no fields and keeps no state between calls, so any number of instances behave
 * the same. Every method fetches the API from RetrofitFactory.instence on each call and returns
 * only after the private call helper resumes. Callers must run these methods from a coroutine and
 * catch SThrowable: any envelope code other than "10000", a transport failure or a missing body
 * reaches them as that exception.
 */
class ModelLoader {

    //    /**
//     * app首页
//     */
    suspend fun homeInfo(token: String): HomeBean {
        // Unlike nearly every other method here, the token string goes to the API method as it is
        // and is not wrapped by AesEncryptMap.encryptMap. Whatever the server returns for a bad
        // token still goes through the same code checks in call.
        return call(RetrofitFactory.instence.api().homeInfo(token))
    }

    //    /**
//     * 登录
//     */
    suspend fun login(map: Map<String, String>): LoginBean {
        // The caller's map is first passed through AesEncryptMap.encryptMap, and the API method
        // receives that value. The returned LoginBean is only handed back. Nothing is written to
        // SPUtils here, so any storing of the token or user fields happens in the caller.
        return call(RetrofitFactory.instence.api().login(AesEncryptMap.encryptMap(map)))
    }

    //    /**
//     * 首页分类商品列表接口
//     */
    suspend fun indexClassGoodsList(): List<IndexClassGoodsListBean> {
        // Takes no arguments and calls the API method with none. Only this method, homeInfo and
        // loginAreaList skip AesEncryptMap.encryptMap entirely.
        return call(RetrofitFactory.instence.api().indexClassGoodsList())
    }

//   /**
//     * 获取地区列表
//     */
    suspend fun loginAreaList(): List<LoginAreaBean> {
        // Like indexClassGoodsList, this sends nothing and goes straight through call. An empty
        // list is a normal result and is not turned into an error.
        return call(RetrofitFactory.instence.api().loginAreaList())
    }

//    /**
//     * 获取验证码
//     */
    suspend fun getCaptcha(map: Map<String, String>): Any? {
        // The declared type is Any?, so the payload is not meant to be read. The caller learns the
        // request worked only because no SThrowable is thrown.
        return call(RetrofitFactory.instence.api().getCaptcha(AesEncryptMap.encryptMap(map)))
    }

    //    /**
//     * 注册
//     */
    suspend fun smsRegister(map: Map<String, String>): LoginBean {
        // Decodes into LoginBean, the same type login returns, so a caller can treat a finished
        // registration like a login result.
        return call(RetrofitFactory.instence.api().smsRegister(AesEncryptMap.encryptMap(map)))
    }

    //    /**
//     * 重置密码
//     */
    suspend fun modifyPwd(map: Map<String, String>): Any? {
        return call(RetrofitFactory.instence.api().modifyPwd(AesEncryptMap.encryptMap(map)))
    }

    //    /**
//     * 店铺首页
//     */
    suspend fun storeIndex(map: Map<String, String>): StoreIndexBean {
        return call(RetrofitFactory.instence.api().storeIndex(AesEncryptMap.encryptMap(map)))
    }

    //    /**
//     * 会员认证
//     */
    suspend fun memberAuth(map: Map<String, String>): Any? {
        return call(RetrofitFactory.instence.api().memberAuth(AesEncryptMap.encryptMap(map)))
    }

//    /**
//     * 忘记密码
//     */
    suspend fun forgetPassword(map: Map<String, String>): Any? {
        return call(RetrofitFactory.instence.api().forgetPassword(AesEncryptMap.encryptMap(map)))
    }

//    /**
//     * 会员中心
//     */
    suspend fun memberIndex(): MemberIndexBean {
        // For endpoints without parameters the code passes null to AesEncryptMap.encryptMap rather
        // than an empty map, and the API method receives whatever that call returns for null. The
        // same pattern is repeated in every other no-argument method below.
        return call(RetrofitFactory.instence.api().memberIndex(AesEncryptMap.encryptMap(null)))
    }

//    /**
//     * 会员中心 学生信息
//     */
    suspend fun memberInformation(): MemberInformationBean {
        return call(RetrofitFactory.instence.api().memberInformation(AesEncryptMap.encryptMap(null)))
    }

//    /**
//     * 退出接口
//     */
    suspend fun loginOut(): Any? {
        // This wrapper only makes the request. It removes no SPUtils keys and starts no activity,
        // unlike the code "10003" branch in call, so any local cleanup after a normal logout is
        // the caller's job.
        return call(RetrofitFactory.instence.api().loginOut(AesEncryptMap.encryptMap(null)))
    }

    //    /**
//     * 个人设置
//     */
    suspend fun memberSetting(): MemberSettingBean {
        return call(RetrofitFactory.instence.api().memberSetting(AesEncryptMap.encryptMap(null)))
    }

    //    /**
//     * 保存用户学校信息
//     */
    suspend fun memberSaveInformation(map: Map<String, String>): Any? {
        return call(RetrofitFactory.instence.api().memberSaveInformation(AesEncryptMap.encryptMap(map)))
    }

//    /**
//     * 意见反馈
//     */
    suspend fun memberFeedBack(map: Map<String, String>): Any? {
        return call(RetrofitFactory.instence.api().memberFeedBack(AesEncryptMap.encryptMap(map)))
    }

//    /**
//     * 关于我们
//     */
    suspend fun articleAbout(): ArticleAboutBean {
        return call(RetrofitFactory.instence.api().articleAbout(AesEncryptMap.encryptMap(null)))
    }

//    /**
//     * 积分充值比例
//     */
    suspend fun memberPointsRechargeProportion(): MemberPointsRechargeProportionBean {
        return call(RetrofitFactory.instence.api().memberPointsRechargeProportion(AesEncryptMap.encryptMap(null)))
    }

//    /**
//     * 创建积分充值订单
//     */
    suspend fun memberPointRecharegeAdd(map: Map<String, String>): CreateOrderBean {
        // Shares CreateOrderBean with createOrder, orderPay, apiSellerjoininPay, agentPay,
        // agentManagePay, agentAreapay and memberPointsTransferPay. A single payment flow in the
        // caller can therefore take the result of any of these eight methods.
        return call(RetrofitFactory.instence.api().memberPointRecharegeAdd(AesEncryptMap.encryptMap(map)))
    }

//    /**
//     * 更换绑定手机
//     */
    suspend fun memberSecuritymodifyMobile(map: Map<String, String>): Any? {
        return call(RetrofitFactory.instence.api().memberSecuritymodifyMobile(AesEncryptMap.encryptMap(map)))
    }

    //    /**
//     * 设置支付密码
//     */
    suspend fun memberSecuritymodifyPayPwd(map: Map<String, String>): Any? {
        return call(RetrofitFactory.instence.api().memberSecuritymodifyPayPwd(AesEncryptMap.encryptMap(map)))
    }

    //    /**
//     * 奖励积分明细
//     */
    suspend fun memberPotinsRewardLog(map: Map<String, String>): IntegralListBean {
        // Shares IntegralListBean with memberPotinsConsumptionLog and memberpointsCashAdd. The
        // three differ only in which API method builds the Call.
        return call(RetrofitFactory.instence.api().memberPotinsRewardLog(AesEncryptMap.encryptMap(map)))
    }

//    /**
//     * 消费积分明细
//     */
    suspend fun memberPotinsConsumptionLog(map: Map<String, String>): IntegralListBean {
        return call(RetrofitFactory.instence.api().memberPotinsConsumptionLog(AesEncryptMap.encryptMap(map)))
    }

//    /**
//     * 创建订单
//     */
    suspend fun createOrder(map: Map<String, String>): CreateOrderBean {
        // The order map is passed through AesEncryptMap.encryptMap exactly as it comes from the
        // caller. No field is checked or added here, so a missing item or address reaches the
        // server and comes back as an SThrowable with the server's code and message.
        return call(RetrofitFactory.instence.api().createOrder(AesEncryptMap.encryptMap(map)))
    }

//    /**
//     * 订单支付
//     */
    suspend fun orderPay(map: Map<String, String>): CreateOrderBean {
        // Returns CreateOrderBean like createOrder. The caller must supply in the map whatever
        // identifies the order created earlier, because this class keeps no order state between
        // the two calls.
        return call(RetrofitFactory.instence.api().orderPay(AesEncryptMap.encryptMap(map)))
    }

//    /**
//     * 个人积分
//     */
    suspend fun memberPointsIndex(): MemberPointsBean {
        return call(RetrofitFactory.instence.api().memberPointsIndex(AesEncryptMap.encryptMap(null)))
    }

    //    /**
//     * 一级商品分类接口
//     */
    suspend fun onesGoodsClass(map: Map<String, String>): List<OnesGoodsClassBean> {
        return call(RetrofitFactory.instence.api().onesGoodsClass(AesEncryptMap.encryptMap(map)))
    }

//    /**
//     * 首页接口
//     */
    suspend fun cpgoodsIndexs(): CpgoodsIndexsBean {
        return call(RetrofitFactory.instence.api().cpgoodsIndexs(AesEncryptMap.encryptMap(null)))
    }

    //    /**
//     * 产品商品推荐接口
//     */
    suspend fun cpGoodsGoodsRecommend(map: Map<String, String>): CpgoodsGoodsRecommendBean {
        // This and onesGoodsListClass both decode into CpgoodsGoodsRecommendBean. The caller's map
        // is the only thing that decides which goods come back.
        return call(RetrofitFactory.instence.api().cpGoodsGoodsRecommend(AesEncryptMap.encryptMap(map)))
    }

//    /**
//     * 产品商品分类列表
//     */
    suspend fun onesGoodsListClass(map: Map<String, String>): CpgoodsGoodsRecommendBean {
        // gooldsClassify carries the same existing comment but returns List<GoodsClassifyBean>.
        // Pick by return type, not by the comment.
        return call(RetrofitFactory.instence.api().onesGoodsListClass(AesEncryptMap.encryptMap(map)))
    }

    //    /**
//     * 成功案例
//     */
    suspend fun passCaseIndex(map: Map<String, String>): List<PassCaseBean> {
        return call(RetrofitFactory.instence.api().passCaseIndex(AesEncryptMap.encryptMap(map)))
    }

//    /**
//     * 添加收藏商品
//     */
    suspend fun memberFavoritesGoods(map: Map<String, String>): Any? {
        return call(RetrofitFactory.instence.api().memberFavoritesGoods(AesEncryptMap.encryptMap(map)))
    }

//    /**
//     * 店铺商品列表
//     */
    suspend fun storeGoodsAll(map: Map<String, String>): StoreGoodsAllBean {
        return call(RetrofitFactory.instence.api().storeGoodsAll(AesEncryptMap.encryptMap(map)))
    }

//    /**
//     * 店铺服务列表
//     */
    suspend fun storeGoodsAllService(map: Map<String, String>): StoreGoodsAllServiceBean {
        return call(RetrofitFactory.instence.api().storeGoodsAllService(AesEncryptMap.encryptMap(map)))
    }

//    /**
//     * 收藏店铺
//     */
    suspend fun memberFavoritesStore(map: Map<String, String>): Any? {
        return call(RetrofitFactory.instence.api().memberFavoritesStore(AesEncryptMap.encryptMap(map)))
    }

//    /**
//     * 明星导师列表
//     */


    suspend fun tearchList(map: Map<String, String>): StarTeacherBean {
        // Returns StarTeacherBean. The name tearchList is used as it stands by the API method it
        // calls.
        return call(RetrofitFactory.instence.api().tearchList(AesEncryptMap.encryptMap(map)))
    }

//    /**
//     * 可促选班级列表
//     */
    suspend fun studyClass(): StudyClassBean {
        return call(RetrofitFactory.instence.api().studyClass(AesEncryptMap.encryptMap(null)))
    }

//    /**
//     * 学习商品首页
//     */
suspend fun studyIndex(map: Map<String, String>): List<StudyIndexBean> {
    return call(RetrofitFactory.instence.api().studyIndex(AesEncryptMap.encryptMap(map)))
}

//    /**
//     * 商品搜索
//     */
suspend fun searchIndex(map: Map<String, String>): List<Goods> {
    // searchIndex and searchIndexGoods have the same signature and return type and carry the same
    // comment. Their only difference is the API method that builds the Call.
    return call(RetrofitFactory.instence.api().searchIndex(AesEncryptMap.encryptMap(map)))
}

//    /**
//     * 服务搜索
//     */
suspend fun searchIndexService(map: Map<String, String>): List<Gc> {
    // Decodes into List<Gc>, the same element type as memberFavoritesFglistService, whereas the
    // goods searches decode into List<Goods>.
    return call(RetrofitFactory.instence.api().searchIndexService(AesEncryptMap.encryptMap(map)))
}

//    /**
//     * 商品搜索
//     */
suspend fun searchIndexGoods(map: Map<String, String>): List<Goods> {
    return call(RetrofitFactory.instence.api().searchIndexGoods(AesEncryptMap.encryptMap(map)))
}

//    /**
//     * 商城首页（有什么好货）接口
//     */
suspend fun mallIndex(map: Map<String, String>): MallIndexBean {
    return call(RetrofitFactory.instence.api().mallIndex(AesEncryptMap.encryptMap(map)))
}

//    /**
//     * 添加购物车
//     */
suspend fun shopCartAdd(map: Map<String, String>): Any {
    // The declared type is the non-null Any, and the value is used only as a success signal. The
    // cart count is fetched separately through shopCartNum, which this method does not call.
    return call(RetrofitFactory.instence.api().shopCartAdd(AesEncryptMap.encryptMap(map)))
}

//    /**
//     * 获取购物车列表
//     */
suspend fun shopCartIndex(): ShopCartBean {
    // Sends no parameters, so the server works out whose cart to return from the encrypted request
    // alone.
    return call(RetrofitFactory.instence.api().shopCartIndex(AesEncryptMap.encryptMap(null)))
}

//    /**
//     * 更改购物车商品数量和规格
//     */
suspend fun shopCartUpdate(map: Map<String, String>): Any {
    // The quantity and spec changes travel only in the caller's map. This class does not check
    // them, so a bad value comes back as an SThrowable carrying the server's message.
    return call(RetrofitFactory.instence.api().shopCartUpdate(AesEncryptMap.encryptMap(map)))
}

//    /**
//     * 删除购物车商品
//     */
suspend fun shopCartDelete(map: Map<String, String>): Any {
    return call(RetrofitFactory.instence.api().shopCartDelete(AesEncryptMap.encryptMap(map)))
}

//    /***
//     * 收货地址列表
//     */
suspend fun memberAddressIndex(): List<MemberAddressBean> {
    // A list result that may be empty. An empty address list is not an error and does not throw.
    return call(RetrofitFactory.instence.api().memberAddressIndex(AesEncryptMap.encryptMap(null)))
}

//    /**
//     * 添加收货地址
//     */
suspend fun memberAddressAdd(map: Map<String, String>): Any {
    return call(RetrofitFactory.instence.api().memberAddressAdd(AesEncryptMap.encryptMap(map)))
}

//    /**
//     * 删除收货地址
//     */
suspend fun memberAddressDrop(map: Map<String, String>): Any {
    return call(RetrofitFactory.instence.api().memberAddressDrop(AesEncryptMap.encryptMap(map)))
}

//    /**
//     * 修改收货地址
//     */
suspend fun memberAddressEdit(map: Map<String, String>): Any {
    return call(RetrofitFactory.instence.api().memberAddressEdit(AesEncryptMap.encryptMap(map)))
}

//    /**
//     * 帮助中心
//     */
suspend fun helpIndex(): HelpCenterBean {
    return call(RetrofitFactory.instence.api().helpIndex(AesEncryptMap.encryptMap(null)))
}

//    /**
//     * 添加银行账户
//     */
suspend fun memberBankAdd(map: Map<String, String>): Any {
    return call(RetrofitFactory.instence.api().memberBankAdd(AesEncryptMap.encryptMap(map)))
}

//    /**
//     * 查询银行卡信息
//     */
suspend fun memberBankSearchCard(map: Map<String, String>): BankInfoBean {
    // Looks up a single card into BankInfoBean, while memberBankIndex returns the saved accounts
    // as List<BankInfoBeanX>, a different type.
    return call(RetrofitFactory.instence.api().memberBankSearchCard(AesEncryptMap.encryptMap(map)))
}

//    /**
//     * 积分转让
//     */
suspend fun memberpointsTransfer(map: Map<String, String>): Any {
    return call(RetrofitFactory.instence.api().memberpointsTransfer(AesEncryptMap.encryptMap(map)))
}

//    /**
//     * 积分提现
//     */
suspend fun memberpointsCashAdd(map: Map<String, String>): IntegralListBean {
    return call(RetrofitFactory.instence.api().memberpointsCashAdd(AesEncryptMap.encryptMap(map)))
}

//    /**
//     * 银行账户列表
//     */
suspend fun memberBankIndex(): List<BankInfoBeanX> {
    return call(RetrofitFactory.instence.api().memberBankIndex(AesEncryptMap.encryptMap(null)))
}

//    /**
//     * 商家入驻第二步提交
//     */
suspend fun apiSellerjoininStep2(map: Map<String, String>): Any {
    // apiSellerjoininStep, apiSellerjoininStep1, apiSellerjoininStep2 and apiSellerjoininPay are
    // separate requests. Nothing in this class enforces their order, so the screens that call them
    // must keep it.
    return call(RetrofitFactory.instence.api().apiSellerjoininStep2(AesEncryptMap.encryptMap(map)))
}

//    /**
//     * 商家入驻第一步
//     */
suspend fun apiSellerjoininStep1(): SellerjoininBean {
    return call(RetrofitFactory.instence.api().apiSellerjoininStep1(AesEncryptMap.encryptMap(null)))
}

//    /**
//     * 商家入驻
//     */
suspend fun apiSellerjoininStep(): AgentInfoBean<MerchantEntryBean> {
    // AgentInfoBean is generic, and each status endpoint picks its own inner type:
    // MerchantEntryBean here, AgentApplyBean for agentInfo, ManageCenterBean for agentManageInfo,
    // AreaCenterBean for agentAreaInfo, and Any for agentCompanyGetInfo.
    return call(RetrofitFactory.instence.api().apiSellerjoininStep(AesEncryptMap.encryptMap(null)))
}

//    /**
//     * 服务详情
//     */
suspend fun goodsIndexService(map: Map<String, String>): ServiceGoodsDetailBean {
    // Returns ServiceGoodsDetailBean, the same type as goodsDetails, while goodsIndex returns
    // GoodsDetailBean.
    return call(RetrofitFactory.instence.api().goodsIndexService(AesEncryptMap.encryptMap(map)))
}

//    /**
//     * 商品详情
//     */
suspend fun goodsIndex(map: Map<String, String>): GoodsDetailBean {
    return call(RetrofitFactory.instence.api().goodsIndex(AesEncryptMap.encryptMap(map)))
}

//    /**
//     * 商家入驻支付
//     */
suspend fun apiSellerjoininPay(map: Map<String, String>): CreateOrderBean {
    return call(RetrofitFactory.instence.api().apiSellerjoininPay(AesEncryptMap.encryptMap(map)))
}

//    /**
//     * 商品/服务下单
//     */
suspend fun apiOrderIndex(map: Map<String, String>): OrderParentBean {
    return call(RetrofitFactory.instence.api().apiOrderIndex(AesEncryptMap.encryptMap(map)))
}

//    /**
//     * 店铺详情
//     */
suspend fun storeDetails(map: Map<String, String>): StoreDetailsBean {
    return call(RetrofitFactory.instence.api().storeDetails(AesEncryptMap.encryptMap(map)))
}

//    /**
//     * 服务商品收藏列表
//     */
suspend fun memberFavoritesFglistService(map: Map<String, String>): List<Gc> {
    return call(RetrofitFactory.instence.api().memberFavoritesFglistService(AesEncryptMap.encryptMap(map)))
}

//    /**
//     * 删除银行账户
//     */
suspend fun memberBankDrop(map: Map<String, String>): Any {
    return call(RetrofitFactory.instence.api().memberBankDrop(AesEncryptMap.encryptMap(map)))
}

//    /**
//     * 商品收藏列表
//     */
suspend fun memberFavoritesFglistGoods(map: Map<String, String>): List<Goods> {
    return call(RetrofitFactory.instence.api().memberFavoritesFglistGoods(AesEncryptMap.encryptMap(map)))
}

//    /**
//     * 店铺收藏列表
//     */
suspend fun memberFavoritesFslist(map: Map<String, String>): List<Goods> {
    // Decodes into List<Goods>, the same type the goods favourites list uses, even though the
    // existing comment describes a shop list.
    return call(RetrofitFactory.instence.api().memberFavoritesFslist(AesEncryptMap.encryptMap(map)))
}

//    /**
//     * 团购列表
//     */
suspend fun miaoShaList(map: Map<String, String>): GroupBuyBean {
    // Returns GroupBuyBean. The name miaoShaList is used as it stands by the API method it calls.
    return call(RetrofitFactory.instence.api().miaoShaList(AesEncryptMap.encryptMap(map)))
}

//    /**
//     * 服务订单
//     */
suspend fun cpgoodsOrders(map: Map<String, String>): ServiceOrderDetailBean {
    return call(RetrofitFactory.instence.api().cpgoodsOrders(AesEncryptMap.encryptMap(map)))
}

//    /**
//     * 商品添加评价
//     */
suspend fun memberEvaluateAdd(map: Map<String, String>): Any {
    return call(RetrofitFactory.instence.api().memberEvaluateAdd(AesEncryptMap.encryptMap(map)))
}

//    /**
//     * 满意度
//     */
suspend fun storeCommentsList(map: Map<String, String>): StoreCommentsBean {
    return call(RetrofitFactory.instence.api().storeCommentsList(AesEncryptMap.encryptMap(map)))
}

//    /**
//     * 会员中心消息
//     */
suspend fun memberMessageIndex(map: Map<String, String>): MemberMessageBean {
    return call(RetrofitFactory.instence.api().memberMessageIndex(AesEncryptMap.encryptMap(map)))
}

//    /**
//     * 分享好友
//     */
suspend fun shareCode(): ShareCodeBean {
    return call(RetrofitFactory.instence.api().shareCode(AesEncryptMap.encryptMap(null)))
}

//    /**
//     * 添加学生信息
//     */
suspend fun addStudentInfo(map: Map<String, String>): Any {
    return call(RetrofitFactory.instence.api().addStudentInfo(AesEncryptMap.encryptMap(map)))
}

//    /**
//     * 修改学员学校信息
//     */
suspend fun editStudentInfo(map: Map<String, String>): Any {
    return call(RetrofitFactory.instence.api().editStudentInfo(AesEncryptMap.encryptMap(map)))
}

//    /**
//     * 学生列表
//     */
suspend fun studentInfoList(map: Map<String, String>): List<StudentInfoBean> {
    return call(RetrofitFactory.instence.api().studentInfoList(AesEncryptMap.encryptMap(map)))
}

//    /**
//     * 删除学生
//     */
suspend fun deleteStudentInfo(map: Map<String, String>): Any {
    return call(RetrofitFactory.instence.api().deleteStudentInfo(AesEncryptMap.encryptMap(map)))
}

//    /**
//     * 订单确定收货
//     */
suspend fun orderChangeState(map: Map<String, String>): Any {
    // Whatever state change is requested travels only in the caller's map. The result is typed Any
    // and signals success only.
    return call(RetrofitFactory.instence.api().orderChangeState(AesEncryptMap.encryptMap(map)))
}

//    /**
//     * 退款原因列表
//     */
suspend fun refundReason(): List<RefundReasonBean> {
    return call(RetrofitFactory.instence.api().refundReason(AesEncryptMap.encryptMap(null)))
}

//    /**
//     * 申请退款
//     */
suspend fun refundAll(map: Map<String, String>): Any {
    // The refund map is sent as built by the caller. This class does not tie it to the reasons
    // returned by refundReason.
    return call(RetrofitFactory.instence.api().refundAll(AesEncryptMap.encryptMap(map)))
}

//    /**
//     * 代理商申请
//     */
suspend fun agentInfo(): AgentInfoBean<AgentApplyBean> {
    return call(RetrofitFactory.instence.api().agentInfo(AesEncryptMap.encryptMap(null)))
}

//    /**
//     * 代理商申请提交
//     */
suspend fun agentApply(map: Map<String, String>): Any {
    return call(RetrofitFactory.instence.api().agentApply(AesEncryptMap.encryptMap(map)))
}

//    /**
//     * 行业列表
//     */
suspend fun industryList(): List<IndustryBean> {
    return call(RetrofitFactory.instence.api().industryList(AesEncryptMap.encryptMap(null)))
}

//    /**
//     * 代理商申请支付
//     */
suspend fun agentPay(map: Map<String, String>): CreateOrderBean {
    return call(RetrofitFactory.instence.api().agentPay(AesEncryptMap.encryptMap(map)))
}

//    /**
//     * 分享回调
//     */
suspend fun shareCallback(map: Map<String, String>): Any {
    return call(RetrofitFactory.instence.api().shareCallback(AesEncryptMap.encryptMap(map)))
}

//    /**
//     * 商品评价列表
//     */
suspend fun memberEvaluateIndex(map: Map<String, String>): List<MemberEvaluateBean> {
    return call(RetrofitFactory.instence.api().memberEvaluateIndex(AesEncryptMap.encryptMap(map)))
}

//    /**
//     * 我的团队
//     */
suspend fun agentTeam(map: Map<String, String>): List<AgentTeamBean> {
    return call(RetrofitFactory.instence.api().agentTeam(AesEncryptMap.encryptMap(map)))
}

//    /**
//     * 用户等级列表
//     */
suspend fun memberGrade(): List<MemberGradeBean> {
    return call(RetrofitFactory.instence.api().memberGrade(AesEncryptMap.encryptMap(null)))
}

//    /**
//     * 检查当前用户权益
//     */
suspend fun checkMember(map: Map<String, String>): MemberInfoBean {
    return call(RetrofitFactory.instence.api().checkMember(AesEncryptMap.encryptMap(map)))
}

//    /**
//     * 检查支付密码
//     */
suspend fun checkPayPwd(map: Map<String, String>): Any {
    return call(RetrofitFactory.instence.api().checkPayPwd(AesEncryptMap.encryptMap(map)))
}

//    /**
//     * 经理代理申请状态
//     */
suspend fun agentManageInfo(): AgentInfoBean<ManageCenterBean> {
    return call(RetrofitFactory.instence.api().agentManageInfo(AesEncryptMap.encryptMap(null)))
}

//    /**
//     * 经理代理申请提交
//     */
suspend fun agentManageApply(): Any {
    // Takes no map and sends encryptMap(null), whereas agentAreaApply sends the caller's map.
    return call(RetrofitFactory.instence.api().agentManageApply(AesEncryptMap.encryptMap(null)))
}

//    /**
//     * 大区代理申请提交
//     */
suspend fun agentAreaApply(map: Map<String, String>): Any {
    return call(RetrofitFactory.instence.api().agentAreaApply(AesEncryptMap.encryptMap(map)))
}

//    /**
//     * 大区代理申请状态
//     */
suspend fun agentAreaInfo(): AgentInfoBean<AreaCenterBean> {
    return call(RetrofitFactory.instence.api().agentAreaInfo(AesEncryptMap.encryptMap(null)))
}

//    /**
//     * 经理代理申请支付
//     */
suspend fun agentManagePay(map: Map<String, String>): CreateOrderBean {
    return call(RetrofitFactory.instence.api().agentManagePay(AesEncryptMap.encryptMap(map)))
}

//    /**
//     * 大区代理申请支付
//     */
suspend fun agentAreapay(map: Map<String, String>): CreateOrderBean {
    return call(RetrofitFactory.instence.api().agentAreapay(AesEncryptMap.encryptMap(map)))
}

//    /**
//     * 积分转让列表
//     */
suspend fun memberPointsTransger(map: Map<String, String>): List<MemberPointsTeansgerBean> {
    return call(RetrofitFactory.instence.api().memberPointsTransger(AesEncryptMap.encryptMap(map)))
}

//    /**
//     * 取消积分转让
//     */
suspend fun memberPointsCancel(map: Map<String, String>): Any {
    return call(RetrofitFactory.instence.api().memberPointsCancel(AesEncryptMap.encryptMap(map)))
}

//    /**
//     * 积分转让支付
//     */
suspend fun memberPointsTransferPay(map: Map<String, String>): CreateOrderBean {
    return call(RetrofitFactory.instence.api().memberPointsTransferPay(AesEncryptMap.encryptMap(map)))
}

//    /**
//     * 产品详情
//     */
suspend fun studyDetail(map: Map<String, String>): StudyDetailBean {
    return call(RetrofitFactory.instence.api().studyDetail(AesEncryptMap.encryptMap(map)))
}

//    /**
//     * 产品商品分类列表
//     */
suspend fun gooldsClassify(map: Map<String, String>): List<GoodsClassifyBean> {
    return call(RetrofitFactory.instence.api().gooldsClassify(AesEncryptMap.encryptMap(map)))
}

//    /**
//     * 绑定学员
//     */
suspend fun bindStudent(map: Map<String, String>): Any {
    return call(RetrofitFactory.instence.api().bindStudent(AesEncryptMap.encryptMap(map)))
}

//    /**
//     * 商品评价
//     */
suspend fun memberEvaluateGood(map: Map<String, String>): Any {
    return call(RetrofitFactory.instence.api().memberEvaluateGood(AesEncryptMap.encryptMap(map)))
}

//    /**
//     * 代理奖励列表
//     */
suspend fun agentBonusList(map: Map<String, String>): List<AgentBonusBean> {
    return call(RetrofitFactory.instence.api().agentBonusList(AesEncryptMap.encryptMap(map)))
}

//    /**
//     * 商家中心首页
//     */
suspend fun sellerIndex(): SellerIndexBean {
    return call(RetrofitFactory.instence.api().sellerIndex(AesEncryptMap.encryptMap(null)))
}

//    /**
//     * 公司入驻信息
//     */
suspend fun agentCompanyGetInfo(): AgentInfoBean<Any> {
    // The inner type is Any, so this method gives callers no typed fields.
    return call(RetrofitFactory.instence.api().agentCompanyGetInfo(AesEncryptMap.encryptMap(null)))
}

//    /**
//     * 奖励详情
//     */
suspend fun agentBonusDetail(map: Map<String, String>): AgentBonusDetailBean {
    return call(RetrofitFactory.instence.api().agentBonusDetail(AesEncryptMap.encryptMap(map)))
}

//    /**
//     * 个人积分明细
//     */
suspend fun memberPointsDetail(map: Map<String, String>): PointDetailBean {
    return call(RetrofitFactory.instence.api().memberPointsDetail(AesEncryptMap.encryptMap(map)))
}

//    /**
//     * 会员消息详情
//     */
suspend fun memberMessageDetail(map: Map<String, String>): Any {
    // The result is typed Any, so callers must cast or inspect it themselves. memberMessageIndex,
    // by contrast, returns MemberMessageBean.
    return call(RetrofitFactory.instence.api().memberMessageDetail(AesEncryptMap.encryptMap(map)))
}

//    /**
//     * 文章详情
//     */
suspend fun articleDetail(map: Map<String, String>): ArticleDetailBean {
    return call(RetrofitFactory.instence.api().articleDetail(AesEncryptMap.encryptMap(map)))
}

//    /**
//     * 会员消息个数
//     */
suspend fun memberMessageCount(): MessageCountBean {
    return call(RetrofitFactory.instence.api().memberMessageCount(AesEncryptMap.encryptMap(null)))
}

//    /**
//     * 购物车数量
//     */
suspend fun shopCartNum(): ShopCartNum {
    // Returns ShopCartNum with no parameters. Neither this method nor the cart change methods
    // cache the count, so every screen that shows it must ask again.
    return call(RetrofitFactory.instence.api().shopCartNum(AesEncryptMap.encryptMap(null)))
}

//    /**
//     * 服务商品详情
//     */
suspend fun goodsDetails(map: Map<String, String>): ServiceGoodsDetailBean {
    return call(RetrofitFactory.instence.api().goodsDetails(AesEncryptMap.encryptMap(map)))
}

//    /**
//     * 删除收藏
//     */
suspend fun delFavorites(map: Map<String, String>): Any {
    // The map must identify the favourite to delete. It is sent as given and the result only
    // signals success.
    return call(RetrofitFactory.instence.api().delFavorites(AesEncryptMap.encryptMap(map)))
}

//    /**
//     * 请求处理
//     */
private suspend fun <T> call(call: Call<BaseBean<T>>) = suspendCoroutine<T> {
    // enqueue runs the request asynchronously, so the coroutine is suspended and no thread is
    // blocked waiting. Retrofit invokes exactly one of onFailure or onResponse, which matters
    // because resuming a suspendCoroutine continuation twice throws IllegalStateException.
    call.enqueue(object : Callback<BaseBean<T>> {
        // Reached for transport-level failures such as no connection, a timeout or an unreadable
        // body, with no HTTP response to inspect.
        override fun onFailure(call: Call<BaseBean<T>>, t: Throwable) {
            // The original Throwable is only printed here. The caller receives a new SThrowable,
            // so the real cause is not available to it.
            t.printStackTrace()
            // Every transport failure gets code "-1" and the same fixed timeout message, whatever
            // the real cause was.
            it.resumeWithException(
                SThrowable(
                    code = "-1",
                    message = "服务器连接超时，请稍后再试"
                )
            )
        }

        // Called for any HTTP response, including error statuses, so success must be judged from
        // the body and not from the status alone.
        override fun onResponse(call: Call<BaseBean<T>>, response: Response<BaseBean<T>>) {
            // In Retrofit, body() is null when the HTTP status is not successful. For example, an
            // HTTP 500 reply leaves baseBean null and ends in the final else branch.
            val baseBean = response.body()
            if (baseBean != null) {
                // The envelope code is compared as a string. Only "10000" delivers a result;
                // "10003" and any other value end in an exception.
                if (baseBean.code == "10000") {
                    // Hands baseBean.result to the suspended caller as the value of type T,
                    // without any further check on it.
                    it.resume(baseBean.result)
                } else if (baseBean.code == "10003") {
                    // For code "10003", seven SPUtils keys are removed before the login screen
                    // opens: TOKEN, USER_NAME, USER_ID, SHARE_CODE, IS_MERCHANT_APPLY,
                    // MEMBER_AUTH_STATE and HISTORY_SEARCH. This way no stale session data is read
                    // once LoginActivity starts.
                    SPUtils.getInstance().remove("TOKEN")
                    SPUtils.getInstance().remove("USER_NAME")
                    SPUtils.getInstance().remove("USER_ID")
                    SPUtils.getInstance().remove("SHARE_CODE")
                    SPUtils.getInstance().remove("IS_MERCHANT_APPLY")
                    SPUtils.getInstance().remove("MEMBER_AUTH_STATE")
                    SPUtils.getInstance().remove("HISTORY_SEARCH")
                    // The intent is built on XueXueApplication.mContext because this callback has
                    // no Activity of its own to start from.
                    val intent = Intent(
                        XueXueApplication.mContext,
                        LoginActivity::class.java
                    )
                    // Starting an Activity from a Context that is not an Activity needs
                    // FLAG_ACTIVITY_NEW_TASK. Without it the startActivity call below would throw.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    // Every request that receives "10003" runs this branch, so several requests
                    // failing together each start LoginActivity.
                    XueXueApplication.mContext.startActivity(intent)
                    // Clears the JPush tags for this device. The number 1000 is the sequence value
                    // JPush reports back with the result of the operation.
                    JPushInterface.cleanTags(XueXueApplication.mContext, 1000)
                    // The continuation is still resumed with an exception carrying the server's
                    // code and message. Without this the caller would stay suspended forever after
                    // the redirect.
                    it.resumeWithException(
                        SThrowable(
                            code = baseBean.code,
                            message = baseBean.message
                        )
                    )
                } else {
                    // Any other code is passed to the caller as it came, so screens can show
                    // baseBean.message or branch on baseBean.code.
                    it.resumeWithException(
                        SThrowable(
                            code = baseBean.code,
                            message = baseBean.message
                        )
                    )
                }
            } else {
                // A missing body is reported with the same "-1" code and message as onFailure. A
                // caller therefore cannot tell an HTTP error status from a network failure.
                it.resumeWithException(
                    SThrowable(
                        code = "-1",
                        message = "服务器连接超时，请稍后再试"
                    )
                )
            }
        }
    })
}
}
