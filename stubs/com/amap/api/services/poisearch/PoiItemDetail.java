/*
 * Stand-in for the AMap search SDK's PoiItemDetail: only named by the listener; never searched.
 */
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
