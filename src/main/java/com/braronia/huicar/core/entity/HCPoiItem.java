/*
 * A map point of interest reduced to plain fields so it can travel as a Parcelable. It can be
 * built empty, from coordinates and a title, or by copying a PoiItem from the map SDK's search
 * results. CREATOR and writeToParcel move all six fields in the same order.
 */
package com.braronia.huicar.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.PoiItem;

/**
 * <Pre>
 * HC地址实体
 * </Pre>
 */
public class HCPoiItem implements Parcelable {

    public String poiId;

    public Double lat;

    public Double lng;

    public String title; // POI名称

    public String snippet; // POI描述

    public String cityCode; // POI城市编码

    /**
     * Needed by CREATOR, which fills the fields one by one.
     */
    public HCPoiItem() {

    }

    /**
     * Leaves poiId, snippet and cityCode null; lat and lng must be non-null if the item will be
     * parcelled.
     */
    public HCPoiItem(Double lat, Double lng, String title) {
        this.lat = lat;
        this.lng = lng;
        this.title = title;
    }

    /**
     * Copies latitude and longitude out of the PoiItem's LatLonPoint, which must be present.
     */
    public HCPoiItem(PoiItem poiItem) {
        poiId = poiItem.getPoiId();
        lat = poiItem.getLatLonPoint().getLatitude();
        lng = poiItem.getLatLonPoint().getLongitude();
        title = poiItem.getTitle();
        snippet = poiItem.getSnippet();
        cityCode = poiItem.getCityCode();
    }

    public static final Parcelable.Creator<HCPoiItem> CREATOR = new Parcelable.Creator<HCPoiItem>() {

        public HCPoiItem createFromParcel(Parcel source) {
            HCPoiItem hcPoiItem = new HCPoiItem();
            hcPoiItem.poiId = source.readString();
            hcPoiItem.lat = source.readDouble();
            hcPoiItem.lng = source.readDouble();
            hcPoiItem.title = source.readString();
            hcPoiItem.snippet = source.readString();
            hcPoiItem.cityCode = source.readString();
            return hcPoiItem;
        }

        public HCPoiItem[] newArray(int size) {
            return new HCPoiItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.poiId);
        // lat and lng are unboxed to doubles here, so an item with unset coordinates cannot be
        // written.
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lng);
        dest.writeString(this.title);
        dest.writeString(this.snippet);
        dest.writeString(this.cityCode);
    }

}
