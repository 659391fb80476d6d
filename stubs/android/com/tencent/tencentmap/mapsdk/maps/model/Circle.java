// Stand-in for the Tencent map SDK's Circle: a filled circle of a radius in metres drawn on the map.
package com.tencent.tencentmap.mapsdk.maps.model;

public final class Circle implements Overlay {
    private final Host host;
    public final LatLng center;
    public final double radius;
    public final int fillColor;
    public final float strokeWidth;
    public final int strokeColor;
    public final int zIndex;
    public final boolean visible;

    public Circle(CircleOptions options, Host host) {
        this.host = host;
        center = options.center;
        radius = options.radius;
        fillColor = options.fillColor;
        strokeWidth = options.strokeWidth;
        strokeColor = options.strokeColor;
        zIndex = options.zIndex;
        visible = options.visible;
    }

    @Override
    public void remove() {
        host.remove(this);
    }
}
