// Stand-in for the host's alarm list service: tells each new listener the current home's abnormal
// devices in the cloud stand-in.
package com.tuya.smart.homepage.repository.api

import com.tuya.smart.homepage.repository.api.bean.AbnormalDeviceBean
import com.tuya.smart.sdk.cloud.Cloud

interface AlarmListServiceListener {
    fun onAlarmListChanged(alarmList: ArrayList<AbnormalDeviceBean>)

    fun onAlarmListEmpty()

    fun onAlarmListError()

    fun onDeviceAlarmChanged(devId: String, isAlarming: Boolean)

    fun onDeviceDpsUpdate(devId: String, dps: String)
}

class AbsAlarmListService {
    fun registerAlarmListListener(listener: AlarmListServiceListener) = Cloud.answer({ _, _ -> listener.onAlarmListError() }) {
        val devices = Cloud.home(Cloud.state.currentHomeId).abnormal
        if (devices.isEmpty()) listener.onAlarmListEmpty() else listener.onAlarmListChanged(ArrayList(devices))
    }
}
