package com.braronia.huicar.core.entity;

/**
 * <Pre>
 * banner实体
 * </Pre>
 */
public class BannerEntity {
    
    /** 点击事件url */
    public String actionUrl;
    
    /** 图片url */
    public String imgUrl;
    
    /** 标题 */
    public String title;
}
