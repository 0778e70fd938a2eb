/*
 * Converts a GCJ-02 coordinate back to WGS-84. Points outside a rough latitude/longitude box
 * around China come back unchanged. All other points have an approximate offset subtracted. The
 * offset is built from two polynomial-plus-sine series in metres, measured from 105°E, 35°N. It is
 * then turned into degrees using the Krasovsky ellipsoid's radii of curvature at that latitude.
 * Only gcj02_To_Gps84 is public, and the private methods feed it.
 */
package com.braronia.huicar.util;

import com.braronia.huicar.core.entity.Gps;

/**
 * 坐标转换：GCJ-02 (高德/国测局) 与 WGS-84 (GPS)
 */
public class PositionUtil {

    /** 克拉索夫斯基椭球长半轴 */
    private static final double A = 6378245.0;
    /** 克拉索夫斯基椭球第一偏心率平方 */
    private static final double EE = 0.00669342162296594323;

    /**
     * GCJ-02 转 WGS-84。GCJ-02偏移在局部近似平移，故用 wgs ≈ gcj - offset(gcj)；
     * 中国境外不偏移，原样返回。
     */
    public static Gps gcj02_To_Gps84(double lat, double lon) {
        if (outOfChina(lat, lon)) {
            return new Gps(lat, lon);
        }
        // The series are written in coordinates relative to 105°E, 35°N. For example, lat 39.9 and
        // lon 116.4 give x = 11.4 and y = 4.9.
        double x = lon - 105.0, y = lat - 35.0;
        double dLat = offsetLat(x, y);
        double dLon = offsetLon(x, y);
        double radLat = lat / 180.0 * Math.PI;
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        // Converts metres to degrees of latitude. The meridian radius of curvature is
        // A(1−EE)/(1−EE·sin²φ)^1.5, and magic·sqrtMagic supplies the denominator. One metre is
        // 180/(R·π) degrees.
        dLat = dLat * 180.0 / (A * (1 - EE) / (magic * sqrtMagic) * Math.PI);
        // Longitude uses the prime-vertical radius A/sqrt(magic), shrunk by cos φ to the radius of
        // the parallel at this latitude.
        dLon = dLon * 180.0 / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new Gps(lat - dLat, lon - dLon);
    }

    private static boolean outOfChina(double lat, double lon) {
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    /** 两个正弦项之和的2/3，偏移公式的公共部分 */
    private static double wave(double a1, double t1, double a2, double t2) {
        return (a1 * Math.sin(t1 * Math.PI) + a2 * Math.sin(t2 * Math.PI)) * 2.0 / 3.0;
    }

    /** 纬度偏移 (米)，x = 经度-105，y = 纬度-35 */
    private static double offsetLat(double x, double y) {
        return -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + wave(20.0, 6.0 * x, 20.0, 2.0 * x)
                + wave(20.0, y, 40.0, y / 3.0)
                + wave(160.0, y / 12.0, 320.0, y / 30.0);
    }

    /** 经度偏移 (米) */
    private static double offsetLon(double x, double y) {
        return 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + wave(20.0, 6.0 * x, 20.0, 2.0 * x)
                + wave(20.0, x, 40.0, x / 3.0)
                + wave(150.0, x / 12.0, 300.0, x / 30.0);
    }
}
