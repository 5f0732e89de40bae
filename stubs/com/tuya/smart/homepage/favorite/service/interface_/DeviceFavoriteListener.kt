// Stand-in for the host's favourite listener.
package com.tuya.smart.homepage.favorite.service.interface_

interface DeviceFavoriteListener {
    fun onFavoriteDevIdsChanged(devIds: List<String>)
}
