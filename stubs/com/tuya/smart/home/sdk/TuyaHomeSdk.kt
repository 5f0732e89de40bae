// Stand-in for the cloud SDK's home API: the data, user, home and message instances answer from the
// cloud stand-in; a home's detail is cached once fetched, as the SDK does.
package com.tuya.smart.home.sdk

import com.tuya.smart.home.sdk.bean.HomeBean
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback
import com.tuya.smart.sdk.bean.CenterMessageBean
import com.tuya.smart.sdk.bean.DeviceBean
import com.tuya.smart.sdk.bean.User
import com.tuya.smart.sdk.cloud.Cloud

object TuyaHomeSdk {

    /** What the SDK reports of the devices' changes. */
    interface IDeviceListener {
        fun onDpUpdate(devId: String, dps: String)

        fun onStatusChanged(devId: String, online: Boolean)

        fun onDevInfoUpdate(devId: String)

        fun onDeviceListChanged(devIds: List<String>, added: Boolean)
    }

    object DataInstance {
        fun getDeviceBean(devId: String?): DeviceBean? = Cloud.device(devId)

        fun getHomeRoomList(homeId: Long): List<String> = Cloud.findHome(homeId)?.rooms.orEmpty()

        fun getHomeDeviceList(homeId: Long): List<DeviceBean> = Cloud.findHome(homeId)?.devices.orEmpty()
    }

    object UserInstance {
        val user: User? get() = Cloud.state.user
    }

    class HomeInstance(private val homeId: Long) {
        val homeBean: HomeBean? get() = Cloud.homeCache[homeId]

        fun getHomeDetail(callback: ITuyaHomeResultCallback) = Cloud.answer(callback::onError) {
            val home = Cloud.home(homeId)
            val bean = HomeBean().apply {
                homeId = home.homeId
                name = home.name
                deviceList = ArrayList(home.devices)
            }
            Cloud.homeCache[homeId] = bean
            callback.onSuccess(bean)
        }
    }

    object MessageInstance {
        /** Type 4 answers the favourite messages of every type; empty bounds and ids filter nothing. */
        fun getMessageList(
            homeId: Long, type: Int, start: String, end: String, devIds: List<String>,
            callback: ITuyaResultCallback<ArrayList<CenterMessageBean>>
        ) = Cloud.answer(callback) {
            ArrayList(Cloud.home(homeId).messages.filter {
                (it.type == type || type == 4 && it.favorite == 1) &&
                    (start.isEmpty() || it.time >= start) && (end.isEmpty() || it.time.take(end.length) <= end) &&
                    (devIds.isEmpty() || it.devId in devIds)
            })
        }
    }

    @JvmStatic
    fun getDataInstance() = DataInstance

    @JvmStatic
    fun getUserInstance() = UserInstance

    @JvmStatic
    fun newHomeInstance(homeId: Long) = HomeInstance(homeId)

    @JvmStatic
    fun getMessageInstance() = MessageInstance

    fun registerDeviceListener(listener: IDeviceListener) {
        Cloud.deviceListeners.add(listener)
    }

    fun unregisterDeviceListener(listener: IDeviceListener) {
        Cloud.deviceListeners.remove(listener)
    }
}
