/*
 * An implementation of IAlarmService, which declares no members, so it adds nothing.
 */
package unnamed

import com.tuya.smart.homearmed.data.service.IAlarmService

class AlarmServiceImpl : IAlarmService
