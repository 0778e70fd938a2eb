/*
 * Two order counters for a driver; as primitive ints they default to 0.
 */
package com.braronia.huicar.core.entity;

public class DriverOrderStatusCount {
	/**
	 * 未完成订单数
	 */
	public int unfinishedCount;
	
	/**
	 * 待评价订单数
	 */
	public int waitEvaluateCount;
}
