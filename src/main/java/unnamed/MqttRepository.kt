package unnamed

import com.tuya.smart.homearmed.data.repository.IRepository
import com.tuya.smart.homearmed.data.service.IMqttService
import com.tuya.smart.optimus.security.base.api.iview.ITuyaProtocolListener
import kotlinx.coroutines.channels.Channel

class MqttRepository : IRepository {
    private val mqttService: IMqttService by lazy { MqttService() }

    //对外暴露增加监听
    fun registerListener(homeId: Long, listener: ITuyaProtocolListener) {
        // Listeners are registered per home ID. To remove one, pass the same homeId and listener
        // that were used here.
        mqttService.registerListener(homeId, listener)
    }

    //移除指定设备的监听
    fun unregisterListener(homeId: Long, listener: ITuyaProtocolListener) {
        mqttService.unregisterListener(homeId, listener)
    }


    /**
     * This returns the service's event channel, which carries DeviceEvent subtypes.
     */
    suspend fun subscribeMessages() : Channel<DeviceEvent>{
        return mqttService.subscribeMessages()
    }

    suspend fun subscribeEvents() : Channel<MqttEventChannel>{
        return mqttService.subscribeEvents()
    }
    /**
     * Reading the lazy property here creates the service if nothing has used it yet.
     */
    fun clear() {
        mqttService.release()
    }
}
