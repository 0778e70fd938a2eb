/*
 * A driver's car record as read from a response: review status, brand, model, colour, plate number
 * and picture addresses, held in public fields with getters. Every field except checkStatus is a
 * string, including modelId and the picture addresses.
 */
package com.braronia.huicar.core.entity;

/**
 * 司机车辆信息 (modelData.carInfo)
 */
public class UserCarInfo {

    /** 审核状态 (2: 未通过) */
    public int checkStatus;

    /** 审核未通过原因 */
    public String checkFailureReason;

    /** 品牌 */
    public String brand;

    /** 型号 */
    public String model;

    /** 型号ID */
    public String modelId;

    /** 车型描述 */
    public String carTypeDesc;

    /** 车身颜色 */
    public String carColor;

    /** 车牌号 (首字为省份简称) */
    public String carNo;

    /** 驾照照片地址 */
    public String jiazaoPic;

    /** 行驶证照片地址 */
    public String xingshiPic;

    /** 人车合影地址 */
    public String heyingPic;

    public int getCheckStatus() {
        return checkStatus;
    }

    public String getCheckFailureReason() {
        return checkFailureReason;
    }

    public String getBrand() {
        return brand;
    }

    public String getModel() {
        return model;
    }

    public String getModelId() {
        return modelId;
    }

    public String getCarTypeDesc() {
        return carTypeDesc;
    }

    public String getCarColor() {
        return carColor;
    }

    public String getCarNo() {
        return carNo;
    }

    public String getJiazaoPic() {
        return jiazaoPic;
    }

    public String getXingshiPic() {
        return xingshiPic;
    }

    public String getHeyingPic() {
        return heyingPic;
    }
}
