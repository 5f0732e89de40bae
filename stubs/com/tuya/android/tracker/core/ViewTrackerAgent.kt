// Stand-in for the click tracker: analytics, only logged here.
package com.tuya.android.tracker.core

import android.util.Log
import android.view.View

object ViewTrackerAgent {
    @JvmStatic
    fun onClick(view: View?) {
        Log.v("ViewTrackerAgent", "click ${view?.id}")
    }
}
