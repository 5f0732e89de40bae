/*
 * Hosts the home tab: its layout supplies the header, two fragment containers and text views that
 * the public show methods fill. onCreate adds the message-centre and armed-panel fragments only on
 * a fresh start. It then ties the package-skill and alarm-setting services to this activity's
 * lifecycle, so they receive its destroy event. ArmedPanelFragment in turn nests the
 * favourite-device list in a FrameLayout it creates.
 */
package com.tuya.smart.hometab.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.tuya.smart.homearmed.alarm.api.AlarmPlatformSettingService
import com.tuya.smart.homearmed.alarm.api.PackageSkillService
import com.tuya.smart.homearmed.ui.fragment.FavoriteDeviceListFragment
import com.tuya.smart.msgcenter.ui.fragment.MsgCenterFragment
import com.tuya.smart.sdk.bean.User
import kotlinx.android.synthetic.main.hometab_activity_family_home.*
import unnamed.HomeDeviceHelper
import unnamed.MicroServiceManager
import unnamed.R

/** The home tab: the home header, the message centre and the armed-home panel. */
class FamilyHomeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hometab_activity_family_home)
        // After recreation the fragment manager restores both fragments itself, so adding them
        // again would stack duplicates.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.home_msg_center, MsgCenterFragment.newInstance())
                .add(R.id.home_armed_panel, ArmedPanelFragment())
                .commit()
        }
        // The package skills live as long as this page, and ask for the settings the home still lacks.
        val services = MicroServiceManager.getInstance()
        val skillService = services.findServiceByInterface<PackageSkillService>(PackageSkillService::class.java.name)
        // init runs before the service observes the lifecycle and before the dialog is shown.
        skillService.init(this)
        lifecycle.addObserver(skillService)
        lifecycle.addObserver(services.findServiceByInterface<AlarmPlatformSettingService>(AlarmPlatformSettingService::class.java.name))
        // This runs on every onCreate, recreation included, with the home id read at that moment.
        skillService.showSkillDialog(this, HomeDeviceHelper.getHomeId())
    }

    fun showUser(user: User?) {
        // A null user or nickname leaves the text empty.
        tv_home_user.text = user?.nickName
    }

    /** Opens or closes the home header. */
    fun setHeaderOpen(open: Boolean) {
        home_header.visibility = if (open) View.VISIBLE else View.GONE
    }

    fun showHomeRooms(homeName: String?, roomCount: Int) {
        // The string resource takes the home name and the room count as its two format arguments.
        tv_home_rooms.text = getString(R.string.hs_home_rooms, homeName, roomCount)
    }

    fun showDeviceCount(deviceCount: Int) {
        tv_home_devices.text = getString(R.string.hs_home_devices, deviceCount)
    }

    /** The armed-home page: it holds the favourite-devices panel and scopes the view models the panel shares. */
    class ArmedPanelFragment : Fragment() {
        /**
         * The container gets a fixed id so that the child transaction can target it and a restored
         * child finds it again.
         */
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            FrameLayout(requireContext()).apply { id = R.id.armed_panel_content }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            if (savedInstanceState == null) {
                // Only on a fresh start, since the child manager restores the list after
                // recreation.
                childFragmentManager.beginTransaction().add(R.id.armed_panel_content, FavoriteDeviceListFragment.newInstance()).commit()
            }
        }
    }
}
