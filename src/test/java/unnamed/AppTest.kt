/*
 * Starts the home page once against the sample home and checks what launch produces: the stored
 * skills config, a showing dialog, the header, the toolbar and both device lists.
 */
package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tuya.smart.android.base.utils.PreferencesUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @Test
    fun launcherShowsHeaderMessagesAndPanelOfTheSampleHome() {
        val activity = startHome()
        val skillsAsset = activity.assets.open("security_skills_config.json").bufferedReader().readText()
        // The stored config must equal the bundled asset text exactly.
        assertEquals(skillsAsset, PreferencesUtil.getString("security_skills_config"))
        assertEquals(true, ShadowDialog.getLatestDialog().isShowing)

        // The header figures are read after the avatar click, which shows the header.
        activity.findViewById<View>(R.id.toolbar_avater_iv).performClick()
        val root = activity.window.decorView
        assertEquals(listOf("Alex", "Lake house: 3 rooms", "4 devices"),
            listOf(R.id.tv_home_user, R.id.tv_home_rooms, R.id.tv_home_devices).map { root.textOf(it) })
        assertEquals("Lake house", root.textOf(R.id.toolbar_room_name_tv))
        // Favourites and cameras are compared in display order.
        assertEquals(listOf("Front lock", "Hall sensor"), activity.findViewById<RecyclerView>(R.id.rv_favorite).tileNames())
        assertEquals(listOf("Garden camera", "Door camera"), activity.findViewById<RecyclerView>(R.id.rv_camera).tileNames())
    }
}
