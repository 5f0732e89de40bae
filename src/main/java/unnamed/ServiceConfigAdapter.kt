/*
 * Shows one row per configuration item and reports each click to the supplied callback, passing
 * the row's item and its title. Each row gets a title looked up from CONFIG_TITLES, a red asterisk
 * when the item is required, and a colored status text.
 */
package unnamed

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tuya.android.tracker.core.ViewTrackerAgent

/**
 * 平台服务套餐配置列表 Adapter
 */
class ServiceConfigAdapter(
    val data: List<SkillConfigWithParamBean>,
    private val onConfigClick: (SkillConfigWithParamBean, String) -> Unit
) : RecyclerView.Adapter<ServiceConfigAdapter.ServiceConfigViewHolder>() {

    /**
     * Built once and placed before each required title by TextUtils.concat, which keeps its color
     * span.
     */
    private val requiredMark: CharSequence = applyColor("*", Color.RED)
    private val normalColor = Color.parseColor("#81828B")
    private val errorColor = Color.parseColor("#FF4444")

    class ServiceConfigViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        companion object {
            fun inflate(parent: ViewGroup): ServiceConfigViewHolder {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.armed_alarm_item_package_service_config, parent, false)
                return ServiceConfigViewHolder(view)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServiceConfigViewHolder {
        return ServiceConfigViewHolder.inflate(parent)
    }

    override fun onBindViewHolder(holder: ServiceConfigViewHolder, position: Int) {
        val context = holder.itemView.context

        // A config name missing from CONFIG_TITLES gives an empty title, so the row shows only the
        // prefix.
        val title = CONFIG_TITLES[data[position].config.configName]?.let {
            context.getString(it)
        }.orEmpty()

        // Only the cloud storage and AI bindings show no asterisk, and every other name, including
        // unknown ones, gets it.
        val prefix = when (data[position].config.configName) {
            "camera_cloud_storage_service_bind", "camera_ai_service_bind" -> ""
            else -> requiredMark
        }
        holder.itemView.findViewById<TextView>(R.id.tv_config_title).text =
            TextUtils.concat(prefix, title)

        val tvStatus = holder.itemView.findViewById<TextView>(R.id.tv_status)
        setStatusText(tvStatus, data[position].status)

        holder.itemView.setOnClickListener { view ->
            ViewTrackerAgent.onClick(view)
            // The item is read through adapterPosition when the click happens, so it follows moves
            // after binding. The title passed is the one computed at bind time.
            onConfigClick(data[holder.adapterPosition], title)
        }
    }

    override fun getItemCount(): Int = data.size

    /**
     * Status -1 shows the not-set string in errorColor and 1 shows the set string in normalColor.
     * Any other value, such as the default 0, sets null, which clears text left from a recycled
     * row.
     */
    private fun setStatusText(view: TextView, status: Int) {
        val text: CharSequence? = when (status) {
            -1 -> applyColor(view.resources.getString(R.string.hs_security_not_set), errorColor)
            1 -> applyColor(view.resources.getString(R.string.hs_security_setted), normalColor)
            else -> null
        }
        view.text = text
    }

    private fun applyColor(str: String, color: Int): CharSequence {
        return SpannableString(str).apply {
            // The span covers the whole string, from index 0 to its length.
            setSpan(ForegroundColorSpan(color), 0, str.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
