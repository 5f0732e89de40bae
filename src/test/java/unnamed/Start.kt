/*
 * Starts the home activity, reads and dismisses any dialog shown at start-up, clicks the avatar,
 * then prints the visible texts and draws the window into a PNG. The main looper is paused, so
 * setup and the click are each followed by idling it, or their posted work would not have run
 * before the screen is read. The texts helper walks the view tree depth-first for both the dialog
 * and the screen.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.tuya.smart.hometab.activity.FamilyHomeActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * The program's start under Robolectric (`mvn test -Dtest=Start`): the launcher with the sample data
 * of stubs/, after a tap on the avatar opens the home header. Prints what the screen shows and saves
 * it to target/start.png. Not a test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class Start {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(FamilyHomeActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // getLatestDialog gives null when no dialog was shown, and the block is then skipped.
        ShadowDialog.getLatestDialog()?.run {
            println("Dialog: " + texts(window!!.decorView).joinToString(" | "))
            dismiss()
        }
        activity.findViewById<View>(R.id.toolbar_avater_iv).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        println("Screen: " + texts(root).joinToString(" | "))
        // Sized to the laid-out decor view; the qualifiers give a 360x640dp screen at xhdpi, 2 px
        // per dp, so at most 720x1280 px.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        // NATIVE graphics mode makes this draw real pixels.
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory; PNG is lossless, so the quality of 100
        // changes nothing.
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved target/start.png")
    }

    private fun texts(view: View): List<String> = when {
        // A view that is hidden or wholly clipped off screen yields nothing, and neither does
        // anything under it.
        !view.isShown || !view.getGlobalVisibleRect(Rect()) -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        // Children are read in index order, so the texts come out in tree order.
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
