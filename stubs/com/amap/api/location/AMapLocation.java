/*
 * Stand-in for the AMap location SDK's AMapLocation: a platform fix plus the city code and street
 * that AMap adds. A platform fix carries these in its extras Bundle ("cityCode", "street"), as a
 * run gives them; see LocationManagerProxy.
 */
package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

public class AMapLocation extends Location {
    private String cityCode;
    private String street;

    public AMapLocation(Location location) {
        super(location);
        Bundle extras = location.getExtras();
        if (extras != null) {
            cityCode = extras.getString("cityCode");
            street = extras.getString("street");
        }
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getStreet() {
        return street;
    }
}
