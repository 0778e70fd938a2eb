/*
 * Turns an AMap DrivePath into map overlays. The constructor only collects points, so nothing
 * appears until addToMap draws markers on the first and last points and one polyline through all
 * of them. removeFromMap takes off exactly what addToMap added. zoomToSpan fits the camera to the
 * same point list whether or not the overlay is drawn.
 */
package com.braronia.huicar.util.map;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.braronia.huicar.R;

/**
 * Draws a drive path on an AMap: a start and an end marker and one line from the start through
 * every step's points to the end.
 */
public class DrivingRouteOverlay {
    // Pixels kept free around the route by zoomToSpan.
    private static final int SPAN_PADDING = 50;

    private AMap aMap;
    /**
     * Holds the start point, then each step's polyline points in step order, then the end point.
     * The list is never empty, so index 0 and size − 1 are always valid for the markers.
     */
    private List<LatLng> points = new ArrayList<LatLng>();
    private List<Marker> markers = new ArrayList<Marker>();
    private Polyline polyline;

    public DrivingRouteOverlay(Context context, AMap aMap, DrivePath drivePath, LatLonPoint start,
            LatLonPoint end) {
        this.aMap = aMap;
        points.add(toLatLng(start));
        for (DriveStep step : drivePath.getSteps()) {
            for (LatLonPoint point : step.getPolyline()) {
                points.add(toLatLng(point));
            }
        }
        points.add(toLatLng(end));
    }

    public void addToMap() {
        markers.add(aMap.addMarker(new MarkerOptions().position(points.get(0))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.amap_start))));
        markers.add(aMap.addMarker(new MarkerOptions().position(points.get(points.size() - 1))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.amap_end))));
        PolylineOptions options = new PolylineOptions();
        for (LatLng point : points) {
            options.add(point);
        }
        polyline = aMap.addPolyline(options);
    }

    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        // The null check lets removeFromMap run before addToMap, or twice in a row, without
        // failing.
        if (polyline != null) {
            polyline.remove();
            polyline = null;
        }
    }

    /**
     * Moves the camera so the whole route fits the map.
     */
    public void zoomToSpan() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        // The bounds cover every collected point, not just the two markers, so every bend of the
        // route stays on screen with SPAN_PADDING pixels to spare.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), SPAN_PADDING));
    }

    private static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
