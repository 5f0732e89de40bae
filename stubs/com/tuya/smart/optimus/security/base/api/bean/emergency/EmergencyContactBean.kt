// Stand-in for the security SDK's emergency-contact bean; status 1 is active.
package com.tuya.smart.optimus.security.base.api.bean.emergency

data class EmergencyContactBean(
    var id: Int = 0,
    var phone: String = "",
    var email: String = "",
    var firstName: String = "",
    var lastName: String = "",
    var areaCode: String = "",
    var type: Int = 0,
    var status: Int = 0
)
