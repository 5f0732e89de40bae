/*
 * Turns the callback-based skill API of the security base SDK into suspend functions returning
 * Resource values. Each method suspends with suspendCancellableCoroutine, calls the skill instance
 * for the home, or for 0 when no home is involved, and passes
 * ContinuationCallbacks.from(continuation) as the callback that resumes the caller.
 * getSettingConfigs can first look up a commodity code through DeviceControlHelper before asking
 * for the configs. ServicePlanCallback adapts that lookup to a plain lambda, giving the code on
 * success and null on error, so the config request is made in both cases. The only state kept is
 * the SDK reference.
 */
package unnamed

import com.tuya.smart.home.sdk.callback.ITuyaResultCallback
import com.tuya.smart.homearmed.data.bean.Resource
import com.tuya.smart.homearmed.data.service.ISkillService
import com.tuya.smart.optimus.security.base.api.ITuyaSecurityBaseSdk
import com.tuya.smart.optimus.security.base.api.bean.skill.PackageSkillBean
import com.tuya.smart.optimus.security.base.api.bean.skill.SkillConfigSheetBean
import com.tuya.smart.optimus.security.base.api.bean.skill.SkillParam
import com.tuya.smart.optimus.security.base.api.bean.skill.SkillSettingValueBean
import com.tuya.smart.optimus.security.base.sdk.TuyaSecurityBaseSdk
import com.tuya.smart.tysecurity.bean.ServicePlanBean
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 技能服务实现类
 * 用于获取和管理设备技能信息
 */
class SkillServiceImpl : ISkillService {

    /**
     * 获取安全基础SDK实例
     */
    private val sdk: ITuyaSecurityBaseSdk = TuyaSecurityBaseSdk.getInstance()

    /**
     * Nothing is held here that needs freeing, so the body stays empty.
     */
    override fun release() {
    }

    /**
     * 获取技能集合
     * @param homeId 家庭ID
     */
    override suspend fun getSkillSets(
        homeId: Long
    ): Resource<ArrayList<PackageSkillBean>?> = suspendCancellableCoroutine { continuation ->
        // 调用SDK获取技能集合
        sdk.getSkillInstance(homeId)
            .getSkillSets(ContinuationCallbacks.from(continuation))
    }

    /**
     * 获取技能设置配置
     * @param homeId 家庭ID
     * @param isGetCommodityCode 是否获取商品码
     */
    override suspend fun getSettingConfigs(
        homeId: Long,
        isGetCommodityCode: Boolean,
    ): Resource<ArrayList<SkillParam>?> = suspendCancellableCoroutine { continuation ->
        // 如果需要获取商品码
        if (isGetCommodityCode) {
            // 获取商品码并在回调中使用
            getCommodityCode(homeId) {
                // The commodity code arrives later through ServicePlanCallback, and the caller may
                // have been cancelled in the meantime; checking isActive skips the SDK request
                // then, and no resume is attempted. A failed lookup yields null, which is still
                // passed on as the code. For example, a lookup returning code "X" leads to
                // getSkillSettingConfigs("X", ...), while a lookup error leads to
                // getSkillSettingConfigs(null, ...).
                if (continuation.isActive) {
                    // 调用SDK获取设置配置
                    sdk.getSkillInstance(homeId)
                        .getSkillSettingConfigs(it, ContinuationCallbacks.from(continuation))
                }
            }
        } else {
            // 不需要商品码，直接获取设置配置
            sdk.getSkillInstance(homeId)
                .getSkillSettingConfigs("", ContinuationCallbacks.from(continuation))
        }
    }


    /**
     * 获取商品码的私有方法
     * @param homeId 家庭ID
     * @param function 回调函数，接收商品码参数
     */
    private fun getCommodityCode(homeId: Long, function: (String?) -> Unit) {
        // 调用设备控制助手获取商品码
        DeviceControlHelper.getInstance(homeId).getCommodityCode("", ServicePlanCallback(function))
    }

    /**
     * 获取H5链接地址映射
     */
    override suspend fun getCommonH5LinkMap(): Resource<Map<String, String>?> =
        suspendCancellableCoroutine { continuation ->
            sdk.getSkillInstance(0)
                .getCommonH5LinkMap(ContinuationCallbacks.from(continuation))
        }

    /**
     * 检查设置是否未设置
     * @param homeId 家庭ID
     * @param settingKey 设置项的key
     */
    override suspend fun checkSettingsUnset(
        homeId: Long,
        settingKey: String,
    ): Resource<Boolean?> = suspendCancellableCoroutine { continuation ->
        // 调用SDK检查设置是否未设置
        sdk.getSkillInstance(homeId)
            .checkSettingsUnset(settingKey, ContinuationCallbacks.from(continuation))
    }

    /**
     * 获取最新的技能配置信息
     * @param skillCode 技能代码
     */
    override suspend fun fetchLatestSkillConfigs(
        skillCode: String,
    ): Resource<SkillConfigSheetBean?> = suspendCancellableCoroutine { continuation ->
        sdk.getSkillInstance(0).fetchLatestSkillConfigs(
            skillCode,
            ContinuationCallbacks.from(continuation)
        )
    }

    /**
     * This fetches the setting step status of one skill in one home. The SDK callback resumes
     * the coroutine through ContinuationCallbacks with the resulting Resource.
     */
    override suspend fun fetchSettingStepStatus(
        homeId: Long,
        skillCode: String
    ): Resource<SkillSettingValueBean?> = suspendCancellableCoroutine { continuation ->
        sdk.getSkillInstance(homeId).fetchSettingStepStatus(
            skillCode,
            ContinuationCallbacks.from(continuation),
        )
    }


    /**
     * 服务计划回调实现类
     * 用于处理商品码获取的结果
     */
    internal class ServicePlanCallback(private val function: (String?) -> Unit) :
        ITuyaResultCallback<ServicePlanBean> {
        /**
         * 获取成功回调
         * @param result 服务计划Bean对象
         */
        override fun onSuccess(result: ServicePlanBean?) {
            // 调用回调函数，传入商品码（如果bean不为null）
            function.invoke(result?.commodityCode)
        }

        /**
         * 错误回调
         * @param errorCode 错误代码
         * @param errorMessage 错误信息
         */
        override fun onError(errorCode: String?, errorMessage: String?) {
            // 在失败时调用回调函数，传入null表示获取失败
            function.invoke(null)
        }
    }
}
