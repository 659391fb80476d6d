// Part of the Tencent map stand-in: what a marker or circle tells the map it lives on.
package com.tencent.tencentmap.mapsdk.maps.model;

public interface Overlay {
    /** The map holding an overlay: redraws it, or takes it off. */
    interface Host {
        void invalidate();

        void remove(Overlay overlay);
    }

    void remove();
}
