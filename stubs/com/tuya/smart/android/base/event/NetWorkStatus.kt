// Stand-ins for the base library's network events.
package com.tuya.smart.android.base.event

class NetWorkStatusEventModel(val isAvailable: Boolean)

interface NetWorkStatusEvent {
    fun onEvent(eventModel: NetWorkStatusEventModel)
}
