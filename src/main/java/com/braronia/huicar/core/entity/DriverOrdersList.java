package com.braronia.huicar.core.entity;

/**
 * <Pre>
 * 司机订单列表Entity
 * </Pre>
 */
public class DriverOrdersList{

    /** 订单id */
    public Integer ordersId;

    /** 用户id */
    public Integer userId;

    /** 订单状态(0:新订单1:已完成2:取消3:乘客取消4:后台取消) */
    public Integer orderStatus;

    /** 是否支付 0-未支付/退款充值失败 1-已支付 2-待发起退款订单 3-待审批3.1-已建退款单,审批中 4-已退款*/
    public Integer payStatus;

    /** 是否退款 0-不需要退款申请 1-待发起退款申请 2-退款申请中*/
    public Integer refundStatus;

    /** 是否评价 0-订单完成待评价 1-待发起评价 2-待审批2.1-已建评价单审批中 3-已评价 */
    public Integer evaluateStatus;

    /** 乘客名称 */
    public String userName;

    /** 乘客等级1-5 */
    public Integer userLevel;

    /** 乘客性别 0-男 1-女 */
    public Integer sex;

    /** 开始地址 */
    public String startAddress;

    /** 目的地 */
    public String endAddress;

    /** 头像地址 */
    public String headPic;

    /** 公里数 */
    public Double km;

    /** 公里数信息 */
    public String kmInfo;

    /** 乘客预约时间 */
    public String startTime;

    /** 价格 */
    public Integer money;

    /** 多乘 */
    public Integer more;

    /** 公路费-优惠券金额*/
    public Integer discountMoney;

    /** taxi费用*/
    public Integer taxiMoney;

    /** 男乘客个数 */
    public Integer manCount;

    /** 女乘客个数 */
    public Integer womanCount;

	
}
