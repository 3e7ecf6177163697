package com.ellebex.net.utils;

import com.ellebex.net.config.AppConfigAndVars;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Shared formats. Money is written without grouping and with a '.' so that it parses back with
 * Float.valueOf. Times are shown in the label's time zone once the settings are loaded.
 */
public class FormaterManager {

	public static DecimalFormatSymbols decimalSymbols = new DecimalFormatSymbols(Locale.US);
	public static DecimalFormat moneyFormater = new DecimalFormat("0.00", decimalSymbols);
	public static DateFormat hmsFormater = new SimpleDateFormat("HH:mm:ss", Locale.US);
	public static DateFormat dayMonthFormater = new SimpleDateFormat("dd/MM", Locale.US);

	public static void initFormater() {
		hmsFormater.setTimeZone(AppConfigAndVars.configData.lable_timeZone);
		dayMonthFormater.setTimeZone(AppConfigAndVars.configData.lable_timeZone);
	}
}
