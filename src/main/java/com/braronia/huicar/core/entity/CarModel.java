/*
 * Car model entry from a list response: id, name and type description. The id is a boxed Integer,
 * so it can be null.
 */
package com.braronia.huicar.core.entity;

/**
 * 车辆型号 (modelData.list of /sys/carModelList)
 */
public class CarModel {

    /** 型号ID */
    public Integer id;

    /** 型号名称 */
    public String model;

    /** 车型描述 */
    public String carTypeDesc;

    public Integer getId() {
        return id;
    }

    public String getModel() {
        return model;
    }

    public String getCarTypeDesc() {
        return carTypeDesc;
    }
}
