/*
 * Turns home switches and two MQTT channels into LiveData for the armed-home screen. init
 * registers the model as a family observer and starts two loops on MainScope, whose main
 * dispatcher allows the direct value writes. The loops run until onCleared, which unregisters the
 * observer, clears the repository and cancels them.
 */
package com.tuya.smart.homearmed.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.tuya.smart.commonbiz.api.family.AbsFamilyService
import com.tuya.smart.commonbiz.api.family.OnFamilyChangeExObserver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import unnamed.ArmedHomeState
import unnamed.DeviceEvent
import unnamed.MicroServiceManager
import unnamed.MqttRepository

/** The home's state and its devices' changes: a home switch or a protocol message of the home updates it. */
class ArmedHomeViewModel : ViewModel(), OnFamilyChangeExObserver, CoroutineScope by MainScope() {
    private val mqttRepository = MqttRepository()
    private val familyService = MicroServiceManager.getInstance()
        .findServiceByInterface<AbsFamilyService>(AbsFamilyService::class.java.name)
    private val homeState = MutableLiveData<ArmedHomeState>()
    private val deviceRenamed = MutableLiveData<DeviceEvent.DeviceIdEvent>()
    private val deviceChanged = MutableLiveData<DeviceEvent.DeviceListEvent>()

    init {
        familyService.addFamilyChangeObserver(this)
        launch {
            // The loop ends only when the channel closes or the scope is cancelled; every other
            // event subtype is dropped.
            for (event in mqttRepository.subscribeMessages()) {
                when (event) {
                    is DeviceEvent.DeviceIdEvent -> deviceRenamed.value = event
                    is DeviceEvent.DeviceListEvent -> deviceChanged.value = event
                    else -> {}
                }
            }
        }
        launch {
            for (event in mqttRepository.subscribeEvents()) {
                // Events for another home are ignored: with home 7 current, an event for home 5
                // changes nothing.
                if (event.homeId == familyService.getCurrentHomeId()) homeState.value = ArmedHomeState.Updated
            }
        }
    }

    fun getHomeState(): LiveData<ArmedHomeState> = homeState

    fun getDeviceRenamed(): LiveData<DeviceEvent.DeviceIdEvent> = deviceRenamed

    fun getDeviceChanged(): LiveData<DeviceEvent.DeviceListEvent> = deviceChanged

    override fun onFamilyChanged(homeId: Long, homeName: String?) {
        // A home switch posts Updated whatever home id arrives.
        homeState.value = ArmedHomeState.Updated
    }

    override fun onCleared() {
        // The observer is removed first, so no later home switch writes to a cleared model.
        familyService.removeFamilyChangeObserver(this)
        mqttRepository.clear()
        cancel()
    }
}
