/*
 * Keeps its whole query in the arguments Bundle: newInstance writes the home, type, time range and
 * device ids, load reads them, and a refresh event rewrites the home id in place before loading
 * again. Each load asks the Tuya message SDK for the list, and the callback replaces items and
 * redraws. The page is on the SDK event bus only between onViewCreated and onDestroyView.
 * getCurrentIndex turns the -1 that an empty list reports into 0.
 */
package com.tuya.smart.msgcenter.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback
import com.tuya.smart.msgcenter.bean.MsgCenterItemBean
import com.tuya.smart.msgcenter.bean.RefreshEvent
import com.tuya.smart.msgcenter.bean.ResultBean
import com.tuya.smart.msgcenter.event.RefreshMessageModel
import com.tuya.smart.sdk.TuyaSdk
import com.tuya.smart.sdk.bean.CenterMessageBean

/**
 * One page of the message centre: the home's messages of one type. Each load tells the centre, by
 * MESSAGE_HIDDEN_FLOATING, whether the page has messages; MESSAGE_REFRESH loads the given home's.
 */
class MsgCenterSwipeFragment : Fragment(), RefreshMessageModel {
    private val items = ArrayList<MsgCenterItemBean>()
    private lateinit var list: RecyclerView

    /**
     * Read from the arguments on each access, so it is always the type given to newInstance.
     */
    private val type get() = requireArguments().getInt("type")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(requireContext()).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = MessageAdapter()
            // Assigned while the view is created, before onViewCreated starts the first load that
            // show draws into.
            list = this
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        TuyaSdk.getEventBus().register(this)
        load()
    }

    override fun onDestroyView() {
        TuyaSdk.getEventBus().unregister(this)
        super.onDestroyView()
    }

    override fun onEventMainThread(event: RefreshEvent) {
        // Every registered page receives the refresh, so all of them reload for the new home.
        if (event.message == "MESSAGE_REFRESH") {
            // data must be a Long, or the cast throws; the stored home id then stays for later
            // loads and after recreation.
            requireArguments().putLong("homeId", event.data as Long)
            load()
        }
    }

    private fun load() {
        val args = requireArguments()
        // start, end and devIds must be present in the arguments; a missing one throws at its !!
        // before any request is made.
        TuyaHomeSdk.getMessageInstance().getMessageList(
            args.getLong("homeId"), type, args.getString("start")!!, args.getString("end")!!, args.getStringArrayList("devIds")!!,
            object : ITuyaResultCallback<ArrayList<CenterMessageBean>> {
                // A null result shows as an empty list.
                override fun onSuccess(result: ArrayList<CenterMessageBean>?) = show(result.orEmpty())

                // An error also shows an empty list, so the centre is told the page has no
                // messages rather than that the load failed.
                override fun onError(errorCode: String?, errorMessage: String?) = show(emptyList())
            })
    }

    private fun show(messages: List<CenterMessageBean>) {
        // items is cleared and refilled in place, because the adapter reads this same list.
        items.clear()
        items.addAll(messages.map { MsgCenterItemBean(it) })
        list.adapter?.notifyDataSetChanged()
        // ResultBean carries whether any message is listed and this page's type; the extra is a
        // fresh Any.
        TuyaSdk.getEventBus().post(RefreshEvent("MESSAGE_HIDDEN_FLOATING", ResultBean(items.isNotEmpty(), type), Any()))
    }

    /** The messages listed. */
    fun getMessageList() = items

    /** Where the next page of messages would start. */
    fun getOffset() = items.size

    /** The first message in sight. */
    fun getCurrentIndex() = (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition().coerceAtLeast(0)

    private inner class MessageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)
        ) {}

        // A message with favorite 1 gets a star before its title; the second line joins the time
        // and content with two spaces.
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val message = items[position].centerMessageBean
            holder.itemView.findViewById<TextView>(android.R.id.text1).text =
                if (message.favorite == 1) "★ ${message.title}" else message.title
            holder.itemView.findViewById<TextView>(android.R.id.text2).text = "${message.time}  ${message.content}"
        }

        override fun getItemCount() = items.size
    }

    companion object {
        /**
         * Every query value goes into the arguments, so it survives recreation.
         */
        @JvmStatic
        fun newInstance(homeId: Long, type: Int, start: String, end: String, devIds: ArrayList<String>, flag: Boolean) =
            MsgCenterSwipeFragment().apply {
                arguments = Bundle().apply {
                    putLong("homeId", homeId)
                    putInt("type", type)
                    putString("start", start)
                    putString("end", end)
                    putStringArrayList("devIds", devIds)
                    putBoolean("flag", flag)
                }
            }
    }
}
