/*
 * Route template a driver subscribes to: start and end addresses and coordinates, commute times,
 * quiet hours, route statuses and how strict matching is. It is Serializable because it travels in
 * a Bundle to the route release page; the fields are public, with getters.
 */
package com.braronia.huicar.core.entity;

import java.io.Serializable;

/**
 * 司机订阅路线模板 (modelData.list)；作为Bundle参数传给发布路线页面，故需Serializable
 */
public class UserLineTempleteListEntity implements Serializable {

    /**
     * A fixed value keeps serialized instances readable after changes to the class, as long as its
     * fields stay compatible.
     */
    private static final long serialVersionUID = 4620148374106183317L;

    /** 路线模板ID */
    public int id;

    /** 上车地址 (服务端键名即为startAdress) */
    public String startAdress;

    /** 下车地址 */
    public String endAdress;

    /**
     * Coordinates are boxed Doubles, so a missing value stays null instead of 0; readers have to
     * check for null before unboxing.
     */
    public Double startLat;

    public Double startLng;

    public Double endLat;

    public Double endLng;

    /** 上班出发时间 */
    public String startTime;

    /** 下班出发时间 */
    public String endTime;

    /** 免打扰开始时间 */
    public String quietStartTime;

    /** 免打扰结束时间 */
    public String quietEndTime;

    /** 上班路线状态 (Constance.DriverManageLine) */
    public int toWorkStatus;

    /** 下班路线状态 */
    public int offWorkStatus;

    /** 匹配程度 0:标准 1:更多 */
    public int matchDegree;

    public int getId() {
        return id;
    }

    public String getStartAdress() {
        return startAdress;
    }

    public String getEndAdress() {
        return endAdress;
    }

    public Double getStartLat() {
        return startLat;
    }

    public Double getStartLng() {
        return startLng;
    }

    public Double getEndLat() {
        return endLat;
    }

    public Double getEndLng() {
        return endLng;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getQuietStartTime() {
        return quietStartTime;
    }

    public String getQuietEndTime() {
        return quietEndTime;
    }

    public int getToWorkStatus() {
        return toWorkStatus;
    }

    public int getOffWorkStatus() {
        return offWorkStatus;
    }

    public int getMatchDegree() {
        return matchDegree;
    }
}
