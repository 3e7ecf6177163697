/*
 * Copies one transaction object's fields into strings at construction, and the getters only read
 * them back. isExpandedRowView is left for the list to toggle.
 */
package com.ellebex.net.datamng;

import com.ellebex.net.lang.LanguageManager;

import org.json.JSONObject;

/**
 * One deposit or withdrawal of the customer, as the banking history reply lists it.
 */
public class BankingHistoryData {

	public boolean isExpandedRowView = false;

	private String type, currencySign, amount, transactionId, status, clearedBy, requestTime;

	public BankingHistoryData(JSONObject transaction) {
		// Only a type of exactly "withdrawal" gets the withdrawal label; any other value, or a
		// missing type, gets the "deposit" label.
		type = LanguageManager.getLanguageStringValue(
				"withdrawal".equals(transaction.optString("type")) ? "BankingHistoryWithdrawal" : "deposit");
		// optString gives "" for a missing key, so every field is non-null.
		currencySign = transaction.optString("currencySign");
		amount = transaction.optString("amount");
		transactionId = transaction.optString("transactionId");
		status = transaction.optString("status");
		clearedBy = transaction.optString("clearedBy");
		requestTime = transaction.optString("requestTime");
	}

	public String getType() {
		return type;
	}

	public String getCurrencySign() {
		return currencySign;
	}

	public String getAmount() {
		return amount;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public String getStatus() {
		return status;
	}

	public String getClearedBy() {
		return clearedBy;
	}

	public String getRequestTime() {
		return requestTime;
	}
}
