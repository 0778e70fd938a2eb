package com.braronia.huicar.core.entity;

import java.io.Serializable;

/**
 * <Pre>
 * 司机订单详情Entity
 * </Pre>
 */
public class DriverOrdersDetails implements Serializable {

    /**
     * Fixed so serialized details can still be read after the class is recompiled. Changing it
     * makes earlier serialized copies unreadable. The start and end coordinates are primitive
     * doubles and read 0.0 when unset. The driverLine coordinates are boxed Doubles and stay null.
     */
    public static final long serialVersionUID = 7320178834037594099L;

    /** 订单id */
    public Integer ordersId;

    /** 用户id */
    public Integer userId;

    /**
     * 乘车人手机号
     */
    public String userPhone;

    /** 订单状态(0:新订单1:已完成2:取消3:乘客取消4:后台取消) */
    public Integer orderStatus;

    /** 是否支付 0-未支付/退款充值失败 1-已支付 2-待发起退款订单 3-待审批3.1-已建退款单,审批中 4-已退款*/
    public Integer payStatus;

    /** 是否退款 0-不需要退款申请 1-待发起退款申请 2-退款申请中*/
    public Integer refundStatus;

    /** 是否评价 0-订单完成待评价 1-待发起评价 2-待审批2.1-已建评价单审批中 3-已评价*/
    public Integer evaluateStatus;

    /** 所在城市 */
    public String city;

    /** 乘客名称 */
    public String userName;

    /** 乘客等级1-5 */
    public Integer userLevel;

    /** 乘客性别 0-男 1-女 */
    public Integer userSex;

    /** 开始地址 */
    public String startAddress;

    /** 目的地 */
    public String endAddress;

    /** 备注 */
    public String remark;

    /** 开始地址纬度 */
    public double startLat;

    /** 开始地址经度 */
    public double startLng;

    /** 结束地址纬度 */
    public double endLat;

    /** 结束地址经度 */
    public double endLng;

    /** 男乘客个数 */
    public Integer manNum;

    /** 女乘客个数 */
    public Integer womanNum;

    /** 头像地址 */
    public String userHeadPic;

    /** 公里数信息 */
    public String kmInfo;

    /** 乘客预约时间 */
    public String startTime;

    /** 价格 */
    public Integer money;

    /** 多乘*/
    public Integer more;

    /** 司机取消理由*/
    public String cancelReason;

    /** 司机收入 */
    public Integer earnMoney;

    /** 车辆类型 */
    public String carType;

    /** 倒计时时间 */
    public Long countDownTime;

    /** 创建时间*/
    public String createTime;

    /** 公路费-优惠券金额*/
    public String discountMoney;

    /** 评价等级 */
    public Integer evaluateLevel;

    /** 车辆信息 */
    public String carInfo;

    /** 车辆颜色 */
    public String carColor;

    /** 车辆型号 */
    public String carModel;

    /** 车牌号 */
    public String carNo;

    /** 司机路线起点纬度 */
    public Double driverLineStartLat;

    /** 司机路线起点经度 */
    public Double driverLineStartLng;

    /** 司机路线终点纬度 */
    public Double driverLineEndLat;

    /** 司机路线终点经度 */
    public Double driverLineEndLng;

    /** 行业 */
    public String industry;

    /** 乘客服务次数 */
    public String userServiceCount;
	
}
