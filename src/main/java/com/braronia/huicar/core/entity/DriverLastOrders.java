/*
 * Holds a driver's latest order summary in public fields: status, addresses, start time, countdown
 * value and order id.
 */
package com.braronia.huicar.core.entity;

public class DriverLastOrders {

    /**
     * 订单状态
     */
    public Integer orderStatus;

    /**
     * 开始位置
     */
    public String startAddress;

    /**
     * 目的地
     */
    public String endAddress;

    /**
     * 开始时间
     */
    public String startTime;

    /**
     * 倒计时时间
     */
    public Long countDownTime;

    /**
     * 司机订单ID
     */
    public Integer ordersId;
}
