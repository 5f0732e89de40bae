// Stand-in for the security SDK's API: skills, emergency contacts, mode settings and protocol messages.
package com.tuya.smart.optimus.security.base.api

import com.tuya.smart.home.sdk.callback.ITuyaResultCallback
import com.tuya.smart.optimus.security.base.api.bean.emergency.EmergencyContactBean
import com.tuya.smart.optimus.security.base.api.bean.mode.ModeSettingDeviceBean
import com.tuya.smart.optimus.security.base.api.bean.mode.SaveModeSettingBean
import com.tuya.smart.optimus.security.base.api.iview.ITuyaProtocolListener
import com.tuya.smart.optimus.security.base.sdk.TuyaSecuritySkill

interface ITuyaSecurityBaseSdk {
    fun getSkillInstance(homeId: Long): TuyaSecuritySkill

    fun getEmergencyContacts(homeId: Long, remote: Boolean, callback: ITuyaResultCallback<ArrayList<EmergencyContactBean>>)

    fun addEmergencyContact(homeId: Long, contact: EmergencyContactBean, callback: ITuyaResultCallback<EmergencyContactBean>)

    fun updateEmergencyContact(homeId: Long, contact: EmergencyContactBean, callback: ITuyaResultCallback<Boolean>)

    fun updateContactsStatus(homeId: Long, activeIds: List<Int>, callback: ITuyaResultCallback<Boolean>)

    fun getModeSettings(homeId: Long, mode: String, callback: ITuyaResultCallback<ArrayList<ModeSettingDeviceBean>>)

    fun saveModeSettings(homeId: Long, mode: String, settings: List<SaveModeSettingBean>, callback: ITuyaResultCallback<Boolean>)

    fun registerProtocolListener(listener: ITuyaProtocolListener)

    fun unregisterProtocolListener(listener: ITuyaProtocolListener)
}
