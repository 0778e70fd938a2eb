package com.braronia.huicar.core.entity;

public class EvaluateTag {

    /** tag id */
    public Integer id;

    /** tag名称 */
    public String tagName;

    /** 使用数量 */
    public Integer num;

    /** tag分类 1:乘客 2:司机 */
    public Integer category;

    /** 是否选中评价标签 0:未选中 1已选中*/
    public int checkStatus;

    /**
     * The allowed values for checkStatus. As a primitive int, checkStatus starts as
     * STATUS_UNCHECKED.
     */
    public static final int STATUS_UNCHECKED = 0;
    public static final int STATUS_CHECKED = 1;
}
