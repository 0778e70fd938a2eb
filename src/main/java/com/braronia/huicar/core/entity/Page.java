package com.braronia.huicar.core.entity;

/**
 * <Pre>
 * 分页类
 * </Pre>
 */
public class Page {

    /** 第一页的页码 */
    public Integer startPage;

    /** 当前页码 */
    public Integer page;

    /** 每页数量 */
    public Integer pageSize;

    /** 总数量 */
    public Integer count;
}
