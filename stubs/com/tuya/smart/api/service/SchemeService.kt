// Stand-in for the host's route service: a route is answered when an activity of the app resolves it.
package com.tuya.smart.api.service

import android.content.Intent
import android.net.Uri
import com.tuya.smart.sdk.TuyaSdk

class SchemeService {
    fun resolveRouter(router: String): String? = router.takeIf {
        TuyaSdk.getApplication().packageManager.resolveActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)), 0) != null
    }
}
