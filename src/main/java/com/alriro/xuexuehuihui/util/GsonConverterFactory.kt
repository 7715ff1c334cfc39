package com.alriro.xuexuehuihui.util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Parses every response through GsonResponseBodyConverter, which decrypts the body first.
 * Requests are form fields, so no request body converter is offered.
 */
class GsonConverterFactory private constructor(private val gson: Gson) : Converter.Factory() {

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *> {
        // The adapter covers the full declared type, e.g. BaseBean<T>, so generic results parse.
        return GsonResponseBodyConverter(gson, gson.getAdapter(TypeToken.get(type)))
    }

    companion object {
        fun create(): GsonConverterFactory = GsonConverterFactory(Gson())
    }
}
