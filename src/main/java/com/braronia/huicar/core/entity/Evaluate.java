package com.braronia.huicar.core.entity;

/**
 * level is a Float, so a rating may be fractional or null.
 */
public class Evaluate {

    /** 评价用户名称 */
    public String name;

    /** 头像地址 */
    public String headPic;

    /** 评价用户性别 1-女 0-男 */
    public Integer sex;
    
    /** 评价时间 */
    public String time;
    
    /** 评价星级 */
    public Float level;
    
    /** 评价内容*/
    public String content;
}
