/*
 * Coupon data passed between Android components as a Parcelable. writeToParcel and CREATOR must
 * handle the fields in the same order, because a Parcel is read back in sequence with no field
 * names.
 */
package com.braronia.huicar.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <Pre>
 *  优惠券信息
 * </Pre>
 */
public class Coupon implements Parcelable {

    // 开始时间
    public String startTime;

    // id
    public Integer id;

    // 名称
    public String name;

    // 描述
    public String description;

    // 金额
    public Integer money;

    // 结束时间
    public String endTime;

    // 类型 0-优惠券 1-代金券
    public Integer type;

    // 是否有优惠券有效
    public Boolean isValid;

    // 城市名称
    public String cityName;

    // 城市code
    public String cityCode;

    /**
     * Rebuilds a Coupon by reading values in exactly the order writeToParcel wrote them, so the
     * Integer and Boolean fields always come back non-null.
     */
    public static final Parcelable.Creator<Coupon> CREATOR = new Parcelable.Creator<Coupon>() {
        public Coupon createFromParcel(Parcel source) {
            Coupon couponListBean = new Coupon();
            couponListBean.startTime = source.readString();
            couponListBean.id = source.readInt();
            couponListBean.name = source.readString();
            couponListBean.description = source.readString();
            couponListBean.money = source.readInt();
            couponListBean.endTime = source.readString();
            couponListBean.type = source.readInt();
            // isValid travels as an int: 1 becomes true and any other value false.
            couponListBean.isValid = source.readInt() == 1;
            couponListBean.cityCode = source.readString();
            couponListBean.cityName = source.readString();
            return couponListBean;
        }

        public Coupon[] newArray(int size) {
            return new Coupon[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.startTime);
        // id, money, type and isValid are unboxed when written, so each must be non-null before
        // the coupon is parcelled.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeInt(this.money);
        dest.writeString(this.endTime);
        dest.writeInt(this.type);
        dest.writeInt(this.isValid ? 1 : 0);
        // cityCode is written before cityName, the reverse of the declaration order, and
        // createFromParcel reads them in this same order.
        dest.writeString(this.cityCode);
        dest.writeString(this.cityName);
    }
}
