// Stand-in for the Tencent map SDK's OverlayLevel: which layer an overlay is drawn in (higher is on top).
package com.tencent.tencentmap.mapsdk.maps.model;

public final class OverlayLevel {
    public static final int OverlayLevelAboveRoads = 0;
    public static final int OverlayLevelAboveBuildings = 1;
    public static final int OverlayLevelAboveLabels = 2;

    private OverlayLevel() {
    }
}
