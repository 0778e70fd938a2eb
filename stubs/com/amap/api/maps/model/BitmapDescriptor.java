/*
 * Stand-in for the AMap map SDK's BitmapDescriptor: names the drawable a marker shows.
 */
package com.amap.api.maps.model;

public class BitmapDescriptor {
    public final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
