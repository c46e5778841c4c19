/* Stand-in for the AMap SDK (see model/LatLng). */
package com.amap.api.maps;

public class UiSettings {
    boolean myLocationButtonEnabled;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
