/*
 * A two-button alert whose negative button only dismisses it; the message and labels come from
 * string resources, and the caller decides when to show it.
 */
package unnamed

import android.app.AlertDialog
import android.content.Context

/** Asks the user to finish the service settings; confirming runs onConfirm. */
class SkillDialog(context: Context, onConfirm: () -> Unit) : AlertDialog(context) {
    init {
        setMessage(context.getString(R.string.hs_skill_dialog_message))
        setButton(BUTTON_POSITIVE, context.getString(R.string.hs_skill_dialog_confirm)) { _, _ -> onConfirm() }
        setButton(BUTTON_NEGATIVE, context.getString(R.string.hs_cancel)) { _, _ -> }
    }
}
