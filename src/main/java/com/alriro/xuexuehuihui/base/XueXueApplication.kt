package com.alriro.xuexuehuihui.base

import android.app.Application
import android.content.Context
import cn.jpush.android.api.JPushInterface
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger

class XueXueApplication : Application() {

    companion object {
        /** Application context, set first in onCreate; SPUtils and ModelLoader use it. */
        lateinit var mContext: Context
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned before anything else, since reading this lateinit field earlier throws.
        mContext = this
        // Push registration starts once per process with the application context.
        JPushInterface.init(this)
        // Cleared first so a process that creates the application again logs each line once.
        Logger.clearLogAdapters()
        Logger.addLogAdapter(AndroidLogAdapter())
    }
}
