/*
 * Starts activities, but opens LoginActivity instead when the target is in the login-required list
 * and no token is stored. Both startActivity overloads share that check in is2Login.
 */
package com.alriro.xuexuehuihui.util

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.alriro.xuexuehuihui.ui.activity.LoginActivity
import com.alriro.xuexuehuihui.ui.activity.StoreActivity

object IntentUtils {

    /***
     * 需要登录的页面
     */
    private val loginAcList = mutableListOf<Class<StoreActivity>>(
        StoreActivity::class.java
    )


    /**
     * activity跳转
     * @param context
     * @param cls
     */
    fun startActivity(context: Context, cls: Class<*>) {
        val intent = Intent()
        if (is2Login(cls)) {
            intent.setClass(context, LoginActivity::class.java)
        } else {
            intent.setClass(context, cls)
        }
        context.startActivity(intent)
    }

    /**
     * activity跳转 带参数
     * @param context
     * @param cls
     * @param bundle
     */
    fun startActivity(context: Context, cls: Class<*>, bundle: Bundle) {
        val intent = Intent()
        if (is2Login(cls)) {
            intent.setClass(context, LoginActivity::class.java)
        } else {
            intent.setClass(context, cls)
        }
        // When redirected, the bundle meant for the target goes to LoginActivity.
        intent.putExtras(bundle)
        context.startActivity(intent)
    }

    private fun is2Login(cls: Class<*>): Boolean {
        // True only for a listed class whose stored TOKEN is empty. A missing TOKEN reads as the
        // empty default.
        return loginAcList.contains(cls)
                && SPUtils.getInstance().getValue(
            "TOKEN",
            ""
        ).toString().isEmpty()
    }
}
