package com.ellebex.net.datamng;

/**
 * Trading rule of a forex asset. Numbers are kept as the server's text.
 */
public class RuleForex {
	public String id;
	public int assetId;
	public String defaultStopLoss;
	public String[] stopLossRange;
	public String minTakeProfit;
	public String maxTakeProfit;
	public String defaultTakeProfitStep;
	public String endTime;
	public String[] availableLeverages;
	public String defaultLeverage;
	public String spread;
	public String tailDigits;
}
