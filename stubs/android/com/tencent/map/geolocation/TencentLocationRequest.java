// Stand-in for the Tencent location SDK's TencentLocationRequest: how a fix is asked for (kept; the
// stand-in manager answers every request from the same settings).
package com.tencent.map.geolocation;

public final class TencentLocationRequest {
    private boolean allowGPS = true;
    private boolean allowDirection;
    private boolean indoorLocationMode;
    private long interval = 10000;
    private int requestLevel;

    private TencentLocationRequest() {
    }

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setAllowGPS(boolean allow) {
        allowGPS = allow;
        return this;
    }

    public TencentLocationRequest setAllowDirection(boolean allow) {
        allowDirection = allow;
        return this;
    }

    public TencentLocationRequest setIndoorLocationMode(boolean indoor) {
        indoorLocationMode = indoor;
        return this;
    }

    /**
     * Only kept for toString here; in the SDK this sets the period between fixes of continuous
     * location updates.
     */
    public TencentLocationRequest setInterval(long intervalMs) {
        interval = intervalMs;
        return this;
    }

    public TencentLocationRequest setRequestLevel(int level) {
        requestLevel = level;
        return this;
    }

    @Override
    public String toString() {
        return "TencentLocationRequest{gps=" + allowGPS + ", direction=" + allowDirection + ", indoor="
                + indoorLocationMode + ", interval=" + interval + ", level=" + requestLevel + "}";
    }
}
