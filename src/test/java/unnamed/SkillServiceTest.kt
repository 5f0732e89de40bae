/*
 * Tests the package-skill service that MainApplication registered, together with
 * SecuritySkillManager, the setting page and SkillServiceImpl, against home 1001 of the in-memory
 * Cloud. Before every test, a saved skills config, a debug status list and a cloud_storage route
 * are prepared, and the service is initialised. answer runs a callback-style check, calls idle(),
 * and returns the reported value, or null when nothing was reported.
 */
package unnamed

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import androidx.recyclerview.widget.RecyclerView
import com.tuya.smart.android.base.utils.PreferencesUtil
import com.tuya.smart.homearmed.alarm.api.AlarmPlatformSettingService
import com.tuya.smart.homearmed.alarm.api.PackageSkillService
import com.tuya.smart.homearmed.alarm.packageskill.PackageServiceSettingActivity
import com.tuya.smart.homearmed.data.bean.Status
import com.tuya.smart.optimus.security.base.api.bean.skill.PackageSkillBean
import com.tuya.smart.sdk.cloud.Cloud
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

// The skills load once a JVM (SecuritySkillManager is an object): every test prepares the same load.
@RunWith(RobolectricTestRunner::class)
class SkillServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The instance registered by MainApplication under PackageSkillService's class name, shared by
     * every test.
     */
    private val service = MicroServiceManager.getInstance().findServiceByInterface<PackageSkillService>(PackageSkillService::class.java.name)
    private val home = Cloud.home(1001)

    @Before
    fun loadSkills() {
        // A saved config comes before the bundled one: this one names the camera config otherwise.
        PreferencesUtil.set("security_skills_config", app.assets.open("security_skills_config.json").reader().readText()
            .replace("camera_cloud_storage_service_bind", "camera_ai_service_bind"))
        // Builds one status entry; the open and router-check flags are the strings "1" or "0".
        fun status(name: String, open: String, check: String) = """{"skill_name":"$name","isOpen":"$open","isNeedCheckConfigRouter":"$check"}"""
        app.getSharedPreferences("debug_data", 0).edit().putString("security_skills_status_config", """{"skills_status":[${listOf(
            status("EMERGENCY_SERVICE", "1", "0"), status("CAMERA_SERVICE", "1", "1"), status("VIRTUAL_GATEWAY_SERVICE", "1", "0"),
            status("NL_MC_SERVICE", "1", "1"), status("HOMESECURITY_MC_SERVICE", "0", "0")).joinToString(",")}]}""").commit()
        val page = ComponentName(app, "unnamed.CloudStoragePage")
        shadowOf(app.packageManager).addActivityIfNotPresent(page)
        shadowOf(app.packageManager).addIntentFilterForActivity(page, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("homearmed")
            addDataAuthority("cloud_storage", null)
        })
        // init runs last, after the config, statuses and route are in place.
        service.init(app)
    }

    /**
     * result stays null unless the callback fires before idle() returns.
     */
    private fun answer(ask: (Long, (Boolean) -> Unit) -> Unit, homeId: Long = 1001): Boolean? {
        var result: Boolean? = null
        ask(homeId) { result = it }
        idle()
        return result
    }

    @Test
    fun loadSplitsSkillsByStatusAndRouters() {
        // CAMERA_SERVICE and NL_MC_SERVICE carry the same flags, open with router check "1", yet
        // only NL_MC_SERVICE is expected disabled, so the split depends on the routers each skill
        // has; HOMESECURITY_MC_SERVICE is closed outright.
        assertEquals(setOf("EMERGENCY_SERVICE", "CAMERA_SERVICE", "VIRTUAL_GATEWAY_SERVICE"), SecuritySkillManager.getAvailableSkills())
        assertTrue(SecuritySkillManager.isSkillDisabled("NL_MC_SERVICE"))
        assertTrue(SecuritySkillManager.isSkillDisabled("HOMESECURITY_MC_SERVICE"))
        assertFalse(SecuritySkillManager.isSkillDisabled("CAMERA_SERVICE"))
        assertTrue(service.isSkillEnabled("VIRTUAL_GATEWAY_SERVICE"))
        // Being available is not enough: EMERGENCY_SERVICE is available but is reported not
        // enabled.
        assertFalse(service.isSkillEnabled("EMERGENCY_SERVICE"))
    }

    @Test
    fun remoteSkillsPassWhenTypeOneOrEnabled() {
        // With no remote skills the check passes; adding NL_MC_SERVICE makes it fail, and clearing
        // the skills makes it pass again.
        assertEquals(true, answer(service::checkRemoteSkills))
        home.skills.add(PackageSkillBean().apply { skill = "NL_MC_SERVICE" })
        assertEquals(false, answer(service::checkRemoteSkills))
        home.skills.clear()
        assertEquals(true, answer(service::checkRemoteSkills))
        // Home 9999 never gets an answer, so the result stays null.
        assertNull(answer(service::checkRemoteSkills, 9999))
    }

    @Test
    fun virtualGatewayOnlyWhenRemoteLacksIt() {
        // The virtual gateway is offered only while the home's remote skills lack it.
        assertEquals(true, answer(service::checkVirtualGateway))
        home.skills.add(PackageSkillBean().apply { skill = "VIRTUAL_GATEWAY_SERVICE" })
        assertEquals(false, answer(service::checkVirtualGateway))
    }

    @Test
    fun skillDialogOpensTheSettingPageOnce() {
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        service.showSkillDialog(activity, 1001)
        idle()
        val first = ShadowDialog.getLatestDialog()
        service.showSkillDialog(activity, 1001)
        idle()
        // A second call dismisses the first dialog, so only one is showing.
        assertFalse(first.isShowing)
        // button1 is the dialog's positive button.
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(android.R.id.button1).performClick()
        idle()
        assertEquals(PackageServiceSettingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // Once every setting has status 1, showSkillDialog shows nothing.
        home.settings.forEach { it.status = 1 }
        ShadowDialog.reset()
        service.showSkillDialog(activity, 1001)
        idle()
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun settingPageListsEnabledConfigsAndOpensTheirRouters() {
        val activity = Robolectric.buildActivity(PackageServiceSettingActivity::class.java).setup().get()
        idle()
        val list = activity.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as RecyclerView
        // Measuring and laying out by hand makes the rows exist as children before they are read.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        val rows = (0 until list.childCount).associate { list.getChildAt(it).textOf(R.id.tv_config_title) to list.getChildAt(it) }
        assertEquals("Not set", rows.getValue("*Emergency contacts").textOf(R.id.tv_status))
        assertEquals("Set", rows.getValue("*Security code").textOf(R.id.tv_status))
        // A config without a status shows empty status text.
        assertEquals("", rows.getValue("Camera AI service").textOf(R.id.tv_status))
        rows.getValue("*Emergency contacts").performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals("homearmed://emergency_contact", intent.dataString)
        // homeId travels as a String extra, not a Long.
        assertEquals("1001", intent.getStringExtra("homeId"))
        assertEquals("Emergency contacts", intent.getStringExtra("title"))
    }

    @Test
    fun syncReplacesConfigsOnAnotherVersionAndClearReplacesRouters() {
        // The cloud sheet has another version, so sync replaces the camera configs and stores
        // version "2".
        service.syncSkills()
        idle()
        assertEquals(listOf("camera_cloud_storage_service_bind", "camera_ai_service_bind"),
            SecuritySkillManager.enabledSkillConfigs.getValue("CAMERA_SERVICE").map { it.configName })
        assertTrue(PreferencesUtil.getString("security_skills_config").contains("\"skillVersion\":\"2\""))
        // An empty skill list from the cloud must not wipe configs that are already loaded.
        Cloud.state.skillSheet!!.skills = emptyList()
        service.syncSkills()
        idle()
        assertTrue(SecuritySkillManager.hasSkillConfigs("CAMERA_SERVICE"))

        service.clearSkills()
        idle()
        // clearSkills sets the router map to the cloud's H5 links.
        assertEquals(Cloud.state.h5Links, SecuritySkillManager.routerMap)
    }

    @Test
    fun skillServiceAnswersSettingsAndSteps() {
        val scope = MainScope()
        val skills = SkillServiceImpl()
        // These async calls run on the main looper, so idle() lets all three finish before
        // getCompleted reads them.
        val settings = scope.async { skills.getSettingConfigs(1001, true) }
        val unknown = scope.async { skills.getSettingConfigs(9999, true) }
        val steps = scope.async { skills.fetchSettingStepStatus(1001, "EMERGENCY_SERVICE") }
        idle()
        assertEquals(2, settings.getCompleted().data!!.size)
        assertEquals(Status.ERROR, unknown.getCompleted().status)
        // EMERGENCY_SERVICE has 1 of its 2 steps set.
        assertEquals(1 to 2, steps.getCompleted().data!!.let { it.setCount to it.totalCount })
    }

    @Test
    fun servicesCancelTheirWorkWhenTheHomePageEnds() {
        val alarm = MicroServiceManager.getInstance().findServiceByInterface<AlarmPlatformSettingService>(AlarmPlatformSettingService::class.java.name)
        // Destroying the home page must cancel the jobs of both services' scopes.
        Robolectric.buildActivity(com.tuya.smart.hometab.activity.FamilyHomeActivity::class.java).setup().destroy()
        assertTrue((service as CoroutineScope).coroutineContext[Job]!!.isCancelled)
        assertTrue((alarm as CoroutineScope).coroutineContext[Job]!!.isCancelled)
    }
}
