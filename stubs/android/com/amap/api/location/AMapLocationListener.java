/* Stand-in for the AMap SDK (see maps/model/LatLng). */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
