package com.braronia.huicar.core.entity;

/**
 * <Pre>
 * 订单支付信息实体
 * </Pre>
 */
public class OrdersPayResult {

    /** 支付方式 */
    public Integer payType;

    /** 第三方支付金额 */
    public Integer thirdPartyMoney;

	/**
	 * The Integer amounts stay null when absent, and isCompleted reads false when unset.
	 */
	public String payNo;

    /** 微信支付信息 */
    public WeixinResult weixinResult;

    /** 支付是否完成 */
    public boolean isCompleted;
}
