/*
 * Turns the camera-cover network request into a suspend call. The Business listener resumes the
 * coroutine with a Resource, so a failure arrives as an error Resource that carries the response's
 * code and message. release destroys the Business that every fetch goes through.
 */
package unnamed

import com.tuya.smart.android.network.Business
import com.tuya.smart.android.network.http.BusinessResponse
import com.tuya.smart.homearmed.data.bean.CoverBean
import com.tuya.smart.homearmed.data.bean.Resource
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class CoverService {
    private val business = Business()

    suspend fun fetchCovers(homeId: Long, devIds: ArrayList<String>): Resource<ArrayList<CoverBean>> = suspendCoroutine { continuation ->
        val params = mapOf("homeId" to homeId, "devIds" to devIds)
        business.asyncArrayList("camera.cover.list", params, CoverBean::class.java, object : Business.ResultListener<ArrayList<CoverBean>> {
            // A null response gives an error whose code and message are both null.
            override fun onFailure(bizResponse: BusinessResponse?, bizResult: ArrayList<CoverBean>?, apiName: String?) =
                continuation.resume(Resource.error(bizResponse?.getErrorCode(), bizResponse?.getErrorMsg()))

            override fun onSuccess(bizResponse: BusinessResponse, bizResult: ArrayList<CoverBean>?, apiName: String?) =
                continuation.resume(Resource.success(bizResult))
        })
    }

    fun release() {
        business.onDestroy()
    }
}
