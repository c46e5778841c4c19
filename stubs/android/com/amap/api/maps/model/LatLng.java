/*
 * Stand-in for the AMap SDK (com.amap.api), which cannot run here: its map needs native
 * libraries, its location a device, its search the maker's servers. Called members only.
 */
package com.amap.api.maps.model;

/** A point in degrees. */
public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
