/*
 * Stand-in for the AMap search SDK's BusRouteResult: of a bus search only the taxi cost (yuan)
 * is read.
 */
package com.amap.api.services.route;

public class BusRouteResult {
    private final float taxiCost;

    BusRouteResult(float taxiCost) {
        this.taxiCost = taxiCost;
    }

    public float getTaxiCost() {
        return taxiCost;
    }
}
