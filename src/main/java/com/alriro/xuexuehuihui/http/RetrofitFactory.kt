/*
 * Creates one shared ApiFunction client for the whole app. The private constructor sets up OkHttp
 * with 10-second connect, read and write timeouts and a logging interceptor. It then builds
 * Retrofit on the api.base.url system property, or a default URL, and creates the service proxy
 * once. Callers go through instence, then api().
 */
package com.alriro.xuexuehuihui.http

import com.alriro.xuexuehuihui.util.GsonConverterFactory
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit

class RetrofitFactory private constructor() {
    private var apiFunction: ApiFunction? = null

    init {
        //我们需要自定义OKHttp来进行请求，设定超时时间。
        val builder = OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS) //设置超时
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
        //OkHttp添加拦截器调试信息，可以看到请求以及请求的结果
        builder.addInterceptor(InterceptorUtils.logInterceptor())
        val client = builder.build()
        //针对Retrofit进行处理
        val mRetrofit = Retrofit.Builder()
                .baseUrl(System.getProperty("api.base.url", "https://api.app.example"))
        mRetrofit.addConverterFactory(GsonConverterFactory.create())
                .client(client)
        // apiFunction is set only here and never cleared, so the non-null assertion in api() holds
        // for any built instance.
        apiFunction = mRetrofit.build().create(ApiFunction::class.java)
    }

    fun api(): ApiFunction {
        return apiFunction!!
    }

    companion object {
        @Volatile
        private var mRetrofitFactory: RetrofitFactory? = null

        //单例模式，只会有一个实例
        val instence: RetrofitFactory
            get() {
                // Double-checked locking lets later reads skip the lock. The second null check
                // inside it stops two threads from each building a client, and @Volatile publishes
                // the finished instance.
                if (mRetrofitFactory == null) {
                    synchronized(RetrofitFactory::class.java) {
                        if (mRetrofitFactory == null) {
                            mRetrofitFactory = RetrofitFactory()
                        }
                    }
                }
                return mRetrofitFactory!!
            }
    }
}
