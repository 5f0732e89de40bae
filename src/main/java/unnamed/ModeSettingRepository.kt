package unnamed

import androidx.lifecycle.LiveData
import com.tuya.smart.homearmed.data.bean.Resource
import com.tuya.smart.homearmed.data.repository.IRepository
import com.tuya.smart.homearmed.data.service.IModeSettingService
import com.tuya.smart.optimus.security.base.api.bean.mode.ModeSettingDeviceBean
import com.tuya.smart.optimus.security.base.api.bean.mode.SaveModeSettingBean

class ModeSettingRepository : IRepository {
    private val mModeSettingService: IModeSettingService by lazy { ModeSettingService() }

    /**
     * The mode string is passed through unchanged, so settings are fetched per home and per
     * mode.
     */
    fun fetchModeSettings(
        homeId: Long,
        mode: String
    ): LiveData<Resource<ArrayList<ModeSettingDeviceBean>?>> {
        return object : ResourceFetcher<ArrayList<ModeSettingDeviceBean>>() {
            override suspend fun fetch(): Resource<ArrayList<ModeSettingDeviceBean>> {
                return mModeSettingService.fetchModeSettings(homeId, mode)
            }
        }.asLiveData()
    }

    /**
     * This saves the whole list for one mode of one home in a single call. Observers get a
     * nullable Boolean.
     */
    fun saveModeSettings(
        homeId: Long,
        mode: String,
        data: ArrayList<SaveModeSettingBean>
    ): LiveData<Resource<Boolean?>> {
        return object : ResourceFetcher<Boolean>() {
            override suspend fun fetch(): Resource<Boolean?> {
                return mModeSettingService.saveModeSettings(homeId, mode, data)
            }
        }.asLiveData()
    }
}
