// Stand-in for the Tencent map SDK's Marker: an icon drawn on the map at a position (or, with a fixing
// point enabled, at a fixed point of the view); tapping it reaches the map's OnMarkerClickListener.
package com.tencent.tencentmap.mapsdk.maps.model;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;

public final class Marker implements Overlay {
    private final Host host;
    private final BitmapDescriptor icon;
    private final float zIndex;
    private final int level;
    private LatLng position;
    private boolean fixingPointEnable;
    private int fixingX;
    private int fixingY;
    private float alpha = 1f;

    public Marker(MarkerOptions options, Host host) {
        this.host = host;
        this.position = options.position;
        this.icon = options.icon;
        this.zIndex = options.zIndex;
        this.level = options.level;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        host.invalidate();
    }

    public void setFixingPoint(int x, int y) {
        fixingX = x;
        fixingY = y;
        host.invalidate();
    }

    public boolean isFixingPointEnable() {
        return fixingPointEnable;
    }

    public void setFixingPointEnable(boolean enable) {
        fixingPointEnable = enable;
        host.invalidate();
    }

    public int getFixingX() {
        return fixingX;
    }

    public int getFixingY() {
        return fixingY;
    }

    /** Fades the marker in. */
    public void startAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(300);
        animator.addUpdateListener(a -> {
            alpha = (float) a.getAnimatedValue();
            host.invalidate();
        });
        animator.start();
    }

    public float getAlpha() {
        return alpha;
    }

    public Bitmap getIconBitmap(Context context) {
        return icon == null ? null : icon.getBitmap(context);
    }

    /** Drawing order: layer first, then zIndex. */
    public float getDrawOrder() {
        return level * 100000f + zIndex;
    }

    @Override
    public void remove() {
        host.remove(this);
    }
}
