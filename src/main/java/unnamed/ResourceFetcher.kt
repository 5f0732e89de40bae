/*
 * Each asLiveData call builds a new LiveData that, once observed, emits the result of one fetch.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.tuya.smart.homearmed.data.bean.Resource

abstract class ResourceFetcher<T> {
    abstract suspend fun fetch(): Resource<T?>

    fun asLiveData(): LiveData<Resource<T?>> = liveData { emit(fetch()) }
}
