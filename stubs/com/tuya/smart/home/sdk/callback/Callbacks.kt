// Stand-ins for the cloud SDK's result callbacks.
package com.tuya.smart.home.sdk.callback

import com.tuya.smart.home.sdk.bean.HomeBean

interface ITuyaResultCallback<T> {
    fun onSuccess(result: T?)

    fun onError(errorCode: String?, errorMessage: String?)
}

interface ITuyaHomeResultCallback {
    fun onSuccess(bean: HomeBean?)

    fun onError(code: String?, error: String?)
}
