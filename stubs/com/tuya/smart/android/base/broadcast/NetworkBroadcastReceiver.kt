// Stand-in for the base library's network receiver: posts each connectivity change on the SDK's event bus.
package com.tuya.smart.android.base.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.tuya.smart.android.base.event.NetWorkStatusEventModel
import com.tuya.smart.android.common.utils.NetworkUtil
import com.tuya.smart.sdk.TuyaSdk

class NetworkBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        TuyaSdk.getEventBus().post(NetWorkStatusEventModel(NetworkUtil.isNetworkAvailable(context)))
    }

    companion object {
        @JvmStatic
        fun registerReceiver(context: Context?) {
            context?.applicationContext?.registerReceiver(NetworkBroadcastReceiver(), IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        }
    }
}
