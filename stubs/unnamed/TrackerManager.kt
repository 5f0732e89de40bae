// Stand-in for the event tracker: analytics, only logged here.
package unnamed

import android.util.Log

class TrackerManager private constructor() {
    fun track(eventId: String) {
        Log.v("TrackerManager", "track $eventId")
    }

    companion object {
        private val instance = TrackerManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
