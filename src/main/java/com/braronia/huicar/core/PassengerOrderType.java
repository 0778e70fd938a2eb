/*
 * Four passenger order lists, each pairing an int type, an adapter type string and a RemoteAPI
 * endpoint. Only SELECTDRIVERORDER uses adapter "1"; the other three share "2", so those three
 * lists render with one adapter type.
 */
package com.braronia.huicar.core;

import com.braronia.huicar.RemoteAPI;

/**
 * 乘客订单类型
 */
public enum PassengerOrderType {

	/**
	 * 等待乘客选座
	 */
	SELECTDRIVERORDER(0, "1", RemoteAPI.PASSENGER_WAIT_SELECTCAR_LIST),

	/**
	 * 待付款订单
	 */
	WAITPAYORDER(1, "2", RemoteAPI.PASSENGER_WAITPAY_LIST),

	/**
	 * 未完结订单
	 */
	UNFINISHEDORDER(2, "2", RemoteAPI.PASSENGER_UNFINISHED_LIST),

	/**
	 * 待评价订单
	 */
	WAITEVALUATEORDER(3, "2", RemoteAPI.PASSENGER_WAITEVALUATE_LIST);

	/**
	 * 订单类型
	 */
	public int passengerOrderType;

	/**
	 * 适配器类型
	 */
	public String adapterType;

	public String passengerOrderAPI;

	private PassengerOrderType(int passengerOrderType, String adapterType,
			String passengerOrderAPI) {
		this.passengerOrderType = passengerOrderType;
		this.adapterType = adapterType;
		this.passengerOrderAPI = passengerOrderAPI;
	}
}
