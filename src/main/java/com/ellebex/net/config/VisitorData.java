package com.ellebex.net.config;

import java.io.Serializable;

/**
 * What the server knows of the visitor: the country (ISO code), the language of the region and
 * the time (UTC millis) until which this data is valid.
 */
public class VisitorData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String country;
	private String regionLanguage;
	private long timeStamp;

	public VisitorData(String country, String regionLanguage, long timeStamp) {
		this.country = country;
		this.regionLanguage = regionLanguage;
		this.timeStamp = timeStamp;
	}

	public String getCountry() {
		return country;
	}

	public String getRegionLanguage() {
		return regionLanguage;
	}

	public long getTimeStamp() {
		return timeStamp;
	}
}
