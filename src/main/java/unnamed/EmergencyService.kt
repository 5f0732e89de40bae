/*
 * Implements the emergency-contact contract on the security SDK. Each method suspends in
 * suspendCancellableCoroutine, hands the SDK a callback from ContinuationCallbacks, and returns
 * the Resource that callback resumes with. Add and update share contactOf to build the bean, so
 * both send the same seven fields. Add passes id 0, and update passes the given contact id.
 */
package unnamed

import com.tuya.smart.homearmed.data.bean.Resource
import com.tuya.smart.homearmed.data.service.IEmergencyService
import com.tuya.smart.optimus.security.base.api.bean.emergency.EmergencyContactBean
import com.tuya.smart.optimus.security.base.sdk.TuyaSecurityBaseSdk
import kotlinx.coroutines.suspendCancellableCoroutine

class EmergencyService : IEmergencyService {
    private val sdk = TuyaSecurityBaseSdk.getInstance()

    override suspend fun fetchEmergencyContacts(homeId: Long): Resource<ArrayList<EmergencyContactBean>> =
        suspendCancellableCoroutine { sdk.getEmergencyContacts(homeId, false, ContinuationCallbacks.from(it)) }

    /**
     * The two fetches differ only in the Boolean they pass to getEmergencyContacts: false for the
     * plain one, true here.
     */
    override suspend fun fetchEmergencyContactsRemote(homeId: Long): Resource<ArrayList<EmergencyContactBean>> =
        suspendCancellableCoroutine { sdk.getEmergencyContacts(homeId, true, ContinuationCallbacks.from(it)) }

    override suspend fun updateContactsStatus(homeId: Long, ids: ArrayList<Int>): Resource<Boolean?> =
        suspendCancellableCoroutine { sdk.updateContactsStatus(homeId, ids, ContinuationCallbacks.from(it)) }

    override suspend fun addEmergencyContact(
        homeId: Long, phone: String, email: String, firstName: String, lastName: String, areaCode: String, type: Int
    ): Resource<EmergencyContactBean?> = suspendCancellableCoroutine {
        // No cancel handler is set, so a cancelled caller does not stop the SDK call, and a
        // callback that arrives later is ignored by the cancelled continuation.
        sdk.addEmergencyContact(homeId, contactOf(0, phone, email, firstName, lastName, areaCode, type), ContinuationCallbacks.from(it))
    }

    override suspend fun updateEmergencyContact(
        homeId: Long, contactId: Int, phone: String, email: String, firstName: String, lastName: String, areaCode: String, type: Int
    ): Resource<Boolean?> = suspendCancellableCoroutine {
        sdk.updateEmergencyContact(homeId, contactOf(contactId, phone, email, firstName, lastName, areaCode, type), ContinuationCallbacks.from(it))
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
