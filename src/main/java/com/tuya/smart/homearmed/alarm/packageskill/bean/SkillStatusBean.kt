/*
 * A holder of per-skill status records; @JvmField exposes each value as a plain public field, and
 * every string starts empty.
 */
package com.tuya.smart.homearmed.alarm.packageskill.bean

/** The bundled skill statuses: isOpen "0" disables a skill, isNeedCheckConfigRouter "1" checks its routers. */
class SkillStatusBean {
    @JvmField
    var skills_status: List<SkillStatus> = emptyList()

    class SkillStatus {
        @JvmField
        var skill_name = ""

        @JvmField
        var isOpen = ""

        @JvmField
        var isNeedCheckConfigRouter = ""
    }
}
