/*
 * Passenger profile in public fields: id, level, service count, name, head picture, sex, hobby and
 * industry, with no behaviour.
 */
package com.braronia.huicar.core.entity;

public class ShowUserInfo {

    /**
     * 乘客ID
     */
    public Integer userId;

    /**
     * 乘客等级
     */
    public Integer userLevel;

    /**
     * 服务次数
     */
    public String userServiceCount;
    
    /**
     * 乘客姓名
     */
    public String userName;

    /**
     * 个人头像地址
     */
    public String userHeadPic;
    /**
     * 个人性别
     */
    public Integer userSex;

    /**
     * 爱好
     */
    public String hobby;

    /**
     * 所在行业
     */
    public String industry;
}
