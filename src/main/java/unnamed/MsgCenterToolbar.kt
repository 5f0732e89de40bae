/*
 * Inflates its own layout into itself and binds the avatar, title and right icon once in init, so
 * that layout must contain all three ids. The toolbar keeps no behaviour of its own: text, images
 * and click listeners all come from the caller.
 */
package unnamed

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/** The message centre's toolbar: the user's avatar, the current home's name and an action icon. */
class MsgCenterToolbar(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val avatar: ImageView
    private val roomName: TextView
    private val right: ImageView

    init {
        inflate(context, R.layout.msgcenter_toolbar, this)
        avatar = findViewById(R.id.toolbar_avater_iv)
        roomName = findViewById(R.id.toolbar_room_name_tv)
        right = findViewById(R.id.toolbar_right_iv)
    }

    fun setCenterRoomName(name: String?) {
        roomName.text = name
    }

    // A remote picture takes the host's image loader: the placeholder stays for it.
    fun setLeftAvater(url: String?) {
        // A null url, or any scheme other than file, passes null, which clears the image.
        avatar.setImageURI(url?.let { Uri.parse(it) }?.takeIf { it.scheme == "file" })
        // The placeholder therefore appears whenever the line above set no picture.
        if (avatar.drawable == null) avatar.setImageResource(R.drawable.msgcenter_ic_avatar)
    }

    fun setRightImageRes(resId: Int) {
        right.setImageResource(resId)
    }

    fun setLeftOnClickListener(listener: OnClickListener) = avatar.setOnClickListener(listener)

    fun setRoomOnClickListener(listener: OnClickListener) = roomName.setOnClickListener(listener)

    fun setRightOnClickListener(listener: OnClickListener) = right.setOnClickListener(listener)
}
