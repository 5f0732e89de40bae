/*
 * Stateless helpers shared by the pages: short toasts, showing or removing views, ViewModels
 * scoped to an owner, route navigation, and lookups of the current home and its cameras.
 * PageRouter turns every route into an ACTION_VIEW intent with extras, and gotoDevice goes through
 * it. getHomeId works only after MainApplication has registered AbsFamilyService.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.tuya.smart.commonbiz.api.family.AbsFamilyService
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.sdk.bean.DeviceBean

object ToastHelper {
    fun show(context: Context, message: String?) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}

object ViewUtils {
    fun show(view: View?) {
        view?.visibility = View.VISIBLE
    }

    fun hide(view: View?) {
        // GONE, unlike INVISIBLE, also frees the view's layout space.
        view?.visibility = View.GONE
    }
}

object ViewModelHelper {
    fun <T : ViewModel> obtain(owner: ViewModelStoreOwner, cls: Class<T>): T = ViewModelProvider(owner).get(cls)
}

/** Opens the page that answers a route, with the bundle as its extras. */
object PageRouter {
    fun open(context: Context?, url: String, bundle: Bundle? = null) {
        // A null bundle becomes an empty one, so the intent always carries extras; a null context
        // opens nothing.
        context?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).putExtras(bundle ?: Bundle()))
    }
}

object HomeDeviceHelper {
    /**
     * The key must be the same class-name string that MainApplication registered the family
     * service under.
     */
    fun getHomeId(): Long = MicroServiceManager.getInstance()
        .findServiceByInterface<AbsFamilyService>(AbsFamilyService::class.java.name).getCurrentHomeId()

    fun gotoDevice(activity: Activity, bean: DeviceBean) {
        PageRouter.open(activity, activity.getString(R.string.app_scheme) + "://panel", Bundle().apply {
            putString("devId", bean.devId)
        })
    }
}

object CameraDeviceHelper {
    /** The home's cameras (category "sp") in display order. */
    fun getCameraBeenList(homeId: Long): List<DeviceBean> =
        TuyaHomeSdk.getDataInstance().getHomeDeviceList(homeId)
            .filter { it.productBean.getCategory() == "sp" }
            .sortedWith(FavoriteDeviceRepository.FamilyDeviceLoader.DeviceOrderComparator())
}
