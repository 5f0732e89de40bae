package unnamed

/**
 * 设备事件密封类
 * 用于表示各种与设备相关的事件类型
 */
sealed class DeviceEvent {

    /**
     * 设备数据点事件类
     * 用于传递设备数据点(DPS)变化
     * @param devId 设备ID
     * @param dps 数据点值
     */
    class DeviceDpsEvent(private val devId: String = "", private val dps: String = "") :
        DeviceEvent()

    /**
     * 设备ID事件类
     * 用于传递简单的设备ID信息
     * @param devId 设备ID
     */
    class DeviceIdEvent(val devId: String = "") : DeviceEvent()

    /**
     * 设备启用状态事件类
     * 用于传递设备启用或禁用状态变化
     * @param devId 设备ID
     * @param enabled 是否启用
     */
    class DeviceEnabledEvent(val devId: String = "", val enabled: Boolean = false) : DeviceEvent()

    /**
     * 设备列表事件类
     * 用于传递设备ID列表的变化
     * @param items 设备ID列表
     * @param flag 操作标志
     */
    class DeviceListEvent(val items: List<String>?, val flag: Boolean) : DeviceEvent()

    /**
     * 文本消息事件类
     * 用于传递简单的文本消息
     * @param value 文本内容
     */
    class TextEvent(private val value: String?) : DeviceEvent()
}
