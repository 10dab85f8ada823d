/*
 * One wallet bill entry: balance, bill type, transaction time and transaction amount. All are
 * strings with getters and setters.
 */
package com.veldetra.shikesweet.http.protocol.wallet;

import java.io.Serializable;

/**
 * One wallet bill record.
 */
public class BillRecordVo implements Serializable {

	/**
	 * Fixed serialization version shared by writer and reader of serialized records.
	 */
	private static final long serialVersionUID = -1666491545550181443L;

	/**
	 * Money values are strings, so no rounding happens here. Parse them, for example with
	 * BigDecimal, before doing arithmetic.
	 */
	private String balance;
	private String billType;
	private String transactionTime;
	private String transactionMoney;

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getBillType() {
		return billType;
	}

	public void setBillType(String billType) {
		this.billType = billType;
	}

	public String getTransactionTime() {
		return transactionTime;
	}

	public void setTransactionTime(String transactionTime) {
		this.transactionTime = transactionTime;
	}

	public String getTransactionMoney() {
		return transactionMoney;
	}

	public void setTransactionMoney(String transactionMoney) {
		this.transactionMoney = transactionMoney;
	}

}
