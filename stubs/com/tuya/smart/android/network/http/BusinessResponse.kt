// Stand-in for the SDK's network response.
package com.tuya.smart.android.network.http

class BusinessResponse(private val errorCode: String? = null, private val errorMsg: String? = null) {
    fun getErrorCode() = errorCode

    fun getErrorMsg() = errorMsg
}
