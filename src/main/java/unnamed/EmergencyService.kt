package unnamed

import com.tuya.smart.homearmed.data.bean.Resource
import com.tuya.smart.homearmed.data.service.IEmergencyService
import com.tuya.smart.optimus.security.base.api.bean.emergency.EmergencyContactBean
import com.tuya.smart.optimus.security.base.sdk.TuyaSecurityBaseSdk
import kotlinx.coroutines.suspendCancellableCoroutine

class EmergencyService : IEmergencyService {
    private val sdk = TuyaSecurityBaseSdk.getInstance()

    override suspend fun fetchEmergencyContacts(devId: Long): Resource<ArrayList<EmergencyContactBean>> =
        suspendCancellableCoroutine { sdk.getEmergencyContacts(devId, false, ContinuationCallbacks.from(it)) }

    override suspend fun fetchEmergencyContactsRemote(devId: Long): Resource<ArrayList<EmergencyContactBean>> =
        suspendCancellableCoroutine { sdk.getEmergencyContacts(devId, true, ContinuationCallbacks.from(it)) }

    override suspend fun updateContactsStatus(devId: Long, ids: ArrayList<Int>): Resource<Boolean?> =
        suspendCancellableCoroutine { sdk.updateContactsStatus(devId, ids, ContinuationCallbacks.from(it)) }

    override suspend fun addEmergencyContact(
        devId: Long, phone: String, email: String, firstName: String, lastName: String, areaCode: String, type: Int
    ): Resource<EmergencyContactBean?> = suspendCancellableCoroutine {
        sdk.addEmergencyContact(devId, contactOf(0, phone, email, firstName, lastName, areaCode, type), ContinuationCallbacks.from(it))
    }

    override suspend fun updateEmergencyContact(
        devId: Long, contactId: Int, phone: String, email: String, firstName: String, lastName: String, areaCode: String, type: Int
    ): Resource<Boolean?> = suspendCancellableCoroutine {
        sdk.updateEmergencyContact(devId, contactOf(contactId, phone, email, firstName, lastName, areaCode, type), ContinuationCallbacks.from(it))
    }

    private fun contactOf(
        id: Int, phone: String, email: String, firstName: String, lastName: String, areaCode: String, type: Int
    ) = EmergencyContactBean().also {
        it.id = id
        it.phone = phone
        it.email = email
        it.firstName = firstName
        it.lastName = lastName
        it.areaCode = areaCode
        it.type = type
    }
}
