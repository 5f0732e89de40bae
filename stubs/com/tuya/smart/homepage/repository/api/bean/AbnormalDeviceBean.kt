// Stand-in for the host's abnormal-device bean.
package com.tuya.smart.homepage.repository.api.bean

class AbnormalDeviceBean {
    var devId = ""
    var reason = ""
}
