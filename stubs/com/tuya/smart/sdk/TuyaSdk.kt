// Stand-in for the cloud SDK's entry point: it keeps the application and the event bus, and seeds the
// cloud stand-in with the sample data of stubs/sample-cloud.json.
package com.tuya.smart.sdk

import android.app.Application
import com.tuya.smart.sdk.cloud.Cloud
import de.greenrobot.event.EventBus

object TuyaSdk {
    private lateinit var application: Application
    private var eventBus = EventBus()

    @JvmStatic
    fun init(application: Application) {
        this.application = application
        eventBus = EventBus()
        Cloud.load(TuyaSdk::class.java.getResource("/sample-cloud.json")!!.readText())
    }

    @JvmStatic
    fun getApplication(): Application = application

    @JvmStatic
    fun getEventBus(): EventBus = eventBus
}
