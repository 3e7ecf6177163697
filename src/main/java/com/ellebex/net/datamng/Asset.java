package com.ellebex.net.datamng;

import java.util.List;

public class Asset {
	public int id;
	public String name;
	/** DataManager.PRODUCT_FOREX or DataManager.PRODUCT_PAIRS. */
	public int productType;
	public int pipTailDigits;
	public List<RuleForex> ruleForexList;
	/** Image ids of the put and call sides of a pairs asset. */
	public int pairsPut;
	public int pairsCall;
}
