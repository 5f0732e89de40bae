/*
 * The SDK listeners are registered at construction and removed only by release(), so pushes flow
 * for the service's whole life. Each subscribe call creates a new channel and replaces the stored
 * one, so only the newest subscriber receives. Anything pushed before a subscription is dropped,
 * because send skips a null channel. Every send runs as a coroutine of the MainScope the class
 * delegates to.
 */
package unnamed

import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.homearmed.data.service.IMqttService
import com.tuya.smart.optimus.security.base.api.iview.ITuyaProtocolListener
import com.tuya.smart.optimus.security.base.sdk.TuyaSecurityBaseSdk
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/** A protocol message of one home. */
class MqttEventChannel(val homeId: Long, val data: String)

/**
 * Hands each home's protocol messages to the listeners registered for it and to the events channel,
 * and the SDK's device changes, as DeviceEvents, to the messages channel.
 */
class MqttService : IMqttService, ITuyaProtocolListener, TuyaHomeSdk.IDeviceListener, CoroutineScope by MainScope() {
    private val sdk = TuyaSecurityBaseSdk.getInstance()
    /**
     * Keyed by home id; adding the same listener twice makes it hear each message twice.
     */
    private val listeners = HashMap<Long, MutableList<ITuyaProtocolListener>>()
    private var messageChannel: Channel<DeviceEvent>? = null
    private var eventChannel: Channel<MqttEventChannel>? = null

    init {
        sdk.registerProtocolListener(this)
        TuyaHomeSdk.registerDeviceListener(this)
    }

    override fun registerListener(homeId: Long, listener: ITuyaProtocolListener) {
        listeners.getOrPut(homeId) { mutableListOf() }.add(listener)
    }

    override fun unregisterListener(homeId: Long, listener: ITuyaProtocolListener) {
        listeners[homeId]?.remove(listener)
    }

    override suspend fun subscribeMessages() = Channel<DeviceEvent>().also { messageChannel = it }

    override suspend fun subscribeEvents() = Channel<MqttEventChannel>().also { eventChannel = it }

    override fun onResult(homeId: Long, data: String) {
        // The copy lets a listener unregister itself during onResult without breaking the loop.
        listeners[homeId]?.toList()?.forEach { it.onResult(homeId, data) }
        send(eventChannel, MqttEventChannel(homeId, data))
    }

    override fun onDpUpdate(devId: String, dps: String) = send(messageChannel, DeviceEvent.DeviceDpsEvent(devId, dps))

    override fun onStatusChanged(devId: String, online: Boolean) =
        send(messageChannel, DeviceEvent.DeviceEnabledEvent(devId, online))

    override fun onDevInfoUpdate(devId: String) = send(messageChannel, DeviceEvent.DeviceIdEvent(devId))

    override fun onDeviceListChanged(devIds: List<String>, added: Boolean) =
        send(messageChannel, DeviceEvent.DeviceListEvent(devIds, added))

    // The channels are rendezvous channels: sending waits for a receiver, so it never blocks the SDK's callback.
    private fun <E> send(channel: Channel<E>?, event: E) {
        // The channel argument is fixed when send is called, so an event goes to the channel
        // current at that moment, even if a new subscription replaces it before the coroutine
        // runs.
        launch { channel?.send(event) }
    }

    override fun release() {
        sdk.unregisterProtocolListener(this)
        TuyaHomeSdk.unregisterDeviceListener(this)
        messageChannel?.close()
        eventChannel?.close()
        // Cancelling the scope last also stops sends that are still waiting for a receiver.
        cancel()
    }
}
