/*
 * Shows the current home's favorite devices in one list and its camera devices, with cover images,
 * in a second grid. Taps open a device page, the device management page or the camera list.
 * loadData starts the chain: the device result stores device ids and asks for favorites, and the
 * favorites and covers results rebuild their adapters and switch between the empty state and the
 * device views. Signals from the parent fragment's shared view models ask for favorites and covers
 * to be loaded again, while a rename event updates a single row in place. All observers are bound
 * to viewLifecycleOwner.
 */
package com.tuya.smart.homearmed.ui.fragment

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.tuya.android.tracker.core.ViewTrackerAgent
import com.tuya.smart.android.base.utils.PreferencesUtil
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.homearmed.base.BaseBusinessFragment
import com.tuya.smart.homearmed.data.bean.DeviceWrapperBean
import com.tuya.smart.homearmed.ui.adapter.OnItemClickListener
import com.tuya.smart.homearmed.ui.viewmodel.ArmedHomeViewModel
import com.tuya.smart.homearmed.ui.viewmodel.DeviceViewModel
import com.tuya.smart.homearmed.ui.viewmodel.SharedViewModel
import com.tuya.smart.sdk.bean.DeviceBean

import java.io.File

import kotlinx.android.synthetic.main.armed_fragment_favorite_device_list.*

import unnamed.ArmedHomeState
import unnamed.CameraDeviceAdapter
import unnamed.CameraDeviceHelper
import unnamed.FavoriteDeviceAdapter
import unnamed.HomeDeviceHelper
import unnamed.PageRouter
import unnamed.R
import unnamed.ToastHelper
import unnamed.ViewModelHelper

class FavoriteDeviceListFragment : BaseBusinessFragment() {

    private val viewModel by lazy {
        ViewModelHelper.obtain(this, DeviceViewModel::class.java)
    }

    /**
     * Obtained from the parent fragment so that sibling fragments share it; the first access fails
     * with a NullPointerException if this fragment has no parent fragment.
     */
    private val sharedViewModel by lazy {
        ViewModelHelper.obtain(parentFragment!!, SharedViewModel::class.java)
    }

    private val armedHomeViewModel by lazy {
        ViewModelHelper.obtain(parentFragment!!, ArmedHomeViewModel::class.java)
    }

    /**
     * Reused for every layout change, and always cloned from cl_device first so that it starts
     * from the current constraints.
     */
    private val constraintSet = ConstraintSet()

    /**
     * Unsynchronized lazy; every access shown here comes from view setup, listeners and LiveData
     * observers.
     */
    private val mFavoriteAdapter by lazy (LazyThreadSafetyMode.NONE) {
        FavoriteDeviceAdapter(arrayListOf())
    }

    /**
     * Maps a camera devId to the timestamp of its locally saved snapshot. It is assigned only when
     * a cover result arrives, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var cacheCovers:HashMap<String, Long>

    private val mCameraAdapter by lazy {
        CameraDeviceAdapter(arrayListOf())
    }

    companion object Factory {
        @JvmStatic
        fun newInstance() = FavoriteDeviceListFragment().apply { arguments = Bundle() }
    }

    /**
     * The devices result later triggers loadFavoriteDevices through the getDevices observer, so
     * favorites need no separate call here.
     */
    override fun loadData() {
        viewModel.loadDevices()
        viewModel.loadCameraCovers()
    }

    override fun initView() {

        tv_empty.text = " + " + getString(R.string.hs_add_favorite) + " "

        // Starting layout only; the favorites observer swaps in a horizontal LinearLayoutManager
        // whenever the home has cameras.
        rv_favorite.layoutManager = GridLayoutManager(mActivity, 4)
        rv_favorite.adapter = mFavoriteAdapter

        rv_camera.layoutManager = GridLayoutManager(mActivity , 2)
        rv_camera.adapter = mCameraAdapter
    }

    override fun initListener() {

        mFavoriteAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(bean: DeviceBean?) {
                HomeDeviceHelper.gotoDevice(mActivity, bean ?: return)
            }
        })

        empty_bottom.setOnClickListener {
            ViewTrackerAgent.onClick(it)
            // Same route and extras as the tv_empty listener below, so the bottom view and the
            // text both lead to device management with an empty uiBeanId.
            PageRouter.open(mActivity, getString(R.string.app_scheme) + "://device_management", Bundle().apply {
                putLong("homeId", HomeDeviceHelper.getHomeId())
                putString("uiBeanId", "")
            })
        }

        tv_empty.setOnClickListener {
            ViewTrackerAgent.onClick(it)
            PageRouter.open(mActivity, getString(R.string.app_scheme) + "://device_management", Bundle().apply {
                putLong("homeId", HomeDeviceHelper.getHomeId())
                putString("uiBeanId", "")
            })
        }

        mCameraAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(bean: DeviceBean?) {
                HomeDeviceHelper.gotoDevice(mActivity, bean ?: return)
            }
        })

        tv_see_all.setOnClickListener {
            ViewTrackerAgent.onClick(it)
            PageRouter.open(mActivity, getString(R.string.app_scheme) + "://activity_camera_list")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.armed_fragment_favorite_device_list
    }

    override fun observeData() {
        // Only a true value reloads; a null or false value is ignored.
        sharedViewModel.getRefreshRequest().observe(viewLifecycleOwner, Observer {
            if (it == true) {
                viewModel.loadFavoriteDevices()
                viewModel.loadCameraCovers()
            }
        })

        armedHomeViewModel.getDeviceRenamed().observe(viewLifecycleOwner, Observer { event ->
            val favoritePosition = mFavoriteAdapter.getList().indexOfFirst { it?.devId == event?.devId }
            val cameraPosition = mCameraAdapter.getList().indexOfFirst { it?.deviceBean?.devId == event?.devId }

            if(favoritePosition > -1 && favoritePosition < mFavoriteAdapter.getList().size) {
                // Reads the renamed bean from the SDK's data cache; if it returns null, the old
                // bean stays in the list.
                val deviceBean = TuyaHomeSdk .getDataInstance().getDeviceBean(event?.devId)
                if (deviceBean != null) {
                    mFavoriteAdapter.getList()[favoritePosition] = deviceBean
                    // The "changeName" payload lets the adapter apply a partial rebind instead of
                    // a full one.
                    mFavoriteAdapter.notifyItemChanged(favoritePosition, "changeName")
                }
            }

            if(cameraPosition > -1 && cameraPosition < mCameraAdapter.getList().size) {
                val deviceBean = TuyaHomeSdk .getDataInstance().getDeviceBean(event?.devId)
                if (deviceBean != null) {
                    // Keeps the current cover, so a rename replaces the device bean without
                    // dropping the image already shown.
                    val coverUrl = mCameraAdapter.getList()[cameraPosition].coverUrl
                    mCameraAdapter.getList()[cameraPosition] = DeviceWrapperBean(false, coverUrl, deviceBean)
                    mCameraAdapter.notifyItemChanged(cameraPosition)
                }
            }
        })


        armedHomeViewModel.getHomeState().observe(viewLifecycleOwner, Observer {
            // Only ArmedHomeState.Updated causes a reload; every other state is ignored.
            when (it) {
                is ArmedHomeState.Updated -> {
                    viewModel.loadFavoriteDevices()
                    viewModel.loadCameraCovers()
                }
            }
        })

        sharedViewModel.getFavoriteUpdated().observe(viewLifecycleOwner, Observer {
            if (it == true) {
                viewModel.loadFavoriteDevices()
                viewModel.loadCameraCovers()
            }
        })

        armedHomeViewModel.getDeviceChanged().observe(viewLifecycleOwner, Observer {
            if(it != null) {
                viewModel.loadFavoriteDevices()
                viewModel.loadCameraCovers()
            }
        })

        viewModel.getCameraCovers().observe(viewLifecycleOwner, Observer {
            it ?: return@Observer
            // Errors are dropped without any message. On success the camera list is rebuilt from
            // scratch.
            it.executeResponse(onError = { _, _ -> }) { covers ->
                mCameraAdapter.getList().clear()
                val cachedCovers = PreferencesUtil.getString("cacheCameraCovers")
                // The cached timestamps are kept as a JSON map in preferences; a missing or empty
                // value gives an empty map.
                cacheCovers = if (TextUtils.isEmpty(cachedCovers)) {
                    hashMapOf<String, Long>()
                }else {
                    JSON.parseObject(cachedCovers, HashMap::class.java) as HashMap<String, Long>
                }
                val cameraCoverBeenList = CameraDeviceHelper.getCameraBeenList(HomeDeviceHelper.getHomeId()).map {
                    // Looks for a local snapshot named devId followed by its cached timestamp,
                    // e.g. devId "abc" with ts 1700 gives filesDir/Camera/abc1700.png. With no
                    // cached timestamp the name ends in devId followed by "null", and the cover is
                    // null unless such a file exists.
                    val file = File(mActivity.filesDir.absolutePath + "/Camera/" + it.devId + cacheCovers[it.devId] + ".png")
                    DeviceWrapperBean(coverUrl = if (file.exists()) Uri.fromFile(file) else null, deviceBean = it)
                }

                // Remote covers whose devId matches no camera in the home are ignored.
                covers?.forEach { coverBean ->
                    val bean= cameraCoverBeenList.firstOrNull { cameraCoverBean ->
                        cameraCoverBean.deviceBean.devId == coverBean.devId
                    }

                    if (null != bean) {
                        // A newer local snapshot wins over the remote cover
                        val ts = cacheCovers[bean.deviceBean.devId] ?: 0L
                        if (ts > coverBean.ts) {
                            val file = File(mActivity.filesDir.absolutePath + "/Camera/" + bean.deviceBean.devId + ts + ".png")
                            // If the newer local file is gone, the cover set by the mapping step
                            // above stays, which is null because that step checked the same path.
                            if (file.exists()) {
                                bean.coverUrl = Uri.fromFile(file)
                            }
                        } else {
                            bean.coverUrl = Uri.parse(coverBean.cover)
                        }
                    }
                }
                mCameraAdapter.setList(cameraCoverBeenList as ArrayList<DeviceWrapperBean>)
                mCameraAdapter.notifyDataSetChanged()
            }
        })

        viewModel.getDevices().observe(viewLifecycleOwner, Observer {
            it ?: return@Observer
            it.executeResponse(onError = { _, _ -> }) { list ->
                viewModel.updateDeviceIds(list?.map { bean ->
                    bean.devId
                } as? ArrayList<String> ?: arrayListOf())
                viewModel.loadFavoriteDevices()
            }
        })

        viewModel.getDeviceIds().observe(viewLifecycleOwner, Observer {
            // Reacts to every change of the id list, including null values.
            viewModel.loadFavoriteDevices()
        })

        viewModel.getFavoriteDevices().observe(viewLifecycleOwner, Observer {
            it ?: return@Observer
            // On error, stops the refresh indicator and shows the error message.
            it.executeResponse(onError = { _, message ->
                sharedViewModel.setRefreshing(false)
                ToastHelper.show(mActivity, message)
            }) {
                mFavoriteAdapter.getList().clear()
                val cameraList = CameraDeviceHelper.getCameraBeenList(HomeDeviceHelper.getHomeId())
                // The empty state appears only when the home has no cameras and there are no
                // favorite records. It returns early, after stopping the refresh, without filling
                // the favorites adapter.
                if ((cameraList.isNullOrEmpty()) && it.isNullOrEmpty()) {
                    empty_group .visibility = View.VISIBLE
                    sv_device.visibility = View.GONE
                    sharedViewModel.setRefreshing(false)
                    return@executeResponse
                } else {
                    empty_group .visibility = View.GONE
                    sv_device.visibility = View.VISIBLE
                }

                // Favorite records are turned into SDK device beans by deviceId, and ids missing
                // from the SDK cache are dropped. So hasFavorites can be false even when favorite
                // records exist.
                val list = it?.map {
                    TuyaHomeSdk .getDataInstance().getDeviceBean(it.deviceId)
                }?.filter { it != null }
                val hasFavorites = !list.isNullOrEmpty()
                // With cameras, favorites show as one horizontal row above the camera section;
                // when there are none, tv_empty takes their place and the camera title is anchored
                // below view_empty.
                if (cameraList.isNotEmpty()) {
                    tv_empty.visibility = if (hasFavorites) View.GONE else View.VISIBLE
                    rv_favorite.visibility = if (hasFavorites) View.VISIBLE else View.GONE
                    // Attach the top of the camera title to the bottom of the anchor view
                    constraintSet.clone(cl_device)
                    constraintSet.connect(R.id.tv_camera_title, ConstraintSet.TOP, if (!hasFavorites) R.id.view_empty else R.id.rv_favorite, ConstraintSet.BOTTOM)
                    constraintSet.applyTo(cl_device)
                    rv_favorite.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
                    camera_group .visibility = View.VISIBLE
                }else {
                    tv_empty.visibility = View.GONE
                    rv_favorite.visibility = View.VISIBLE
                    rv_favorite.layoutManager = GridLayoutManager(mActivity, 4)
                    // INVISIBLE rather than GONE, so the camera section still keeps its space in
                    // the layout.
                    camera_group .visibility = View.INVISIBLE
                }
                mFavoriteAdapter.setList(list as? ArrayList<DeviceBean> ?: arrayListOf())
                mFavoriteAdapter.notifyDataSetChanged()
                // Stopping the refresh here and in both early exits makes every favorites result
                // end the refresh indicator.
                sharedViewModel.setRefreshing(false)
            }
        })

        sharedViewModel.getContentVisible().observe(viewLifecycleOwner, Observer {
            // Only true shows the content; false and null both hide it.
            cl_content.visibility = if (it == true) View.VISIBLE else View.GONE
        })
    }

    override fun initData() {}
}
