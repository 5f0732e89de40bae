/*
 * Declares the contract for a family's skill service: remote checks that answer through Boolean
 * callbacks, a setup dialog, local config loading and syncing, and an enabled query by skill name.
 */
package com.tuya.smart.homearmed.alarm.api

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import unnamed.BaseMicroService

abstract class PackageSkillService : BaseMicroService(), LifecycleObserver {

    abstract fun checkRemoteSkills(familyId: Long, callback: (Boolean) -> Unit)

    abstract fun checkVirtualGateway(familyId: Long, callback: (Boolean) -> Unit)

    abstract fun showSkillDialog(context: Context, familyId: Long)

    abstract fun init(context: Context)

    abstract fun syncSkills()

    abstract fun clearSkills()

    abstract fun isSkillEnabled(skillName: String): Boolean

    /**
     * Because the class is a LifecycleObserver, an observed owner's ON_DESTROY runs this, so
     * subclasses can do their teardown by overriding onDestroy.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun onDestroy() {
        super.onDestroy()
    }

    companion object
}
