/*
 * Pairs one configuration with its route parameters, its owning skill and a mutable status that
 * the adapter renders. Equality and hashing use only the config name.
 */
package unnamed

import com.alibaba.fastjson.JSONObject
import com.tuya.smart.optimus.security.base.api.bean.skill.SkillConfigSheetBean

/**
 * 平台服务套餐配置项
 * @param config 配置信息
 * @param params 路由参数
 * @param skillName 所属技能名称
 */
class SkillConfigWithParamBean(
    val config: SkillConfigSheetBean.SkillConfigBean,
    val params: JSONObject?,
    val skillName: String
) {
    var status: Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SkillConfigWithParamBean) return false
        // Items from different skills that share a config name compare equal.
        return config.configName == other.config.configName
    }

    override fun hashCode(): Int = config.configName.hashCode()
}
