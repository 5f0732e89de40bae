/*
 * A RecyclerView adapter base for device tiles: it inflates one tile layout, binds the name
 * through deviceOf and the picture through bindPicture, and forwards taps to a single listener.
 * Subclasses only say how to get the DeviceBean from an item and how to draw its picture. The
 * favourite adapter uses devices as they are, while the camera adapter unwraps DeviceWrapperBean.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tuya.android.tracker.core.ViewTrackerAgent
import com.tuya.smart.homearmed.data.bean.DeviceWrapperBean
import com.tuya.smart.homearmed.ui.adapter.OnItemClickListener
import com.tuya.smart.sdk.bean.DeviceBean

/** A tile a device: its picture and its name; a tap hands the device to the listener. */
abstract class DeviceTileAdapter<T>(private var list: ArrayList<T>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var listener: OnItemClickListener? = null

    fun getList() = list

    /**
     * Only the reference is swapped; the caller must notify the adapter before the view changes.
     */
    fun setList(list: ArrayList<T>) {
        this.list = list
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun getItemCount() = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.armed_item_device, parent, false)
    ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.tv_device_name).text = deviceOf(list[position]).name
        bindPicture(holder.itemView.findViewById(R.id.iv_device), list[position])
        holder.itemView.setOnClickListener {
            ViewTrackerAgent.onClick(it)
            // The position is read at tap time, so a row moved since binding reports its current
            // item; the tracker records every tap, even with no listener.
            listener?.onItemClick(deviceOf(list[holder.adapterPosition]))
        }
    }

    abstract fun deviceOf(item: T): DeviceBean

    abstract fun bindPicture(view: ImageView, item: T)
}

class FavoriteDeviceAdapter(list: ArrayList<DeviceBean>) : DeviceTileAdapter<DeviceBean>(list) {
    override fun deviceOf(item: DeviceBean) = item

    override fun bindPicture(view: ImageView, item: DeviceBean) = view.setImageResource(R.drawable.armed_ic_device)
}

class CameraDeviceAdapter(list: ArrayList<DeviceWrapperBean>) : DeviceTileAdapter<DeviceWrapperBean>(list) {
    override fun deviceOf(item: DeviceWrapperBean) = item.deviceBean

    // A remote cover takes an image loader, which the host has and this module does not: it keeps the placeholder.
    override fun bindPicture(view: ImageView, item: DeviceWrapperBean) {
        // takeIf keeps only file URIs: a content or https URI, like a null one, sets null.
        view.setImageURI(item.coverUrl?.takeIf { it.scheme == "file" })
        // setImageURI(null) clears the drawable, so this check catches every case without a file
        // URI.
        if (view.drawable == null) view.setImageResource(R.drawable.armed_ic_camera_cover)
    }
}
