/*
 * Manages a home's emergency contacts: reading them locally or from the remote side, adding one,
 * editing one and updating their status. Every method builds a ResourceFetcher whose suspend fetch
 * forwards its arguments unchanged to the lazily created emergency service. The fetcher is
 * returned as LiveData of Resource, so callers observe the result instead of receiving it
 * directly. The write operations declare nullable result types, so an observer can receive a
 * Resource whose data is null.
 */
package unnamed

import androidx.lifecycle.LiveData
import com.tuya.smart.homearmed.data.bean.Resource
import com.tuya.smart.homearmed.data.repository.IRepository
import com.tuya.smart.homearmed.data.service.IEmergencyService
import com.tuya.smart.optimus.security.base.api.bean.emergency.EmergencyContactBean

class EmergencyRepository : IRepository {
    private val mEmergencyService: IEmergencyService by lazy { EmergencyService() }
    fun fetchEmergencyContacts(homeId: Long) : LiveData<Resource<ArrayList<EmergencyContactBean>?>> {
        return object : ResourceFetcher<ArrayList<EmergencyContactBean>>() {
            override suspend fun fetch(): Resource<ArrayList<EmergencyContactBean>> {
                return mEmergencyService.fetchEmergencyContacts(homeId)
            }
        }.asLiveData()
    }

    /**
     * Same shape as fetchEmergencyContacts but calls the service's remote variant; which source
     * each call reads is decided inside the service.
     */
    fun fetchEmergencyContactsRemote(homeId: Long): LiveData<Resource<ArrayList<EmergencyContactBean>?>> {
        return object : ResourceFetcher<ArrayList<EmergencyContactBean>>() {
            override suspend fun fetch(): Resource<ArrayList<EmergencyContactBean>> {
                return mEmergencyService.fetchEmergencyContactsRemote(homeId)
            }
        }.asLiveData()
    }

    /**
     * The whole ids list goes to the service in one call for the given home; since the result is
     * Boolean?, observers must handle a null value besides true and false.
     */
    fun updateContactsStatus(homeId:Long, ids:ArrayList<Int>): LiveData<Resource<Boolean?>> {
        return object : ResourceFetcher<Boolean>() {
            override suspend fun fetch(): Resource<Boolean?> {
                return mEmergencyService.updateContactsStatus(homeId, ids)
            }
        }.asLiveData()
    }

    /**
     * Arguments reach the service in this exact order, and the created contact comes back as a
     * nullable EmergencyContactBean.
     */
    fun addEmergencyContact(homeId: Long,phone: String, email: String, firstName:String, lastName: String, areaCode: String,type: Int):LiveData<Resource<EmergencyContactBean?>>  {
        return object : ResourceFetcher<EmergencyContactBean>() {
            override suspend fun fetch(): Resource<EmergencyContactBean?> {
                return mEmergencyService.addEmergencyContact(homeId, phone, email, firstName, lastName,areaCode, type)
            }
        }.asLiveData()
    }

    /**
     * contactId selects the contact; every other field is a required non-null parameter, so the
     * caller must supply each one even when editing only some.
     */
    fun updateEmergencyContact(
        homeId: Long,
        contactId: Int,
        phone: String,
        email: String,
        firstName: String,
        lastName: String,
        areaCode: String,
        type: Int
    ):LiveData<Resource<Boolean?>> {
        return object : ResourceFetcher<Boolean>() {
            override suspend fun fetch(): Resource<Boolean?> {
                return mEmergencyService.updateEmergencyContact(
                    homeId,
                    contactId,
                    phone,
                    email,
                    firstName,
                    lastName,
                    areaCode,
                    type
                )
            }
        }.asLiveData()
    }
}
