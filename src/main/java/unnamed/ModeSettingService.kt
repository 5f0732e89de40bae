/*
 * Wraps the security SDK's callback-style mode-settings calls as suspend functions for one home
 * and mode. The continuation is handed only to ContinuationCallbacks.from, so each call returns
 * when that callback resumes it, and cancelling the caller ends the wait.
 */
package unnamed

import com.tuya.smart.homearmed.data.bean.Resource
import com.tuya.smart.homearmed.data.service.IModeSettingService
import com.tuya.smart.optimus.security.base.api.bean.mode.ModeSettingDeviceBean
import com.tuya.smart.optimus.security.base.api.bean.mode.SaveModeSettingBean
import com.tuya.smart.optimus.security.base.sdk.TuyaSecurityBaseSdk
import kotlinx.coroutines.suspendCancellableCoroutine

class ModeSettingService : IModeSettingService {
    private val sdk = TuyaSecurityBaseSdk.getInstance()

    override suspend fun fetchModeSettings(homeId: Long, mode: String): Resource<ArrayList<ModeSettingDeviceBean>> =
        suspendCancellableCoroutine { sdk.getModeSettings(homeId, mode, ContinuationCallbacks.from(it)) }

    override suspend fun saveModeSettings(homeId: Long, mode: String, data: ArrayList<SaveModeSettingBean>): Resource<Boolean?> =
        suspendCancellableCoroutine { sdk.saveModeSettings(homeId, mode, data, ContinuationCallbacks.from(it)) }
}
