package unnamed

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tuya.smart.android.base.utils.PreferencesUtil
import com.tuya.smart.homearmed.data.bean.Status
import com.tuya.smart.homearmed.ui.viewmodel.SharedViewModel
import com.tuya.smart.hometab.activity.FamilyHomeActivity
import com.tuya.smart.sdk.bean.DeviceBean
import com.tuya.smart.sdk.cloud.Cloud
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

// Native graphics decode the local snapshots.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FavoritePanelTest {
    private val home = Cloud.home(1001)
    private lateinit var activity: FamilyHomeActivity

    private fun list(id: Int) = activity.findViewById<RecyclerView>(id)

    private fun cameras() = (list(R.id.rv_camera).adapter as CameraDeviceAdapter).getList()

    /**
     * Using the panel fragment as owner returns the same SharedViewModel instance that the panel
     * observes.
     */
    private fun shared() = ViewModelHelper.obtain(activity.supportFragmentManager.findFragmentById(R.id.home_armed_panel)!!, SharedViewModel::class.java)

    private fun clickOpens(view: View, route: String, key: String): Any? {
        view.performClick()
        return nextStartedIntent()!!.also { assertEquals("homearmed://$route", it.dataString) }.extras!!.get(key)
    }

    @Test
    fun panelShowsKnownFavoritesAboveCamerasWithTheNewerCover() {
        // This id has no device, so it must yield no tile: two favourites are still expected.
        home.favorites.add("gone")
        // cam2's cloud cover is stamped ...002, newer than its cached ...000 below, so the https
        // URL is expected for cam2, while cam1 keeps its cached file.
        home.covers.add(com.alibaba.fastjson.JSONObject(mapOf("devId" to "cam2", "cover" to "https://c/cam2.jpg", "ts" to 1765000000002L)))
        PreferencesUtil.set("cacheCameraCovers", """{"cam1":1765000000001,"cam2":1765000000000}""")
        activity = startHome()
        File(activity.filesDir, "Camera").mkdirs()
        val snapshot = activity.resources.openRawResource(R.drawable.armed_ic_camera_cover).readBytes()
        // Snapshot files are named by devId plus cached timestamp: cam1 with 1765000000001 gives
        // Camera/cam11765000000001.png.
        listOf("cam11765000000001", "cam21765000000000").forEach { File(activity.filesDir, "Camera/$it.png").writeBytes(snapshot) }
        shared().getRefreshRequest().value = true
        idle()
        assertEquals(listOf("Front lock", "Hall sensor"), list(R.id.rv_favorite).tileNames())
        // With cameras present, the favourites are not laid out as a grid; the next test expects
        // four columns when there are no cameras.
        assertEquals(false, list(R.id.rv_favorite).layoutManager is GridLayoutManager)
        assertEquals(listOf("cam2" to "https", "cam1" to "file"), cameras().map { it.deviceBean.devId to it.coverUrl?.scheme })
        assertEquals("cam2", clickOpens(list(R.id.rv_camera).getChildAt(0), "panel", "devId"))
        assertEquals("lock1", clickOpens(list(R.id.rv_favorite).getChildAt(0), "panel", "devId"))
        clickOpens(activity.findViewById(R.id.tv_see_all), "activity_camera_list", "homeId")
    }

    @Test
    fun homeWithoutCamerasShowsFavoritesInAGrid() {
        // Removing every "sp" device leaves the camera filter nothing to show.
        home.devices.removeAll { it.productBean.getCategory() == "sp" }
        activity = startHome()
        assertEquals(4, (list(R.id.rv_favorite).layoutManager as GridLayoutManager).spanCount)
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.camera_group).visibility)
    }

    @Test
    fun emptyHomeOpensDeviceManagement() {
        // Home 1002 is expected to load with no devices, so the empty view replaces the device
        // list.
        Cloud.state.currentHomeId = 1002
        activity = startHome()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.sv_device).visibility)
        assertEquals(1002L, clickOpens(activity.findViewById(R.id.empty_bottom), "device_management", "homeId"))
    }

    @Test
    fun failedFavoritesToastTheirMessage() {
        // No home 9999 exists, so the load fails and its message is shown as a toast.
        Cloud.state.currentHomeId = 9999
        activity = startHome()
        // Refreshing is set beforehand so the failure can be seen turning it back to false.
        shared().setRefreshing(true)
        shared().getRefreshRequest().value = true
        idle()
        assertEquals("no home 9999", ShadowToast.getTextOfLatestToast())
        assertEquals(false, shared().refreshing.value)
    }

    @Test
    fun parentSignalsAndDeviceChangesReloadThePanel() {
        activity = startHome()
        fun favoritesAfter(change: () -> Unit): List<String> {
            change()
            idle()
            return list(R.id.rv_favorite).tileNames()
        }
        // Each step edits the cloud favourites, fires one trigger and expects the new list. With
        // pir1 removed only Front lock is left; pir1 re-added at index 0 comes first, so the tiles
        // follow the cloud order.
        home.favorites.remove("pir1")
        assertEquals(listOf("Front lock"), favoritesAfter { shared().getRefreshRequest().value = true })
        home.favorites.add(0, "pir1")
        assertEquals(listOf("Hall sensor", "Front lock"), favoritesAfter { shared().getFavoriteUpdated().value = true })
        // lock1's removal shows only after the camera addition, which reloads the favourites as
        // well as adding a third camera.
        home.favorites.remove("lock1")
        assertEquals(listOf("Hall sensor"), favoritesAfter {
            Cloud.addDevice(1001, DeviceBean().apply { devId = "cam3"; productBean.setCategory("sp") })
        })
        assertEquals(3, cameras().size)
        home.favorites.add("lock1")
        // A protocol push for the home reloads the panel too, and a rename retitles the tile.
        assertEquals(listOf("Hall sensor", "Front lock"), favoritesAfter { Cloud.pushProtocol(1001, "armed") })
        assertEquals(listOf("Hall motion", "Front lock"), favoritesAfter { Cloud.renameDevice("pir1", "Hall motion") })
        // Index 2 holds cam1, as the expected new name shows; its cover must survive the rename
        // unchanged.
        val cover = cameras()[2].coverUrl
        Cloud.renameDevice("cam1", "Porch camera")
        idle()
        assertEquals("Porch camera" to cover, cameras()[2].let { it.deviceBean.name to it.coverUrl })
    }

    @Test
    fun repositoriesAnswerFromTheCloud() {
        val devices = DeviceRepository()
        assertEquals(listOf("lock1", "pir1"), devices.fetchFavoriteDevices(1001).latest()!!.data!!.map { it.deviceId })
        assertEquals(Status.ERROR, devices.fetchFavoriteDevices(9999).latest()!!.status)
        // Run twice to show that a second call keeps the cam2, cam1 order.
        repeat(2) { assertEquals(listOf("cam2", "cam1"), devices.fetchDevices().latest()!!.data!!.map { it.devId }) }
        assertEquals(listOf(listOf("lock1", "pir1")), received { devices.fetchDeviceIds() })
        assertEquals(listOf("lock1"), received { devices.fetchAbnormalDevices(1001) }.single().map { it.devId })
        // Of the two cameras asked about, only cam1 has a cloud cover.
        assertEquals(listOf("cam1"), CoverRepository().fetchCovers(1001, arrayListOf("cam1", "cam2")).latest()!!.data!!.map { it.devId })
    }
}
