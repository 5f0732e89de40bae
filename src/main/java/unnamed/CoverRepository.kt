/*
 * Wraps the cover service's suspend fetch for a home and its device IDs in a ResourceFetcher,
 * exposed as LiveData of Resource.
 */
package unnamed

import androidx.lifecycle.LiveData
import com.tuya.smart.homearmed.data.bean.CoverBean
import com.tuya.smart.homearmed.data.bean.Resource
import com.tuya.smart.homearmed.data.repository.IRepository

class CoverRepository : IRepository {
    /**
     * Lazy, so clear() creates the service if no fetch has used it yet, only to release it.
     */
    private val mCoverService by lazy { CoverService() }
    fun fetchCovers(homeId: Long, devIds: ArrayList<String>): LiveData<Resource<ArrayList<CoverBean>?>> {
        return object : ResourceFetcher<ArrayList<CoverBean>>() {
            override suspend fun fetch(): Resource<ArrayList<CoverBean>> {
                return mCoverService.fetchCovers(homeId, devIds)
            }
        }.asLiveData()
    }

    fun clear() {
        mCoverService.release()
    }
}
