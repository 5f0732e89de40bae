/*
 * Wraps a call's outcome as either success with data or error with a code and a message;
 * executeResponse runs exactly one of its two callbacks.
 */
package com.tuya.smart.homearmed.data.bean

enum class Status {
    SUCCESS,
    ERROR
}

class Resource<out T>(val status: Status, val data: T?, val code: String?, val message: String?) {

    /**
     * onError does nothing by default, so a caller that omits it drops errors silently.
     */
    fun executeResponse(onError: (String?, String?) -> Unit = { _, _ -> }, success: (T?) -> Unit) {
        when (status) {
            Status.SUCCESS -> success(data)
            Status.ERROR -> onError(code, message)
        }
    }

    companion object {
        fun <T> success(data: T?) = Resource(Status.SUCCESS, data, null, null)

        fun <T> error(code: String?, message: String?) = Resource<T>(Status.ERROR, null, code, message)
    }
}
