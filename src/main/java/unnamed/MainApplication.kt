/*
 * Prepares the process when it starts: the SDK is initialised first, then one instance of each
 * service is put into the shared MicroServiceManager. Every later lookup in the process returns
 * these same instances, and a name that is never registered here comes back null.
 */
package unnamed

import android.app.Application
import com.tuya.smart.api.service.SchemeService
import com.tuya.smart.commonbiz.api.family.AbsFamilyService
import com.tuya.smart.familylist.api.AbsFamilyListService
import com.tuya.smart.homearmed.alarm.api.AlarmPlatformSettingService
import com.tuya.smart.homearmed.alarm.api.PackageSkillService
import com.tuya.smart.homearmed.alarm.microservice.impl.AlarmPlatformSettingServiceImpl
import com.tuya.smart.homearmed.alarm.microservice.impl.PackageSkillServiceImpl
import com.tuya.smart.homepage.favorite.service.DeviceFavoriteService
import com.tuya.smart.homepage.repository.api.AbsAlarmListService
import com.tuya.smart.sdk.TuyaSdk

/** Starts the SDK, then registers the module's services and those its host gives it. */
class MainApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        TuyaSdk.init(this)
        // Each key is the interface's class name, the exact string that callers pass to
        // findServiceByInterface; registering a name twice keeps only the second instance.
        MicroServiceManager.getInstance().run {
            register(PackageSkillService::class.java.name, PackageSkillServiceImpl())
            register(AlarmPlatformSettingService::class.java.name, AlarmPlatformSettingServiceImpl())
            register(AbsFamilyService::class.java.name, AbsFamilyService())
            register(AbsFamilyListService::class.java.name, AbsFamilyListService())
            register(AbsAlarmListService::class.java.name, AbsAlarmListService())
            register(DeviceFavoriteService::class.java.name, DeviceFavoriteService())
            register(SchemeService::class.java.name, SchemeService())
        }
    }
}
