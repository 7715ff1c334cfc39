package com.alriro.xuexuehuihui.bean

/**
 * The goods of a review (goods_name, goods_price) use Gc's keys.
 */
typealias GoodsInfo = Gc
