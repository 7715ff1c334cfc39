package com.alriro.xuexuehuihui.http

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
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface ApiFunction {
  /**
   * 登录
   * memberName 登录账号
   * password 登录密码
   */
  @POST("/api/login/index")
  @FormUrlEncoded
  fun login(@FieldMap map: Map<String, String>): Call<BaseBean<LoginBean>>

  /**
   * 注册获取验证码
   * phone 手机号
   */
  @POST("/api/Connectsms/get_captcha")
  @FormUrlEncoded
  fun getCaptcha(@FieldMap map: Map<String, String>): Call<BaseBean<Any>>

  /**
   * 角色选择
   */
  @GET("/api/login/areaList")
  fun loginAreaList(): Call<BaseBean<List<LoginAreaBean>>>

  /**
   * 行业列表
   */
  @POST("/api/index/get_industry")
  @FormUrlEncoded
  fun industryList(@FieldMap map: Map<String, String>): Call<BaseBean<List<IndustryBean>>>

  /**
   * 注册
   * phone 电话
   * phoneCode  验证码
   * password  会员密码  6-20位字符
   * loginRole  角色标识 [member:个人 store:商家 industry:行业商]
   * storeName  店铺名称
   * storeTel   店主电话
   * storeIndustryId  行业ID
   * mallType   1商品 2服务           1-2 服务   2-1 商品  2-2 商品服务
   * isAgree  同意服务协议
   */
  @POST("/api/login/smsRegister")
  @FormUrlEncoded
  fun smsRegister(@FieldMap map: Map<String, String>): Call<BaseBean<LoginBean>>

  /**
   * 忘记密码
   * phone
   * phoneCode
   * password
   */
  @POST("/api/login/forget_password")
  @FormUrlEncoded
  fun forgetPassword(@FieldMap map: Map<String, String>): Call<BaseBean<Any>>

  /**
   * 退出
   */
  @POST("/api/login/logout")
  @FormUrlEncoded
  fun loginOut(@FieldMap map: Map<String, String>): Call<BaseBean<Any>>

  /**
   * 首页
   */
  @POST("/api/index/")
  @FormUrlEncoded
  fun homeInfo(@Field("token") token: String): Call<BaseBean<HomeBean>>

  /**
   * 首页分类商品列表
   * indexClassGoodsList
   */
  @GET("/api/index/classGoodsList")
  fun indexClassGoodsList(): Call<BaseBean<List<IndexClassGoodsListBean>>>


  /**
   * 商城首页
   */
  @POST("/api/mall/index")
  @FormUrlEncoded
  fun mallIndex(@FieldMap map: Map<String, String>): Call<BaseBean<MallIndexBean>>

  /**
   * 商品分类
   */
  @POST("/api/search/category")
  @FormUrlEncoded
  fun gooldsClassify(@FieldMap map: Map<String, String>): Call<BaseBean<List<GoodsClassifyBean>>>

  /**
   * 搜索
   * keyword
   *  搜索类型 空 代表 全部  0:服务 1商品
   */
  @POST("/api/search/index")
  @FormUrlEncoded
  fun searchIndex(@FieldMap map: Map<String, String>): Call<BaseBean<List<Goods>>>

  /**
   * This is the same endpoint as searchIndex, with only the parsed payload differing. The map must
   * carry the search type that matches this method's List<Goods> result, or the response will not
   * fit the declared type.
   */
  @POST("/api/search/index")
  @FormUrlEncoded
  fun searchIndexGoods(@FieldMap map: Map<String, String>): Call<BaseBean<List<Goods>>>

  /**
   * This is the same search endpoint, but its payload is parsed as a list of Gc. The search type
   * in the map must select the service results (0 per the searchIndex notes), otherwise the
   * entries will not match Gc.
   */
  @POST("/api/search/index")
  @FormUrlEncoded
  fun searchIndexService(@FieldMap map: Map<String, String>): Call<BaseBean<List<Gc>>>

  /**
   * 服务商品详情
   * gId 商品ID
   */
  @POST("/api/Cpgoods/index")
  @FormUrlEncoded
  fun goodsDetails(@FieldMap map: Map<String, String>): Call<BaseBean<ServiceGoodsDetailBean>>


  /**
   * 商品详细
   */
  @POST("/api/goods/index")
  @FormUrlEncoded
  fun goodsIndex(@FieldMap map: Map<String, String>): Call<BaseBean<GoodsDetailBean>>
  /**
   * This is the same endpoint as goodsIndex, parsed as ServiceGoodsDetailBean instead of
   * GoodsDetailBean. The caller chooses the method that matches the kind of item requested,
   * because one call cannot be parsed both ways.
   */
  @POST("/api/goods/index")
  @FormUrlEncoded
  fun goodsIndexService(@FieldMap map: Map<String, String>): Call<BaseBean<ServiceGoodsDetailBean>>



  /**
   * 购物车列表
   * memberId 会员ID
   */
  @POST("/api/cart/index")
  @FormUrlEncoded
  fun shopCartIndex(@FieldMap map: Map<String, String>): Call<BaseBean<ShopCartBean>>

  /**
   * 购物车加入
   * memberId 会员ID
   * cartType 购物车类型[可选择 goods-商品 suits-套装]
   * cartNum  购物车商品数量
   * goodsCommonId  商品公用表ID
   * cartId  购物车ID （isCartId = 1时有效）
   * isCartId 1根据购物车ID更新 0加入购物车
   */
  @POST("/api/cart/add")
  @FormUrlEncoded
  fun shopCartAdd(@FieldMap map: Map<String, String>): Call<BaseBean<Any>>

  /**
   * 购物车修改
   * memberId 会员ID
   * cartType 购物车类型[可选择 goods-商品 suits-套装]
   * cartNum  购物车商品的数量
   * cartId  购物车ID
   */
  @POST("/api/cart/update")
  @FormUrlEncoded
  fun shopCartUpdate(@FieldMap map: Map<String, String>): Call<BaseBean<Any>>

  /**
   * 购物车删除
   * memberId 会员ID
   * cartType 购物车类型[可选择 goods-商品 suits-套装]
   * cartId  购物车ID
   */
  @POST("/api/cart/del")
  @FormUrlEncoded
  fun shopCartDelete(@FieldMap map: Map<String, String>): Call<BaseBean<Any>>

  /**
   * 购物车数量
   */
  @POST("/api/cart/ajax_load")
  @FormUrlEncoded
  fun shopCartNum(@FieldMap map: Map<String, String>): Call<BaseBean<ShopCartNum>>

  /**
   * 订单提交
   * memberId 会员ID
   * goodsNum  商品总数量
   * cartId  购物车ID
   * goodsId 商品ID
   * addressId 会员收货地址
   */
  @POST("/api/order/create_order")
  @FormUrlEncoded
  fun createOrder(@FieldMap map: Map<String, String>): Call<BaseBean<CreateOrderBean>>

  /**
   * 订单支付
   * memberId 会员ID
   * orderId 订单ID多个请用逗号分隔(,1000,1001,1002)
   * payPassword 支付密码
   * paymentCode  付款方式代码 [支付方式编码：预存款 balance  支付宝 alipay  微信 wxpay_jsapi  theCollect  仅合成订单用]
   * sourceScene 支付场景  store-钱包充值  order-订单支付  weixin-微信H5  vip-购买会员
   * address     充值地址  sourceScene=weixin 时候必填
   */
  @POST("/api/order/pay")
  @FormUrlEncoded
  fun orderPay(@FieldMap map: Map<String, String>): Call<BaseBean<CreateOrderBean>>


  /**
   * 会员设置
   */
  @POST("/api/member/setting")
  @FormUrlEncoded
  fun memberSetting(@FieldMap map: Map<String, String>): Call<BaseBean<MemberSettingBean>>

  /**
   * 发布反馈意见
   */
  @POST("/api/member/feedback")
  @FormUrlEncoded
  fun memberFeedBack(@FieldMap map: Map<String, String>): Call<BaseBean<Any>>

  /**
   * 帮助中心
   * type 1 第一个 2第二个  不传 获取帮助中心
   */
  @POST("/api/help/index")
  @FormUrlEncoded
  fun helpIndex(@FieldMap map: Map<String, String>): Call<BaseBean<HelpCenterBean>>

  /**
   * 文章详情
   * articleType 详细类型
   */
  @POST("/api/article/detail")
  @FormUrlEncoded
  fun articleDetail(@FieldMap map: Map<String, String>): Call<BaseBean<ArticleDetailBean>>

  /**
   * 文章关于
   */
  @POST("/api/article/about")
  @FormUrlEncoded
  fun articleAbout(@FieldMap map: Map<String, String>): Call<BaseBean<ArticleAboutBean>>


  /**
   * 修改密码
   * oldPwd,newPwd,confirmPwd,memberId
   */
  @POST("/api/membersecurity/modify_pwd")
  @FormUrlEncoded
  fun modifyPwd(@FieldMap map: Map<String, String>): Call<BaseBean<Any>>

  /**
   * 个人信息
   */
  @POST("/api/member/information")
  @FormUrlEncoded
  fun memberInformation(@FieldMap map: Map<String, String>): Call<BaseBean<MemberInformationBean>>

  /**
   * 是否开启交易密码
   * memberId
   */
  @POST("/api/order/check_pd_pwd")
  @FormUrlEncoded
  fun checkPayPwd(@FieldMap map: Map<String, String>): Call<BaseBean<Any>>

  /**
   * 删除商品收藏
   * memberId   会员ID
   * goodsId    商品ID
   */
  @POST("/api/memberfavorites/delfavorites")
  @FormUrlEncoded
  fun delFavorites(@FieldMap map: Map<String, String>): Call<BaseBean<Any>>

  /**
   * 添加商品收藏
   * memberId   会员ID
   * goodsId    商品ID
   */
  @POST("/api/memberfavorites/goods")
  @FormUrlEncoded
  fun memberFavoritesGoods(@FieldMap map: Map<String, String>): Call<BaseBean<Any>>

  /**
   * 收藏商品列表多个应用
   * goods 商品收藏
   * service 服务
   * store  店铺
   * memberId  会员ID
   * curpage  页数
   */
  @POST("/api/memberfavorites/fglist")
  @FormUrlEncoded
  fun memberFavoritesFglistGoods(@FieldMap map: Map<String, String>): Call<BaseBean<List<Goods>>>
  /**
   * This is the same endpoint as memberFavoritesFglistGoods, with the payload parsed as a list of
   * Gc. The map must ask for the service favourites list so the entries match this type.
   */
  @POST("/api/memberfavorites/fglist")
  @FormUrlEncoded
  fun memberFavoritesFglistService(@FieldMap map: Map<String, String>): Call<BaseBean<List<Gc>>>

  /**
   * 收藏店铺
   * memberId   会员ID
   * storeId    店铺ID
   */
  @POST("/api/memberfavorites/store")
  @FormUrlEncoded
  fun memberFavoritesStore(@FieldMap map: Map<String, String>): Call<BaseBean<Any>>

  /**
   * 商品服务收藏列表
   * memeberId 会员ID
   * goodsId 商品ID
   * gcId  商品服务ID
   */
  @POST("/api/memberfavorites/fslist")
  @FormUrlEncoded
  fun memberFavoritesFslist(@FieldMap map: Map<String, String>): Call<BaseBean<List<Goods>>>

  /**
   * 商户首页
   */
  @POST("/api/store/index")
  @FormUrlEncoded
  fun storeIndex(@FieldMap map: Map<String, String>): Call<BaseBean<StoreIndexBean>>

  /**
   * 商户首页商品列表
   */
  @POST("/api/store/goods_all")
  @FormUrlEncoded
  fun storeGoodsAll(@FieldMap map: Map<String, String>): Call<BaseBean<StoreGoodsAllBean>>

  /**
   * 商户首页商品服务列表
   */
  @POST("/api/store/goods_all")
  @FormUrlEncoded
  fun storeGoodsAllService(@FieldMap map: Map<String, String>): Call<BaseBean<StoreGoodsAllServiceBean>>


  /**
   * 店铺详细列表
   */
  @POST("/api/store/details")
  @FormUrlEncoded
  fun storeDetails(@FieldMap map: Map<String, String>): Call<BaseBean<StoreDetailsBean>>

  /**
   * 门店商品打分
   * 会员ID
   */
  @POST("/api/store/comments_list")
  @FormUrlEncoded
  fun storeCommentsList(@FieldMap map: Map<String, String>): Call<BaseBean<StoreCommentsBean>>

  /**
   * 商家入驻检测步骤
   * 会员ID
   */
  @POST("/api/sellerjoinin/step")
  @FormUrlEncoded
  fun apiSellerjoininStep(@FieldMap map: Map<String, String>): Call<BaseBean<AgentInfoBean<MerchantEntryBean>>>

  /**
   * 店铺申请
   * step     is_pay = 1
   * memberId
   */
  @POST("/api/sellerjoinin/step1")
  @FormUrlEncoded
  fun apiSellerjoininStep1(@FieldMap map: Map<String, String>): Call<BaseBean<SellerjoininBean>>

  /**
   * 商家入驻申请
   */
  @POST("/api/sellerjoinin/step2")
  @FormUrlEncoded
  fun apiSellerjoininStep2(@FieldMap map: Map<String, String>): Call<BaseBean<Any>>

  /**
   * 店铺入驻支付
   * memberId
   * payPassword 支付密码
   * paymentCode 支付方式
   * orderId 订单ID
   */
  @POST("/api/sellerjoinin/pay")
  @FormUrlEncoded
  fun apiSellerjoininPay(@FieldMap map: Map<String, String>): Call<BaseBean<CreateOrderBean>>


  /**
   * 商家中心
   */
  @POST("/api/seller/index")
  @FormUrlEncoded
  fun sellerIndex(@FieldMap map: Map<String, String>): Call<BaseBean<SellerIndexBean>>


  /**
   * 个人会员首页
   */
  @POST("/api/member/index")
  @FormUrlEncoded
  fun memberIndex(@FieldMap map: Map<String, String>): Call<BaseBean<MemberIndexBean>>

  /**
   * 个人数据新增编辑
   * face_url 头像 ["nick_name" => '用户昵称', 'sex' => '性别参数值', 'day' => '生日', 'face_url' => '头像']
   */
  @POST("/api/member/save_information")
  @FormUrlEncoded
  fun memberSaveInformation(@FieldMap map: Map<String, String>): Call<BaseBean<Any>>

  /**
   * 会员等级列表
   */
  @POST("/api/index/member_grade")
  @FormUrlEncoded
  fun memberGrade(@FieldMap map: Map<String, String>): Call<BaseBean<List<MemberGradeBean>>>

  /**
   * 会员校验认证状态
   */
  @POST("/api/member/auth")
  @FormUrlEncoded
  fun memberAuth(@FieldMap map: Map<String, String>): Call<BaseBean<Any>>

  /**
   * 会员邀请分享回调
   */
  @POST("/api/share/callback")
  @FormUrlEncoded
  fun shareCallback(@FieldMap map: Map<String, String>): Call<BaseBean<Any>>

  /**
   * 会员中心 分享列表
   */
  @POST("/api/share/sharesList")
  @FormUrlEncoded
  fun shareCode(@FieldMap map: Map<String, String>): Call<BaseBean<ShareCodeBean>>

  /**
   * 个人中心  積分
   */
  @POST("/api/memberpoints/index")
  @FormUrlEncoded
  fun memberPointsIndex(@FieldMap map: Map<String, String>): Call<BaseBean<MemberPointsBean>>

  /**
   * 添加银行卡验证
   *  cardNo
   */
  @POST("/api/memberbank/search_card")
  @FormUrlEncoded
  fun memberBankSearchCard(@FieldMap map: Map<String, String>): Call<BaseBean<BankInfoBean>>

  /**
   * 退款原因列表
   * orderId,goodsId
   */
  @POST("/api/memberrefund/get_refund_reason")
  @FormUrlEncoded
  fun refundReason(@FieldMap map: Map<String, String>): Call<BaseBean<List<RefundReasonBean>>>


  /**
   * 积分详情
   */
  @POST("/api/memberpoints/log")
  @FormUrlEncoded
  fun memberPointsDetail(@FieldMap map: Map<String, String>): Call<BaseBean<PointDetailBean>>

  /**
   * The response is parsed as MemberPointsRechargeProportionBean; parameters come only through the
   * map.
   */
  @POST("/api/memberpoints/recharge_proportion")
  @FormUrlEncoded
  fun memberPointsRechargeProportion(@FieldMap map: Map<String, String>): Call<BaseBean<MemberPointsRechargeProportionBean>>

  /**
   * This shares CreateOrderBean with orderPay and the other pay calls, so the same result handling
   * fits all of them.
   */
  @POST("/api/memberpoints/recharge_add")
  @FormUrlEncoded
  fun memberPointRecharegeAdd(@FieldMap map: Map<String, String>): Call<BaseBean<CreateOrderBean>>


  /**
   * 申请退款
   * orderGoods
   */
  @POST("/api/memberrefund/add_refund_all")
  @FormUrlEncoded
  fun refundAll(@FieldMap map: Map<String, String>): Call<BaseBean<Any>>

  /**
   * 删除银行卡
   */
  @POST("/api/memberbank/drop")
  @FormUrlEncoded
  fun memberBankDrop(@FieldMap map: Map<String, String>): Call<BaseBean<Any>>

  /**
   * 添加银行卡
   */
  @POST("/api/memberbank/add")
  @FormUrlEncoded
  fun memberBankAdd(@FieldMap map: Map<String, String>): Call<BaseBean<Any>>

  /**
   * 会员银行卡列表
   */
  @POST("/api/memberbank/index")
  @FormUrlEncoded
  fun memberBankIndex(@FieldMap map: Map<String, String>): Call<BaseBean<List<BankInfoBeanX>>>

  /**
   * 添加会员地址
   */
  @POST("/api/memberaddress/add")
  @FormUrlEncoded
  fun memberAddressAdd(@FieldMap map: Map<String, String>): Call<BaseBean<Any>>

  /**
   * 删除会员地址
   * addressId
   */
  @POST("/api/memberaddress/drop")
  @FormUrlEncoded
  fun memberAddressDrop(@FieldMap map: Map<String, String>): Call<BaseBean<Any>>

  /**
   * 编辑会员地址
   * id
   */
  @POST("/api/memberaddress/edit")
  @FormUrlEncoded
  fun memberAddressEdit(@FieldMap map: Map<String, String>): Call<BaseBean<Any>>

  /**
   * 会员地址列表
   * memberId 会员ID
   */
  @POST("/api/memberaddress/index")
  @FormUrlEncoded
  fun memberAddressIndex(@FieldMap map: Map<String, String>): Call<BaseBean<List<MemberAddressBean>>>

  /**
   * 修改支付密码
   */
  @POST("/api/membersecurity/modify_paypwd")
  @FormUrlEncoded
  fun memberSecuritymodifyPayPwd(@FieldMap map: Map<String, String>): Call<BaseBean<Any>>


  /**
   * 查询会员
   */
  @POST("/api/member/check_member")
  @FormUrlEncoded
  fun checkMember(@FieldMap map: Map<String, String>): Call<BaseBean<MemberInfoBean>>



  /**
   * 领取金 添加
   * memberId  会员id
   * memberName 会员名
   * amount 金额
   * pdPwd 支付密码
   *
   * 以下是选择 transferType 为  bank 时需要的参数
   * bankName 银行名称
   * bankAccountName 银行持卡人名称
   * bankAccountNumber 银行卡号
   */
  @POST("/api/memberpoints/cash_add")
  @FormUrlEncoded
  fun memberpointsCashAdd(@FieldMap map: Map<String, String>): Call<BaseBean<IntegralListBean>>



  /**
   * 领取积分/信用积分 列表
   * memberId   会员id
   * numberType   传1 是积分的记录  传其它不是1的都是信用积分  此参数用于积分列表
   */
  @POST("/api/memberpoints/consumption_log")
  @FormUrlEncoded
  fun memberPotinsConsumptionLog(@FieldMap map: Map<String, String>): Call<BaseBean<IntegralListBean>>


  /**
   * 积分奖励积分列表
   * memberId   会员id
   */
  @POST("/api/memberpoints/reward_log")
  @FormUrlEncoded
  fun memberPotinsRewardLog(@FieldMap map: Map<String, String>): Call<BaseBean<IntegralListBean>>



  /**
   * 转让列表
   * memberId   会员id
   */
  @POST("/api/memberpoints/transfer_list")
  @FormUrlEncoded
  fun memberPointsTransger(@FieldMap map: Map<String, String>): Call<BaseBean<List<MemberPointsTeansgerBean>>>



  /**
   * 转让积分发布
   * point 积分
   * realname 真实名字
   * mobile 手机号
   * pdPwd  支付密码
   */
  @POST("/api/memberpoints/transfer")
  @FormUrlEncoded
  fun memberpointsTransfer(@FieldMap map: Map<String, String>): Call<BaseBean<Any>>



  /**
   * 转让积分取消
   * transferId 转让单id
   */
  @POST("/api/memberpoints/transfer_cancel")
  @FormUrlEncoded
  fun memberPointsCancel(@FieldMap map: Map<String, String>): Call<BaseBean<Any>>


  /**
   * 转让积分支付 点击确定转让
   * transferId  id
   * pd_pwd  支付密码
   */
  @POST("/api/memberpoints/transfer_pay")
  @FormUrlEncoded
  fun memberPointsTransferPay(@FieldMap map: Map<String, String>): Call<BaseBean<CreateOrderBean>>


  /**
   * 订单主页面
   * 用户ID
   */
  @POST("/api/order/index")
  @FormUrlEncoded
  fun apiOrderIndex(@FieldMap map: Map<String, String>): Call<BaseBean<OrderParentBean>>

  /**
   * 订单状态修改
   * [-1取消 20-已付款  30-已发货  40-已完成   0已经收货  '-1 => '订单取消', 20 => '已付款', 30 => '订单已发货', 40 => '已经完成', 0 => '已经收货']
   */
  @POST("/api/order/change_state")
  @FormUrlEncoded
  fun orderChangeState(@FieldMap map: Map<String, String>): Call<BaseBean<Any>>


  /**
   * 会员中心  --訊息--
   */
  @POST("/api/membermessage/index")
  @FormUrlEncoded
  fun memberMessageIndex(@FieldMap map: Map<String, String>): Call<BaseBean<MemberMessageBean>>


  /**
   * 会员消息 阅读消息
   */
  @POST("/api/membermessage/showmsgbatch")
  @FormUrlEncoded
  fun memberMessageDetail(@FieldMap map: Map<String, String>): Call<BaseBean<Any>>

  /**
   * 消息数量
   */
  @POST("/api/membermessage/noreadmsgcount")
  @FormUrlEncoded
  fun memberMessageCount(@FieldMap map: Map<String, String>): Call<BaseBean<MessageCountBean>>


  /**
   * 会员评论列表
   */
  @POST("/api/memberevaluate/index")
  @FormUrlEncoded
  fun memberEvaluateIndex(@FieldMap map: Map<String, String>): Call<BaseBean<List<MemberEvaluateBean>>>

  /**
   * 添加评论
   */
  @POST("/api/Memberevaluate/add")
  @FormUrlEncoded
  fun memberEvaluateAdd(@FieldMap map: Map<String, String>): Call<BaseBean<Any>>

  /**
   * 评论点赞
   * orderGoods
   */
  @POST("/api/good/add")
  @FormUrlEncoded
  fun memberEvaluateGood(@FieldMap map: Map<String, String>): Call<BaseBean<Any>>

  /**
   * 代理申请
   * realName 真实姓名*
   * mobile 手机号*
   * certNumber    身份证   *
   * bankAccountNumber   银行账号 *
   * bankName             开户行 *
   * money                支付保证金
   * agentType            代理类型 agent_ch渠道代理 agent_dl地区代理
   * paymentCode          支付方式编码  微信 wxpay_jsapi  余额 balance  支付宝 alipay
   * bankAccountName 银行持卡人名称
   * province 省
   * city 市
   * area 区域
   */
  @POST("/api/agent/application")
  @FormUrlEncoded
  fun agentApply(@FieldMap map: Map<String, String>): Call<BaseBean<Any>>

  /**
   * 代理商基本信息
   */
  @POST("/api/agent/get_info")
  @FormUrlEncoded
  fun agentInfo(@FieldMap map: Map<String, String>): Call<BaseBean<AgentInfoBean<AgentApplyBean>>>

  /**
   * 代理商佣金记录
   */
  @POST("/api/agent/bonus_list")
  @FormUrlEncoded
  fun agentBonusList(@FieldMap map: Map<String, String>): Call<BaseBean<List<AgentBonusBean>>>

  /**
   * 代理商佣金记录 详情
   */
  @POST("/api/agent/bonus_detail")
  @FormUrlEncoded
  fun agentBonusDetail(@FieldMap map: Map<String, String>): Call<BaseBean<AgentBonusDetailBean>>

  /**
   * 代理商团队记录
   */
  @POST("/api/agent/team")
  @FormUrlEncoded
  fun agentTeam(@FieldMap map: Map<String, String>): Call<BaseBean<List<AgentTeamBean>>>

  /**
   * 区级/市级代理申请
   * memberId  memberName
   */
  @POST("/api/agentarea/application")
  @FormUrlEncoded
  fun agentAreaApply(@FieldMap map: Map<String, String>): Call<BaseBean<Any>>


  /**
   * 代理商签约支付信息
   * memberId  agentType
   * 'agent_qy' 区域代理签约  'agent_gl' 管理中心
   */
  @POST("/api/agentarea/qypay")
  @FormUrlEncoded
  fun agentAreapay(@FieldMap map: Map<String, String>): Call<BaseBean<CreateOrderBean>>


  /**
   *获取 区域代理 信息
   * memberId   agentType
   * 'agent_qy' 区域代理签约  'agent_gl' 管理中心
   */
  @POST("/api/agentarea/get_info")
  @FormUrlEncoded
  fun agentAreaInfo(@FieldMap map: Map<String, String>): Call<BaseBean<AgentInfoBean<AreaCenterBean>>>

  /**
   *获取 企业代理 信息
   * memberId   memberName
   * certNumber  证书号
   * bankAccountNumber 银行账号
   * bankName 开户银行信息
   */
  @POST("/api/agentcompany/get_info")
  @FormUrlEncoded
  fun agentCompanyGetInfo(@FieldMap map: Map<String, String>): Call<BaseBean<AgentInfoBean<Any>>>


  /**
   * 管理中心申请
   * memberId  memberName
   */
  @POST("/api/agentmanage/application")
  @FormUrlEncoded
  fun agentManageApply(@FieldMap map: Map<String, String>): Call<BaseBean<Any>>


  /**
   * 管理中心支付信息
   * memberId   agentType
   * 'agent_qy' 区域代理签约  'agent_gl' 管理中心
   */
  @POST("/api/agentmanage/glpay")
  @FormUrlEncoded
  fun agentManagePay(@FieldMap map: Map<String, String>): Call<BaseBean<CreateOrderBean>>


  /**
   * 管理中心 信息
   * memberId   memberName
   */
  @POST("/api/agentmanage/get_info")
  @FormUrlEncoded
  fun agentManageInfo(@FieldMap map: Map<String, String>): Call<BaseBean<AgentInfoBean<ManageCenterBean>>>

  /**
   * 代理签约支付信息
   * memberId   agentType
   * 'agent_ch' 渠道代理        'agent_dl' 地区代理
   */
  @POST("/api/agent/dlpay")
  @FormUrlEncoded
  fun agentPay(@FieldMap map: Map<String, String>): Call<BaseBean<CreateOrderBean>>


  /**
   * 往期案例列表
   * storeId   平台可不传
   */
  @POST("/api/pastcase/index")
  @FormUrlEncoded
  fun passCaseIndex(@FieldMap map: Map<String, String>): Call<BaseBean<List<PassCaseBean>>>


  /**
   * 修改手机号码
   * modeState  mobile  phoneCode  oldoneCode
   */
  @POST("/api/membersecurity/modify_mobile")
  @FormUrlEncoded
  fun memberSecuritymodifyMobile(@FieldMap map: Map<String, String>): Call<BaseBean<Any>>


  /**
   * 限时抢购-秒杀商品列表
   * memberId,curpage
   */
  @POST("/api/showgroupbuy/groupbuy_list")
  @FormUrlEncoded
  fun miaoShaList(@FieldMap map: Map<String, String>): Call<BaseBean<GroupBuyBean>>


  /**
   * 提交绑定学生信息
   */
  @POST("/api/order/bindstudent")
  @FormUrlEncoded
  fun bindStudent(@FieldMap map: Map<String, String>): Call<BaseBean<Any>>


  /**
   * 服务订单号
   * orderSn
   */
  @POST("/api/order/cpgoodsOrders")
  @FormUrlEncoded
  fun cpgoodsOrders(@FieldMap map: Map<String, String>): Call<BaseBean<ServiceOrderDetailBean>>


  /**
   * 获取模拟测试列表
   * type
   *
   *请求方式：post
   *参数：type:myth是模拟测试，不传是学习测试
   *返回：
   *Subject：题目正确答案，title题目选项
   *IsChoose：用户答案，0为对，1为错
   *IsQuestion是否还有题目
   *Questions：题目类型（0：单选题，1：组选题，2：填空题）
   *Choice：题目选项
   */
  @POST("/api/study/studyclass")
  @FormUrlEncoded
  fun studyClass(@FieldMap map: Map<String, String>): Call<BaseBean<StudyClassBean>>

  /**
   * 考试详情
   * memberId
   * :id  考试id
   *  {Subject:id ,1-6，
   *  title： 标题
   *  choice: string []，拼音
   *  type：int 1为填空 0为选择题
   *  has_children: bool //是否有小标
   *  children: [{choice: string，标题
   *  title: string [] 选项测试
   *  }]}]
   */
  @POST("/api/study/detail")
  @FormUrlEncoded
  fun studyDetail(@FieldMap map: Map<String, String>): Call<BaseBean<StudyDetailBean>>


  /**
   * 考试 首页列表
   * 'book'：从教科书中、  'study'：单元学习、 'example'：照片成题、 'photo'：拍照测试、'myth'：模拟测试
   */
  @POST("/api/study/index")
  @FormUrlEncoded
  fun studyIndex(@FieldMap map: Map<String, String>): Call<BaseBean<List<StudyIndexBean>>>


  /**
   *老师列表
   */
  @POST("/api/Teacher/teacherList")
  @FormUrlEncoded
  fun tearchList(@FieldMap map: Map<String, String>): Call<BaseBean<StarTeacherBean>>


  /**
   * 随便看看
   */
  @POST("/api/Cpgoods/goodsRecommend")
  @FormUrlEncoded
  fun cpGoodsGoodsRecommend(@FieldMap map: Map<String, String>): Call<BaseBean<CpgoodsGoodsRecommendBean>>


  /**
   * 提交评论 type表示服务商品
   * memberId
   */
  @POST("/api/Cpgoods/mycomment")
  @FormUrlEncoded
  fun cpgoodsMycomment(@FieldMap map: Map<String, String>): Call<BaseBean<CreateOrderBean>>


  /**
   * 服务端首页界面
   */
  @POST("/api/Cpgoods/indexs")
  @FormUrlEncoded
  fun cpgoodsIndexs(@FieldMap map: Map<String, String>): Call<BaseBean<CpgoodsIndexsBean>>


  /**
   * 服务分类界面（全部服务）
   * gcId 动态传
   */
  @POST("/api/Cpgoods/onesGoodsListClass")
  @FormUrlEncoded
  fun onesGoodsListClass(@FieldMap map: Map<String, String>): Call<BaseBean<CpgoodsGoodsRecommendBean>>

  /**
   *
   * 服务分类界面（左侧一级分类） —— 多级》一级
   */
  @POST("/api/Cpgoods/onesGoodsClass")
  @FormUrlEncoded
  fun onesGoodsClass(@FieldMap map: Map<String, String>): Call<BaseBean<List<OnesGoodsClassBean>>>


  /**
   *
   * 获取学生信息
   * @param map
   */
  @POST("/api/Studentinfo/studentinfolist")
  @FormUrlEncoded
  fun studentInfoList(@FieldMap map: Map<String, String>): Call<BaseBean<List<StudentInfoBean>>>


  /**
   *
   * 添加学生信息
   * userName
   * noNumber  学号
   * className  班级
   * birthday   生日
   * stuphone  学生电话
   * parentphone  家长电话
   * school  学校
   * schooladdress 学校地址
   * memberId 用户编号
   */
  @POST("/api/Studentinfo/addstudentinfo")
  @FormUrlEncoded
  fun addStudentInfo(@FieldMap map: Map<String, String>): Call<BaseBean<Any>>


  /**
   *
   * 编辑学生信息
   * stuId
   * userName
   * noNumber  学号
   * className  班级
   * birthday   生日
   * stuphone  学生电话
   * parentphone  家长电话
   * school  学校
   * schooladdress 学校地址
   * memberId 用户编号
   */
  @POST("/api/Studentinfo/editstudentinfo")
  @FormUrlEncoded
  fun editStudentInfo(@FieldMap map: Map<String, String>): Call<BaseBean<Any>>


  /**
   *
   * 删除学生信息
   * stuId
   */
  @POST("/api/Studentinfo/delstudentinfo")
  @FormUrlEncoded
  fun deleteStudentInfo(@FieldMap map: Map<String, String>): Call<BaseBean<Any>>


}
