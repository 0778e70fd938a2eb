/*
 * Serializable record that pairs two drivers' results for one trip. Each has a success-side and a
 * failure-side value for head picture, brand, model, money and sex, and the start time and
 * addresses are shared. Fields are private and reached only through plain getters and setters with
 * no checks. The int fields stay 0 until set.
 */
package com.braronia.huicar.core.entity;

import java.io.Serializable;

public class PaidFailure implements Serializable{
	
	/**
	 * Java serialization checks this value when reading, and a stream written with a different
	 * value fails with InvalidClassException.
	 */
	private static final long serialVersionUID = -3788737952683138001L;

	/**
	 * 支付成功司机头像
	 */
	private String successHeadPic;
	
	/**
	 * 支付失败司机头像
	 */
	private String failureHeadPic;
	
	/**
	 * 支付成功司机车系
	 */
	private String successBrand;
	
	/**
	 * 支付失败司机车系
	 */
	private String failureBrand;
	
	/**
	 * 支付成功司机车型
	 */
	private String successModel;
	
	/**
	 * 支付失败司机车型
	 */
	private String failureModel;
	
	/**
	 * 抢单成功价格 
	 */
	private int successMoney;
	
	/**
	 * 抢单失败价格
	 */
	private int failureMoney;
	
	/**
	 * 开车时间
	 */
	private String startTime;
	
	/**
	 * 开始地址
	 */
	private String startAddress;
	
	/**
	 * 目的地
	 */
	private String endAddress;
	
	/**
	 * 抢单成功司机性别
	 */
	private int successSex;
	
	/**
	 * 抢单失败司机性别
	 */
	private int failureSex;

	/**
	 * The accessors below only read or assign their field; money and sex values are not
	 * range-checked.
	 */
	public int getFailureSex() {
		return failureSex;
	}

	public void setFailureSex(int failureSex) {
		this.failureSex = failureSex;
	}

	public int getSuccessSex() {
		return successSex;
	}

	public void setSuccessSex(int successSex) {
		this.successSex = successSex;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getStartAddress() {
		return startAddress;
	}

	public void setStartAddress(String startAddress) {
		this.startAddress = startAddress;
	}

	public String getEndAddress() {
		return endAddress;
	}

	public void setEndAddress(String endAddress) {
		this.endAddress = endAddress;
	}

	public String getSuccessHeadPic() {
		return successHeadPic;
	}

	public void setSuccessHeadPic(String successHeadPic) {
		this.successHeadPic = successHeadPic;
	}

	public String getSuccessBrand() {
		return successBrand;
	}

	public void setSuccessBrand(String successBrand) {
		this.successBrand = successBrand;
	}

	public String getSuccessModel() {
		return successModel;
	}

	public void setSuccessModel(String successModel) {
		this.successModel = successModel;
	}

	public int getSuccessMoney() {
		return successMoney;
	}

	public void setSuccessMoney(int successMoney) {
		this.successMoney = successMoney;
	}

	public String getFailureHeadPic() {
		return failureHeadPic;
	}

	public void setFailureHeadPic(String failureHeadPic) {
		this.failureHeadPic = failureHeadPic;
	}

	public String getFailureBrand() {
		return failureBrand;
	}

	public void setFailureBrand(String failureBrand) {
		this.failureBrand = failureBrand;
	}

	public String getFailureModel() {
		return failureModel;
	}

	public void setFailureModel(String failureModel) {
		this.failureModel = failureModel;
	}

	public int getFailureMoney() {
		return failureMoney;
	}

	public void setFailureMoney(int failureMoney) {
		this.failureMoney = failureMoney;
	}

}
