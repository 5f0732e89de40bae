/*
 * Checks three repositories against the in-memory Cloud: emergency contacts, per-mode device
 * settings, and the MQTT repository's listeners and channels. Cloud calls such as pushProtocol,
 * renameDevice and removeDevice produce the pushes the repositories receive, and idle() runs
 * before the collected results are asserted.
 */
package unnamed

import com.tuya.smart.optimus.security.base.api.bean.mode.SaveModeSettingBean
import com.tuya.smart.optimus.security.base.api.iview.ITuyaProtocolListener
import com.tuya.smart.sdk.cloud.Cloud
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RepositoryTest {

    @Test
    fun emergencyContactsChangeAndReadBack() {
        val contacts = EmergencyRepository()
        // The added contact is expected to get id 2, next to the existing contact 1 that is
        // updated below.
        val added = contacts.addEmergencyContact(1001, "5550199", "kim@example.invalid", "Kim", "Park", "44", 2).latest()!!.data!!
        assertEquals(listOf(2, "5550199", "kim@example.invalid", "Kim", "Park", "44", 2),
            added.run { listOf(id, phone, email, firstName, lastName, areaCode, type) })
        assertEquals(true, contacts.updateEmergencyContact(1001, 1, "5550101", "sam@example.invalid", "Sam", "Lee", "1", 0).latest()!!.data)
        // updateContactsStatus takes the ids to switch; afterwards contact 2 reads status 1 and
        // contact 1 stays at 0.
        assertEquals(true, contacts.updateContactsStatus(1001, arrayListOf(2)).latest()!!.data)
        val remote = contacts.fetchEmergencyContactsRemote(1001).latest()!!.data!!
        assertEquals(listOf("5550101" to 0, "5550199" to 1), remote.map { it.phone to it.status })
        // The cached fetch must list the same ids, in the same order, as the remote one.
        assertEquals(remote.map { it.id }, contacts.fetchEmergencyContacts(1001).latest()!!.data!!.map { it.id })
        // Unknown contacts and homes come back as a Resource code rather than as an exception.
        assertEquals("CONTACT_NOT_EXIST", contacts.updateContactsStatus(1001, arrayListOf(7)).latest()!!.code)
        assertEquals("HOME_NOT_EXIST", contacts.fetchEmergencyContacts(9999).latest()!!.code)
    }

    @Test
    fun modeSettingsSaveOneModeOnly() {
        val modes = ModeSettingRepository()
        // Keeps only the devices switched on for the given mode.
        fun enabled(mode: String) = modes.fetchModeSettings(1001, mode).latest()!!.data!!.filter { it.enabled }.map { it.devId }
        fun setting(device: String, on: Boolean) = SaveModeSettingBean().apply { devId = device; enabled = on }
        assertEquals(listOf("pir1"), enabled("away"))
        // Saving away turns lock1 on and pir1 off, while home stays empty, so a save touches only
        // the mode it names.
        assertEquals(true, modes.saveModeSettings(1001, "away", arrayListOf(setting("lock1", true), setting("pir1", false))).latest()!!.data)
        assertEquals(listOf("lock1") to emptyList<String>(), enabled("away") to enabled("home"))
        // One unknown device fails the whole save with DEVICE_NOT_EXIST.
        assertEquals("DEVICE_NOT_EXIST", modes.saveModeSettings(1001, "home", arrayListOf(setting("x", true))).latest()!!.code)
    }

    @Test
    fun deviceEventsReachListenersAndChannelsUntilReleased() {
        val mqtt = MqttRepository()
        val heard = mutableListOf<String>()
        val listener = object : ITuyaProtocolListener {
            override fun onResult(homeId: Long, data: String) {
                heard.add(data)
            }
        }
        mqtt.registerListener(1001, listener)
        val messages = received { mqtt.subscribeMessages() }
        val events = received { mqtt.subscribeEvents() }
        Cloud.pushProtocol(1001, "armed")
        Cloud.pushProtocol(1002, "other")
        mqtt.unregisterListener(1001, listener)
        Cloud.pushProtocol(1001, "disarmed")
        Cloud.renameDevice("lock1", "Back lock")
        Cloud.setOnline("lock1", false)
        Cloud.publishDps("lock1", "{\"1\":true}")
        Cloud.removeDevice("pir1")
        idle()
        // The listener hears only "armed": 1002 is another home, and "disarmed" arrives after it
        // unregistered. The events channel takes all three protocol messages whatever the home,
        // and the four device changes arrive in order as Id, Enabled, Dps and List events.
        assertEquals(listOf("armed"), heard)
        assertEquals(listOf("1001:armed", "1002:other", "1001:disarmed"), events.map { "${it.homeId}:${it.data}" })
        assertEquals(listOf(DeviceEvent.DeviceIdEvent::class, DeviceEvent.DeviceEnabledEvent::class, DeviceEvent.DeviceDpsEvent::class,
            DeviceEvent.DeviceListEvent::class), messages.map { it::class })
        // The rename and the online change both name lock1, and the removal reports a list change
        // that carries only pir1.
        assertEquals(listOf("lock1", "lock1", "pir1"), listOf((messages[0] as DeviceEvent.DeviceIdEvent).devId,
            (messages[1] as DeviceEvent.DeviceEnabledEvent).devId, (messages[3] as DeviceEvent.DeviceListEvent).items!!.single()))
        // After clear nothing more arrives, so the count stays at three.
        mqtt.clear()
        Cloud.pushProtocol(1001, "after")
        idle()
        // Three events means the push made after clear was not delivered.
        assertEquals(3, events.size)
    }
}
