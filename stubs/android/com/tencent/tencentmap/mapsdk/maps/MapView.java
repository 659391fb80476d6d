// Stand-in for the Tencent map SDK's MapView (its native map engine and tiles can't run here): a View
// that draws the map's state (a plain grid ground that moves with the camera, circles, the my-location
// dot, markers) and takes gestures: drag pans, double tap zooms in, a tap on a marker reaches the
// OnMarkerClickListener; the map's gesture and camera listeners are told as the SDK tells them.
package com.tencent.tencentmap.mapsdk.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.Circle;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.TencentMapGestureListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapView extends FrameLayout {
    private final TencentMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector detector;
    private boolean moved;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        map = new TencentMap(this);
        // Only one-finger gestures are read here; unlike the SDK's map there is no pinch zoom, no
        // two-finger rotate or tilt, and a fling does not carry the map on.
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                for (TencentMapGestureListener l : listeners()) l.onDown(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                for (TencentMapGestureListener l : listeners()) l.onScroll(distanceX, distanceY);
                if (!map.getUiSettings().isAllGesturesEnabled()) return false;
                LatLng target = map.fromScreen(getWidth() / 2f + distanceX, getHeight() / 2f + distanceY);
                CameraPosition c = map.camera();
                map.setCamera(new CameraPosition(target, c.zoom, c.tilt, c.bearing));
                moved = true;
                map.notifyCameraChange(false);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                for (TencentMapGestureListener l : listeners()) l.onFling(velocityX, velocityY);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Marker hit = markerAt(e.getX(), e.getY());
                if (hit != null && map.clickMarker(hit)) return true;
                for (TencentMapGestureListener l : listeners()) l.onSingleTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                for (TencentMapGestureListener l : listeners()) l.onDoubleTap(e.getX(), e.getY());
                UiSettings ui = map.getUiSettings();
                if (ui.isAllGesturesEnabled() && ui.isZoomGesturesEnabled()) {
                    CameraPosition c = map.camera();
                    LatLng target = ui.isGestureScaleByMapCenter() ? c.target : map.fromScreen(
                            (getWidth() / 2f + e.getX()) / 2f, (getHeight() / 2f + e.getY()) / 2f);
                    map.setCamera(new CameraPosition(target, c.zoom + 1, c.tilt, c.bearing));
                    moved = true;
                    map.notifyCameraChange(false);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                for (TencentMapGestureListener l : listeners()) l.onLongPress(e.getX(), e.getY());
            }
        });
    }

    private List<TencentMapGestureListener> listeners() {
        return new ArrayList<>(map.gestureListeners);
    }

    public TencentMap getMap() {
        return map;
    }

    /**
     * Empty in this stub, as are onPause and onStop; the SDK's MapView drives its map rendering
     * from these lifecycle calls.
     */
    public void onStart() {
    }

    /**
     * Here this only re-activates the location source; the SDK's MapView also resumes its map
     * rendering.
     */
    public void onResume() {
        map.updateLocationSource();
    }

    public void onPause() {
    }

    public void onStop() {
    }

    /**
     * Here this only deactivates the location source; the SDK's MapView also releases its map
     * engine.
     */
    public void onDestroy() {
        map.stopLocationSource();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        detector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            for (TencentMapGestureListener l : listeners()) l.onUp(event.getX(), event.getY());
            if (moved) {
                moved = false;
                map.notifyCameraChange(true);
                for (TencentMapGestureListener l : listeners()) l.onMapStable();
            }
        }
        return true;
    }

    private Marker markerAt(float x, float y) {
        List<Marker> ordered = sortedMarkers();
        Collections.reverse(ordered);
        for (Marker m : ordered) {
            Bitmap icon = m.getIconBitmap(getContext());
            PointF p = markerPoint(m);
            float w = icon == null ? 24 : icon.getWidth();
            float h = icon == null ? 24 : icon.getHeight();
            if (x >= p.x - w / 2 && x <= p.x + w / 2 && y >= p.y - h && y <= p.y) return m;
        }
        return null;
    }

    private List<Marker> sortedMarkers() {
        List<Marker> ordered = new ArrayList<>(map.markers);
        Collections.sort(ordered, Comparator.comparingDouble(Marker::getDrawOrder));
        return ordered;
    }

    /** A marker's anchor (bottom centre of its icon) in view pixels. */
    private PointF markerPoint(Marker m) {
        if (m.isFixingPointEnable()) return new PointF(m.getFixingX(), m.getFixingY());
        return map.toScreen(m.getPosition());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9));
        // ground grid: one line per 256dp "tile", moving with the camera
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(Color.rgb(0xDD, 0xD8, 0xCE));
        float tile = 256 * density;
        PointF origin = map.toScreen(new LatLng(0, 0));
        float startX = origin.x % tile;
        float startY = origin.y % tile;
        if (startX < 0) startX += tile;
        if (startY < 0) startY += tile;
        for (float x = startX; x < getWidth(); x += tile) canvas.drawLine(x, 0, x, getHeight(), paint);
        for (float y = startY; y < getHeight(); y += tile) canvas.drawLine(0, y, getWidth(), y, paint);

        List<Circle> circles = new ArrayList<>(map.circles);
        Collections.sort(circles, Comparator.comparingInt(c -> c.zIndex));
        for (Circle c : circles) {
            if (!c.visible || c.center == null) continue;
            PointF p = map.toScreen(c.center);
            float r = (float) (c.radius * map.pixelsPerMetre(c.center.latitude));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(c.fillColor);
            canvas.drawCircle(p.x, p.y, r, paint);
            if (c.strokeWidth > 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(c.strokeWidth);
                paint.setColor(c.strokeColor);
                canvas.drawCircle(p.x, p.y, r, paint);
            }
        }

        if (map.isMyLocationEnabled() && map.myLocation != null) {
            PointF p = map.toScreen(map.myLocation);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(p.x, p.y, 8 * density, paint);
            paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
            canvas.drawCircle(p.x, p.y, 6 * density, paint);
        }

        for (Marker m : sortedMarkers()) {
            if (m.getPosition() == null && !m.isFixingPointEnable()) continue;
            PointF p = markerPoint(m);
            Bitmap icon = m.getIconBitmap(getContext());
            paint.setAlpha(Math.round(255 * m.getAlpha()));
            if (icon != null) {
                canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), paint);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.rgb(0xE5, 0x39, 0x35));
                paint.setAlpha(Math.round(255 * m.getAlpha()));
                canvas.drawCircle(p.x, p.y - 12 * density, 10 * density, paint);
            }
            paint.setAlpha(255);
        }
    }
}
