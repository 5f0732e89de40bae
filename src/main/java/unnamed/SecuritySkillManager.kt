/*
 * Loads a table of security skills and their configurations once per process, then sorts the
 * skills into disabled and available sets using a status file. The config text comes from a
 * preferences cache or a bundled asset, and it is written back to the cache. The status text comes
 * from an asset, or in debug builds from a debug store. The config table is filled before the
 * status loop because the router checks read enabledSkillConfigs. The two suspend fetchers later
 * replace the routers map and, when the version changes, the config table and its cache.
 */
package unnamed

import android.content.Context
import com.alibaba.fastjson.JSON
import com.tuya.smart.android.base.utils.PreferencesUtil
import com.tuya.smart.android.common.utils.L
import com.tuya.smart.api.service.SchemeService
import com.tuya.smart.homearmed.alarm.packageskill.bean.SkillStatusBean
import com.tuya.smart.homearmed.data.service.ISkillService
import com.tuya.smart.optimus.security.base.api.bean.skill.SkillConfigSheetBean

object SecuritySkillManager {

    private val skillService: ISkillService = SkillServiceImpl()
    private var loaded = false
    /**
     * Sent with fetchLatestSkillConfigs and compared with the version in the reply.
     */
    private var skillVersion = ""
    private val skillConfigs = mutableMapOf<String, List<SkillConfigSheetBean.SkillConfigBean>>()
    private val skillRouters = mutableMapOf<String, String>()
    /**
     * Filled only by loadSkillConfigs, and it also filters enabledSkillConfigs, so a skill
     * disabled earlier in the status loop drops out of later lookups.
     */
    private val disabledSkills = mutableSetOf<String>()
    private val availableSkills = mutableSetOf<String>()
    private val schemeService =
        MicroServiceManager.getInstance().findServiceByInterface<SchemeService?>(SchemeService::class.java.name)

    // 未被禁用的技能配置
    val enabledSkillConfigs: Map<String, List<SkillConfigSheetBean.SkillConfigBean>>
        get() = skillConfigs.filter { it.key !in disabledSkills }

    /**
     * Returns the backing map itself, so callers see the contents written later by
     * fetchSkillRouters.
     */
    val routerMap: Map<String, String> get() = skillRouters

    fun getAvailableSkills(): Set<String> = availableSkills

    // 读取技能配置与技能状态，并按状态划分禁用/可用技能（只执行一次）
    fun loadSkillConfigs(context: Context) {
        // The flag is set only after both files parse, so an exception leaves it false and the
        // next call loads again.
        if (loaded) return

        // 技能配置：优先使用本地缓存，否则读本地文件
        val configRaw = PreferencesUtil.getString("security_skills_config").takeIf { it.isNotEmpty() }
            ?: context.assets.open("security_skills_config.json")
                .bufferedReader().use { it.readText() }
        val configBean = JSON.parseObject(configRaw, SkillConfigSheetBean::class.java)
        skillConfigs.clear()
        configBean.skills.forEach { skillConfigs[it.skillName] = it.configurations }
        skillVersion = configBean.skillVersion
        // Writes the chosen text back, so a read from the asset also seeds the cache.
        PreferencesUtil.set("security_skills_config", configRaw)

        // 技能可用性：读本地文件
        val rawStatus = context.assets.open("security_skills_status_config.json")
            .bufferedReader().use { it.readText() }
        val statusJson = if (BuildConfig.DEBUG) {
            L.v("DD","enable local skill debug entry")
            // An empty debug value falls back to the asset text.
            DebugDataStore.read("security_skills_status_config").ifEmpty { rawStatus }
        } else {
            rawStatus
        }
        val statusBean = JSON.parseObject(statusJson, SkillStatusBean::class.java)
        disabledSkills.clear()
        availableSkills.clear()
        statusBean.skills_status.forEach {
            // An isOpen of "0" disables the skill. A check flag of "1" disables it only when a
            // router fails, and makes it available otherwise. Any other value makes it available.
            if (it.isOpen == "0") {
                disabledSkills.add(it.skill_name)
            } else if (it.isNeedCheckConfigRouter == "1") {
                // 需要检查路由配置：任一路由不可用则禁用该技能
                val configs = enabledSkillConfigs[it.skill_name]
                // A skill with no config entry gives null here, so no router is checked and the
                // skill becomes available.
                configs?.forEach { config ->
                    if (config.router.isNotEmpty() && !isRouterAvailable(config.router)) {
                        disabledSkills.add(it.skill_name)
                        // This leaves only the current config's lambda, so the next config is
                        // still checked, and adding the same name again does not change the set.
                        return@forEach
                    }
                    config.subConfigurations?.let { subs ->
                        for (sub in subs) {
                            if (sub.router.isNotEmpty() && !isRouterAvailable(sub.router)) {
                                disabledSkills.add(it.skill_name)
                                // This stops only the scan of sub-configurations, and the outer
                                // loop over configs goes on.
                                break
                            }
                        }
                    }
                }
                if (it.skill_name !in disabledSkills) availableSkills.add(it.skill_name)
            } else {
                availableSkills.add(it.skill_name)
            }
        }

        loaded = true
    }

    fun isSkillDisabled(skillName: String): Boolean = skillName in disabledSkills

    fun hasSkillConfigs(skillName: String): Boolean =
        (enabledSkillConfigs[skillName]?.isNotEmpty() == true)

    /**
     * The result is false for every router when no SchemeService was found, because the safe call
     * then yields null.
     */
    private fun isRouterAvailable(router: String): Boolean =
        schemeService?.resolveRouter(router) != null

    suspend fun fetchSkillRouters() {
        // Only the success callback touches the map, and a null result empties it.
        skillService.getCommonH5LinkMap().executeResponse(success = { routers: Map<String, String>? ->
            skillRouters.clear()
            skillRouters.putAll(routers ?: emptyMap())
        })
    }

    suspend fun fetchSkillConfigs() {
        skillService.fetchLatestSkillConfigs(skillVersion).executeResponse(success = { bean: SkillConfigSheetBean? ->
            if (bean != null && bean.skillVersion != skillVersion) {
                skillConfigs.clear()
                bean.skills.forEach { skill -> skillConfigs[skill.skillName] = skill.configurations }
                skillVersion = bean.skillVersion
                // 同步缓存到本地
                PreferencesUtil.set("security_skills_config", JSON.toJSONString(bean))
            }
        })
    }

}
