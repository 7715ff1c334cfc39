/*
 * Shows the splash layout for two seconds, then opens MainActivity and finishes.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.content.Intent
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity

/**
 * 启动页面
 */
class SplashActivity : BaseActivity() {

    override fun initView() {
        Thread {
            // The sleep runs on a background thread so the main thread can still draw the layout.
            Thread.sleep(2000)
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }.start()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

}
