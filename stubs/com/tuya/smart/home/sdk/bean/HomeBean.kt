// Stand-in for the cloud SDK's home bean: what a home's detail answers.
package com.tuya.smart.home.sdk.bean

import com.tuya.smart.sdk.bean.DeviceBean

class HomeBean {
    var homeId = 0L
    var name = ""
    var deviceList: List<DeviceBean>? = null
}
