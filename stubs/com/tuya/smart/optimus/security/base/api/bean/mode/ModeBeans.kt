// Stand-ins for the security SDK's mode-setting beans.
package com.tuya.smart.optimus.security.base.api.bean.mode

data class ModeSettingDeviceBean(var devId: String = "", var name: String = "", var enabled: Boolean = false)

data class SaveModeSettingBean(var devId: String = "", var enabled: Boolean = false)
