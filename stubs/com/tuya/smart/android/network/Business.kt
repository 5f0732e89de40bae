// Stand-in for the SDK's network requests: the cloud stand-in answers the API by name, the answer travels
// as JSON into the bean class asked for and reaches the listener on the main looper; onDestroy drops the
// answers still pending.
package com.tuya.smart.android.network

import android.os.Handler
import android.os.Looper
import com.alibaba.fastjson.JSON
import com.tuya.smart.android.network.http.BusinessResponse
import com.tuya.smart.sdk.cloud.Cloud
import com.tuya.smart.sdk.cloud.CloudException

open class Business {
    private val handler = Handler(Looper.getMainLooper())

    interface ResultListener<T> {
        fun onFailure(bizResponse: BusinessResponse?, bizResult: T?, apiName: String?)

        fun onSuccess(bizResponse: BusinessResponse, bizResult: T?, apiName: String?)
    }

    fun <T> asyncArrayList(apiName: String, params: Map<String, Any>, cls: Class<T>, listener: ResultListener<ArrayList<T>>) {
        handler.post {
            try {
                val json = JSON.toJSONString(Cloud.api(apiName, params))
                listener.onSuccess(BusinessResponse(), ArrayList(JSON.parseArray(json, cls)), apiName)
            } catch (e: CloudException) {
                listener.onFailure(BusinessResponse(e.code, e.message), null, apiName)
            }
        }
    }

    open fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
    }
}
