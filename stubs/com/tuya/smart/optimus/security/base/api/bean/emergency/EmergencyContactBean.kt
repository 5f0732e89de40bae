// Stand-in for the security SDK's emergency-contact bean; status 1 is active.
package com.tuya.smart.optimus.security.base.api.bean.emergency

class EmergencyContactBean {
    var id = 0
    var phone = ""
    var email = ""
    var firstName = ""
    var lastName = ""
    var areaCode = ""
    var type = 0
    var status = 0
}
