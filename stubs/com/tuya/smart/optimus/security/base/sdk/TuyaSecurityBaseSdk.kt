// Stand-in for the security SDK: its entry point and the skill calls, answered from the cloud stand-in.
package com.tuya.smart.optimus.security.base.sdk

import com.alibaba.fastjson.JSON
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback
import com.tuya.smart.optimus.security.base.api.ITuyaSecurityBaseSdk
import com.tuya.smart.optimus.security.base.api.bean.skill.PackageSkillBean
import com.tuya.smart.optimus.security.base.api.bean.skill.SkillConfigSheetBean
import com.tuya.smart.optimus.security.base.api.bean.skill.SkillParam
import com.tuya.smart.optimus.security.base.api.bean.skill.SkillSettingValueBean
import com.tuya.smart.sdk.cloud.Cloud
import com.tuya.smart.tysecurity.bean.ServicePlanBean

object TuyaSecurityBaseSdk : ITuyaSecurityBaseSdk {
    @JvmStatic
    fun getInstance(): ITuyaSecurityBaseSdk = this
}

class TuyaSecuritySkill(private val homeId: Long) {

    fun getSkillSets(callback: ITuyaResultCallback<ArrayList<PackageSkillBean>>) =
        Cloud.answer(callback) { ArrayList(Cloud.home(homeId).skills) }

    /** The settings under the home's plan: an empty code means that plan, another plan's code finds none. */
    fun getSkillSettingConfigs(commodityCode: String?, callback: ITuyaResultCallback<ArrayList<SkillParam>>) =
        Cloud.answer(callback) {
            val home = Cloud.home(homeId)
            if (commodityCode.isNullOrEmpty() || commodityCode == home.plan) ArrayList(home.settings) else ArrayList()
        }

    fun getCommonH5LinkMap(callback: ITuyaResultCallback<Map<String, String>>) = Cloud.answer(callback) { Cloud.state.h5Links }

    /** settingKey is a JSON array of skill names: true when one of their settings is not set. */
    fun checkSettingsUnset(settingKey: String, callback: ITuyaResultCallback<Boolean>) = Cloud.answer(callback) {
        val skills = JSON.parseArray(settingKey, String::class.java)
        Cloud.home(homeId).settings.any { it.skillName in skills && it.status != 1 }
    }

    fun fetchLatestSkillConfigs(skillVersion: String, callback: ITuyaResultCallback<SkillConfigSheetBean>) =
        Cloud.answer(callback) { Cloud.state.skillSheet }

    fun fetchSettingStepStatus(skillCode: String, callback: ITuyaResultCallback<SkillSettingValueBean>) =
        Cloud.answer(callback) {
            val settings = Cloud.home(homeId).settings.filter { it.skillName == skillCode }
            SkillSettingValueBean().apply {
                this.skillCode = skillCode
                setCount = settings.count { it.status == 1 }
                totalCount = settings.size
            }
        }

    fun getServicePlan(callback: ITuyaResultCallback<ServicePlanBean>) =
        Cloud.answer(callback) { ServicePlanBean(Cloud.home(homeId).plan) }
}
