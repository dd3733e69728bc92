// Stand-in for the AMap 3D map SDK (com.amap.api.maps.CameraUpdate): a camera move (target may
// be null for a zoom only).
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
