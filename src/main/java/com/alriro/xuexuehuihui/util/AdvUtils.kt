package com.alriro.xuexuehuihui.util

import android.content.Context
import android.content.Intent
import com.alriro.xuexuehuihui.bean.AdProductIndexBanner
import com.alriro.xuexuehuihui.ui.activity.CommodityDetail2Activity
import com.alriro.xuexuehuihui.ui.activity.CommodityDetailActivity
import com.alriro.xuexuehuihui.ui.activity.Store2Activity

object AdvUtils {

    /**
     * Opens the screen an advert points to: "goods" the goods detail, "service" the service goods
     * detail, "store" the store, each with the id in advTypedate. Any other type, a missing advert
     * or an id that is not a number opens nothing.
     */
    fun advIntent(context: Context, adv: AdProductIndexBanner?) {
        // "12" gives id 12; null, or text such as "abc", returns before any intent is built.
        val id = adv?.advTypedate?.toIntOrNull() ?: return
        val intent = when (adv.advType) {
            "goods" -> Intent(context, CommodityDetail2Activity::class.java).putExtra("goodsId", id)
            "service" -> Intent(context, CommodityDetailActivity::class.java).putExtra("goodsId", id)
            "store" -> Intent(context, Store2Activity::class.java).putExtra("storeId", id)
            else -> return
        }
        // Needs an activity context; starting from an application context would require
        // FLAG_ACTIVITY_NEW_TASK.
        context.startActivity(intent)
    }
}
