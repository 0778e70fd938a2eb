/*
 * Stand-in for the AMap map SDK's CameraUpdate: a change of camera, made by CameraUpdateFactory.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public abstract class CameraUpdate {
    // The camera after this change, for a map view of width x height pixels.
    abstract CameraPosition apply(CameraPosition camera, int width, int height);
}
