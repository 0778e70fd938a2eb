/*
 * Stand-in for the AMap map SDK's CameraUpdateFactory. Fitting bounds uses Web Mercator with
 * 256-pixel tiles: at zoom level z the world is 256 * 2^z pixels wide.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdateFactory {

    public static CameraUpdate zoomOut() {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition camera, int width, int height) {
                return new CameraPosition(camera.target, Math.max(AMap.MIN_ZOOM, camera.zoom - 1));
            }
        };
    }

    // Centres the bounds and takes the highest zoom at which they fit inside the padding.
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition camera, int width, int height) {
                LatLng sw = bounds.southwest, ne = bounds.northeast;
                double x = (ne.longitude - sw.longitude) / 360;
                double y = (mercator(ne.latitude) - mercator(sw.latitude)) / (2 * Math.PI);
                double z = Math.min(log2(Math.max(1, width - 2 * padding) / 256.0 / x),
                        log2(Math.max(1, height - 2 * padding) / 256.0 / y));
                return new CameraPosition(new LatLng((sw.latitude + ne.latitude) / 2,
                        (sw.longitude + ne.longitude) / 2),
                        (float) Math.max(AMap.MIN_ZOOM, Math.min(AMap.MAX_ZOOM, z)));
            }
        };
    }

    private static double mercator(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
