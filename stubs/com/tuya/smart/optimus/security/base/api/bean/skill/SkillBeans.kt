// Stand-ins for the security SDK's skill beans.
package com.tuya.smart.optimus.security.base.api.bean.skill

import com.alibaba.fastjson.JSONObject

class PackageSkillBean {
    var skill = ""
    var type = 0
}

class SkillConfigSheetBean {
    var skillVersion = ""
    var skills: List<SkillBean> = emptyList()

    class SkillBean {
        var skillName = ""
        var configurations: List<SkillConfigBean> = emptyList()
    }

    class SkillConfigBean {
        var configName = ""
        var router = ""
        var subConfigurations: List<SkillConfigBean>? = null
    }
}

/** One setting of a home's skill: status 1 is set, -1 is not; params go to the setting's page. */
class SkillParam {
    var skillName = ""
    var configName = ""
    var status = 0
    var params: JSONObject? = null
}

class SkillSettingValueBean {
    var skillCode = ""
    var setCount = 0
    var totalCount = 0
}
