/*
 * Stand-in for the AMap map SDK's Marker: a marker kept in its AMap's list.
 */
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public class Marker {
    private final AMap map;
    public final LatLng position;
    public final BitmapDescriptor icon;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        position = options.position;
        icon = options.icon;
    }

    public void remove() {
        map.markers.remove(this);
    }
}
