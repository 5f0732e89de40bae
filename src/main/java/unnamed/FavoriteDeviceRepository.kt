/*
 * Supplies favorite-device data to callers in three ways. fetchFavoriteDevices wraps the
 * callback-based ArmedBusiness query in a suspend call through FavoriteDevicesResultListener.
 * fetchFamilyDevices waits for the family service to report the current family, then loads that
 * family's devices of category "sp", ordered by home display order. subscribeFavoriteChannel
 * relays favorite-id change callbacks into a channel, one launched send per change. Failures come
 * back as Resource.error values and are not thrown as exceptions.
 */
package unnamed

import com.tuya.smart.android.network.Business
import com.tuya.smart.android.network.http.BusinessResponse
import com.tuya.smart.commonbiz.api.family.AbsFamilyService
import com.tuya.smart.commonbiz.api.family.OnCurrentFamilyGetter
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.home.sdk.bean.HomeBean
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback
import com.tuya.smart.homearmed.data.bean.Resource
import com.tuya.smart.homearmed.data.service.IDeviceService
import com.tuya.smart.homepage.favorite.service.DeviceFavoriteService
import com.tuya.smart.homepage.favorite.service.interface_.DeviceFavoriteListener
import com.tuya.smart.optimus.security.base.api.bean.armed.FavoriteDeviceBean
import com.tuya.smart.sdk.bean.DeviceBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class FavoriteDeviceRepository : IDeviceService, DeviceFavoriteListener, CoroutineScope by MainScope() {
    private var favoriteChannel: Channel<List<String>>? = null

    /**
     * fetchFamilyDevices assigns this before it registers FamilyDeviceLoader, and the loader reads
     * it back through its owner, so it must not be used before that call.
     */
    private lateinit var absFamilyService: AbsFamilyService

    private val armedBusiness: ArmedBusiness by lazy { ArmedBusiness() }

    /**
     * This is nullable, so if the lookup finds nothing, both registration and onDestroy are
     * skipped.
     */
    private val deviceFavoriteService: DeviceFavoriteService? by lazy {
        MicroServiceManager.getInstance()
            .findServiceByInterface<DeviceFavoriteService>(DeviceFavoriteService::class.java.name)
    }
    
    /**
     * The call stays suspended until the listener resumes it, once on success or once on failure.
     */
    override suspend fun fetchFavoriteDevices(familyId: Long): Resource<ArrayList<FavoriteDeviceBean>> = suspendCoroutine { continuation ->
        /**
         * 获取 常用设备id
         */
        armedBusiness.queryFavoriteDevices(familyId, FavoriteDevicesResultListener(continuation))
    }

    override suspend fun subscribeFavoriteChannel(): Channel<List<String>> {
        /**
         * 监听
         */
        deviceFavoriteService?.registerDeviceFavoriteListener(this)
        // A change that arrives between registration and this assignment finds a null channel and
        // is not sent.
        favoriteChannel = Channel()
        return favoriteChannel!!
    }

    /**
     * The service is looked up again on every call, and the field is overwritten each time.
     */
    override suspend fun fetchFamilyDevices(): Resource<List<DeviceBean>> =
        suspendCoroutine { continuation ->
            absFamilyService = MicroServiceManager.getInstance()
                .findServiceByInterface(AbsFamilyService::class.java.name)
            /**
             * 异步获取家庭的设备列表, 不分离线和在线设备
             */
            absFamilyService.addOnCurrentFamilyGetter(FamilyDeviceLoader(continuation, this@FavoriteDeviceRepository))
        }

    override fun release() {
        deviceFavoriteService?.onDestroy()
        favoriteChannel?.close()
        armedBusiness.onDestroy()
    }
    
    override fun onFavoriteDevIdsChanged(devIds: List<String>) {
        // The rendezvous send suspends until a collector receives, so the callback itself returns
        // at once.
        launch {
            favoriteChannel?.send(devIds)
        }
    }

    class FamilyDeviceLoader(
        private val continuation: Continuation<Resource<List<DeviceBean>>>,
        private var owner: FavoriteDeviceRepository
    ) : OnCurrentFamilyGetter {
        override fun onCurrentFamilyChanged(familyId: Long, familyName: String?) {
            // The loader unregisters itself before resuming, so a later family change cannot
            // resume the same continuation a second time, which would throw.
            owner.absFamilyService.removeOnCurrentFamilyGetter(this)
            // If the home already has a bean, the devices are read from it directly. Otherwise
            // getHomeDetail is called and the continuation resumes inside its callback.
            val homeBean = TuyaHomeSdk.newHomeInstance(familyId).homeBean
            if (homeBean == null) {
                TuyaHomeSdk.newHomeInstance(familyId).getHomeDetail(object : ITuyaHomeResultCallback {
                    override fun onSuccess(bean: HomeBean?) {
                        // Only devices whose product category equals "sp" are kept. A null bean or
                        // device list yields an empty list.
                        val deviceList = bean?.deviceList?.filter {
                            it.productBean.getCategory() == "sp"
                        }?.sortedWith(DeviceOrderComparator()) ?: ArrayList()
                        continuation.resume(Resource.success(deviceList))
                    }

                    override fun onError(code: String?, error: String?) {
                        continuation.resume(Resource.error(code, error))
                    }
                })
            } else {
                val deviceList = homeBean.deviceList?.filter {
                    it.productBean.getCategory() == "sp"
                }?.sortedWith(DeviceOrderComparator()) ?: ArrayList()
                continuation.resume(Resource.success(deviceList))
            }
        }

        /**
         * The comparator casts both arguments to DeviceBean, so it only suits DeviceBean lists.
         * For example, display orders 5 and 2 give a positive result, so the device with order 2
         * comes first. sortedWith is stable, so devices with equal orders keep their original
         * order.
         */
        class DeviceOrderComparator<T> : Comparator<T> {
            override fun compare(a: T, b: T): Int {
                val deviceA = a as DeviceBean
                val deviceB = b as DeviceBean
                return compareValues(deviceA.getHomeDisplayOrder(), deviceB.getHomeDisplayOrder())
            }
        }
    }

    class FavoriteDevicesResultListener(
        private val continuation: Continuation<Resource<ArrayList<FavoriteDeviceBean>>>
    ) : Business.ResultListener<ArrayList<FavoriteDeviceBean>> {
        override fun onFailure(bizResponse: BusinessResponse?, bizResult: ArrayList<FavoriteDeviceBean>?, apiName: String?) {
            resumeError(bizResponse, bizResult, apiName)
        }
        
        override fun onSuccess(bizResponse: BusinessResponse, bizResult: ArrayList<FavoriteDeviceBean>?, apiName: String?) {
            resumeSuccess(bizResponse, bizResult, apiName)
        }

        fun resumeSuccess(bizResponse: BusinessResponse, bizResult: ArrayList<FavoriteDeviceBean>?, apiName: String?) {
            // Only bizResult is forwarded, and it may be null inside a success.
            continuation.resume(Resource.success(bizResult))
        }

        fun resumeError(bizResponse: BusinessResponse?, bizResult: ArrayList<FavoriteDeviceBean>?, apiName: String?) {
            // A null response produces an error with both code and message set to null.
            continuation.resume(Resource.error(bizResponse?.getErrorCode(), bizResponse?.getErrorMsg()))
        }
    }
}
