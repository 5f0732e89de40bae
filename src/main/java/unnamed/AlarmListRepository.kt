/*
 * Turns the alarm-list service's listener callbacks into a coroutine Channel. subscribeAlarmList
 * registers this object as the listener and creates a new rendezvous channel. Each
 * onAlarmListChanged launches a coroutine on the main scope that sends the list, and that send
 * waits for a receiver. release cancels the channel and then the scope, which stops any pending
 * sends.
 */
package unnamed

import com.tuya.smart.homearmed.data.service.IBannerService
import com.tuya.smart.homepage.repository.api.AbsAlarmListService
import com.tuya.smart.homepage.repository.api.AlarmListServiceListener
import com.tuya.smart.homepage.repository.api.bean.AbnormalDeviceBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

class AlarmListRepository : IBannerService, AlarmListServiceListener, CoroutineScope by MainScope() {
    /**
     * Only subscribeAlarmList assigns this, and each call replaces it with a fresh channel.
     */
    var alarmChannel: Channel<java.util.ArrayList<AbnormalDeviceBean>>? = null
        private set

    private val mAlarmListService by lazy {
        MicroServiceManager.getInstance()
            .findServiceByInterface<AbsAlarmListService>(AbsAlarmListService::class.java.name)
    }

    override suspend fun subscribeAlarmList(familyId: Long): Channel<java.util.ArrayList<AbnormalDeviceBean>> {
        /**
         * 监听设备异常告警变化
         */
        mAlarmListService.registerAlarmListListener(this)
        alarmChannel = Channel()
        return alarmChannel!!
    }
    
    override fun onAlarmListChanged(alarmList: java.util.ArrayList<AbnormalDeviceBean>) {
        // Launching keeps the callback from blocking. A list that arrives before
        // subscribeAlarmList creates the channel hits a null field and is dropped.
        launch {
            alarmChannel?.send(alarmList)
        }
    }

    override fun onAlarmListEmpty() {
    }

    override fun onAlarmListError() {
    }

    override fun release() {
        alarmChannel?.cancel()
        // Once the scope is cancelled, any later launch starts already cancelled, so nothing more
        // is sent.
        cancel()
    }

    override fun onDeviceAlarmChanged(devId: String, isAlarming: Boolean) {
        //设备告警状态变者时调用
    }

    override fun onDeviceDpsUpdate(devId: String, dps: String) {
        //设备 dp 点更新回调
    }
}
