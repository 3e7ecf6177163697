package com.ellebex.net.datamng;

public class Country {
	public String name;
	public String iso;
	public String id;
	/** Phone prefix; null when the country has none. */
	public String prefix;
}
