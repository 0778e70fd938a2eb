/*
 * Stand-in for the AMap location SDK's LocationManagerProxy: hands requests on to the platform
 * android.location.LocationManager. Provider "lbs" (AMap's network location) listens to the
 * network provider, and to GPS as well after setGpsEnable(true); any other name is taken as a
 * platform provider. Each platform fix reaches the listener as an AMapLocation. What a platform
 * fix lacks, the city code and street, comes in the fix's extras Bundle under the keys "cityCode"
 * and "street" (a run or test sets them, e.g. through Robolectric's ShadowLocationManager).
 * minTime -1 asks for one fix only.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

/**
 * Nothing here stops updates. AMap's proxy has removeUpdates and destroy. The platform listener
 * stays inside requestLocationData and removes itself only after one fix when minTime is -1.
 */
public class LocationManagerProxy {
    private final LocationManager locationManager;
    private boolean gpsEnable;

    private LocationManagerProxy(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    public void setGpsEnable(boolean enable) {
        gpsEnable = enable;
    }

    public void requestLocationData(String provider, long minTime, float minDistance,
            final AMapLocationListener listener) {
        final boolean once = minTime == -1;
        LocationListener platformListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (once) {
                    locationManager.removeUpdates(this);
                }
                listener.onLocationChanged(new AMapLocation(location));
            }
        };
        long interval = Math.max(minTime, 0);
        if ("lbs".equals(provider)) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, interval,
                    minDistance, platformListener, Looper.getMainLooper());
            if (gpsEnable) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, interval,
                        minDistance, platformListener, Looper.getMainLooper());
            }
        } else {
            locationManager.requestLocationUpdates(provider, interval, minDistance,
                    platformListener, Looper.getMainLooper());
        }
    }
}
