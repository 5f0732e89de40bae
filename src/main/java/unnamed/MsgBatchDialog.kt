/*
 * Collects a start date and an end date in an alert dialog and, on confirm, routes to
 * "messageBatch" with the message type and both dates as text. The type is read when the button
 * fires, so setPage may be called any time before the user confirms.
 */
package unnamed

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import android.widget.DatePicker

/** Picks a date range and opens the batch page for the messages of the current page in that range. */
class MsgBatchDialog(private val activity: Activity) : AlertDialog(activity) {
    private var page = 0
    private val view = layoutInflater.inflate(R.layout.msgcenter_dialog_batch, null)

    init {
        setTitle(R.string.hs_msg_pick_dates)
        setView(view)
        setButton(BUTTON_POSITIVE, activity.getString(R.string.hs_skill_dialog_confirm)) { _, _ ->
            PageRouter.open(activity, "messageBatch", Bundle().apply {
                // Pages count from 0 and types from 1: page 0 sends MESSAGE_TYPE 1.
                putInt("MESSAGE_TYPE", page + 1)
                putCharSequence("message_start", dateOf(R.id.dp_start))
                putCharSequence("message_end", dateOf(R.id.dp_end))
            })
        }
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.hs_cancel)) { _, _ -> }
    }

    /** Sets the page whose messages the range picks. */
    fun setPage(page: Int) {
        this.page = page
    }

    /**
     * DatePicker months start at 0, so index 2 is written "03"; zero-padding keeps every result in
     * the yyyy-MM-dd shape.
     */
    private fun dateOf(id: Int) = view.findViewById<DatePicker>(id).run { "%04d-%02d-%02d".format(year, month + 1, dayOfMonth) }
}
