/*
 * Driver profile held in public fields with no behaviour. Unlike the boxed fields, driverLevel is
 * a primitive int and reads 0 when unset.
 */
package com.braronia.huicar.core.entity;

public class DriverInfo {

    /**
     * 司机ID
     */
    public Integer driverId;
    /**
     * 注册状态
     */
    public Integer driverCheckStatus;

    /**
     * 司机姓名
     */
    public String driverName;

    /**
     * 驾龄
     */
    public int driverLevel;

    /**
     * 服务次数
     */
    public String driverServiceCount;

    /**
     * 个人头像地址
     */
    public String driverHeadPic;
    /**
     * 个人性别
     */
    public Integer driverSex;
    /**
     * 爱好
     */
    public String hobby;
    /**
     * 车辆LOGO
     */
    public String carLogo;
    public String carImg;
    /**
     * 车辆信息
     */
    public String carInfo;

    /**
     * 所在行业
     */
    public String industry;
}
