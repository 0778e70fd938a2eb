/*
 * A driver's bid on an order, passed between Android components as a Parcelable. writeToParcel and
 * CREATOR walk all 18 fields in one fixed order and must be kept in step. equals and hashCode use
 * only ordersPaidId, so two bids for the same paid order compare equal whatever driver or price
 * they hold.
 */
package com.braronia.huicar.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DriverBidding implements Parcelable {

    /** 已支付订单id */
    public Integer ordersPaidId;

    /** 司机id */
    public Integer driverId;

    /** 头像 */
    public String headPic;

    /** 驾龄 */
    public Integer driverLevel;

    /** 名称 */
    public String driverName;

    /** 价格 */
    public Integer money;

    /** 车系 */
    public String brand;

    /** 车型 */
    public String model;

    /** 是否收藏 */
    public Integer isFavorate;

    /** 性别 */
    public Integer sex;

    /** 服务信息 */
    public String serveInfo;

    /** 距离信息 */
    public String kmInfo;

    /** 车辆信息 */
    public String carInfo;

    /** 司机开始的经度 */
    public Double driverStartLng;

    /** 司机开始的纬度 */
    public Double driverStartLat;

    /** 用户开始位置的经度 */
    public Double userStartLng;

    /** 用户开始位置的纬度 */
    public Double userStartLat;

    /** 车辆颜色 */
    public String carColor;

    /**
     * Fills a new instance in writeToParcel's order; the number fields are read as primitives, so
     * they never come back null.
     */
    public static final Parcelable.Creator<DriverBidding> CREATOR = new Parcelable.Creator<DriverBidding>() {

        public DriverBidding createFromParcel(Parcel source) {
            DriverBidding biddingItem = new DriverBidding();
            biddingItem.ordersPaidId = source.readInt();
            biddingItem.driverId = source.readInt();
            biddingItem.headPic = source.readString();
            biddingItem.driverLevel = source.readInt();
            biddingItem.driverName = source.readString();
            biddingItem.money = source.readInt();
            biddingItem.brand = source.readString();
            biddingItem.model = source.readString();
            biddingItem.isFavorate = source.readInt();
            biddingItem.sex = source.readInt();
            biddingItem.serveInfo = source.readString();
            biddingItem.kmInfo = source.readString();
            biddingItem.carInfo = source.readString();
            // Coordinates are read longitude first in each pair: driver lng, then driver lat, then
            // user lng, then user lat.
            biddingItem.driverStartLng = source.readDouble();
            biddingItem.driverStartLat = source.readDouble();
            biddingItem.userStartLng = source.readDouble();
            biddingItem.userStartLat = source.readDouble();
            biddingItem.carColor = source.readString();
            return biddingItem;
        }

        public DriverBidding[] newArray(int size) {
            return new DriverBidding[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every Integer and Double field is unboxed when written, so all of them must be set; only
        // the String fields may be null.
        dest.writeInt(this.ordersPaidId);
        dest.writeInt(this.driverId);
        dest.writeString(this.headPic);
        dest.writeInt(this.driverLevel);
        dest.writeString(this.driverName);
        dest.writeInt(this.money);
        dest.writeString(this.brand);
        dest.writeString(this.model);
        dest.writeInt(this.isFavorate);
        dest.writeInt(this.sex);
        dest.writeString(this.serveInfo);
        dest.writeString(this.kmInfo);
        dest.writeString(this.carInfo);
        dest.writeDouble(this.driverStartLng);
        dest.writeDouble(this.driverStartLat);
        dest.writeDouble(this.userStartLng);
        dest.writeDouble(this.userStartLat);
        dest.writeString(this.carColor);
    }

    @Override
    public boolean equals(Object o) {
        // Returns false for any object that is not a DriverBidding, null included.
        if (o instanceof DriverBidding) {
            DriverBidding item = (DriverBidding) o;
            // Null-safe check, so two bids that both have a null ordersPaidId count as equal.
            if (ordersPaidId == null ? item.ordersPaidId == null : ordersPaidId.equals(item.ordersPaidId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null ordersPaidId hashes to 0, which keeps the hash in line with equals when bids are
        // used as HashSet or HashMap keys.
        return ordersPaidId == null ? 0 : ordersPaidId.hashCode();
    }
}
