/*
 * Test helpers on Robolectric's paused main looper: each starts something, then idles the looper
 * so that posted callbacks, LiveData deliveries and coroutine work run before it returns what was
 * collected.
 */
package unnamed

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import com.tuya.smart.hometab.activity.FamilyHomeActivity
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun startHome(): FamilyHomeActivity = Robolectric.buildActivity(FamilyHomeActivity::class.java).setup().get().also { idle() }

fun nextStartedIntent(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

fun <T> LiveData<T>.latest(): T? {
    var value: T? = null
    // A LiveData that already holds a value delivers it at once; the result is null if nothing
    // arrived.
    observeForever { value = it }
    idle()
    return value
}

fun <T> received(channel: suspend () -> Channel<T>): List<T> {
    val events = mutableListOf<T>()
    // The loop runs until the channel closes, so events arriving after idle are still added to the
    // returned list.
    MainScope().launch { for (event in channel()) events.add(event) }
    idle()
    return events
}

/** The names the list's tiles show. */
fun RecyclerView.tileNames(): List<String> {
    measure(0, 0)
    layout(0, 0, 2000, 2000)
    return (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.tv_device_name).text.toString() }
}

fun View.textOf(id: Int) = findViewById<TextView>(id).text.toString()
