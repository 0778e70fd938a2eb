/*
 * A passenger's latest order summary in public fields: order id, status, car brand, model, info,
 * colour, plate, start time and countdown value.
 */
package com.braronia.huicar.core.entity;

public class UserLastOrders {

    /**
     * 订单ID
     */
    public Integer ordersId;

    /**
     * 订单状态
     */
    public Integer orderStatus;

    /**
     * 车系
     */
    public String brand;

    /**
     * 车型
     */
    public String model;

    /**
     * 车牌信息
     */
    public String carInfo;

    /**
     * 车牌颜色
     */
    public String carColor;

    /**
     * 车牌号
     */
    public String carNo;

    /**
     * 开始时间
     */
    public String startTime;

    /**
     * 倒计时时间
     */
    public Long countDownTime;
}
