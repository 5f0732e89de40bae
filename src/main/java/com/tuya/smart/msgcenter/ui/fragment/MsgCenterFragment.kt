/*
 * Shows the message center screen: a toolbar, a tab strip and a view pager holding four
 * MsgCenterSwipeFragment pages, one for each message type from 1 to 4, all built for the current
 * home id. initData registers for network, event-bus and family-change callbacks and assigns
 * absFamilyService. setupViews reads that service to build the pages, so initData has to have run
 * first. onPageSelected stores the index in currentPage, and the batch buttons, the dialog and the
 * floating delete layout all read it. Event-bus refresh results show or hide the delete layout,
 * and a home change posts a refresh event that carries the new home id.
 */
package com.tuya.smart.msgcenter.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.tuya.android.tracker.core.ViewTrackerAgent
import com.tuya.smart.android.base.broadcast.NetworkBroadcastReceiver
import com.tuya.smart.android.base.event.NetWorkStatusEvent
import com.tuya.smart.android.base.event.NetWorkStatusEventModel
import com.tuya.smart.android.common.utils.NetworkUtil
import com.tuya.smart.commonbiz.api.family.AbsFamilyService
import com.tuya.smart.commonbiz.api.family.OnCurrentFamilyGetter
import com.tuya.smart.commonbiz.api.family.OnFamilyChangeExObserver
import com.tuya.smart.familylist.api.AbsFamilyListService
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.hometab.activity.FamilyHomeActivity
import com.tuya.smart.msgcenter.adapter.MsgCenterViewPagerAdapter
import com.tuya.smart.msgcenter.base.BaseFragment
import com.tuya.smart.msgcenter.bean.RefreshEvent
import com.tuya.smart.msgcenter.bean.ResultBean
import com.tuya.smart.msgcenter.event.RefreshMessageModel
import com.tuya.smart.msgcenter.viewModel.MsgCenterViewModel
import com.tuya.smart.sdk.TuyaSdk
import com.tuya.smart.uispecs.component.tab.PagerTab
import kotlinx.android.synthetic.main.msgcenter_fragment_layout.*
import unnamed.MicroServiceManager
import unnamed.MsgBatchDialog
import unnamed.PageRouter
import unnamed.R
import unnamed.TrackerManager
import unnamed.ViewModelHelper
import unnamed.ViewUtils
import java.io.Serializable

class MsgCenterFragment : BaseFragment(), View.OnClickListener, NetWorkStatusEvent, OnFamilyChangeExObserver, RefreshMessageModel, PagerTab.OnItemTabClickListener {

    /**
     * The block reads titles, which is declared further down. This works because the block runs
     * only on first access, after construction has set titles. The adapter starts empty, and
     * setupViews fills it through update.
     */
    private val adapterLazy = lazy {
        MsgCenterViewPagerAdapter(activity?.supportFragmentManager, ArrayList(), titles) }

    /**
     * Obtained on first use, so the view model is not requested until initData or setupViews reads
     * it.
     */
    private val viewModelLazy = lazy {
        ViewModelHelper.obtain(this, MsgCenterViewModel::class.java) }

    private val titles = arrayListOf<String>()

    private val adapter: MsgCenterViewPagerAdapter get() = adapterLazy.value

    private val viewModel: MsgCenterViewModel get() = viewModelLazy.value

    private lateinit var absFamilyService: AbsFamilyService

    private lateinit var mHomeFuncManager: AbsFamilyListService

    /**
     * Changed only by onPageSelected. It indexes fragments, and currentPage + 1 gives the message
     * type of that page.
     */
    private var currentPage: Int = 0

    /**
     * The order matches the tabs. The last entry is handled apart: onClick sends batch type 2 for
     * it, and onPageSelected gives it the remove-collect label.
     */
    private val fragments = ArrayList<MsgCenterSwipeFragment>()

    /**
     * Set in onResume and never cleared. setUserVisibleHint uses it to skip closing the delete
     * layout before the first resume.
     */
    private var resumed: Boolean = false

    /**
     * Assigned in setupViews, so showBatchDialog before then would throw.
     */
    private lateinit var mDialog: MsgBatchDialog

    companion object {

        /**
         * Use this factory method to create a new instance.
         *
         * @return A new instance of fragment MsgCenterFragment.
         */
        @JvmStatic
        fun newInstance() = MsgCenterFragment().apply {
            arguments = Bundle()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.msgcenter_fragment_layout
    }

    override fun initData() {
        NetworkBroadcastReceiver.registerReceiver(activity)
        TuyaSdk.getEventBus().register(this)
        absFamilyService = MicroServiceManager.getInstance().findServiceByInterface(AbsFamilyService::class.java.name)
        mHomeFuncManager = MicroServiceManager.getInstance().findServiceByInterface(AbsFamilyListService::class.java.name)
        absFamilyService.addFamilyChangeObserver(this)
        // Titles are loaded only while an activity is attached. setupViews then reads them back
        // through getTabs.
        activity?.let { viewModel.loadTabTitles(it) }
        absFamilyService.addOnCurrentFamilyGetter(object : OnCurrentFamilyGetter {
            override fun onCurrentFamilyChanged(homeId: Long, homeName: String?) {
                // The getter removes itself from inside its own callback, so the toolbar name is
                // set from the first result only.
                absFamilyService.removeOnCurrentFamilyGetter(this)
                msg_center_tool_bar.setCenterRoomName(absFamilyService.getCurrentHomeName())
            }
        })
    }

    override fun setupViews() {
        (activity as FamilyHomeActivity).showUser(TuyaHomeSdk.getUserInstance().user)
        msg_center_tool_bar.setLeftAvater(TuyaHomeSdk.getUserInstance().user?.headPic)
        msg_center_tool_bar.setRightImageRes(R.drawable.msgcenter_ic_calendar)
        mDialog = MsgBatchDialog(activity as FamilyHomeActivity)
        // Cleared first so a repeated setupViews replaces the four pages instead of appending a
        // second set. The order fixes tab index = type − 1, which openBatchPage and
        // onEventMainThread depend on.
        fragments.run {
            clear()
            add(MsgCenterSwipeFragment.newInstance(absFamilyService.getCurrentHomeId(), 1,"", "", arrayListOf(),false))
            add(MsgCenterSwipeFragment.newInstance(absFamilyService.getCurrentHomeId(), 2,"", "", arrayListOf(),false))
            add(MsgCenterSwipeFragment.newInstance(absFamilyService.getCurrentHomeId(), 3,"","", arrayListOf(),false))
            add(MsgCenterSwipeFragment.newInstance(absFamilyService.getCurrentHomeId(), 4,"", "", arrayListOf(),false))
        }
        adapter.update(fragments, viewModel.getTabs().titles)
        // With exactly four pages, a limit of 4 keeps every page created. fragments[currentPage]
        // then refers to a page that holds its list, offset and index.
        msg_center_view_pager.offscreenPageLimit = 4
        msg_center_view_pager.adapter = adapter
        msg_center_tab.setViewPager(msg_center_view_pager)

    }

    override fun setListeners() {
        msg_center_tool_bar.run{
            setRightOnClickListener(this@MsgCenterFragment)
            setLeftOnClickListener(this@MsgCenterFragment)
            setRoomOnClickListener(this@MsgCenterFragment)
        }
        msg_center_tab.setOnItemTabClickListener(this)
        msg_center_action_favorite.setOnClickListener(this)
        msg_center_action_delete.setOnClickListener(this)
        msg_center_delete_layout.setClosedOnTouchOutside(true)
    }

    override fun onClick(v: View?) {
        ViewTrackerAgent.onClick(v)
        when(v?.id){
            R.id.toolbar_right_iv -> showBatchDialog()
            R.id.toolbar_avater_iv -> updateFamilyHeader()
            R.id.toolbar_room_name_tv -> openHomeFunction()
            // With four pages, currentPage 3 equals size − 1 and opens batch type 2. Pages 0 to 2
            // open type 0.
            R.id.msg_center_action_favorite -> {
                if(currentPage == fragments.size - 1) openBatchPage(2) else openBatchPage(0)
            }
            R.id.msg_center_action_delete -> openBatchPage(1)
        }
        // Any click other than the avatar closes the header, including a null view. The avatar
        // click opens it instead, through updateFamilyHeader.
        if(v == null || v.id != R.id.toolbar_avater_iv){
            (activity as FamilyHomeActivity).setHeaderOpen(false)
        }
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        msg_center_tool_bar.setLeftAvater(TuyaHomeSdk.getUserInstance().user?.headPic)
        updateNetworkTip(NetworkUtil.isNetworkAvailable(context))
    }

    override fun onPageSelected(position: Int) {
        currentPage = position
        // Example with four pages: positions 0 to 2 get the batch-collect label on white, and
        // position 3 gets the remove-collect label and icon.
        if (currentPage < fragments.size - 1) {
            msg_center_action_favorite.run {
                labelText = activity?.resources?.getString(R.string.hs_batch_collect)
                setImageResource(R.drawable.msgcenter_ic_batch_favorite)
                setColorNormal(ContextCompat.getColor(TuyaSdk.getApplication(), R.color.white))
            }
        } else {
            msg_center_action_favorite.run {
                labelText = activity?.resources?.getString(R.string.hs_remove_collect)
                setImageResource(R.drawable.msgcenter_ic_delete_favorite)
                setColorNormal(ContextCompat.getColor(TuyaSdk.getApplication(), R.color.color_FFAB00))
            }
        }
        // The size check keeps an empty fragments list from being indexed. The delete layout stays
        // visible only while the selected page has messages.
        if (fragments.size > 0) {
            if (fragments[currentPage].getMessageList().size > 0) {
                msg_center_delete_layout.visibility = View.VISIBLE
            } else {
                msg_center_delete_layout.visibility = View.INVISIBLE
            }
        }
        // Only pages 0 to 2 send a tracking event, so selecting page 3 sends none.
        when(currentPage){
            0 -> TrackerManager.getInstance().track("ca84eabc8441b2fbaeaccfc5e88050e4")
            1 -> TrackerManager.getInstance().track("1900b56546855dd7ead7be2cb174df53")
            2 -> TrackerManager.getInstance().track("0b5b240a0281a668c06c83ce397065ec")
        }
    }

    private fun showBatchDialog(){
        mDialog.setPage(currentPage)
        mDialog.show()
        TrackerManager.getInstance().track("24d53654b38e82f6dfe033d37e921c95")
    }

    /**
     * Builds the arguments for the "messageBatch" route from the selected page. MESSAGE_TYPE is
     * currentPage + 1, matching the type given to that page in setupViews. Offset and current
     * index come from the page itself, so the batch screen starts at the same place. The device id
     * list is always empty here.
     */
    private fun openBatchPage(batchType: Int) {
        val bundle = Bundle()
        val deviceList = arrayListOf<String>()
        bundle.run {
            putCharSequence("message_start", "")
            putCharSequence("message_end", "")
            putInt("MESSAGE_TYPE", currentPage + 1)
            putSerializable("message_devices_id", deviceList)
            putInt("message_offset", fragments[currentPage].getOffset())
            putInt("message_current_index", fragments[currentPage].getCurrentIndex())
            putInt("message_batch_type", batchType)
            // batch type 0 only takes messages that are not yet favorites
            val list = if (batchType == 0) {
                fragments[currentPage].getMessageList().filter { bean ->
                    bean.centerMessageBean.favorite == 0 }
            } else {
                fragments[currentPage].getMessageList()
            }
            // A Kotlin List is cast to Serializable so it can go into the bundle.
            putSerializable("message_current_list", list as Serializable?)
        }
        PageRouter.open(activity, "messageBatch", bundle)
    }

    /**
     * Opens the header and fills in the room and device counts for the current home. A null room
     * or device list counts as 0. Home id 0, or no data instance, shows the home name with 0 and
     * 0. Any exception is printed and swallowed, so the header may stay partly filled.
     */
    private fun updateFamilyHeader() {
        (activity as FamilyHomeActivity).run {
            setHeaderOpen(true)
            showUser(TuyaHomeSdk.getUserInstance().user)
            try {
                if (TuyaHomeSdk.getDataInstance() != null && absFamilyService.getCurrentHomeId() != 0L) {
                    if (TuyaHomeSdk.getDataInstance().getHomeRoomList(absFamilyService.getCurrentHomeId()) == null) {
                        showHomeRooms(absFamilyService.getCurrentHomeName(), 0)
                    } else {
                        showHomeRooms(absFamilyService.getCurrentHomeName(),
                                TuyaHomeSdk.getDataInstance().getHomeRoomList(absFamilyService.getCurrentHomeId()).size)
                    }
                    if (TuyaHomeSdk.getDataInstance().getHomeDeviceList(absFamilyService.getCurrentHomeId()) == null) {
                        showDeviceCount(0)
                    } else {
                        showDeviceCount(TuyaHomeSdk.getDataInstance().getHomeDeviceList(absFamilyService.getCurrentHomeId()).size)
                    }
                } else {
                    showHomeRooms(absFamilyService.getCurrentHomeName(), 0)
                    showDeviceCount(0)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onEvent(eventModel: NetWorkStatusEventModel) {
        updateNetworkTip(eventModel.isAvailable)
    }

    /**
     * For "MESSAGE_HIDDEN_FLOATING", the payload's data is a message type. Only the page at type −
     * 1 reacts: with currentPage 1, an event for type 2 shows the layout on success and hides it
     * on failure. Events for other pages are ignored.
     */
    override fun onEventMainThread(event: RefreshEvent) {
        when (event.message) {
            "MESSAGE_HIDDEN_FLOATING" -> {
                val resultBean = event.data as ResultBean
                if (resultBean.success) {
                    if (currentPage == (resultBean.data as Int) - 1) {
                        msg_center_delete_layout.visibility = View.VISIBLE
                    }
                } else {
                    if (currentPage == (resultBean.data as Int) - 1) {
                        msg_center_delete_layout.visibility = View.INVISIBLE
                    }
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Safe call, because the synthetic view can be null once the view is gone.
        msg_center_delete_layout?.close(true)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Closes the open delete layout when the fragment becomes hidden, but only after it has
        // resumed at least once and while the view still exists.
        if (!isVisibleToUser && resumed && null != msg_center_delete_layout) {
            msg_center_delete_layout?.close(true)
        }
    }

    override fun onFamilyChanged(homeId: Long, homeName: String?) {
        // Home id 0 is ignored. Otherwise the toolbar name updates, and a "MESSAGE_REFRESH" event
        // with the new home id and an empty Any payload goes out on the event bus.
        if (homeId != 0L) {
            msg_center_tool_bar.setCenterRoomName(homeName)

            val event = RefreshEvent("MESSAGE_REFRESH", homeId, Any())
            TuyaSdk.getEventBus().post(event)
        }
    }

    override fun onRoomNameChanged(roomName: String?) {
        msg_center_tool_bar.setCenterRoomName(roomName)
    }

    override fun onFamilyUpdate() {
    }

    override fun onFamilyChangedEx(homeId: Long, homeName: String?, changedByWeb: Boolean) {
    }

    override fun onReset() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Undoes the event-bus and family-observer registrations made in initData, before the base
     * class tears down.
     */
    override fun onDestroy() {
        absFamilyService.removeFamilyChangeObserver(this)
        TuyaSdk.getEventBus().unregister(this)
        super.onDestroy()
    }

    private fun openHomeFunction() {
        mHomeFuncManager.showFamilyList(activity, activity)
    }

    /**
     * Hides the offline tip when the network is available and shows it otherwise. It runs on
     * resume and on every network status event.
     */
    private fun updateNetworkTip(available: Boolean) {
        if (available) {
            ViewUtils.hide(tv_network_tip)
        } else {
            ViewUtils.show(tv_network_tip)
        }
    }
}
