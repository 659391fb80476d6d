/*
 * Shows a Tencent map centred on a place passed in the intent, with a shaded circle and pin at
 * that point, and overlays markers for nearby places fetched through LocationViewModel. initData
 * reads the coordinates, sets up the map, requests data and draws the pin. startObserve receives
 * each LocationModel, redraws the place markers, and either opens the FgLocationDyn bottom sheet
 * the first time or hands it the new data afterwards. The camera listener and the marker click
 * listener share markerList, markerZoomLevel and the current coordinates: a zoom change rebuilds
 * the markers, and tapping a marker moves the pin there and loads that place.
 */
package com.privetor.yidian.ui.dynamic.location

import android.Manifest
import android.graphics.Bitmap
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseVMActivity
import com.privetor.yidian.base.BaseViewModel
import com.privetor.yidian.model.bean.ListDTO
import com.privetor.yidian.model.bean.LocationModel
import com.privetor.yidian.model.viewmodel.LocationViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.ui.dynamic.location.dialog.FgLocationDyn
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.longToast
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.gyf.immersionbar.ImmersionBar
import com.master.permissionhelper.PermissionHelper
import com.shehuan.niv.NiceImageView
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory
import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.UiSettings
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition
import com.tencent.tencentmap.mapsdk.maps.model.Circle
import com.tencent.tencentmap.mapsdk.maps.model.CircleOptions
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.Marker
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions
import kotlinx.android.synthetic.main.act_location.*

class ActLocation : BaseVMActivity<LocationViewModel>(), OnLazyClickListener {
    // Request code given to PermissionHelper, which matches it when results are forwarded from
    // onRequestPermissionsResult.
    private val MY_PERMISSION_REQUEST_CODE = 10001
    private var permissionHelper: PermissionHelper? = null
    var tencentMap: TencentMap? = null
    private var city: String? = null
    // Current map centre, first taken from the intent and later replaced by the tapped marker's
    // position; it is passed on to the bottom sheet.
    var longitudes: Double? = null
    var latitudes: Double? = null

    // Circle and pin for the current centre, kept apart from markerList so a marker tap can remove
    // them before new ones are drawn.
    var circle: Circle? = null
    var marker: Marker? = null

    // True until the first marker tap; while true, a LocationModel result creates the bottom
    // sheet, and afterwards it only updates the existing one.
    var isFirstLocation: Boolean = true

    // Place markers added by addMarker, collected so each rebuild or tap can remove them as a
    // group.
    val markerList = ArrayList<Marker>()
    private var locationModel: LocationModel? = null

    private var fgLocationDyn: FgLocationDyn? = null

    override fun initView() {
        setStatusBar()
        locationPermission()
    }

    override fun initData() {
        // Missing coordinate extras default to 0.0, so the map then centres on latitude 0,
        // longitude 0.
        city = intent.getStringExtra("city")
        longitudes = intent.getDoubleExtra("longitudes", 0.0)
        latitudes = intent.getDoubleExtra("latitudes", 0.0)
        // initLocal runs first because showBigMarker reads tencentMap and asserts the added circle
        // and pin are non-null.
        initLocal()
        loadData(longitudes!!, latitudes!!)
        showBigMarker(LatLng(latitudes!!, longitudes!!))
    }

    fun loadData(longitudes: Double, latitudes: Double) {
        // With no network the request is skipped and no result arrives, so the map shows only the
        // centre pin.
        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
            mViewModel?.getLocalInfo(longitudes, latitudes)
        }
    }

    override fun initListener() {
        back_iv.setOnClickListener(this)
    }

    override fun providerVMClass(): Class<LocationViewModel>? {
        return LocationViewModel::class.java
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel?.uiModel?.observe(this, Observer<BaseViewModel.UIModel> { uiModel ->
            //处理是否显示loading
            if (uiModel.showProgress) {
                // Loading is hidden again only when a LocationModel or an error arrives.
                showLoading()
            }

            //处理VM通知V的数据
            uiModel.showSuccess?.let { ret ->
                when (ret) {
                    is LocationModel -> {
                        cancelLoading()
                        locationModel = ret
                        // Old markers are removed first, and the band follows the zoom last
                        // remembered by the camera listener, so 17 or more draws detail markers.
                        for (maker in markerList) {
                            maker.remove()
                        }
                        markerList.clear()
                        // Example: markerZoomLevel starts at 15.5, so the first result draws
                        // avatar markers; once the camera has settled at 17.5, the next result
                        // draws detail markers.
                        if (markerZoomLevel >= 17f) {
                            addMoreMarker(true)
                        } else {
                            addMoreMarker(false)
                        }
                        if (isFirstLocation) showBottomSheet()
                        else {
                            // These non-null assertions rely on the coordinates the marker tap has
                            // just written.
                            fgLocationDyn?.setLocationData(locationModel!!)
                            fgLocationDyn?.reLoadData(longitudes!!, latitudes!!)
                        }
                    }
                    is String -> {
                    }
                    else -> {}
                }
            }
            //处理错误数据
            uiModel.showError?.let {
                cancelLoading()
                longToast(it)
            }
        })
    }

    override fun onClick(v: View?) {
        super.onClick(v)
    }

    private fun setStatusBar() {
        // titleBar has ImmersionBar offset the back button view by the status bar height, so the
        // dark-font status bar does not cover it.
        this.mImmersionBar = ImmersionBar.with(this)
        this.mImmersionBar?.statusBarDarkFont(true)
        this.mImmersionBar?.titleBar(R.id.back_iv)?.init()
    }

    private fun initLocal() {
        tencentMap = tencentMapView.map
        tencentMap?.mapType = TencentMap.MAP_TYPE_NORMAL
        val uiSettings: UiSettings? = tencentMap?.uiSettings
        uiSettings?.isZoomGesturesEnabled = true //是否允许缩放手势
        uiSettings?.isCompassEnabled = false   //指南针图层是否可见
        uiSettings?.isAllGesturesEnabled = true //设置所有手势是否可用
        uiSettings?.isMyLocationButtonEnabled = false //我的位置按钮是否可见
        uiSettings?.isRotateGesturesEnabled = false //是否允许旋转手势
        // Turns on the device location layer in addition to the intent's point.
        tencentMap?.isMyLocationEnabled = true
    }

    private fun locationPermission() {
        // Permissions are requested only when the system location service is on; otherwise only a
        // toast is shown, and the map still loads from the intent's coordinates.
        if (judgeLocationServerState()) {
            checkPermission()
        } else {
            showToast("请打开位置服务，否则无法获取您的位置")
        }
    }

    /**
     * 判断定位服务是否是开启状态
     *
     * @return true 开启 false 未开启
     */
    private fun judgeLocationServerState(): Boolean {
        return try {
            val locationMode =
                Settings.Secure.getInt(contentResolver, Settings.Secure.LOCATION_MODE)
            // LOCATION_MODE is 0 for off, 1 for sensors only, 2 for battery saving and 3 for high
            // accuracy. Modes 1 to 3 count as on here.
            locationMode != Settings.Secure.LOCATION_MODE_OFF
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()
            // A missing setting is treated as location service off.
            false
        }
    }

    override fun onStart() {
        super.onStart()
        // The map view receives each lifecycle event right after the activity's own, so it can
        // start, pause and release its rendering along with the screen.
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

    private fun checkPermission() {
        // All callbacks are registered before requestAll, so they are in place when the helper
        // handles the forwarded results.
        permissionHelper = PermissionHelper(
            this,
            arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            ),
            MY_PERMISSION_REQUEST_CODE
        )
        permissionHelper?.denied {
            if (it) {
                permissionHelper?.openAppDetailsActivity()
            }
        }
        permissionHelper?.requestIndividual {
            longToast("请打开定位权限")
            // Refusing the location permission closes the screen.
            finish()
        }
        // Nothing more happens once all permissions are granted; the map is already set up by
        // initData.
        permissionHelper?.requestAll {
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding lets the helper run the callbacks registered in checkPermission.
        permissionHelper?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun showBottomSheet() {
        // A fresh fragment is built from the current centre and the first LocationModel, so
        // isAdded is false here and it is always added to R.id.container.
        fgLocationDyn = FgLocationDyn().newInstance(longitudes!!, latitudes!!, locationModel!!)
        val transaction = supportFragmentManager.beginTransaction()
        if (!fgLocationDyn!!.isAdded) {
            transaction.add(R.id.container, fgLocationDyn!!)
        }
        transaction.show(fgLocationDyn!!)
        // commitAllowingStateLoss lets the commit run even after the activity state has been
        // saved, though the change is then not restored with that state.
        transaction.commitAllowingStateLoss()
    }

    fun showBigMarker(latLng: LatLng) {
        val markerIcon = BitmapDescriptorFactory.fromResource(R.mipmap.ic_location_s)
        // The circle has a 400 metre radius around latLng and no stroke width.
        val circleOptions = CircleOptions()
            .center(latLng)
            .radius(400.0)
            .fillColor(0x2600C29A)
            .strokeWidth(0f)
            .strokeColor(0x2600C29A)
            .zIndex(2)
            .visible(true)
        val markerOptions = MarkerOptions(latLng).icon(markerIcon)

        // Each call overwrites circle and marker, so a caller must remove the old ones first, as
        // the marker click listener does.
        circle = tencentMap?.addCircle(circleOptions)!!
        marker = tencentMap?.addMarker(markerOptions)!!

        // The camera opens at normalZoomLevel, 15.5, within the 10 to 18 bounds set just below.
        val update =
            CameraUpdateFactory.newCameraPosition(CameraPosition(latLng, normalZoomLevel, 0f, 0f))

        //设置缩放等级
        tencentMap?.setMaxZoomLevel(maxZoomLevel.toInt())
        tencentMap?.setMinZoomLevel(minZoomLevel.toInt())
        tencentMap?.animateCamera(update)
        // Each call installs a new listener that replaces the previous one; it reads only shared
        // fields, so any earlier listener would behave the same.
        tencentMap?.setOnCameraChangeListener(object : TencentMap.OnCameraChangeListener {
            override fun onCameraChange(position: CameraPosition?) {
            }

            // The marker set is rebuilt only when the zoom differs from the level last remembered.
            // Zoom 17 or more shows detail markers, anything lower shows avatar
            // markers, and panning at the same zoom keeps the existing markers.
            override fun onCameraChangeFinished(position: CameraPosition?) { //停止相机移动
                // Example: from 15.5, zooming to 17.2 rebuilds with detail markers and remembers
                // 17.2; zooming on to 17.6 rebuilds again; a pan that ends at 17.6 changes
                // nothing.
                if (position!!.zoom >= 17f) { //放大了
                    if (position.zoom != markerZoomLevel) {
                        markerZoomLevel = position.zoom
                        if (markerList.isNotEmpty()) {
                            for (maker in markerList) {
                                maker.remove()
                            }
                        }
                        markerList.clear()
                        addMoreMarker(true)
                    }
                } else { //缩小了
                    if (position.zoom != markerZoomLevel) {
                        markerZoomLevel = position.zoom
                        if (markerList.isNotEmpty()) {
                            for (maker in markerList) {
                                maker.remove()
                            }
                        }
                        markerList.clear()
                        addMoreMarker(false)
                    }
                }
            }
        })
    }

    /**
     * 添加多个位置的Marker
     */
    private fun addMoreMarker(isDetail: Boolean) {
        // A marker is added only for entries with a non-empty sourceUrl, and only after its image
        // loads, so markers appear in load order and an entry without an image gets none.
        locationModel?.listDTOList?.let {
            for (location in it) {
                // Each entry inflates its own view, since addMarker turns that view into the
                // marker icon.
                val rootView = View.inflate(this, R.layout.layout_location_detail_marker, null)
                val detailLayout = rootView.findViewById<ConstraintLayout>(R.id.detail_layout)
                val avatarLayout = rootView.findViewById<ConstraintLayout>(R.id.avatar_layout)
                val avatarIv = rootView.findViewById<NiceImageView>(R.id.avatar_iv)
                val avatarDIv = rootView.findViewById<AppCompatImageView>(R.id.avatar_d_iv)
                val addressTv = rootView.findViewById<AppCompatTextView>(R.id.address_tv)
                val numTv = rootView.findViewById<AppCompatTextView>(R.id.dynamic_num_tv)
                // Detail mode shows the address and the update count; avatar mode shows only the
                // round image.
                if (isDetail) {
                    detailLayout.visibility = View.VISIBLE
                    avatarLayout.visibility = View.GONE
                    addressTv.text = location.location
                    numTv.text = location.dynamicNum.toString() + "条动态更新"
                } else {
                    detailLayout.visibility = View.GONE
                    avatarLayout.visibility = View.VISIBLE
                }
                if (!TextUtils.isEmpty(location.sourceUrl)) {
                    // The activity context ties the request to this activity's lifecycle.
                    Glide.with(this@ActLocation)
                        .asBitmap()
                        .load(OSSUtil.getFullUrl(location.sourceUrl!!))
                        .circleCrop()
                        .into(object : SimpleTarget<Bitmap?>() {
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap?>?
                            ) {
                                avatarIv.setImageBitmap(resource)
                                avatarDIv.setImageBitmap(resource)
                                // Both image views are filled before addMarker captures the view,
                                // so the icon includes the avatar in either mode.
                                if (rootView != null) addMarker(rootView, location)

                                // The map keeps one click listener, so each finished image load
                                // replaces the one before it; it loads the tapped marker's place.
                                tencentMap?.setOnMarkerClickListener(object :
                                    TencentMap.OnMarkerClickListener {
                                    override fun onMarkerClick(marker: Marker): Boolean {
                                        // The old circle, pin and place markers are removed before
                                        // the new centre is drawn; markerList itself is emptied
                                        // when the resulting LocationModel arrives.
                                        circle?.remove()
                                        this@ActLocation.marker?.remove()
                                        if (markerList.isNotEmpty()) {
                                            for (maker in markerList) {
                                                maker.remove()
                                            }
                                        }
                                        // Clearing the flag makes the coming result update the
                                        // existing bottom sheet instead of adding another one.
                                        isFirstLocation = false
                                        val position = marker.position
                                        showBigMarker(position)

                                        // The new centre is stored so startObserve can pass the
                                        // tapped place to the bottom sheet.
                                        longitudes = position.longitude
                                        latitudes = position.latitude

                                        loadData(position.longitude, position.latitude)
                                        return false
                                    }

                                })
                            }
                        })
                }
            }
        }
    }

    // Builds the position from the entry's latitude and longitude and returns it; with a null
    // rootView nothing is drawn and only the position is returned.
    fun addMarker(rootView: View?, location: ListDTO): LatLng {
        val latLng = LatLng(location.latitudes!!, location.longitudes!!)
        try {
            if (rootView != null) {
                val markerIcon = BitmapDescriptorFactory.fromView(rootView)
                val markerOptions = MarkerOptions(latLng).icon(markerIcon)
                val marker = tencentMap?.addMarker(markerOptions)
                marker?.apply { startAnimation() }
                // Storing the marker lets the next zoom rebuild, result or tap remove it.
                markerList.add(marker!!)
            }
        } catch (e: Exception) {
        }
        return latLng
    }

    // Zoom bounds applied in showBigMarker: the map can zoom from 10 up to 18.
    private var maxZoomLevel = 18f
    private var minZoomLevel = 10f
    private var normalZoomLevel = 15.5f
    // Last zoom used to build the place markers; the camera listener writes it and startObserve
    // reads it to pick detail or avatar markers.
    private var markerZoomLevel = normalZoomLevel

    // Only the back button is handled here, and it closes the screen.
    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.back_iv -> {
                finish()
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.act_location
    }
}
