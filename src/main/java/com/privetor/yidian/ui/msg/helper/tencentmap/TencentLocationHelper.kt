package com.privetor.yidian.ui.msg.helper.tencentmap

import android.content.Context
import android.location.Location
import android.os.Looper
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest
import com.tencent.tencentmap.mapsdk.maps.LocationSource
import com.tencent.tencentmap.mapsdk.maps.model.LatLng

/**
 * Finds the device's position for a map screen. startLocation asks for one fix and reports it to
 * the callback (onStatus, then onLocation with the position, or null when there is none); the
 * last fix stays in lastLocation. As the map's LocationSource it also feeds that fix to the map's
 * my-location dot.
 */
class TencentLocationHelper(context: Context) : LocationSource, TencentLocationListener {

    interface LocationCallback {
        fun onStatus(success: Boolean, status: String?)

        fun onLocation(pLastLocation: LatLng?)
    }

    private val locationManager = TencentLocationManager.getInstance(context)
    private var callback: LocationCallback? = null
    private var mapListener: LocationSource.OnLocationChangedListener? = null

    var lastLocation: TencentLocation? = null
        private set

    fun startLocation(callback: LocationCallback) {
        this.callback = callback
        val result = locationManager.requestSingleFreshLocation(
            TencentLocationRequest.create(), this, Looper.getMainLooper()
        )
        if (result != 0) {
            callback.onStatus(false, "定位失败")
            callback.onLocation(null)
        }
    }

    override fun onLocationChanged(location: TencentLocation?, error: Int, reason: String?) {
        if (error == TencentLocation.ERROR_OK && location != null) {
            lastLocation = location
            notifyMap(location)
            callback?.onStatus(true, reason)
            callback?.onLocation(LatLng(location.latitude, location.longitude))
        } else {
            callback?.onStatus(false, reason)
            callback?.onLocation(null)
        }
    }

    override fun onStatusUpdate(name: String?, status: Int, desc: String?) {
    }

    private fun notifyMap(location: TencentLocation) {
        val listener = mapListener ?: return
        val point = Location("tencent")
        point.latitude = location.latitude
        point.longitude = location.longitude
        listener.onLocationChanged(point)
    }

    override fun activate(listener: LocationSource.OnLocationChangedListener?) {
        mapListener = listener
        // The fix may have come before the map asked for it.
        lastLocation?.let { notifyMap(it) }
    }

    override fun deactivate() {
        mapListener = null
        locationManager.removeUpdates(this)
    }
}
