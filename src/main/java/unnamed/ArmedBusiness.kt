/*
 * Requests a home's favourite devices through the network Business base and hands the listener the
 * reply as a list of FavoriteDeviceBean.
 */
package unnamed

import com.tuya.smart.android.network.Business
import com.tuya.smart.optimus.security.base.api.bean.armed.FavoriteDeviceBean

class ArmedBusiness : Business() {
    fun queryFavoriteDevices(homeId: Long, listener: ResultListener<ArrayList<FavoriteDeviceBean>>) {
        asyncArrayList("security.favorite.list", mapOf("homeId" to homeId), FavoriteDeviceBean::class.java, listener)
    }
}
