// Stand-ins for the base library's log and network helpers.
package com.tuya.smart.android.common.utils

import android.content.Context
import android.net.ConnectivityManager
import android.util.Log

object L {
    @JvmStatic
    fun v(tag: String, msg: String) = Log.v(tag, msg)

    @JvmStatic
    fun d(tag: String, msg: String) = Log.d(tag, msg)
}

object NetworkUtil {
    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean =
        (context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?)?.activeNetworkInfo?.isConnected == true
}
