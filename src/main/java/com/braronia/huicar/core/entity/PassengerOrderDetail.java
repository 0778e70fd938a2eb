package com.braronia.huicar.core.entity;

/**
 * <Pre>
 * 乘客端订单列表Entity
 * </Pre>
 */
public class PassengerOrderDetail {

    /** 订单id */
    public Integer ordersId;

    /** 所在城市 */
    public String city;

    /** 乘客任务时间 */
    public String startTime;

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

    /** 公里数 */
    public Double km;

    /** 公里数信息 */
    public String kmInfo;

    /** 男乘客个数 */
    public Integer manNum;

    /** 女乘客个数 */
    public Integer womanNum;

    /** 司机id */
    public Integer driverId;

    /** 司机姓名 */
    public String driverName;

    /** 司机性别 */
    public Integer driverSex;

    /** 司机级别 */
    public Integer driverLevel;

    /** 司机头像地址 */
    public String driverHeadPic;

    /** 司机手机 */
    public String driverPhone;

    /** 车辆类型 */
    public String carType;

    /** 车辆型号 */
    public String carInfo;

    /** 车牌号 */
    public String carNo;

    /** 订单状态(0:乘客,司机,后台未知状态1:待支付2:已支付3:抢单中4:乘客取消5:司机取消6:后台取消7:执行中8:待评价9:完成) */
    public Integer orderStatus;

    /** 是否支付 0-未支付/退款充值失败 1-已支付 2-待发起退款订单 3-待审批3.1-已建退款单,审批中 4-已退款*/
    public Integer payStatus;

    /** 是否退款 0-不需要退款申请 1-待发起退款申请 2-退款申请中*/
    public Integer refundStatus;

    /** 是否评价 0-初始状态 1-待发起评价 2-待审批2.1-已建评价单审批中 3-已评价 */
    public Integer evaluateStatus;

    /** 价格 */
    public Integer money;

    /** 倒计时时间 */
    public Long countDownTime;

    /** 创建时间*/
    public Long createTime;

    /** 多乘*/
    public Integer more;

    /** 总公路费*/
    public Integer refundAlipay;

    /** 退款公路费*/
    public Integer refundTicket;

    /** 优惠券名称*/
    public String refundTicketName;

    /** 加油费退回 支付宝*/
    public Integer refundBalance;

    /** 过路费（公路费退回）支付宝*/
    public Integer refundWeixin;

    /** 评价星级 */
    public Integer evaluateLevel;

    /** 分享地址 */
    public String shareUrl;

    /** 分享图片 */
    public String shareImg;

    /** 分享标题 */
    public String shareTitle;

    /** 分享内容 */
    public String shareContent;

    /** 司机服务次数 */
    public String driverServiceCount;

    /**
     * Boxed, so it is null when not provided. orderStatus in this class uses a 0-9 scale that
     * differs from the 0-4 scale of the driver order classes, so codes must not be compared across
     * them.
     */
    public Integer isFavorate;

    /** 用户标签 */
    public String userFeature;
}
