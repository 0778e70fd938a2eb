/*
 * Plain holder of wallet figures: pending receipts, flow, income and withdrawal counts, and the
 * withdrawable amount.
 */
package com.braronia.huicar.core.entity;

public class WalletInfo {

	/** 待收款 */
	public Integer notReceivedMoney;
	/** 流水 */
	public Integer consumeCount;
	/** 进账 */
	public Integer incomeCount;
	/** 出账 */
	public Integer withdrawCount;

	/** 钱包总部可提现金额 */
	public Integer money;
}
