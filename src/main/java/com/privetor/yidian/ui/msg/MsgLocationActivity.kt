/*
 * Shows a place passed in through the intent: its name and address go into two text views, and its
 * coordinates get a marker on a Tencent map. initData reads the extras, sets up the map, then
 * checks that device location services are on and asks for coarse and fine location permission.
 * The marker is added and the camera animated only from the permission helper's requestAll
 * callback. The map view follows the activity's lifecycle, and permission results are passed on to
 * the helper that holds the callbacks.
 */
package com.privetor.yidian.ui.msg

import android.Manifest
import android.provider.Settings
import android.view.View
import androidx.lifecycle.Observer
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseVMActivity
import com.privetor.yidian.model.bean.LocationModel
import com.privetor.yidian.model.viewmodel.LocationViewModel
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.longToast
import com.gyf.immersionbar.ImmersionBar
import com.master.permissionhelper.PermissionHelper
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory
import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.UiSettings
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition
import com.tencent.tencentmap.mapsdk.maps.model.Circle
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.Marker
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions
import kotlinx.android.synthetic.main.act_msg_location.*

class MsgLocationActivity : BaseVMActivity<LocationViewModel>(), OnLazyClickListener {

    // Created in checkPermission and kept so onRequestPermissionsResult can route results back to
    // it; null until then.
    private var permissionHelper: PermissionHelper? = null

    override fun getLayoutResId(): Int
        = R.layout.act_msg_location

    private var locationModel: LocationModel? = null
    private var marker: Marker? = null
    private var circle: Circle? = null
    private var tencentMap: TencentMap? = null
    private var location: String? = null
    private var address: String? = null
    // Read from the intent with a 0.0 default, so a missing extra puts the pin at coordinate zero
    // instead of leaving these null.
    private var longitudes: Double? = null
    private var latitudes: Double? = null
    override fun initView() {

        setStatusBar()
    }

    override fun initData() {
        address = intent.getStringExtra("address")
        location = intent.getStringExtra("location")
        longitudes = intent.getDoubleExtra("longitudes", 0.0)
        latitudes = intent.getDoubleExtra("latitudes", 0.0)

        tv_location_name.text = location
        tv_address_name.text = address
        // The map must be set up before the permission check, because a grant leads to
        // showBigMarker, which adds to tencentMap.
        initLocal()
        locationPermission()
    }


    override fun initListener() {

        back_iv.setOnClickListener(this)
    }

    override fun providerVMClass(): Class<LocationViewModel>? {

        return LocationViewModel::class.java
    }

    override fun startObserve() {
        super.startObserve()
        // A progress flag shows the loading view; an error hides it and shows the message as a
        // long toast.
        mViewModel?.uiModel?.observe(this, Observer {
            if (it.showProgress) {
                showLoading()
            }
            if (it.showError != null) {
                cancelLoading()

                longToast(it.showError!!)

            }


        })

    }

    private fun setStatusBar() {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar?.statusBarDarkFont(true)
        mImmersionBar?.titleBar(R.id.msg_location_title_layout)?.init()
    }


    private fun initLocal() {
        tencentMap = tencentMapView.map
        // 普通地图
        tencentMap?.setMapType(TencentMap.MAP_TYPE_NORMAL)
        // The device's own position is not drawn, so the map shows only the passed-in point.
        tencentMap?.isMyLocationEnabled = false
        var uiSettings: UiSettings? = null
        uiSettings = tencentMap?.uiSettings
        uiSettings?.isZoomGesturesEnabled = true
        uiSettings?.isCompassEnabled = false
        uiSettings?.isAllGesturesEnabled = true
        uiSettings?.isGestureScaleByMapCenter = true
        uiSettings?.isMyLocationButtonEnabled = false
        uiSettings?.isRotateGesturesEnabled = false


    }

    private fun locationPermission() {

        // With location services off, only a toast appears: no permission request is made and no
        // marker is shown.
        if (judgeLocationServerState()) {
            checkPermission()
        } else {
            showToast("请打开位置服务，否则无法获取您的位置")

        }


    }



    /**
     * 判断用户是否打开了位置服务
     */
    private fun judgeLocationServerState(): Boolean {
        var locationMode = 0
        return try {
            locationMode = Settings.Secure.getInt(contentResolver, Settings.Secure.LOCATION_MODE)


            // Any mode other than 0 (off) passes, sensors only included; if the
            // setting is missing, locationMode stays 0 and this returns false.
            locationMode > 0
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()
            locationMode > 1
        }

    }

    // Each lifecycle callback from here down is forwarded to the map view so it starts, resumes,
    // pauses and is destroyed along with the activity.
    override fun onStart() {
        super.onStart()
        tencentMapView.onStart()
    }

    override fun onResume() {
        super.onResume()
        tencentMapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        tencentMapView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        tencentMapView?.onDestroy()
    }



    /**
     * 检测是否有定位权限
     *
     */
    private fun checkPermission() {
        permissionHelper = PermissionHelper(
                this,
                arrayOf(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                ),
                10001
        )



        // When the denied callback reports true, the user is sent to this app's system details
        // page to change the permission there.
        permissionHelper?.denied {
            if (it) {
                permissionHelper?.openAppDetailsActivity()
            }

        }
        // This callback toasts a request to enable location permission and closes the screen.
        permissionHelper?.requestIndividual {
            longToast("请打开定位权限")
            finish()
        }
        // Places the marker at the intent's coordinates; LatLng takes latitude first, then
        // longitude.
        permissionHelper?.requestAll {
            showBigMarker(LatLng(latitudes!!, longitudes!!))
        }

    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Without this hand-off the helper never sees the result for request code 10001, and none
        // of its callbacks run.
        permissionHelper?.onRequestPermissionsResult( requestCode,
            permissions,
            grantResults)
    }



    private fun showBigMarker(latLng: LatLng) {
        var bitmapDescriptor  = BitmapDescriptorFactory.fromResource(R.mipmap.ic_location_s)
        // 在地图上添加一个marker
        val markerOptions = MarkerOptions(latLng)
                .icon(bitmapDescriptor)

        marker = tencentMap?.addMarker(markerOptions)!!
        // Zooms to level 15.5 with no tilt or rotation, animating from the current view to the
        // marker.
        val cameraUpdate =
                CameraUpdateFactory.newCameraPosition(
                        CameraPosition(
                                latLng,
                                15.5f,
                                0f,
                                0f
                        )
                )
        tencentMap?.animateCamera(cameraUpdate)
    }

    override fun onLazyClick(v: View) {
        // Only back_iv is registered with this listener, in initListener, and tapping it just
        // closes the screen.
        when (v.id) {

            R.id.back_iv -> {
                finish()
            }


        }


    }
}
