package com.ellebex.net.lang;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One UI language: its locale, the key to text dictionary and the time (UTC millis) after which
 * it should be reloaded from the server.
 */
public class LanguageObj implements Serializable {

	private static final long serialVersionUID = 1L;

	private String languageLocale = "";
	private HashMap<String, String> dictionary = new HashMap<String, String>();
	private long TTL = 0;

	public LanguageObj() {
	}

	public LanguageObj(String languageLocale, HashMap<String, String> dictionary, long TTL) {
		this.languageLocale = languageLocale;
		this.dictionary = dictionary;
		this.TTL = TTL;
	}

	public boolean isDictionaryEmpty() {
		return dictionary.isEmpty();
	}

	public long getTTL() {
		return TTL;
	}

	public String getLanguageLocale() {
		return languageLocale;
	}

	public boolean isContainsMapping(String key) {
		return dictionary.containsKey(key);
	}

	public String getLanguageMapping(String key) {
		return dictionary.get(key);
	}
}
