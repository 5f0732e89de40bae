/*
 * Fetches the current home's devices, favourites and camera covers on demand. Each load call posts
 * the home id to a request LiveData, and switchMap turns that id into a fresh repository LiveData
 * that the matching getter exposes. As switchMap is lazy, nothing is fetched until the getter is
 * observed.
 */
package com.tuya.smart.homearmed.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import com.tuya.smart.homearmed.data.bean.CoverBean
import com.tuya.smart.homearmed.data.bean.Resource
import com.tuya.smart.optimus.security.base.api.bean.armed.FavoriteDeviceBean
import com.tuya.smart.sdk.bean.DeviceBean
import unnamed.CameraDeviceHelper
import unnamed.CoverRepository
import unnamed.DeviceRepository
import unnamed.HomeDeviceHelper

class DeviceViewModel : ViewModel() {
    private val deviceRepository = DeviceRepository()
    private val coverRepository = CoverRepository()

    // Each request carries the current home's id; every new value fetches again.
    private val devicesRequest = MutableLiveData<Long>()
    private val favoritesRequest = MutableLiveData<Long>()
    private val coversRequest = MutableLiveData<Long>()
    /**
     * Holds only the ids given to updateDeviceIds; it starts no fetch.
     */
    private val deviceIds = MutableLiveData<ArrayList<String>>()

    /**
     * fetchDevices ignores the posted id, so a value here only triggers a reload. A new request
     * replaces the previous source, so an older fetch that finishes late is not delivered.
     */
    private val devices = devicesRequest.switchMap { deviceRepository.fetchDevices() }
    private val favoriteDevices = favoritesRequest.switchMap { deviceRepository.fetchFavoriteDevices(it) }
    /**
     * Camera ids are read from CameraDeviceHelper when the request arrives, so a camera added
     * later shows up on the next loadCameraCovers.
     */
    private val cameraCovers = coversRequest.switchMap { homeId ->
        coverRepository.fetchCovers(homeId, ArrayList(CameraDeviceHelper.getCameraBeenList(homeId).map { it.devId }))
    }

    fun loadDevices() {
        devicesRequest.value = HomeDeviceHelper.getHomeId()
    }

    fun loadFavoriteDevices() {
        favoritesRequest.value = HomeDeviceHelper.getHomeId()
    }

    fun loadCameraCovers() {
        coversRequest.value = HomeDeviceHelper.getHomeId()
    }

    fun updateDeviceIds(ids: ArrayList<String>) {
        deviceIds.value = ids
    }

    fun getDevices(): LiveData<Resource<List<DeviceBean>?>> = devices

    fun getFavoriteDevices(): LiveData<Resource<ArrayList<FavoriteDeviceBean>?>> = favoriteDevices

    fun getCameraCovers(): LiveData<Resource<ArrayList<CoverBean>?>> = cameraCovers

    fun getDeviceIds(): LiveData<ArrayList<String>> = deviceIds

    override fun onCleared() {
        deviceRepository.clear()
        coverRepository.clear()
    }
}
