/*
 * Exercises the message centre on the home page: its toolbar, type tabs, batch actions, date
 * dialog, home picker, network tip and floating-menu events. Page index p maps to the
 * MsgCenterSwipeFragment whose "type" argument is p + 1, so titles(p) reads the list that tab
 * shows. selectTab clicks the tab strip's p-th child and then calls idle(). Each test starts its
 * own activity in the shared field before any helper reads views through it.
 */
package unnamed

import android.app.AlertDialog
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.github.clans.fab.FloatingActionButton
import com.tuya.smart.hometab.activity.FamilyHomeActivity
import com.tuya.smart.msgcenter.bean.MsgCenterItemBean
import com.tuya.smart.msgcenter.bean.RefreshEvent
import com.tuya.smart.msgcenter.bean.ResultBean
import com.tuya.smart.msgcenter.ui.fragment.MsgCenterSwipeFragment
import com.tuya.smart.sdk.TuyaSdk
import com.tuya.smart.sdk.cloud.Cloud
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class MsgCenterTest {
    private lateinit var activity: FamilyHomeActivity

    private fun view(id: Int) = activity.findViewById<View>(id)

    /**
     * first throws when no fragment carries that type, so a missing tab fails the test instead of
     * yielding an empty list.
     */
    private fun titles(page: Int) = activity.supportFragmentManager.fragments.filterIsInstance<MsgCenterSwipeFragment>()
        .first { it.requireArguments().getInt("type") == page + 1 }.getMessageList().map { it.centerMessageBean.title }

    private fun selectTab(page: Int) {
        (view(R.id.msg_center_tab) as ViewGroup).getChildAt(page).performClick()
        idle()
    }

    private fun menuVisibility() = view(R.id.msg_center_delete_layout).visibility

    @Test
    fun tabsListTheHomeMessagesByType() {
        activity = startHome()
        assertEquals("Lake house", activity.window.decorView.textOf(R.id.toolbar_room_name_tv))
        val tabs = view(R.id.msg_center_tab) as ViewGroup
        // Front lock tampered is expected under both Alarms and Favourites, so a message can sit
        // in its type tab and in tab 3 at once.
        assertEquals(listOf("Alarms", "Home", "Notices", "Favourites"), (0..3).map { (tabs.getChildAt(it) as TextView).text.toString() })
        assertEquals(listOf(listOf("Hall sensor alarm", "Front lock tampered"), listOf("Front lock low battery"),
            listOf("Service plan renewed"), listOf("Front lock tampered")), (0..3).map { titles(it) })
    }

    @Test
    fun selectingTabsSwitchesTheFavoriteActionTheMenuAndTracking() {
        // Type 3 is page 2, so the Notices tab is empty when it is selected below.
        Cloud.home(1001).messages.removeAll { it.type == 3 }
        activity = startHome()
        val favorite = view(R.id.msg_center_action_favorite) as FloatingActionButton
        selectTab(3)
        // The favourite label follows the tab: page 3 offers removal, other pages offer addition.
        assertEquals("Remove from favourites" to View.VISIBLE, favorite.labelText to menuVisibility())
        selectTab(2)
        assertEquals("Add to favourites" to View.INVISIBLE, favorite.labelText to menuVisibility())
        selectTab(1)
        // Three tab changes are expected to leave exactly these two tracker lines, in this order.
        assertEquals(listOf("track 0b5b240a0281a668c06c83ce397065ec", "track 1900b56546855dd7ead7be2cb174df53"),
            ShadowLog.getLogsForTag("TrackerManager").map { it.msg })
    }

    @Test
    fun batchActionsOpenTheBatchPageWithThePageMessages() {
        activity = startHome()
        fun batch(action: Int): Pair<List<Int>, List<String>> {
            view(action).performClick()
            val intent = nextStartedIntent()!!
            assertEquals("messageBatch", intent.dataString)
            @Suppress("UNCHECKED_CAST")
            val list = intent.getSerializableExtra("message_current_list") as List<MsgCenterItemBean>
            // The four numbers read as message type, batch type, offset and current index; a
            // missing extra shows as -1.
            return listOf("MESSAGE_TYPE", "message_batch_type", "message_offset", "message_current_index")
                .map { intent.getIntExtra(it, -1) } to list.map { it.centerMessageBean.msgId }
        }
        // On page 0, favourite sends type 1, batch type 0, offset 2 and only m1, while delete
        // sends batch type 1 with m1 and m2. On page 3, favourite sends type 4, batch type 2,
        // offset 1 and m2. On both pages the offset equals the page's message count.
        assertEquals(listOf(1, 0, 2, 0) to listOf("m1"), batch(R.id.msg_center_action_favorite))
        assertEquals(listOf(1, 1, 2, 0) to listOf("m1", "m2"), batch(R.id.msg_center_action_delete))
        selectTab(3)
        assertEquals(listOf(4, 2, 1, 0) to listOf("m2"), batch(R.id.msg_center_action_favorite))
    }

    @Test
    fun calendarHeaderAndHomePicker() {
        activity = startHome()
        // The right icon opens the date dialog; confirming it on page 0 gives MESSAGE_TYPE 1.
        view(R.id.toolbar_right_iv).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val intent = nextStartedIntent()!!
        assertEquals(1, intent.getIntExtra("MESSAGE_TYPE", 0))
        // Only the format is checked, since a DatePicker starts on the current day.
        assertEquals(true, intent.getCharSequenceExtra("message_start")!!.matches(Regex("\\d{4}-\\d{2}-\\d{2}")))

        // The avatar shows the home header, and tapping the home name hides it again before the
        // home list opens.
        view(R.id.toolbar_avater_iv).performClick()
        assertEquals(View.VISIBLE, view(R.id.home_header).visibility)
        assertEquals("Lake house: 3 rooms", activity.window.decorView.textOf(R.id.tv_home_rooms))

        view(R.id.toolbar_room_name_tv).performClick()
        assertEquals(View.GONE, view(R.id.home_header).visibility)
        // Item 1 of the list is the second home, and choosing it reloads the toolbar and tabs for
        // that home.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        idle()
        assertEquals("Cabin", activity.window.decorView.textOf(R.id.toolbar_room_name_tv))
        // The second home is expected to have no alarm messages and one home message.
        assertEquals(listOf(emptyList(), listOf("Heater plug offline")), (0..1).map { titles(it) })
    }

    @Test
    fun networkTipShowsWhileTheNetworkIsAway() {
        // Kept as a controller so the activity can be paused and resumed below.
        val controller = Robolectric.buildActivity(FamilyHomeActivity::class.java).setup()
        activity = controller.get()
        val app = RuntimeEnvironment.getApplication()
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        fun tipAfter(network: NetworkInfo?, change: () -> Unit): Int {
            // The network is set before the change so the activity sees the new state when it
            // reacts.
            connectivity.setActiveNetworkInfo(network)
            change()
            idle()
            return view(R.id.tv_network_tip).visibility
        }
        val connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        val broadcast = { app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION)) }
        assertEquals(View.VISIBLE, tipAfter(null, broadcast))
        assertEquals(View.GONE, tipAfter(connected, broadcast))
        // No broadcast this time: pausing and resuming alone must re-check the network.
        assertEquals(View.VISIBLE, tipAfter(null) { controller.pause().resume() })
    }

    @Test
    fun hiddenFloatingEventsTouchOnlyTheCurrentPage() {
        activity = startHome()
        fun after(success: Boolean, type: Int): Int {
            TuyaSdk.getEventBus().post(RefreshEvent("MESSAGE_HIDDEN_FLOATING", ResultBean(success, type), null))
            return menuVisibility()
        }
        // Page 0 shows type 1. A failed event for type 2 leaves the menu visible, a failed one for
        // type 1 hides it, a successful one for type 3 changes nothing, and a successful one for
        // type 1 shows it again. Only events for the current page's type have an effect.
        assertEquals(View.VISIBLE, menuVisibility())
        assertEquals(View.VISIBLE, after(false, 2))
        assertEquals(View.INVISIBLE, after(false, 1))
        assertEquals(View.INVISIBLE, after(true, 3))
        assertEquals(View.VISIBLE, after(true, 1))
    }
}
