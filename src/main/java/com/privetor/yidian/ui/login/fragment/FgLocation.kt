/*
 * Lets the user take one location fix on a map and send the resulting city and coordinates as a
 * user update, then opens the main screen when that succeeds. initView schedules a slide-in of the
 * location prompt, sets up the map and asks for both location permissions. Tapping the prompt
 * checks the system location mode and requests a single fresh fix. onLocationChanged stores
 * latitude, longitude and city, reveals the next button and places or moves a marker. The next
 * button posts the stored values through the view model, whose answer startObserve turns into
 * navigation or an error toast.
 */
package com.privetor.yidian.ui.login.fragment

import android.Manifest
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.lifecycle.Observer
import androidx.transition.Slide
import androidx.transition.TransitionManager
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseVMFragment
import com.privetor.yidian.model.bean.post.UserPostBean
import com.privetor.yidian.model.viewmodel.UserViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.glide.GlideUtils
import com.privetor.yidian.util.longToast
import com.bumptech.glide.Glide
import com.master.permissionhelper.PermissionHelper
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory
import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.Marker
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions
import kotlinx.android.synthetic.main.fragment_location.*
import kotlinx.android.synthetic.main.layout_marker.view.*

class FgLocation : BaseVMFragment<UserViewModel>(), OnLazyClickListener, TencentLocationListener {

    private var permissionHelper: PermissionHelper? = null
    // Public and not assigned in this class; if it is non-null when the first marker is built,
    // OSSUtil.getFullUrl turns it into the URL loaded as a circular avatar on the marker.
    var cutPath: String? = null
    // These three stay null until a fix comes back with ERROR_OK, and every later successful fix
    // overwrites them.
    private var city: String? = null
    private var longitude: Double? = null
    private var latitude: Double? = null
    // Passed to PermissionHelper so that onRequestPermissionsResult can match the answer to this
    // request.
    private val MY_PERMISSION_REQUEST_CODE = 10000
    private var tencentMap: TencentMap? = null
    private var locationManager: TencentLocationManager? = null
    private var locationRequest: TencentLocationRequest? = null
    // Created on the first successful fix; later fixes only move it.
    private var marker: Marker? = null

    override fun getLayoutResId(): Int {
        return R.layout.fragment_location
    }

    override fun initData() {
    }

    override fun initView() {
        // translate runs 300 ms later on this thread's looper, after init and checkPermission have
        // already run.
        Handler().postDelayed({ translate() }, 300)
        init()
        checkPermission()
        next_btn.setOnClickListener(this)
        local_layout.setOnClickListener(this)
    }

    override fun providerVMClass(): Class<UserViewModel>? = UserViewModel::class.java

    override fun startObserve() {
        mViewModel?.apply {
            // Both fields are checked on each emission, so a model carrying both a success and an
            // error would navigate and also show the toast.
            uiModelLiveData?.observe(this@FgLocation, Observer {
                it.showSuccess?.let {
                    RouteManager.instance.toMain(activity!!, 0)
                    activity!!.finish()
                }
                it.showError?.let {
                    activity?.longToast(it)
                }
            })
        }

    }

    private fun init() {
        locationManager = TencentLocationManager.getInstance(activity)
        tencentMap = tencentMapView.map
        if (tencentMap != null) {
            //设置地图类型
            tencentMap!!.mapType = TencentMap.MAP_TYPE_NORMAL
        }
        //可以通过获取 UiSettings 接口来设置地图上的一些 UI 控件
        val uiSettings = tencentMap?.uiSettings
        uiSettings?.isZoomGesturesEnabled = false
        uiSettings?.isCompassEnabled = false
        uiSettings?.setAllGesturesEnabled(true)
        uiSettings?.isMyLocationButtonEnabled = false
        uiSettings?.isRotateGesturesEnabled = false


        //设置用户定位点显示，true为显示，false为隐藏
        tencentMap?.isMyLocationEnabled = true
    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.next_btn -> postData()
            R.id.local_layout -> {
                //判断是否定位
                if (judgeLocationServerState()) {
                    // Hides the prompt; the next button shows once the fix request is answered.
                    local_layout.visibility = View.GONE
                    local_tv.visibility = View.GONE
                    startLocation()
                } else {
                    // The prompt stays visible here, so the user can turn location on and tap
                    // again.
                    showToast("请打开位置服务，否则无法获取您的位置")
                }
            }
        }

    }

    //判断定位服务是否开启
    private fun judgeLocationServerState(): Boolean {
        return try {
            // Counts as on for any mode but off, device-only GPS included. A missing setting
            // returns false.
            Settings.Secure.getInt(activity?.contentResolver,
                    Settings.Secure.LOCATION_MODE) != Settings.Secure.LOCATION_MODE_OFF
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()
            false
        }
    }

    // The request is kept in locationRequest, which onStart reads as the sign that a fix was asked
    // for. The answer is delivered on the main looper, so onLocationChanged can touch views
    // directly.
    private fun startLocation() {
        //创建请求对象
        locationRequest = TencentLocationRequest.create()
                .setAllowGPS(true)
                .setAllowDirection(true)
                .setIndoorLocationMode(true)
                .setInterval(30000)
                .setRequestLevel(4)
        //单次定位请求
        locationManager?.requestSingleFreshLocation(locationRequest, this@FgLocation, Looper.getMainLooper())
    }

    override fun onLocationChanged(tencentLocation: TencentLocation, code: Int, reason: String?) {
        // The button is shown for error codes too, which lets the user go on with city and
        // coordinates still null.
        next_btn.visibility = View.VISIBLE
        if (code == TencentLocation.ERROR_OK) {
            //定位成功
            latitude = tencentLocation.latitude
            longitude = tencentLocation.longitude
            // If the SDK gives no city, it is cut from the address: "X市Y区" splits on 市 into ["X",
            // "Y区"], giving "X市". An address without 市 becomes the whole address plus 市, and with
            // no address the city is an empty string rather than null.
            city = if (TextUtils.isEmpty(tencentLocation.city)) {
                if (!TextUtils.isEmpty(tencentLocation.address)) {
                    val strArr: List<String> = tencentLocation.address.split("市")
                    strArr[0].toString() + "市"
                } else {
                    ""
                }
            } else {
                tencentLocation.city
            }
            val location = LatLng(tencentLocation.latitude, tencentLocation.longitude)
            if (marker == null) {
                showBigMarker(location)
            } else {
                marker?.position = location
            }
        }
    }

    // The marker icon is a bitmap drawn from the inflated layout_marker view, and the camera only
    // animates here, on the first fix.
    private fun showBigMarker(location: LatLng) {
        val markerView = View.inflate(activity, R.layout.layout_marker, null)
        if (cutPath != null) {
            Glide.with(activity!!)
                    .load(OSSUtil.getFullUrl(cutPath))
                    .apply(GlideUtils.circleAvatarImageRequestOptions)
                    .into(markerView.avatar_iv)
        }
        val bitmap = BitmapDescriptorFactory.fromView(markerView)
        val options = MarkerOptions(location).icon(bitmap)
        marker = tencentMap?.addMarker(options)
        // addMarker on a null tencentMap also leaves marker null, so a missing map fails here too.
        if (marker == null) {
            throw NullPointerException()
        }
        tencentMap?.animateCamera(CameraUpdateFactory.newLatLng(location))
    }

    override fun onStatusUpdate(p0: String?, p1: Int, p2: String?) {
    }

    // Called only from onStop; onStart is what restarts the map view and, if needed, the request.
    private fun stopLocation() {
        tencentMapView.onStop()
        if (locationManager != null) {
            locationManager!!.removeUpdates(this@FgLocation)
        }
    }

    override fun onStart() {
        super.onStart()
        tencentMapView.onStart()
        // A fix request that onStop dropped before its answer is made again.
        if (locationRequest != null && next_btn.visibility != View.VISIBLE) startLocation()
    }

    override fun onResume() {
        super.onResume()
        tencentMapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        tencentMapView.onPause()
    }

    override fun onStop() {
        super.onStop()
        // Leaving the screen stops the map view and removes this listener, so a fix still pending
        // is dropped until onStart asks again.
        stopLocation()
    }

    override fun onDestroyView() {
        tencentMapView?.onDestroy()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        tencentMapView?.onDestroy()
    }

    private fun checkPermission() {
        permissionHelper = PermissionHelper(this, arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        ), MY_PERMISSION_REQUEST_CODE)
        // When the denied callback reports true, the app's settings page is opened so that
        // permission can be granted there.
        permissionHelper?.denied {
            if (it) {
                permissionHelper?.openAppDetailsActivity()
            }
        }
        // Both requests are made with empty callbacks; nothing in this class waits for the grant
        // before a fix is requested.
        permissionHelper?.requestIndividual {
        }
        permissionHelper?.requestAll {
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding the result is what lets PermissionHelper run its denied and request
        // callbacks.
        permissionHelper?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    // The Slide transition on parent_layout animates the prompt in from the right; a tap on
    // local_layout hides it again.
    private fun translate() {
        val transition = Slide(Gravity.RIGHT)
        TransitionManager.beginDelayedTransition(parent_layout, transition)
        local_layout.visibility = View.VISIBLE
        local_tv.visibility = View.VISIBLE

    }

    private fun postData() {
        // Checked before anything is built, so offline taps only show the network error and post
        // nothing.
        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
            // city, latitude and longitude stay null when the fix request was answered with an
            // error.
            val userInfo = UserPostBean(0, "", city, latitude, "", longitude, "", 0, "", 0, 4)
            // The outcome comes back through uiModelLiveData, which startObserve handles.
            mViewModel?.updateUser(userInfo)
        } else activity?.longToast(resources.getString(R.string.net_error_txt))
    }
}
