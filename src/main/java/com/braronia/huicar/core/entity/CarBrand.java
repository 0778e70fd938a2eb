/*
 * Car brand entry from a list response: id, name and initial letter, as public fields with
 * read-only getters.
 */
package com.braronia.huicar.core.entity;

/**
 * 车辆品牌 (modelData.list of /sys/carBrandList)
 */
public class CarBrand {

    /** 品牌ID */
    public int id;

    /** 品牌名称 */
    public String brand;

    /** 品牌首字母，用于排序和索引 (不能为空) */
    public String letter;

    public int getId() {
        return id;
    }

    public String getBrand() {
        return brand;
    }

    public String getLetter() {
        return letter;
    }
}
