/* Stand-in for the AMap SDK (see LatLng): a marker on the stand-in map, shown by an image view there. */
package com.amap.api.maps.model;

import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.AMap;

public class Marker {
    private final AMap map;
    private final View view;
    private Object object;

    public Marker(AMap map, View view) {
        this.map = map;
        this.view = view;
    }

    public void remove() {
        hideInfoWindow();
        ((ViewGroup) view.getParent()).removeView(view);
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        map.hideInfoWindow(this);
    }
}
