package com.braronia.huicar.core.entity;

/**
 * <Pre>
 * 字典类
 * </Pre>
 */
public class DictionaryEntity {

    /** 订单自动取消时间(Minutes) */
    public String no_pay_cancel_order_minutes;

    /** 获取距离半径（Km） */
    public String line_match_distance;

}
