/*
 * Latitude and longitude pair; the constructor takes latitude first, and without setters it cannot
 * change after construction.
 */
package com.braronia.huicar.core.entity;

/**
 * WGS-84 坐标 (PositionUtil的转换结果)
 */
public class Gps {

    private double wgLat;

    private double wgLon;

    public Gps(double wgLat, double wgLon) {
        this.wgLat = wgLat;
        this.wgLon = wgLon;
    }

    public double getWgLat() {
        return wgLat;
    }

    public double getWgLon() {
        return wgLon;
    }
}
