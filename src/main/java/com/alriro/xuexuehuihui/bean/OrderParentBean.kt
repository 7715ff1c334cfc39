/*
 * Holds site_phone and a nullable order_list of OrderBean; both are var and can be reassigned.
 */
package com.alriro.xuexuehuihui.bean

import java.util.ArrayList

data class OrderParentBean(var site_phone: String,
                           var order_list:ArrayList<OrderBean>?)
