// Stand-in for the security SDK's favourite-device bean.
package com.tuya.smart.optimus.security.base.api.bean.armed

class FavoriteDeviceBean {
    var deviceId = ""
}
