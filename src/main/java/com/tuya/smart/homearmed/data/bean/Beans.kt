/*
 * Plain holders: a camera's cover record, and a device wrapped with a checked flag and an optional
 * cover URI.
 */
package com.tuya.smart.homearmed.data.bean

import android.net.Uri
import com.tuya.smart.sdk.bean.DeviceBean

/** A camera's remote cover; ts is when it was taken. */
class CoverBean {
    var devId = ""
    var cover = ""
    var ts = 0L
}

class DeviceWrapperBean(var checked: Boolean = false, var coverUrl: Uri? = null, val deviceBean: DeviceBean)
