/*
 * Stand-in for the AMap search SDK's RouteSearch (a map server): a route is the straight line
 * between the query's points, its distance by the haversine formula on a sphere of radius
 * 6371 km, in metres. A drive search answers with one DrivePath of one step along that line; a
 * bus search answers only the taxi cost: 13 yuan for the first 3 km, then 2.3 yuan a km.
 * Answers come through the listener on the main looper with code 0, the old SDK's success code.
 */
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

/**
 * The Context is ignored. There is no walk search, so onWalkRouteSearched is never called, unlike
 * AMap's RouteSearch with its calculateWalkRouteAsyn. The result is computed during the call, and
 * only its delivery waits for the main looper.
 */
public class RouteSearch {
    public static final int DrivingDefault = 0;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        FromAndTo fromAndTo = query.fromAndTo;
        List<DrivePath> paths = new ArrayList<DrivePath>();
        paths.add(new DrivePath(distance(fromAndTo), Arrays.asList(
                new DriveStep(Arrays.asList(fromAndTo.from, fromAndTo.to)))));
        final DriveRouteResult result = new DriveRouteResult(fromAndTo.from, fromAndTo.to, paths);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDriveRouteSearched(result, 0);
            }
        });
    }

    public void calculateBusRouteAsyn(BusRouteQuery query) {
        float km = distance(query.fromAndTo) / 1000;
        final BusRouteResult result = new BusRouteResult(13 + Math.max(0, km - 3) * 2.3f);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBusRouteSearched(result, 0);
            }
        });
    }

    private static float distance(FromAndTo fromAndTo) {
        double lat1 = Math.toRadians(fromAndTo.from.getLatitude());
        double lat2 = Math.toRadians(fromAndTo.to.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(fromAndTo.to.getLongitude() - fromAndTo.from.getLongitude());
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return (float) (2 * 6371000 * Math.asin(Math.sqrt(h)));
    }

    public static class FromAndTo {
        final LatLonPoint from;
        final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    // Mode, pass points, avoided areas and road change nothing on a straight line.
    public static class DriveRouteQuery {
        final FromAndTo fromAndTo;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
        }
    }

    // Mode, city and night buses change nothing in the taxi cost.
    public static class BusRouteQuery {
        final FromAndTo fromAndTo;

        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
            this.fromAndTo = fromAndTo;
        }
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);
    }
}
