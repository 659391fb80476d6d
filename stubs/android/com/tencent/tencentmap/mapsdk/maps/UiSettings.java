// Stand-in for the Tencent map SDK's UiSettings: which gestures and controls the map allows; the stand-in
// MapView obeys the gesture switches.
package com.tencent.tencentmap.mapsdk.maps;

public final class UiSettings {
    private boolean zoomGesturesEnabled = true;
    private boolean compassEnabled;
    private boolean allGesturesEnabled = true;
    private boolean gestureScaleByMapCenter;
    private boolean myLocationButtonEnabled;
    private boolean rotateGesturesEnabled = true;
    private float logoScale = 1f;

    UiSettings() {
    }

    public boolean isZoomGesturesEnabled() {
        return zoomGesturesEnabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }

    public boolean isCompassEnabled() {
        return compassEnabled;
    }

    /**
     * The flag is only stored; this stub's map draws no compass, my-location button or logo, so
     * these switches change nothing on screen, unlike the SDK.
     */
    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public boolean isAllGesturesEnabled() {
        return allGesturesEnabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        allGesturesEnabled = enabled;
    }

    public boolean isGestureScaleByMapCenter() {
        return gestureScaleByMapCenter;
    }

    public void setGestureScaleByMapCenter(boolean enabled) {
        gestureScaleByMapCenter = enabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public boolean isRotateGesturesEnabled() {
        return rotateGesturesEnabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public void setLogoScale(float scale) {
        logoScale = scale;
    }

    float getLogoScale() {
        return logoScale;
    }
}
