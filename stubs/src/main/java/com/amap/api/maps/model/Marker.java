// Stand-in for the AMap 3D map SDK (com.amap.api.maps.model.Marker): a marker kept by the map
// stand-in (nothing is drawn).
package com.amap.api.maps.model;

public class Marker {
    private final LatLng position;
    private final String title;

    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void showInfoWindow() {
    }
}
