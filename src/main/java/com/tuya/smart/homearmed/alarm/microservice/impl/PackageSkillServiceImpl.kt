/*
 * Implements the skill service by launching coroutines on its own scope that fetch a family's
 * skill sets or settings remotely and compare them with configuration held by
 * SecuritySkillManager. Results reach callers only through callbacks or a dialog. The single
 * dialog field is shared across showSkillDialog calls, and onDestroy cancels pending work.
 */
package com.tuya.smart.homearmed.alarm.microservice.impl

import android.app.Dialog
import android.content.Context
import android.content.Intent
import com.tuya.smart.android.common.utils.L
import com.tuya.smart.homearmed.alarm.api.PackageSkillService
import com.tuya.smart.homearmed.alarm.packageskill.PackageServiceSettingActivity
import com.tuya.smart.homearmed.data.bean.Status
import com.tuya.smart.homearmed.data.service.ISkillService
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import unnamed.ContextHolder
import unnamed.SecuritySkillManager
import unnamed.SkillDialog
import unnamed.SkillServiceImpl

class PackageSkillServiceImpl : PackageSkillService(), CoroutineScope {

    private var dialog: Dialog? = null

    private val scope = ContextHolder()
    private val skillService : ISkillService = SkillServiceImpl()

    /**
     * 远端查询当前家庭配置的增值服务
     */
    override fun checkRemoteSkills(familyId: Long, callback: (Boolean) -> Unit) {
        launch {
            // A null or empty remote list passes. Otherwise each skill needs type 1 or a name
            // among the enabled config keys; for example, [type 1 "A", type 2 "B"] is true only if
            // "B" is enabled.
            skillService.getSkillSets(familyId).executeResponse(
                success = { skills ->
                    L.v("DD", "current family remote skills：${skills?.joinToString { it.skill }} ")
                    if (skills.isNullOrEmpty())
                        callback(true)
                    else
                        callback(skills.all {
                            it.type == 1 || it.skill in SecuritySkillManager.enabledSkillConfigs
                        })
                }
            )
        }
    }

    /**
     * 远端未配置虚拟网关服务且本地可用时回调 true
     */
    override fun checkVirtualGateway(familyId: Long, callback: (Boolean) -> Unit) {
        launch {
            // A null list becomes empty, and all() on an empty list is true, so the result then
            // rests only on local availability; any remote gateway entry gives false.
            skillService.getSkillSets(familyId).executeResponse(
                success = {
                    val skills = it ?: emptyList()
                    callback(skills.all { skill -> skill.skill != "VIRTUAL_GATEWAY_SERVICE" }
                        && "VIRTUAL_GATEWAY_SERVICE" in SecuritySkillManager.getAvailableSkills())
                }
            )
        }
    }

    /**
     * 远端确认需要时弹出对话框，引导进入服务设置页
     */
    override fun showSkillDialog(context: Context, familyId: Long) {
        launch {
            // Enabled keys A and B give ["A", "B"], which is sent as the expected value.
            val expecting = "[${SecuritySkillManager.enabledSkillConfigs.keys.joinToString { "\"$it\"" }}]"
            val shouldShowDialogRes = skillService.checkSettingsUnset(familyId, expecting)
            L.d("DD", "should show dialog in family [$familyId]?：${shouldShowDialogRes.status == Status.SUCCESS && shouldShowDialogRes.data == true}")
            // Shows nothing unless the request succeeded and returned true.
            if (shouldShowDialogRes.status == Status.SUCCESS && shouldShowDialogRes.data == true) {
                // Dismissing the previous dialog before replacing the field keeps repeated calls
                // from leaving an untracked dialog open.
                dialog?.dismiss()
                dialog = SkillDialog(context) {
                    context.startActivity(Intent(context, PackageServiceSettingActivity::class.java))
                }
                dialog!!.show()
            }
        }
    }

    override fun isSkillEnabled(skillName: String): Boolean {
        // Only the virtual gateway name is answered from local state; every other name is false.
        return when(skillName) {
            "VIRTUAL_GATEWAY_SERVICE" -> !SecuritySkillManager.isSkillDisabled("VIRTUAL_GATEWAY_SERVICE")
            else -> false
        }
    }

    override fun init(context: Context) {
        SecuritySkillManager.loadSkillConfigs(context.applicationContext)
    }

    override fun syncSkills() {
        launch {
            // Runs asynchronously with no completion signal, so checks made straight after may
            // still see the earlier configs.
            SecuritySkillManager.fetchSkillConfigs()
        }
    }

    override fun clearSkills() {
        launch {
            SecuritySkillManager.fetchSkillRouters()
        }
    }

    companion object {}

    override fun onDestroy() {
        super.onDestroy()
        cancel()
    }

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext
}
