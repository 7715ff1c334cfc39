package com.alriro.xuexuehuihui.http

import okhttp3.Interceptor
import okhttp3.logging.HttpLoggingInterceptor

object InterceptorUtils {

    /**
     * Logs each request and response with its body.
     */
    fun logInterceptor(): Interceptor {
        // BODY also logs headers and the full request and response bodies.
        return HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BODY }
    }
}
