// Stand-in for the host's favourite service: tells each new listener the current home's favourite ids in
// the cloud stand-in; onDestroy drops what is still pending.
package com.tuya.smart.homepage.favorite.service

import android.os.Handler
import android.os.Looper
import com.tuya.smart.homepage.favorite.service.interface_.DeviceFavoriteListener
import com.tuya.smart.sdk.cloud.Cloud

class DeviceFavoriteService {
    private val handler = Handler(Looper.getMainLooper())

    fun registerDeviceFavoriteListener(listener: DeviceFavoriteListener) {
        handler.post { listener.onFavoriteDevIdsChanged(ArrayList(Cloud.home(Cloud.state.currentHomeId).favorites)) }
    }

    fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
    }
}
