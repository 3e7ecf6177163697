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
	/** "open" until the position is cancelled or settled. */
	public String status;
}
