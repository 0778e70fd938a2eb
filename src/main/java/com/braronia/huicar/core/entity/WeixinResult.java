/*
 * Plain public-field holder for a set of signing and prepay strings, with no behaviour of its own.
 */
package com.braronia.huicar.core.entity;

public class WeixinResult 
{
	public String appId;
	public String timestamp;
	public String partnerId;
	public String packageValue;
	public String nonceStr;
	public String sign;
	public String prepayId;
}
