// Stand-ins for the security SDK's mode-setting beans.
package com.tuya.smart.optimus.security.base.api.bean.mode

class ModeSettingDeviceBean {
    var devId = ""
    var name = ""
    var enabled = false
}

class SaveModeSettingBean {
    var devId = ""
    var enabled = false
}
