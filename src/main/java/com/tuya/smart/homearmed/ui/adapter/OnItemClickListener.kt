/*
 * A tap callback that receives the tapped device, which may be null.
 */
package com.tuya.smart.homearmed.ui.adapter

import com.tuya.smart.sdk.bean.DeviceBean

interface OnItemClickListener {
    fun onItemClick(bean: DeviceBean?)
}
