/*
 * A driver-side order passed between Android components as a Parcelable. writeToParcel and CREATOR
 * share one field order and cover 20 of the 23 fields. kmInfo, remindInfo and orderCreateTime are
 * not parcelled, so they come back null on the receiving side. equals compares only ordersId.
 */
package com.braronia.huicar.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 司机订单
 */
public class DriverOrders implements Parcelable {

    /**
     * 司机订单ID
     */
    public Integer ordersId;

    /**
     * 乘客id
     */
    public Integer userId;

    /**
     * 乘客性别
     */
    public Integer sex;

    /**
     * 开始位置
     */
    public String startAddress;

    /**
     * 目的地
     */
    public String endAddress;

    /**
     * 公里数
     */
    public Double km;

    /**
     * 公里信息
     */
    public String kmInfo;

    /**
     * 男乘客数
     */
    public Integer manNum;

    /**
     * 女乘客数
     */
    public Integer womanNum;

    /**
     * 服务信息
     * 0-无
     * 1-接机
     * 2-送机
     * 3-接送机
     */
    public Integer serve;

    /**
     * 待支付-提醒司机消息
     */
    public String remindInfo;


    /**
     * 是否值班
     * 0-未值班
     * 1-值班
     */
    public Integer dutyStatus;

    /**
     * 订单状态(0:新订单1:已完成2:异常3:乘客取消4:后台取消)
     */
    public Integer ordersStatus;

    /**
     * 倒计时时间
     */
    public Long countDownTime;

    /**
     * 0-进入待支付状态时间点 2-待支付订单的倒计时时间
     * 非0时，ordersStatus有效（待支付和取消状态），代表配对成功
     */
    public Long orderCreateTime;

    /**
     * 预估公路费 优惠金额
     */
    public String discountMoney;

    /**
     * 是否支付
     */
    public Boolean isPaid;

    /**
     * 开始时间
     */
    public String startTime;

    /**
     * 司机距离信息
     */
    public String distance;

    /**
     * 乘客名
     */
    public String userName;

    /**
     * 乘客头像地址
     */
    public String headPic;

    /**
     * 乘客等级(徽章)
     */
    public Integer userLevel;

    public Integer more;

    /**
     * Fills a new instance in writeToParcel's exact sequence; the number and Boolean fields come
     * back non-null.
     */
    public static final Parcelable.Creator<DriverOrders> CREATOR = new Parcelable.Creator<DriverOrders>() {

        public DriverOrders createFromParcel(Parcel source) {
            DriverOrders userOrders = new DriverOrders();
            userOrders.ordersId = source.readInt();
            userOrders.userId = source.readInt();
            userOrders.sex = source.readInt();
            userOrders.startAddress = source.readString();
            userOrders.endAddress = source.readString();
            userOrders.km = source.readDouble();
            userOrders.manNum = source.readInt();
            userOrders.womanNum = source.readInt();
            userOrders.serve = source.readInt();
            userOrders.dutyStatus = source.readInt();
            userOrders.ordersStatus = source.readInt();
            // isPaid is true only when the stored int is 1.
            userOrders.isPaid = source.readInt() == 1 ? true : false;
            userOrders.startTime = source.readString();
            userOrders.countDownTime = source.readLong();
            // more sits between countDownTime and userName in the stream rather than in
            // declaration order. Moving this line on only one side would shift every later value.
            userOrders.more = source.readInt();
            userOrders.userName = source.readString();
            userOrders.headPic = source.readString();
            userOrders.userLevel = source.readInt();
            userOrders.distance = source.readString();
            userOrders.discountMoney = source.readString();
            return userOrders;
        }

        public DriverOrders[] newArray(int size) {
            return new DriverOrders[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All Integer, Double, Long and Boolean fields are unboxed here, so each must be non-null
        // before parcelling; the String fields may be null.
        dest.writeInt(this.ordersId);
        dest.writeInt(this.userId);
        dest.writeInt(this.sex);
        dest.writeString(this.startAddress);
        dest.writeString(this.endAddress);
        dest.writeDouble(this.km);
        dest.writeInt(this.manNum);
        dest.writeInt(this.womanNum);
        dest.writeInt(this.serve);
        dest.writeInt(this.dutyStatus);
        dest.writeInt(this.ordersStatus);
        // Writes 1 for true and 0 for false, matching the read side.
        dest.writeInt(this.isPaid ? 1 : 0);
        dest.writeString(this.startTime);
        dest.writeLong(this.countDownTime);
        dest.writeInt(this.more);
        dest.writeString(this.userName);
        dest.writeString(this.headPic);
        dest.writeInt(this.userLevel);
        dest.writeString(this.distance);
        dest.writeString(this.discountMoney);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof DriverOrders) {
            DriverOrders dr = (DriverOrders) o;
            // Orders are equal when their ordersId values are equal. The argument's ordersId is
            // dereferenced, so it must be set; null or any other type returns false.
            return dr.ordersId.equals(ordersId);
        } else {
            return false;
        }
    }
}
