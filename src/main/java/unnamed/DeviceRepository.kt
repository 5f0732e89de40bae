/*
 * Serves device data for a home to observers in two forms. One-shot lookups of favorite and family
 * devices are wrapped in ResourceFetcher objects and returned as LiveData of Resource. Ongoing
 * updates of abnormal devices and favorite device IDs come back as Channels handed out by the
 * services. Both services are created lazily and released together in clear.
 */
package unnamed

import androidx.lifecycle.LiveData
import com.tuya.smart.homearmed.data.bean.Resource
import com.tuya.smart.homearmed.data.repository.IRepository
import com.tuya.smart.homearmed.data.service.IBannerService
import com.tuya.smart.homearmed.data.service.IDeviceService
import com.tuya.smart.homepage.repository.api.bean.AbnormalDeviceBean
import com.tuya.smart.optimus.security.base.api.bean.armed.FavoriteDeviceBean
import com.tuya.smart.sdk.bean.DeviceBean
import kotlinx.coroutines.channels.Channel

class DeviceRepository : IRepository {
    /**
     * FavoriteDeviceRepository backs favorite devices, family devices and the favorite-ID channel
     * alike.
     */
    private val mDeviceService: IDeviceService by lazy { FavoriteDeviceRepository() }
    private val mBannerService: IBannerService by lazy { AlarmListRepository() }
    fun fetchFavoriteDevices(homeId: Long): LiveData<Resource<ArrayList<FavoriteDeviceBean>?>> {
        return object : ResourceFetcher<ArrayList<FavoriteDeviceBean>>() {
            override suspend fun fetch(): Resource<ArrayList<FavoriteDeviceBean>> {
                return mDeviceService.fetchFavoriteDevices(homeId)
            }
        }.asLiveData()
    }

    fun fetchDevices(): LiveData<Resource<List<DeviceBean>?>> {
        return object : ResourceFetcher<List<DeviceBean>>() {
            override suspend fun fetch(): Resource<List<DeviceBean>> {
                return mDeviceService.fetchFamilyDevices()
            }
        }.asLiveData()
    }

    /**
     * The banner service's alarm-list channel is returned unchanged, so the caller reads
     * abnormal-device lists straight from it and owns consuming it.
     */
    suspend fun fetchAbnormalDevices(homeId: Long): Channel<ArrayList<AbnormalDeviceBean>> {
        return mBannerService.subscribeAlarmList(homeId)
    }
    suspend fun fetchDeviceIds(): Channel<List<String>> {
        return mDeviceService.subscribeFavoriteChannel()
    }
    fun clear() {
        mBannerService.release()
        mDeviceService.release()
    }
}
