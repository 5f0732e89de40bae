/*
 * Contracts for the armed-home data layer. Each suspend fetch or write returns a Resource that
 * holds either data or an error code and message, so callers branch on its status. Each subscribe
 * call returns a Channel that a caller reads in a loop, as ArmedHomeViewModel does with
 * IMqttService's two channels. Services with open subscriptions or requests expose release, and
 * IAlarmService declares nothing.
 */
package com.tuya.smart.homearmed.data.service

import com.tuya.smart.homearmed.data.bean.Resource
import com.tuya.smart.homepage.repository.api.bean.AbnormalDeviceBean
import com.tuya.smart.optimus.security.base.api.bean.armed.FavoriteDeviceBean
import com.tuya.smart.optimus.security.base.api.bean.emergency.EmergencyContactBean
import com.tuya.smart.optimus.security.base.api.bean.mode.ModeSettingDeviceBean
import com.tuya.smart.optimus.security.base.api.bean.mode.SaveModeSettingBean
import com.tuya.smart.optimus.security.base.api.bean.skill.PackageSkillBean
import com.tuya.smart.optimus.security.base.api.bean.skill.SkillConfigSheetBean
import com.tuya.smart.optimus.security.base.api.bean.skill.SkillParam
import com.tuya.smart.optimus.security.base.api.bean.skill.SkillSettingValueBean
import com.tuya.smart.optimus.security.base.api.iview.ITuyaProtocolListener
import com.tuya.smart.sdk.bean.DeviceBean
import kotlinx.coroutines.channels.Channel
import unnamed.DeviceEvent
import unnamed.MqttEventChannel

interface IAlarmService

interface IBannerService {
    suspend fun subscribeAlarmList(familyId: Long): Channel<ArrayList<AbnormalDeviceBean>>

    fun release()
}

interface IDeviceService {
    /**
     * Favourites are fetched for a given family id, while fetchFamilyDevices takes no id at all.
     */
    suspend fun fetchFavoriteDevices(familyId: Long): Resource<ArrayList<FavoriteDeviceBean>>

    /**
     * Returns a channel of string lists, read the same way as the other subscriptions.
     */
    suspend fun subscribeFavoriteChannel(): Channel<List<String>>

    suspend fun fetchFamilyDevices(): Resource<List<DeviceBean>>

    fun release()
}

interface IEmergencyService {
    suspend fun fetchEmergencyContacts(homeId: Long): Resource<ArrayList<EmergencyContactBean>>

    /**
     * EmergencyService serves this with the same SDK call as fetchEmergencyContacts, passing true
     * instead of false as its second argument.
     */
    suspend fun fetchEmergencyContactsRemote(homeId: Long): Resource<ArrayList<EmergencyContactBean>>

    /**
     * ids are Int contact ids, the same type as the contactId that updateEmergencyContact takes.
     */
    suspend fun updateContactsStatus(homeId: Long, ids: ArrayList<Int>): Resource<Boolean?>

    /**
     * Adding returns the created contact, while updating returns only a Boolean; EmergencyService
     * sends id 0 for a new contact.
     */
    suspend fun addEmergencyContact(
        homeId: Long, phone: String, email: String, firstName: String, lastName: String, areaCode: String, type: Int
    ): Resource<EmergencyContactBean?>

    suspend fun updateEmergencyContact(
        homeId: Long, contactId: Int, phone: String, email: String, firstName: String, lastName: String, areaCode: String, type: Int
    ): Resource<Boolean?>
}

interface IModeSettingService {
    /**
     * Fetch and save pair on the same home id and mode string; saving answers with a Boolean
     * rather than the saved list.
     */
    suspend fun fetchModeSettings(homeId: Long, mode: String): Resource<ArrayList<ModeSettingDeviceBean>>

    suspend fun saveModeSettings(homeId: Long, mode: String, data: ArrayList<SaveModeSettingBean>): Resource<Boolean?>
}

interface IMqttService {
    fun registerListener(homeId: Long, listener: ITuyaProtocolListener)

    fun unregisterListener(homeId: Long, listener: ITuyaProtocolListener)

    /**
     * ArmedHomeViewModel reads both channels: messages it sorts by DeviceEvent subtype, and events
     * it filters by their homeId.
     */
    suspend fun subscribeMessages(): Channel<DeviceEvent>

    suspend fun subscribeEvents(): Channel<MqttEventChannel>

    fun release()
}

interface ISkillService {
    fun release()

    suspend fun getSkillSets(homeId: Long): Resource<ArrayList<PackageSkillBean>?>

    /**
     * PackageServiceSettingActivity passes true here and treats a null list inside a success as
     * having no params.
     */
    suspend fun getSettingConfigs(homeId: Long, isGetCommodityCode: Boolean): Resource<ArrayList<SkillParam>?>

    suspend fun getCommonH5LinkMap(): Resource<Map<String, String>?>

    /**
     * Both the data and the Boolean inside a success may be null.
     */
    suspend fun checkSettingsUnset(homeId: Long, settingKey: String): Resource<Boolean?>

    suspend fun fetchLatestSkillConfigs(skillCode: String): Resource<SkillConfigSheetBean?>

    suspend fun fetchSettingStepStatus(homeId: Long, skillCode: String): Resource<SkillSettingValueBean?>
}
