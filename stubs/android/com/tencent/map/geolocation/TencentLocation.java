// Stand-in for the Tencent location SDK's TencentLocation: one position fix with its place names.
package com.tencent.map.geolocation;

public interface TencentLocation {
    int ERROR_OK = 0;

    double getLatitude();

    double getLongitude();

    String getAddress();

    String getCity();

    String getName();
}
