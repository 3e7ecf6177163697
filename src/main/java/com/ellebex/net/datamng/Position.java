package com.ellebex.net.datamng;

public class Position {
	public String id;
	/** "yes" when the position may not be cancelled. */
	public String isAbuseCancel;
	public String position;
	public String amount;
	public String currency;
	public String rate;
	public String assetName;
	public String type;
	public String openTime;
	public String expiryTime;
	public String status;
	public int assetId;
	public int productType;
}
