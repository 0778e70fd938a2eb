/*
 * Stand-in for the AMap search SDK's WalkRouteResult: only named by the listener; never searched.
 */
package com.amap.api.services.route;

public class WalkRouteResult {
}
