/*
 * Adapts an SDK result callback to a suspended coroutine: success resumes it with Resource.success
 * and an error with Resource.error, so the caller gets a Resource rather than an exception. Each
 * callback must arrive only once, because resuming a continuation twice throws.
 */
package unnamed

import com.tuya.smart.home.sdk.callback.ITuyaResultCallback
import com.tuya.smart.homearmed.data.bean.Resource
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

object ContinuationCallbacks {
    fun <T> from(continuation: Continuation<Resource<T>>): ITuyaResultCallback<T> = object : ITuyaResultCallback<T> {
        override fun onSuccess(result: T?) = continuation.resume(Resource.success(result))

        override fun onError(errorCode: String?, errorMessage: String?) =
            continuation.resume(Resource.error(errorCode, errorMessage))
    }
}
