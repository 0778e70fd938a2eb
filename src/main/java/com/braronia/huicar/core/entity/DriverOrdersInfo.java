package com.braronia.huicar.core.entity;

/**
 * <Pre>
 * 司机待支付订单详情Entity
 * </Pre>
 */
public class DriverOrdersInfo{

    /** 订单id */
    public Integer ordersId;

    /** 用户id */
    public Integer userId;

    /** 乘客手机号 */
    public String userPhone;

    /** 订单状态(0:新订单1:已完成2:取消3:乘客取消4:后台取消) */
    public Integer orderStatus;

    /** 订单状态(0:待支付待抢单1:抢到未支付2:已支付) */
    public Integer payStatus;

    /** 所在城市 */
    public String city;

    /** 乘客名称 */
    public String userName;

    /** 乘客等级1-5 */
    public Integer userLevel;

    /** 乘客性别 0-男 1-女 */
    public Integer userSex;

    /** 爱好 */
    public String userFeature;

    /** 开始地址 */
    public String startAddress;

    /** 目的地 */
    public String endAddress;

    /** 备注 */
    public String remark;

    /** 开始地址纬度 */
    public Double startLat;

    /** 开始地址经度 */
    public Double startLng;

    /** 结束地址纬度 */
    public Double endLat;

    /** 结束地址经度 */
    public Double endLng;

    /** 男乘客个数 */
    public Integer manNum;

    /** 女乘客个数 */
    public Integer womanNum;

    /** 头像地址 */
    public String userHeadPic;

    /** 公里数 */
    public Double km;

    /** 公里数信息 */
    public String kmInfo;

    /** 行业 */
    public String industry;

    /** 距离信息 */
    public String distance;

    /** 预估时间 */
    public String startTime;

    /** 倒计时时间 */
    public Long countDownTime;

    /** 价格 */
    public Integer money;

    /** 评价状态 */
	public Integer evaluateStatus;

    /** 取消理由 */
	public String cancelReason;
	
	/** 公路费-优惠券金额*/
	public String discountMoney;

    /** 是否是接送机  0-不是 1-是 */
    public Integer isServe;
	
	/** 司机路线起点纬度 */
	public Double driverLineStartLat;
	
	/** 司机路线起点经度 */
    public Double driverLineStartLng;

    /** 司机路线终点纬度 */
    public Double driverLineEndLat;

    /** 司机路线终点经度 */
    public Double driverLineEndLng;

    /**
     * 待支付-提醒司机消息
     */
    public String remindInfo;
    /**
     * 待支付时司机提醒信息(0：新建未提示1：已提示)'
     */
    public Integer remindStatus;
    /**
     * 多乘
     */
    public Integer more;
    /**
     * 预估的出租车费用
     */
    public Integer taxiMoney;
    /**
     * 该路线可抢的司机最高费用
     */
    public Integer maxMoney;
    /**
     * 该路线可抢的司机最低费用
     */
    public Integer driverMinMoney;
    /**
     * 该路线可抢的司机有效个数
     */
    public Integer driverCount;

    /**
     * Primitive boolean, so it reads false when never set, while the boxed status fields above
     * stay null. It is kept apart from payStatus, and this class derives neither from the other.
     */
    public boolean isPaid;
}
