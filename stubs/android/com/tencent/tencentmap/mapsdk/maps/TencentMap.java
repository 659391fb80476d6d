// Stand-in for the Tencent map SDK's TencentMap (the served SDK needs its native engine and map tiles):
// the state of a MapView (camera, zoom limits, markers, circles, my-location dot, listeners) with a
// Web-Mercator projection between positions and view pixels. Camera moves apply at once and are
// reported (camera listener, then the move's callback) on the main thread, as a finished animation is.
package com.tencent.tencentmap.mapsdk.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.Circle;
import com.tencent.tencentmap.mapsdk.maps.model.CircleOptions;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle;
import com.tencent.tencentmap.mapsdk.maps.model.Overlay;
import com.tencent.tencentmap.mapsdk.maps.model.TencentMapGestureListener;

import java.util.ArrayList;
import java.util.List;

public class TencentMap {
    public static final int MAP_TYPE_NORMAL = 1000;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinished(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap bitmap);
    }

    private static final double EARTH_RADIUS = 6378137d;

    private final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    final List<Marker> markers = new ArrayList<>();
    final List<Circle> circles = new ArrayList<>();
    final List<TencentMapGestureListener> gestureListeners = new ArrayList<>();
    private CameraPosition camera;
    private int mapType = MAP_TYPE_NORMAL;
    private float minZoom = 3f;
    private float maxZoom = 20f;
    private boolean myLocationEnabled;
    private MyLocationStyle myLocationStyle;
    private LocationSource locationSource;
    private boolean sourceActive;
    LatLng myLocation;
    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;

    private final Overlay.Host host = new Overlay.Host() {
        @Override
        public void invalidate() {
            view.invalidate();
        }

        @Override
        public void remove(Overlay overlay) {
            markers.remove(overlay);
            circles.remove(overlay);
            view.invalidate();
        }
    };

    TencentMap(MapView view) {
        this.view = view;
        double lat = parse(System.getProperty("location.lat"), 39.908823);
        double lng = parse(System.getProperty("location.lng"), 116.39747);
        camera = new CameraPosition(new LatLng(lat, lng), 15f, 0f, 0f);
    }

    private static double parse(String value, double fallback) {
        try {
            return value == null ? fallback : Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        // The type is only stored: this stub draws the same ground for every type, whereas the SDK
        // switches between map styles such as satellite.
        mapType = type;
        view.invalidate();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    CameraPosition camera() {
        return camera;
    }

    public void setMaxZoomLevel(int level) {
        maxZoom = level;
        if (camera.zoom > maxZoom) setCamera(new CameraPosition(camera.target, maxZoom, camera.tilt, camera.bearing));
    }

    public void setMinZoomLevel(int level) {
        minZoom = level;
        if (camera.zoom < minZoom) setCamera(new CameraPosition(camera.target, minZoom, camera.tilt, camera.bearing));
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, host);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options, host);
        circles.add(circle);
        view.invalidate();
        return circle;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void addTencentMapGestureListener(TencentMapGestureListener listener) {
        if (listener != null && !gestureListeners.contains(listener)) gestureListeners.add(listener);
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        updateLocationSource();
        if (enabled && locationSource == null) {
            String lat = System.getProperty("location.lat");
            String lng = System.getProperty("location.lng");
            if (lat != null && lng != null) myLocation = new LatLng(parse(lat, 0), parse(lng, 0));
        }
        view.invalidate();
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        // The style is only stored: the dot is always drawn as the same blue circle, while the SDK
        // takes the dot's icon, colours and follow mode from it.
        myLocationStyle = style;
        view.invalidate();
    }

    public void setLocationSource(LocationSource source) {
        if (locationSource != null && sourceActive) locationSource.deactivate();
        sourceActive = false;
        locationSource = source;
        updateLocationSource();
    }

    void updateLocationSource() {
        if (locationSource == null) return;
        if (myLocationEnabled && !sourceActive) {
            sourceActive = true;
            locationSource.activate(this::onMyLocation);
        } else if (!myLocationEnabled && sourceActive) {
            sourceActive = false;
            locationSource.deactivate();
        }
    }

    void stopLocationSource() {
        if (locationSource != null && sourceActive) {
            sourceActive = false;
            locationSource.deactivate();
        }
    }

    private void onMyLocation(Location location) {
        if (location == null) return;
        myLocation = new LatLng(location.getLatitude(), location.getLongitude());
        view.invalidate();
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        // The callback's onCancel is never called here; the SDK calls it when a running animation
        // is interrupted, for example by another camera move or a gesture.
        final CameraPosition position = setCamera(update.applyTo(camera));
        main.post(() -> {
            if (cameraChangeListener != null) {
                cameraChangeListener.onCameraChange(position);
                cameraChangeListener.onCameraChangeFinished(position);
            }
            if (callback != null) callback.onFinish();
            for (TencentMapGestureListener l : new ArrayList<>(gestureListeners)) l.onMapStable();
        });
    }

    public void snapshot(SnapshotReadyCallback callback, Bitmap.Config config) {
        int width = Math.max(1, view.getWidth());
        int height = Math.max(1, view.getHeight());
        final Bitmap bitmap = Bitmap.createBitmap(width, height, config == null ? Bitmap.Config.ARGB_8888 : config);
        // This draws the stub's own view, so the bitmap shows its grid ground and overlays rather
        // than the SDK's rendered map tiles.
        view.draw(new Canvas(bitmap));
        main.post(() -> callback.onSnapshotReady(bitmap));
    }

    // ---- used by MapView ----

    CameraPosition setCamera(CameraPosition position) {
        float zoom = Math.max(minZoom, Math.min(maxZoom, position.zoom));
        LatLng target = position.target != null ? position.target : camera.target;
        camera = new CameraPosition(target, zoom, position.tilt, position.bearing);
        view.invalidate();
        return camera;
    }

    void notifyCameraChange(boolean finished) {
        if (cameraChangeListener == null) return;
        if (finished) cameraChangeListener.onCameraChangeFinished(camera);
        else cameraChangeListener.onCameraChange(camera);
    }

    boolean clickMarker(Marker marker) {
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }

    double worldSize() {
        return 256d * view.getResources().getDisplayMetrics().density * Math.pow(2, camera.zoom);
    }

    private double worldX(double lng) {
        return (lng + 180d) / 360d * worldSize();
    }

    private double worldY(double lat) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, lat))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize();
    }

    PointF toScreen(LatLng latLng) {
        double cx = worldX(camera.target.longitude);
        double cy = worldY(camera.target.latitude);
        return new PointF((float) (view.getWidth() / 2d + worldX(latLng.longitude) - cx),
                (float) (view.getHeight() / 2d + worldY(latLng.latitude) - cy));
    }

    LatLng fromScreen(float x, float y) {
        double size = worldSize();
        double wx = worldX(camera.target.longitude) + x - view.getWidth() / 2d;
        double wy = worldY(camera.target.latitude) + y - view.getHeight() / 2d;
        double lng = wx / size * 360d - 180d;
        double n = Math.PI - 2 * Math.PI * wy / size;
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(lat, lng);
    }

    /** Pixels per metre at a latitude, at the current zoom. */
    double pixelsPerMetre(double lat) {
        return worldSize() / (2 * Math.PI * EARTH_RADIUS * Math.cos(Math.toRadians(lat)));
    }
}
