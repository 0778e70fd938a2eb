package com.braronia.huicar.core.entity;

/**
 * <Pre>
 * 乘客的订单列表
 * </Pre>
 */
public class PassengerOrder {

    /** 开始时间 */
    public String startTime;

    /** 乘客姓名 */
    public String userName;

    /** 开始地址 */
    public String startAddress;

    /** 结束地址 */
    public String endAddress;

    /** 司机id */
    public String driverId;

    /** 乘客性别 */
    public Integer sex;

    /** 级别 */
    public Integer level;

    /** 头像地址 */
    public String headPic;

    /** 倒计时时间 */
    public Long countDownTime;

    /** 订单id */
    public Integer ordersId;

    /** 订单状态(0:新订单1:已完成2:取消3:乘客取消4:后台取消) */
    public Integer orderStatus;

    /** 是否支付 0-未支付/退款充值失败 1-已支付 2-待发起退款订单 3-待审批3.1-已建退款单,审批中 4-已退款*/
    public Integer payStatus;

    /** 是否退款 0-不需要退款申请 1-待发起退款申请 2-退款申请中*/
    public Integer refundStatus;

    /** 0-未评价  1-已评价*/
    public Integer evaluateStatus;

    /** 0-待支付  1-已支付*/
    public Integer isPaid;

    /** 价格 */
    public Integer money;

    /** 创建时间*/
    public Long createTime;
}
