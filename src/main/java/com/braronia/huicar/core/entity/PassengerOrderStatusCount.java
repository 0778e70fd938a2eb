/*
 * Four order counters for a passenger, each a primitive int that defaults to 0.
 */
package com.braronia.huicar.core.entity;

public class PassengerOrderStatusCount {
	/**
	 * 待支付订单数
	 */
	public int waitPayCount;
	
	/**
	 * 选择司机订单数
	 */
	public int selectDriverCount;
	
	/**
	 * 未完成订单数
	 */
	public int unfinishedCount;
	
	/**
	 * 待评价订单数
	 */
	public int waitEvaluateCount;
}
