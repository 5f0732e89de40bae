/*
 * Wraps one home id and answers commodity-code requests with that home's service plan from the
 * security SDK; getInstance builds a new helper on each call rather than reusing one.
 */
package unnamed

import com.tuya.smart.home.sdk.callback.ITuyaResultCallback
import com.tuya.smart.optimus.security.base.sdk.TuyaSecurityBaseSdk
import com.tuya.smart.tysecurity.bean.ServicePlanBean

class DeviceControlHelper private constructor(private val homeId: Long) {

    /** Answers the home's service plan, whatever code is asked for. */
    fun getCommodityCode(code: String, callback: ITuyaResultCallback<ServicePlanBean>) {
        TuyaSecurityBaseSdk.getInstance().getSkillInstance(homeId).getServicePlan(callback)
    }

    companion object {
        @JvmStatic
        fun getInstance(homeId: Long) = DeviceControlHelper(homeId)
    }
}
