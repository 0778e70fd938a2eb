/*
 * Two driver order lists, each pairing an int type, an adapter type string and a RemoteAPI
 * endpoint constant, so one enum value selects both the list request and its adapter.
 */
package com.braronia.huicar.core;

import com.braronia.huicar.RemoteAPI;

/**
 * 司机订单类型
 */
public enum DriverOrderType {

	/**
	 * 未完结
	 */
	UNDONE_ORDER_LIST(0, "1", RemoteAPI.DRIVER_UNDONE_ORDER_LIST),

	/**
	 * 待评价
	 */
	WAITEVALUATE_ORDER_LIST(1, "2", RemoteAPI.DRIVER_WAITEVALUATE_ORDER_LIST);

	/**
	 * 订单类型
	 */
	public int driverOrderType;

	/**
	 * 适配器类型
	 */
	public String adapterType;
	
	public String driverOrderAPI;

	private DriverOrderType(int driverOrderType, String adapterType, String driverOrderAPI) {
		this.driverOrderType = driverOrderType;
		this.adapterType = adapterType;
		this.driverOrderAPI = driverOrderAPI;
	}
}
