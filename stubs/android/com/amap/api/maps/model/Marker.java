/* Stand-in for the AMap SDK (see LatLng): a marker on the stand-in map, as an image view. */
package com.amap.api.maps.model;

import android.widget.ImageView;

import com.amap.api.maps.AMap;

public class Marker {
    private final AMap map;
    private final MarkerOptions options;
    private final ImageView view;
    private Object object;

    public Marker(AMap map, MarkerOptions options, ImageView view) {
        this.map = map;
        this.options = options;
        this.view = view;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public ImageView getView() {
        return view;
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
