// Stand-in for the security SDK's listener of protocol messages.
package com.tuya.smart.optimus.security.base.api.iview

interface ITuyaProtocolListener {
    fun onResult(homeId: Long, data: String)
}
