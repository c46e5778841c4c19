/* Stand-in for the AMap SDK (see maps/model/LatLng): a location fix. */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public AMapLocation(Location fix) {
        super(fix);
    }
}
