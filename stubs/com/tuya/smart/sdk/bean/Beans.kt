// Stand-ins for the cloud SDK's beans: a device with its product, a message of the message centre, the user.
package com.tuya.smart.sdk.bean

import java.io.Serializable

class DeviceBean {
    var devId = ""
    var name = ""
    var online = true
    var productBean = ProductBean()
    private var homeDisplayOrder = 0

    fun getHomeDisplayOrder() = homeDisplayOrder

    fun setHomeDisplayOrder(order: Int) {
        homeDisplayOrder = order
    }
}

class ProductBean {
    private var category = ""

    fun getCategory() = category

    fun setCategory(category: String) {
        this.category = category
    }
}

class CenterMessageBean : Serializable {
    var msgId = ""
    var type = 0
    var title = ""
    var content = ""
    var devId = ""
    // "yyyy-MM-dd HH:mm"
    var time = ""
    var favorite = 0
}

class User {
    var nickName = ""
    var headPic: String? = null
}
