/*
 * Public-field holder for a paid order's start point, the route's driver count and its money
 * figures: maximum, minimum, taxi estimate and default.
 */
package com.braronia.huicar.core.entity;

public class DriverOdersPaidInfo {

    /**
     * 司机端订单id
     */
    public Integer ordersId;

    /**
     * 起点lat
     */
    public Double startLat;

    /**
     * 起点lng
     */
    public Double startLng;

    /**
     * 该路线下有效的司机个数
     */
    public Integer driverCount;

    /**
     * 该路线可抢的司机最高费用
     */
    public Integer maxMoney;

    /**
     * 该路线可抢的司机最低费用
     */
    public Integer driverMinMoney;

    /**
     * 估价的出租车费用
     */
    public Integer taxiMoney;

    /**
     * 默认的叫价
     */
    public Integer defaultMoney;

}
