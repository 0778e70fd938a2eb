/*
 * Stand-in for the AMap map SDK's Polyline: a line kept in its AMap's list.
 */
package com.amap.api.maps.model;

import java.util.List;

import com.amap.api.maps.AMap;

public class Polyline {
    private final AMap map;
    public final List<LatLng> points;

    public Polyline(AMap map, PolylineOptions options) {
        this.map = map;
        points = options.points;
    }

    public void remove() {
        map.polylines.remove(this);
    }
}
