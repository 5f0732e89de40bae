/*
 * An abstract micro service that, once added as a lifecycle observer, runs its onDestroy when the
 * observed lifecycle is destroyed.
 */
package com.tuya.smart.homearmed.alarm.api

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import unnamed.BaseMicroService

abstract class AlarmPlatformSettingService : BaseMicroService(), LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun onDestroy() {
        super.onDestroy()
    }
}
