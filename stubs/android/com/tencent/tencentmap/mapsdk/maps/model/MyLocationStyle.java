// Stand-in for the Tencent map SDK's MyLocationStyle: how the device's position is shown (the type is
// kept; the stand-in map always draws a dot there).
package com.tencent.tencentmap.mapsdk.maps.model;

public final class MyLocationStyle {
    int myLocationType;

    public MyLocationStyle myLocationType(int type) {
        this.myLocationType = type;
        return this;
    }
}
