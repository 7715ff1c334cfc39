/*
 * Wraps one private SharedPreferences file as a lazily created singleton. Reads and writes pick
 * their type from the runtime type of the default or value passed in. One shared editor serves
 * every write, each committed with apply.
 */
package com.alriro.xuexuehuihui.util

import android.content.Context
import android.content.SharedPreferences
import com.alriro.xuexuehuihui.base.XueXueApplication

class SPUtils private constructor() {

    private val sp: SharedPreferences?
    private var editor: SharedPreferences.Editor? = null

    companion object {
        /**
         * Built on first read under a class lock, checked again inside so racing threads create
         * one instance; the getter never returns null, so getInstance's !! holds.
         */
        private var spUtils: SPUtils? = null
            get() {
                if (field == null) {
                    synchronized(SPUtils::class.java) {
                        if (field == null) {
                            field = SPUtils()
                        }
                    }
                }
                return field
            }
            set(value) {
                field = value
            }

        fun getInstance(): SPUtils {
            return spUtils!!
        }
    }

    init {
        // XueXueApplication.mContext must be set before the first getInstance call.
        sp = XueXueApplication.mContext.getSharedPreferences("XUEXUEHUI", Context.MODE_PRIVATE)
        editor = sp?.edit()
        editor?.apply()
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> getValue(key: String, defaultValue: T): T {
        // For example, getValue("TOKEN", "") reads a String. A default of any other type, such as
        // a Double, comes back without reading.
        return when (defaultValue) {
            is String -> sp?.getString(key, defaultValue)
            is Int -> sp?.getInt(key, defaultValue)
            is Boolean -> sp?.getBoolean(key, defaultValue)
            is Float -> sp?.getFloat(key, defaultValue)
            is Long -> sp?.getLong(key, defaultValue)
            else -> defaultValue
        } as T
    }

    fun putValue(key: String, value: Any) {
        // Values of other types are skipped, yet apply still runs.
        when (value) {
            is String -> editor?.putString(key, value)
            is Int -> editor?.putInt(key, value)
            is Boolean -> editor?.putBoolean(key, value)
            is Float -> editor?.putFloat(key, value)
            is Long -> editor?.putLong(key, value)
        }
        editor?.apply()
    }

    fun remove(key: String) {
        editor?.remove(key)?.apply()
    }

    fun contains(key: String): Boolean {
        return sp!!.contains(key)
    }

    fun clear() {
        editor?.clear()?.apply()
    }
}
