package com.braronia.huicar.core.entity;

/**
 * money is signed, so income and spending entries share this one field.
 */
public class UserAccountLogEntity {

    /** 乘客名称 */
    public String userName;

    /** 司机头像地址 */
    public String headPic;

    /** 乘客性别 0-男 1-女 */
    public Integer sex;

    /** 消费类型 1-加油卡 2-过路/停车费*/
    public Integer consumeType;

    /** 消费  +/- */
    public Integer money;

    /** 消费金额 */
    public String payMoney;

    /** 时间 */
    public String payTime;
	
}
