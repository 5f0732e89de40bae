// Stand-in for the host's family list: a dialog of the cloud stand-in's homes; picking one makes it current.
package com.tuya.smart.familylist.api

import android.app.Activity
import android.app.AlertDialog
import com.tuya.smart.commonbiz.api.family.AbsFamilyService
import com.tuya.smart.sdk.cloud.Cloud
import unnamed.MicroServiceManager

class AbsFamilyListService {
    fun showFamilyList(activity: Activity?, owner: Activity?) {
        val homes = Cloud.state.homes
        AlertDialog.Builder(activity ?: owner).setItems(homes.map { it.name }.toTypedArray()) { _, which ->
            MicroServiceManager.getInstance().findServiceByInterface<AbsFamilyService>(AbsFamilyService::class.java.name)
                .setCurrentHome(homes[which].homeId)
        }.show()
    }
}
