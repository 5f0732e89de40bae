// Stand-in for the host's family service: the current home of the cloud stand-in, with its getters and
// observers; setCurrentHome is what the host's home picker calls.
package com.tuya.smart.commonbiz.api.family

import com.tuya.smart.sdk.cloud.Cloud

interface OnCurrentFamilyGetter {
    fun onCurrentFamilyChanged(familyId: Long, familyName: String?)
}

interface OnFamilyChangeExObserver {
    fun onFamilyChanged(homeId: Long, homeName: String?) {}

    fun onRoomNameChanged(roomName: String?) {}

    fun onFamilyUpdate() {}

    fun onFamilyChangedEx(homeId: Long, homeName: String?, changedByWeb: Boolean) {}

    fun onReset() {}
}

class AbsFamilyService {
    private val getters = ArrayList<OnCurrentFamilyGetter>()
    private val observers = ArrayList<OnFamilyChangeExObserver>()

    /** The current home's id. */
    fun getCurrentHomeId(): Long = Cloud.state.currentHomeId

    /** The current home's name. */
    fun getCurrentHomeName(): String? = Cloud.findHome(getCurrentHomeId())?.name

    fun addFamilyChangeObserver(observer: OnFamilyChangeExObserver) {
        observers.add(observer)
    }

    fun removeFamilyChangeObserver(observer: OnFamilyChangeExObserver) {
        observers.remove(observer)
    }

    /** The getter hears of the current home at once, and of every later change until it is removed. */
    fun addOnCurrentFamilyGetter(getter: OnCurrentFamilyGetter) {
        getters.add(getter)
        getter.onCurrentFamilyChanged(getCurrentHomeId(), getCurrentHomeName())
    }

    fun removeOnCurrentFamilyGetter(getter: OnCurrentFamilyGetter) {
        getters.remove(getter)
    }

    fun setCurrentHome(homeId: Long) {
        Cloud.state.currentHomeId = homeId
        getters.toList().forEach { it.onCurrentFamilyChanged(homeId, getCurrentHomeName()) }
        observers.toList().forEach { it.onFamilyChanged(homeId, getCurrentHomeName()) }
    }
}
