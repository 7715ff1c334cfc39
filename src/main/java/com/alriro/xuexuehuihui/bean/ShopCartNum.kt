/*
 * Carries cart totals: the price arrives as a string, the count as an integer.
 */
package com.alriro.xuexuehuihui.bean

data class ShopCartNum(
    val cart_all_price : String,  //购物车所有商品的总价格
    val cart_goods_num : Int  //购物车所有商品的总数量
)
