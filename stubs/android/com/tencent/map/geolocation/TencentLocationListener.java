// Stand-in for the Tencent location SDK's TencentLocationListener: a fix (error 0 = TencentLocation.ERROR_OK)
// or a failure, and status changes of the locating sources.
package com.tencent.map.geolocation;

public interface TencentLocationListener {
    void onLocationChanged(TencentLocation location, int error, String reason);

    void onStatusUpdate(String name, int status, String desc);
}
