// Stand-in for the security SDK: each call answers from the cloud stand-in's state and its arguments.
package com.tuya.smart.optimus.security.base.sdk

import com.alibaba.fastjson.JSON
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback
import com.tuya.smart.optimus.security.base.api.ITuyaSecurityBaseSdk
import com.tuya.smart.optimus.security.base.api.bean.emergency.EmergencyContactBean
import com.tuya.smart.optimus.security.base.api.bean.mode.ModeSettingDeviceBean
import com.tuya.smart.optimus.security.base.api.bean.mode.SaveModeSettingBean
import com.tuya.smart.optimus.security.base.api.bean.skill.PackageSkillBean
import com.tuya.smart.optimus.security.base.api.bean.skill.SkillConfigSheetBean
import com.tuya.smart.optimus.security.base.api.bean.skill.SkillParam
import com.tuya.smart.optimus.security.base.api.bean.skill.SkillSettingValueBean
import com.tuya.smart.optimus.security.base.api.iview.ITuyaProtocolListener
import com.tuya.smart.sdk.cloud.Cloud
import com.tuya.smart.sdk.cloud.CloudException
import com.tuya.smart.tysecurity.bean.ServicePlanBean

object TuyaSecurityBaseSdk : ITuyaSecurityBaseSdk {

    @JvmStatic
    fun getInstance(): ITuyaSecurityBaseSdk = this

    override fun getSkillInstance(homeId: Long) = TuyaSecuritySkill(homeId)

    override fun getEmergencyContacts(homeId: Long, remote: Boolean, callback: ITuyaResultCallback<ArrayList<EmergencyContactBean>>) =
        Cloud.answer(callback) { ArrayList(Cloud.home(homeId).contacts) }

    override fun addEmergencyContact(homeId: Long, contact: EmergencyContactBean, callback: ITuyaResultCallback<EmergencyContactBean>) =
        Cloud.answer(callback) {
            val contacts = Cloud.home(homeId).contacts
            contact.copy(id = (contacts.maxOfOrNull { it.id } ?: 0) + 1).also { contacts.add(it) }
        }

    override fun updateEmergencyContact(homeId: Long, contact: EmergencyContactBean, callback: ITuyaResultCallback<Boolean>) =
        Cloud.answer(callback) {
            val contacts = Cloud.home(homeId).contacts
            val index = indexOfContact(contacts, contact.id)
            contacts[index] = contact.copy(status = contacts[index].status)
            true
        }

    override fun updateContactsStatus(homeId: Long, activeIds: List<Int>, callback: ITuyaResultCallback<Boolean>) =
        Cloud.answer(callback) {
            val contacts = Cloud.home(homeId).contacts
            activeIds.forEach { indexOfContact(contacts, it) }
            contacts.forEach { it.status = if (it.id in activeIds) 1 else 0 }
            true
        }

    private fun indexOfContact(contacts: List<EmergencyContactBean>, id: Int) =
        contacts.indexOfFirst { it.id == id }.takeIf { it >= 0 } ?: throw CloudException("CONTACT_NOT_EXIST", "no contact $id")

    override fun getModeSettings(homeId: Long, mode: String, callback: ITuyaResultCallback<ArrayList<ModeSettingDeviceBean>>) =
        Cloud.answer(callback) {
            val home = Cloud.home(homeId)
            ArrayList(home.devices.map { ModeSettingDeviceBean(it.devId, it.name, it.devId in home.modes[mode].orEmpty()) })
        }

    override fun saveModeSettings(homeId: Long, mode: String, settings: List<SaveModeSettingBean>, callback: ITuyaResultCallback<Boolean>) =
        Cloud.answer(callback) {
            val home = Cloud.home(homeId)
            settings.firstOrNull { setting -> home.devices.none { it.devId == setting.devId } }?.let {
                throw CloudException("DEVICE_NOT_EXIST", "no device ${it.devId}")
            }
            val enabled = home.modes.getOrPut(mode) { ArrayList() }
            settings.forEach { enabled.remove(it.devId); if (it.enabled) enabled.add(it.devId) }
            true
        }

    override fun registerProtocolListener(listener: ITuyaProtocolListener) {
        Cloud.protocolListeners.add(listener)
    }

    override fun unregisterProtocolListener(listener: ITuyaProtocolListener) {
        Cloud.protocolListeners.remove(listener)
    }
}

class TuyaSecuritySkill(private val homeId: Long) {

    fun getSkillSets(callback: ITuyaResultCallback<ArrayList<PackageSkillBean>>) =
        Cloud.answer(callback) { ArrayList(Cloud.home(homeId).skills) }

    /** The settings under the home's plan: an empty code means that plan, another plan's code finds none. */
    fun getSkillSettingConfigs(commodityCode: String?, callback: ITuyaResultCallback<ArrayList<SkillParam>>) =
        Cloud.answer(callback) {
            val home = Cloud.home(homeId)
            if (commodityCode.isNullOrEmpty() || commodityCode == home.plan) ArrayList(home.settings) else ArrayList()
        }

    fun getCommonH5LinkMap(callback: ITuyaResultCallback<Map<String, String>>) = Cloud.answer(callback) { Cloud.state.h5Links }

    /** settingKey is a JSON array of skill names: true when one of their settings is not set. */
    fun checkSettingsUnset(settingKey: String, callback: ITuyaResultCallback<Boolean>) = Cloud.answer(callback) {
        val skills = JSON.parseArray(settingKey, String::class.java)
        Cloud.home(homeId).settings.any { it.skillName in skills && it.status != 1 }
    }

    fun fetchLatestSkillConfigs(skillVersion: String, callback: ITuyaResultCallback<SkillConfigSheetBean>) =
        Cloud.answer(callback) { Cloud.state.skillSheet }

    fun fetchSettingStepStatus(skillCode: String, callback: ITuyaResultCallback<SkillSettingValueBean>) =
        Cloud.answer(callback) {
            val settings = Cloud.home(homeId).settings.filter { it.skillName == skillCode }
            SkillSettingValueBean().apply {
                this.skillCode = skillCode
                setCount = settings.count { it.status == 1 }
                totalCount = settings.size
            }
        }

    fun getServicePlan(callback: ITuyaResultCallback<ServicePlanBean>) =
        Cloud.answer(callback) { ServicePlanBean(Cloud.home(homeId).plan) }
}
