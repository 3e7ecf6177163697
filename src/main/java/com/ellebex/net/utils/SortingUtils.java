package com.ellebex.net.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SortingUtils {

	/** sorts the expiry times (whole seconds) in place, shortest first; a non-number throws */
	public static void sortSixtySecondExpiryTimes(ArrayList<String> expiryTimes) {
		Collections.sort(expiryTimes, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				return Integer.valueOf(a).compareTo(Integer.valueOf(b));
			}
		});
	}
}
