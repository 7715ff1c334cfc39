/*
 * Industry entry; all fields default to null, so Kotlin also generates a no-argument constructor.
 */
package com.alriro.xuexuehuihui.bean

data class IndustryBean(
    //编号
    var storeclass_id:String?=null,
    //分类名称
    var storeclass_name:String?=null,
    //保证金数额
    var storeclass_bail:String?=null,
    //排序
    var storeclass_sort:String?=null
)
