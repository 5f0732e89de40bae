/*
 * Opens the preferences on every read and returns the string stored under the key.
 */
package unnamed

import android.content.Context
import com.tuya.smart.sdk.TuyaSdk

/**
 * Overrides of bundled data for debug builds, kept in the "debug_data" preferences; "" when none.
 */
object DebugDataStore {
    fun read(key: String): String =
        TuyaSdk.getApplication().getSharedPreferences("debug_data", Context.MODE_PRIVATE).getString(key, "")!!
}
