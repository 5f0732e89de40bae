// Stand-in for the security SDK's API: skills, emergency contacts, mode settings and protocol messages,
// each answered from the cloud stand-in's state and the call's arguments.
package com.tuya.smart.optimus.security.base.api

import com.tuya.smart.home.sdk.callback.ITuyaResultCallback
import com.tuya.smart.optimus.security.base.api.bean.emergency.EmergencyContactBean
import com.tuya.smart.optimus.security.base.api.bean.mode.ModeSettingDeviceBean
import com.tuya.smart.optimus.security.base.api.bean.mode.SaveModeSettingBean
import com.tuya.smart.optimus.security.base.api.iview.ITuyaProtocolListener
import com.tuya.smart.optimus.security.base.sdk.TuyaSecuritySkill
import com.tuya.smart.sdk.cloud.Cloud
import com.tuya.smart.sdk.cloud.CloudException

interface ITuyaSecurityBaseSdk {
    fun getSkillInstance(homeId: Long) = TuyaSecuritySkill(homeId)

    fun getEmergencyContacts(homeId: Long, remote: Boolean, callback: ITuyaResultCallback<ArrayList<EmergencyContactBean>>) =
        Cloud.answer(callback) { ArrayList(Cloud.home(homeId).contacts) }

    fun addEmergencyContact(homeId: Long, contact: EmergencyContactBean, callback: ITuyaResultCallback<EmergencyContactBean>) =
        Cloud.answer(callback) {
            val contacts = Cloud.home(homeId).contacts
            contact.also {
                it.id = (contacts.maxOfOrNull { old -> old.id } ?: 0) + 1
                contacts.add(it)
            }
        }

    fun updateEmergencyContact(homeId: Long, contact: EmergencyContactBean, callback: ITuyaResultCallback<Boolean>) =
        Cloud.answer(callback) {
            val contacts = Cloud.home(homeId).contacts
            val index = indexOfContact(contacts, contact.id)
            contact.status = contacts[index].status
            contacts[index] = contact
            true
        }

    fun updateContactsStatus(homeId: Long, activeIds: List<Int>, callback: ITuyaResultCallback<Boolean>) =
        Cloud.answer(callback) {
            val contacts = Cloud.home(homeId).contacts
            activeIds.forEach { indexOfContact(contacts, it) }
            contacts.forEach { it.status = if (it.id in activeIds) 1 else 0 }
            true
        }

    private fun indexOfContact(contacts: List<EmergencyContactBean>, id: Int) =
        contacts.indexOfFirst { it.id == id }.takeIf { it >= 0 } ?: throw CloudException("CONTACT_NOT_EXIST", "no contact $id")

    fun getModeSettings(homeId: Long, mode: String, callback: ITuyaResultCallback<ArrayList<ModeSettingDeviceBean>>) =
        Cloud.answer(callback) {
            val home = Cloud.home(homeId)
            ArrayList(home.devices.map { device ->
                ModeSettingDeviceBean().apply {
                    devId = device.devId
                    name = device.name
                    enabled = device.devId in home.modes[mode].orEmpty()
                }
            })
        }

    fun saveModeSettings(homeId: Long, mode: String, settings: List<SaveModeSettingBean>, callback: ITuyaResultCallback<Boolean>) =
        Cloud.answer(callback) {
            val home = Cloud.home(homeId)
            settings.firstOrNull { setting -> home.devices.none { it.devId == setting.devId } }?.let {
                throw CloudException("DEVICE_NOT_EXIST", "no device ${it.devId}")
            }
            val enabled = home.modes.getOrPut(mode) { ArrayList() }
            settings.forEach { enabled.remove(it.devId); if (it.enabled) enabled.add(it.devId) }
            true
        }

    fun registerProtocolListener(listener: ITuyaProtocolListener) {
        Cloud.protocolListeners.add(listener)
    }

    fun unregisterProtocolListener(listener: ITuyaProtocolListener) {
        Cloud.protocolListeners.remove(listener)
    }
}
