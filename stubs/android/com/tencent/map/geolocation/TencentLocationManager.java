// Stand-in for the Tencent location SDK's TencentLocationManager (its native locator and service can't run
// here): a single fix is this device's position from system properties: "location.lat" and
// "location.lng" (degrees), with "location.city", "location.address" and "location.name" for the place.
// Without lat/lng the listener gets error 404. Answers arrive on the looper the caller gives.
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public final class TencentLocationManager {
    public static final int ERROR_NO_FIX = 404;
    private static TencentLocationManager instance;
    private final Set<TencentLocationListener> active = new HashSet<>();

    private TencentLocationManager() {
    }

    /**
     * The context is ignored in this stub; the SDK uses it to reach the device's location
     * providers.
     */
    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) instance = new TencentLocationManager();
        return instance;
    }

    /** This device's position from the settings, or null when none is set. */
    static Fix currentFix() {
        try {
            String lat = System.getProperty("location.lat");
            String lng = System.getProperty("location.lng");
            if (lat == null || lng == null) return null;
            return new Fix(Double.parseDouble(lat.trim()), Double.parseDouble(lng.trim()),
                    System.getProperty("location.address", ""), System.getProperty("location.city", ""),
                    System.getProperty("location.name", ""));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The request's settings are not read here, whereas the SDK uses them, such as whether GPS may
     * be used, when it takes the fix.
     */
    public int requestSingleFreshLocation(TencentLocationRequest request, TencentLocationListener listener, Looper looper) {
        if (listener == null) return 1;
        synchronized (active) {
            active.add(listener);
        }
        Handler handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        handler.post(() -> {
            synchronized (active) {
                if (!active.remove(listener)) return;
            }
            Fix fix = currentFix();
            if (fix == null) {
                Log.w("TencentLocation", "no fix: location.lat / location.lng are not set");
                listener.onLocationChanged(new Fix(0, 0, "", "", ""), ERROR_NO_FIX, "no location fix");
            } else {
                listener.onLocationChanged(fix, TencentLocation.ERROR_OK, "OK");
            }
        });
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        synchronized (active) {
            active.remove(listener);
        }
    }

    static final class Fix implements TencentLocation {
        private final double latitude;
        private final double longitude;
        private final String address;
        private final String city;
        private final String name;

        Fix(double latitude, double longitude, String address, String city, String name) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.address = address;
            this.city = city;
            this.name = name;
        }

        @Override
        public double getLatitude() {
            return latitude;
        }

        @Override
        public double getLongitude() {
            return longitude;
        }

        @Override
        public String getAddress() {
            return address;
        }

        @Override
        public String getCity() {
            return city;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return "TencentLocation(" + latitude + ", " + longitude + ", " + city + ", " + address + ", " + name + ")";
        }
    }
}
