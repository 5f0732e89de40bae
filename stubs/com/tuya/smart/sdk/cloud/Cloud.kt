// Stand-in for the cloud behind the SDK stand-ins: homes with their rooms, devices, favourites, camera
// covers, messages, package skills and settings, emergency contacts, mode settings and abnormal devices,
// the user and the skill sheet. Seeded from stubs/sample-cloud.json; tests change it through `state`
// and the device calls below. Answers arrive on the main looper, as network replies would.
package com.tuya.smart.sdk.cloud

import android.os.Handler
import android.os.Looper
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.home.sdk.bean.HomeBean
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback
import com.tuya.smart.homepage.repository.api.bean.AbnormalDeviceBean
import com.tuya.smart.optimus.security.base.api.bean.emergency.EmergencyContactBean
import com.tuya.smart.optimus.security.base.api.bean.skill.PackageSkillBean
import com.tuya.smart.optimus.security.base.api.bean.skill.SkillConfigSheetBean
import com.tuya.smart.optimus.security.base.api.bean.skill.SkillParam
import com.tuya.smart.optimus.security.base.api.iview.ITuyaProtocolListener
import com.tuya.smart.sdk.bean.CenterMessageBean
import com.tuya.smart.sdk.bean.DeviceBean
import com.tuya.smart.sdk.bean.User

class CloudException(val code: String, message: String) : Exception(message)

class CloudHome {
    var homeId = 0L
    var name = ""
    var rooms = ArrayList<String>()
    var devices = ArrayList<DeviceBean>()
    var favorites = ArrayList<String>()
    var covers = ArrayList<JSONObject>()
    var messages = ArrayList<CenterMessageBean>()
    var skills = ArrayList<PackageSkillBean>()
    var plan = ""
    var settings = ArrayList<SkillParam>()
    var contacts = ArrayList<EmergencyContactBean>()
    // mode -> ids of the devices enabled in it
    var modes = HashMap<String, ArrayList<String>>()
    var abnormal = ArrayList<AbnormalDeviceBean>()
}

class CloudState {
    var user: User? = null
    var currentHomeId = 0L
    var homes = ArrayList<CloudHome>()
    var h5Links = HashMap<String, String>()
    var skillSheet: SkillConfigSheetBean? = null
}

object Cloud {
    var state = CloudState()
    val homeCache = HashMap<Long, HomeBean>()
    val deviceListeners = ArrayList<TuyaHomeSdk.IDeviceListener>()
    val protocolListeners = ArrayList<ITuyaProtocolListener>()
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    fun load(json: String) {
        state = JSON.parseObject(json, CloudState::class.java)
        homeCache.clear()
        deviceListeners.clear()
        protocolListeners.clear()
    }

    fun findHome(homeId: Long) = state.homes.firstOrNull { it.homeId == homeId }

    fun home(homeId: Long) = findHome(homeId) ?: throw CloudException("HOME_NOT_EXIST", "no home $homeId")

    fun device(devId: String?) = state.homes.flatMap { it.devices }.firstOrNull { it.devId == devId }

    fun answer(onError: (String?, String?) -> Unit, work: () -> Unit) {
        handler.post {
            try {
                work()
            } catch (e: CloudException) {
                onError(e.code, e.message)
            }
        }
    }

    fun <T> answer(callback: ITuyaResultCallback<T>, result: () -> T?) =
        answer(callback::onError) { callback.onSuccess(result()) }

    /** The plain network calls, by API name. */
    fun api(name: String, params: Map<String, Any>): Any = when (name) {
        "security.favorite.list" -> home(params["homeId"] as Long).favorites.map { mapOf("deviceId" to it) }
        "camera.cover.list" -> home(params["homeId"] as Long).covers.filter { it.getString("devId") in params["devIds"] as List<*> }
        else -> throw CloudException("API_NOT_EXIST", name)
    }

    fun renameDevice(devId: String, name: String) {
        device(devId)!!.name = name
        deviceListeners.toList().forEach { it.onDevInfoUpdate(devId) }
    }

    fun setOnline(devId: String, online: Boolean) {
        device(devId)!!.online = online
        deviceListeners.toList().forEach { it.onStatusChanged(devId, online) }
    }

    fun publishDps(devId: String, dps: String) = deviceListeners.toList().forEach { it.onDpUpdate(devId, dps) }

    fun addDevice(homeId: Long, device: DeviceBean) {
        home(homeId).devices.add(device)
        deviceListeners.toList().forEach { it.onDeviceListChanged(listOf(device.devId), true) }
    }

    fun removeDevice(devId: String) {
        state.homes.forEach { home -> home.devices.removeAll { it.devId == devId } }
        deviceListeners.toList().forEach { it.onDeviceListChanged(listOf(devId), false) }
    }

    fun pushProtocol(homeId: Long, data: String) = protocolListeners.toList().forEach { it.onResult(homeId, data) }
}
