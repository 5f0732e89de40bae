/*
 * Alarm platform setting service that is also a coroutine scope, with its context taken from a
 * ContextHolder; onDestroy cancels that scope.
 */
package com.tuya.smart.homearmed.alarm.microservice.impl

import com.tuya.smart.homearmed.alarm.api.AlarmPlatformSettingService
import com.tuya.smart.homearmed.data.service.IAlarmService
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import unnamed.AlarmServiceImpl
import unnamed.ContextHolder

class AlarmPlatformSettingServiceImpl : AlarmPlatformSettingService(), CoroutineScope {

    private val scope = ContextHolder()
    private val alarmService: IAlarmService = AlarmServiceImpl()

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling after the base teardown stops every coroutine launched in this scope, so none
        // outlive the service.
        cancel()
    }

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext
}
