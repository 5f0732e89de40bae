// Stand-in for the base library's preferences helper: the application's "preferences" shared preferences.
package com.tuya.smart.android.base.utils

import android.content.Context
import com.tuya.smart.sdk.TuyaSdk

object PreferencesUtil {
    private val preferences get() = TuyaSdk.getApplication().getSharedPreferences("preferences", Context.MODE_PRIVATE)

    @JvmStatic
    fun getString(key: String): String = preferences.getString(key, "")!!

    @JvmStatic
    fun set(key: String, value: String) = preferences.edit().putString(key, value).apply()
}
