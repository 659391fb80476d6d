// Stand-in for the Tencent map SDK's LocationSource: what feeds the map the device's position for its
// my-location dot. activate() is called when the dot is switched on, deactivate() when it goes off.
package com.tencent.tencentmap.mapsdk.maps;

import android.location.Location;

public interface LocationSource {
    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    void activate(OnLocationChangedListener listener);

    void deactivate();
}
