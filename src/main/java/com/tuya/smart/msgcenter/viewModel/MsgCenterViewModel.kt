/*
 * Keeps the message centre's tab titles in a view model; loadTabTitles replaces the list rather
 * than appending, so a second call still leaves one copy.
 */
package com.tuya.smart.msgcenter.viewModel

import android.app.Activity
import androidx.lifecycle.ViewModel
import unnamed.R

class MsgCenterViewModel : ViewModel() {
    private val tabs = Tabs()

    /** Reads the tab titles from the activity's resources. */
    fun loadTabTitles(activity: Activity) {
        tabs.titles.clear()
        tabs.titles.addAll(activity.resources.getStringArray(R.array.msgcenter_tab_titles))
    }

    fun getTabs() = tabs

    /** The tab titles, by message type. */
    class Tabs {
        val titles = ArrayList<String>()
    }
}
