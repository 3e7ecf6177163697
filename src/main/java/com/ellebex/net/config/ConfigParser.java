/*
 * Loads app settings from two sources. initAppConfigurationFile reads a bundled XML raw resource
 * and copies each recognised named element straight into the shared static
 * AppConfigAndVars.configData, logging and stopping at the first exception inside its parse loop.
 * parseAppConfigData instead builds and returns a fresh AppConfigDataObject from a server JSON
 * string, walking the top-level keys and the nested mobileSettings sections, and returns null when
 * a JSONException occurs. The private names helper gives every key loop a key array that is never
 * null, even for an empty object. Two steps reach outside the returned object while the JSON is
 * still being read: the token interval is saved through ValuesAndPreferencesManager, and
 * enableGcmAppId is written into AppConfigAndVars.configData.
 */
package com.ellebex.net.config;

import android.content.Context;

import com.ellebex.net.R;
import com.ellebex.net.datamng.CreditCardType;
import com.ellebex.net.utils.SortingUtils;
import com.ellebex.net.utils.ValuesAndPreferencesManager;
import com.ellebex.net.utils.mLogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Has only static members and keeps no state of its own; each setting it reads ends up in
 * AppConfigAndVars.configData, in the returned AppConfigDataObject or in
 * ValuesAndPreferencesManager.
 */
public class ConfigParser {
	
	/**
	 * Tab identifiers matched exactly, with no case folding or trimming. The tabs check in
	 * parseAppConfigData loads seven of these constants into a set, so changing a value here
	 * changes which server tab lists are accepted.
	 */
	public static final String PRODUCTS = "products";
	public static final String ASSETS = "assets";
	public static final String MY_ACCOUNT = "myAccount";
	public static final String MY_PROTFOLIO = "myProtfolio";
	public static final String DEPOSIT = "deposit";
	public static final String CONTACT_US = "contactUs";
	public static final String TRADE = "trade";
	public static final String WITHDRAW = "withdraw";
	
	
	/**
	 * Public entry point for the bundled settings. It returns nothing and reports no parse
	 * failure, because applyInnerAppConfigurationFile catches and logs exceptions raised inside
	 * its parse loop. Calling it again reapplies the file on top of configData: scalar fields are
	 * overwritten, and the comma-separated settings call add on their existing collections again
	 * instead of replacing them.
	 */
	public static void initAppConfigurationFile(Context ctx) {
		applyInnerAppConfigurationFile(ctx);
	}
	
	

	/**
	 * Parses R.raw.config_data_file as XML, takes the direct children of the first resources
	 * element and dispatches each element on its name attribute, copying the element's text into
	 * AppConfigAndVars.configData. Names that no branch matches are ignored. When a name repeats,
	 * scalar fields keep the last value and the collection fields gather every value. A failure
	 * partway through leaves each setting applied before it in place.
	 */
	private static void applyInnerAppConfigurationFile(Context ctx) {
		
		// Opened outside the try block, so an error while opening the resource is not caught or
		// logged here and reaches the caller.
		InputStream is = ctx.getResources().openRawResource(R.raw.config_data_file);	        
		if(is != null)
		{
			try {
				// A new factory and builder on each call, with the factory's default settings.
				DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
				Document doc = dBuilder.parse(is);
				// normalize merges adjacent text nodes under the root. getTextContent below still
				// returns an element's full text, including any surrounding whitespace, and
				// nothing in this method trims it.
				doc.getDocumentElement().normalize();
				// getElementsByTagName searches the whole document, and item(0) is the first
				// resources element in document order. When there is none, item(0) is null, the
				// call on it throws NullPointerException, and the catch below logs it with nothing
				// applied. getChildNodes returns only direct children, including the whitespace
				// text and comment nodes between elements.
				NodeList vars =  doc.getElementsByTagName("resources").item(0).getChildNodes();
				
				//Variables
				for(int i=0;i<vars.getLength();i++) {
					// Skips the text and comment nodes that sit between elements, because only
					// elements carry a name attribute and can be cast to Element.
					if(vars.item(i).getNodeType()==Node.ELEMENT_NODE) {
						Element element =  (Element)vars.item(i);
						// getAttribute returns an empty string when the attribute is missing, so
						// an element with no name matches no branch and is ignored. Matching is
						// exact and case-sensitive, and the first matching branch in this chain
						// handles the element.
						if(element.getAttribute("name").equals("SETTINGS_HOST")) {
							// One value sets both settings_host and site_host; no other branch in
							// this loop writes either field.
							AppConfigAndVars.configData.settings_host = element.getTextContent();
							AppConfigAndVars.configData.site_host = element.getTextContent();
						}else if(element.getAttribute("name").equals("LABEL_API_HOST")) {
							AppConfigAndVars.configData.api_host = element.getTextContent();
						}
						else if(element.getAttribute("name").equals("LABEL_NAME")) {
							AppConfigAndVars.configData.labelName = element.getTextContent();
						}else if(element.getAttribute("name").equals("LABEL_FULL_NAME")) {
							AppConfigAndVars.configData.labelFullName = element.getTextContent();
						}else if(element.getAttribute("name").equals("API_USERNAME"))
						{
							AppConfigAndVars.configData.api_username = element.getTextContent();
						}
						else if(element.getAttribute("name").equals("API_PASSWORD"))
						{
							AppConfigAndVars.configData.api_password = element.getTextContent();
						}
						else if(element.getAttribute("name").equals("IS_DEMO"))
						{
							// Only the exact text "1" gives true. "0", empty text, "true", or "1"
							// padded with whitespace all give false, and a later IS_DEMO element
							// overrides an earlier one.
							if(element.getTextContent().equals("1"))
							{
								AppConfigAndVars.configData.isDemo = true;
							}
							else
							{
								AppConfigAndVars.configData.isDemo = false;
							}
						}
						else if (element.getAttribute("name").equals("FORCED_LANGUAGE_FROM_SERVER")) {
							// Same exact-"1" rule as IS_DEMO: any other text, empty included,
							// writes false.
							if(element.getTextContent().equals("1"))
							{
								AppConfigAndVars.configData.forcedLanguageFromServer = true;
							}
							else
							{
								AppConfigAndVars.configData.forcedLanguageFromServer = false;
							}
						}
						else if (element.getAttribute("name").equals("DISABLE_PRODUCTS"))
						{
													
							// A comma list of product entries such as "2,5". A single character is
							// added directly; otherwise split gives "2" and "5" and each is added.
							// Entries are not trimmed, so "2, 5" adds "2" and " 5". Nothing clears
							// the collection first, so several DISABLE_PRODUCTS elements
							// accumulate.
							String value = element.getTextContent();
							
							// Empty text adds nothing, and the collection keeps what it already
							// holds.
							if(!value.equals(""))
							{
								if(value.length() == 1)
								{
									AppConfigAndVars.configData.disabledProducts.add(value);
								}
								else
								{
									// String.split drops trailing empty strings, so "2,5," yields
									// two entries, while ",5" yields an empty first entry that is
									// added as it is.
									String[] values = value.split(",");
									
									if(values.length > 0)
									{
										for(int j=0;j<values.length;j++)
										{
											
											AppConfigAndVars.configData.disabledProducts.add(values[j]);
										}
									}
								}
							}
						}
						else if (element.getAttribute("name").equals("DISABLE_CANCELATION_IN_PRODUCTS"))
						{
							
							// Parsed like DISABLE_PRODUCTS but into disableCancelInProducts: "3,4"
							// adds "3" and "4" to the existing collection without clearing it.
							String value = element.getTextContent();
							
							if(!value.equals(""))
							{
								if(value.length() == 1)
								{
									AppConfigAndVars.configData.disableCancelInProducts.add(value);
								}
								else
								{
									String[] values = value.split(",");
									
									if(values.length > 0)
									{
										for(int j=0;j<values.length;j++)
										{
											
											AppConfigAndVars.configData.disableCancelInProducts.add(values[j]);
										}
									}
								}
							}
						}else if(element.getAttribute("name").equals("FORCED_COUNTRY_CODE")) {
							// Empty text leaves forcedCountry as it was rather than clearing it;
							// any other text is stored untrimmed.
							String value = element.getTextContent();
							if(value!=null && !value.equals("")) {
								AppConfigAndVars.configData.forcedCountry = value;
							}
						}
						else if(element.getAttribute("name").equals("FORCED_CURRENCY")) {
							// Same rule as FORCED_COUNTRY_CODE: only non-empty text replaces
							// forcedCurrency.
							String value = element.getTextContent();
							if(value!=null && !value.equals("")) {
								AppConfigAndVars.configData.forcedCurrency = value;
							}
						} 
						else if(element.getAttribute("name").equals("EXTRA_REQUIRED_FIELDS"))
						{
							// Same comma rule as DISABLE_PRODUCTS: "a,b" adds "a" and "b" to
							// extraRequiredFields and keeps whatever is already there.
							String value = element.getTextContent();
							
							if(!value.equals(""))
							{
								if(value.length()==1)
								{
									AppConfigAndVars.configData.extraRequiredFields.add(value);
								}
								else
								{
									String[] values = value.split(",");
									if(values.length>0)
									{
										for(int j=0;j<values.length;j++)
										{
											AppConfigAndVars.configData.extraRequiredFields.add(values[j]);
										}
									}
								}
							}
						}
						else if (element.getAttribute("name").equals("FORCED_EXTRA_FIELDS")) {
							String value = element.getTextContent();
							if(value!=null && !value.equals("")) {
								// The text must be a JSON object, and each key is copied with its
								// value as a string. Invalid JSON throws, and an object with no
								// keys adds nothing. The catch below then ends the loop, so later
								// elements are not applied.
								JSONObject values = new JSONObject(value);
								JSONArray names = names(values);
								for(int j=0;j<names.length();j++) {
									// put overwrites a key the map already has, so a key given by
									// an earlier element, or present before this call, takes the
									// new value.
									AppConfigAndVars.configData.forcedExtraFields.put(names.getString(j), values.getString(names.getString(j)));
								}
							}
						}
						else if (element.getAttribute("name").equals("FORCED_BIRTHDAY_FORMAT")) {
							// Stored as given, with no format check; empty text keeps the earlier
							// format.
							String value = element.getTextContent();
							if(value!=null && !value.equals("")) {
								AppConfigAndVars.configData.forcedBirthdayFormat = value;
							}
						}
						else if (element.getAttribute("name").equals("USE_GOOGLE_ANALYTICS")) {
							String value = element.getTextContent();
							if(value!=null && !value.equals("")) {
								// Kept as raw text rather than turned into a flag, so whatever
								// reads useGoogleAnalytics sees the element's text.
								AppConfigAndVars.configData.useGoogleAnalytics = value;
							}
						}
						else if (element.getAttribute("name").equals("USE_FOX")) {
							String value = element.getTextContent();
							if(value!=null && !value.equals("")) { //use FOX Analytics
								// Only "1" turns useFOXAnalytics on. No branch here ever writes
								// false, so any other text leaves the field at its prior value.
								if(value.equals("1")) {
									AppConfigAndVars.configData.useFOXAnalytics = true;
								}
							}
						}
						else if (element.getAttribute("name").equals("OPEN_ACCOUNT_ALTERNATIVE_TITLE_KEY")) {
							String value = element.getTextContent();
							if(value!=null && !value.equals("")) {
								// Like USE_FOX: only "1" sets openedAccountAlternativeTitleKey,
								// and nothing in this method clears it.
								if(value.equals("1")) {
									AppConfigAndVars.configData.openedAccountAlternativeTitleKey = true;
								}
							}
						}
						else if (element.getAttribute("name").equals("FORCED_STREAMER_PORT")) {
							String value = element.getTextContent();
							if(value!=null && !value.equals("")) {
								// Stored as text with no numeric check.
								AppConfigAndVars.configData.forcedStreamer_Port = value;
							}
						}
						else if (element.getAttribute("name").equals("BANKING_HISTORY")) {
							String value = element.getTextContent();
							if(value!=null && !value.equals("")) {
								// Raw text; parseAppConfigData fills the field of the same name on
								// its own object from tradeSettings.bankingHistoryEnabled.
								AppConfigAndVars.configData.bankingHistory = value;
							}
						}	
						else if (element.getAttribute("name").equals("DEPOSIT_TYPES")) {
							String value = element.getTextContent();
							if(value!=null && !value.equals("")) {
								// Unlike the comma lists above, this replaces depositTypes with a
								// new list. "a,b" yields ["a","b"] in the given order with
								// duplicates kept, and an earlier DEPOSIT_TYPES value is dropped.
								String[] vals = value.split(",");
								AppConfigAndVars.configData.depositTypes = new ArrayList<String>();
								AppConfigAndVars.configData.depositTypes.addAll(Arrays.asList(vals));
							}
						}	
						else if (element.getAttribute("name").equals("ALLOW_FOLOW_REDIRECTS")) {
							// Exact "1" enables following redirects; any other text, empty
							// included, disables it.
							if(element.getTextContent().equals("1")) {
								AppConfigAndVars.configData.allowFolowRedirects = true;
							}
							else {
								AppConfigAndVars.configData.allowFolowRedirects = false;
							}
						}
						else if (element.getAttribute("name").equals("FORCED_COMPAIGN_ID")) {
							String value = element.getTextContent();
							if(value!=null && !value.equals("")) {
								// compaingId and subCampaign are overwritten only by non-empty
								// text; the server JSON can set the same fields on its own object.
								AppConfigAndVars.configData.compaingId = value;
							}
						}	
						else if (element.getAttribute("name").equals("FORCED_SUB_COMPAIGN_ID")) {
							String value = element.getTextContent();
							if(value!=null && !value.equals("")) {
								AppConfigAndVars.configData.subCampaign = value;
							}
						}
						else if (element.getAttribute("name").equals("USE_FLURRY_ANALYTICS_KEY")) {
							// The analytics keys and the project number are stored as raw text,
							// and empty text keeps the prior value of each.
							String value = element.getTextContent();
							if(value!=null && !value.equals("")) {
								AppConfigAndVars.configData.flurryAnalyticsKey = value;
							}
						}
						else if(element.getAttribute("name").equals("USE_APPS_FLYER_ANALYTICS_KEY")) {
							String value = element.getTextContent();
							if(value!=null && !value.equals("")) {
								AppConfigAndVars.configData.appsFlyerAnalyticsKey = value;
							}
						}
						else if(element.getAttribute("name").equals("USE_GCM_PROJECT_NUMBER")) {
							String value = element.getTextContent();
							if(value!=null && !value.equals("")) {
								AppConfigAndVars.configData.gcmProjectNumber = value;
							}
						}
						else if (element.getAttribute("name").equals("INTERNOVUS")) {
							String value = element.getTextContent();
							// The reverse default of IS_DEMO: only the exact text "0" writes
							// false, and any other text, empty included, writes true. The HAS_
							// flags and CELLXPERT_ANALYTICS below follow the same rule.
							if("0".equals(value)) {
								AppConfigAndVars.configData.internovus = false;
							}else{
								AppConfigAndVars.configData.internovus = true;
							}
						}
						else if(element.getAttribute("name").equals("HAS_OPEN_ACCOUNT")) {
							String value = element.getTextContent();
							if("0".equals(value)) {
								AppConfigAndVars.configData.hasOpenAccount = false;
							}else{
								AppConfigAndVars.configData.hasOpenAccount = true;
							}
						}
						else if(element.getAttribute("name").equals("HAS_EDIT_USER_DETAILS")) {
							String value = element.getTextContent();
							if("0".equals(value)) {
								AppConfigAndVars.configData.hasEditUserDetails = false;
							}else{
								AppConfigAndVars.configData.hasEditUserDetails = true;
							}
						}
						else if(element.getAttribute("name").equals("HAS_FORGOT_PASSWORD")) {
							String value = element.getTextContent();
							if("0".equals(value)) {
								AppConfigAndVars.configData.hasForgotPassword = false;
							}else{
								AppConfigAndVars.configData.hasForgotPassword = true;
							}
						}
						else if(element.getAttribute("name").equals("HAS_AREA_CODE")) {
							String value = element.getTextContent();
							if("0".equals(value)) {
								AppConfigAndVars.configData.hasAreaCode = false;
							}else{
								AppConfigAndVars.configData.hasAreaCode = true;
							}
						}
						else if(element.getAttribute("name").equals("CELLXPERT_ANALYTICS")) {
							String value = element.getTextContent();
							if("0".equals(value)) {
								AppConfigAndVars.configData.cellexpertAnalytics = false;
							}else{
								AppConfigAndVars.configData.cellexpertAnalytics = true;
							}
						}
						
					}
				}
			}catch (Exception e) {
				// Logs only the message. The loop ends here: settings applied before the failure
				// stay in configData, and the remaining elements are not read.
				mLogger.printError(e.getMessage());
			} finally {
				try {
					// Runs whether parsing succeeded or not, so the resource stream is closed on
					// every path that enters the try.
					is.close();
				} catch (IOException e) {
					mLogger.printError(e.getMessage());
				}
			}
		}
	
	}
	
	/** The object's keys; none for an empty object, where names() gives null. */
	private static JSONArray names(JSONObject object) {
		JSONArray names = object.names();
		return names == null ? new JSONArray() : names;
	}

	/**
	 * Builds a new AppConfigDataObject from the server's JSON settings. Returns null for null
	 * input or on any JSONException, which also discards every field parsed so far. A key that is
	 * absent or JSON null keeps the object's default. Other runtime exceptions are not caught and
	 * reach the caller. These include NumberFormatException from Integer.valueOf.
	 */
	public static AppConfigDataObject parseAppConfigData(String data) {
		// Stays null when data is null, and the method then returns null without touching any
		// shared state.
		AppConfigDataObject appConfigData = null;
		if(data!=null)
		{
			JSONObject json;
			try {
				// Created inside the try so the JSONException catch can discard it. Fields start
				// at the defaults of AppConfigDataObject, and each usable key below overwrites a
				// field or adds to a collection.
				appConfigData = new AppConfigDataObject();
				// A text that is not a JSON object, such as a JSON array, throws here and sends
				// control to the catch, which yields null.
				json = new JSONObject(data);
				
				// isNull is true both for a missing key and for JSON null, so neither case changes
				// a default. getString also returns text for numeric and boolean values.
				if(!json.isNull("siteName"))
					appConfigData.labelName = json.getString("siteName");
				if (!json.isNull("mobileSiteName"))
					appConfigData.mobileSiteName = json.getString("mobileSiteName");
				if(!json.isNull("timezone"))
				{
					
					appConfigData.timeZone = json.getString("timezone");
					
					if(appConfigData.timeZone!=null &&  !appConfigData.timeZone.equals("null")   && !appConfigData.timeZone.equals(""))
					{
						// Worked example: "7200" divides by 3600 to 2, so timeZone becomes "2" and
						// lable_timeZone is built from "GMT+2". "-18000" gives -5, and "GMT+-5" is
						// rewritten to "GMT-5". A value of "0" leaves timeZone as "0" and
						// lable_timeZone at its default.
						int val = Integer.valueOf(appConfigData.timeZone);
						if(val != 0)
						{
							val /= 3600;
							appConfigData.timeZone = String.valueOf(val);
							// TimeZone.getTimeZone returns the GMT zone for an ID it cannot parse,
							// so a malformed value gives GMT rather than an error.
							appConfigData.lable_timeZone = TimeZone.getTimeZone(("GMT+"+appConfigData.timeZone).replace("+-", "-"));
						}
					}
				}
				
				if(!json.isNull("streamerUrl"))
				{
					appConfigData.streamerUrl = json.getString("streamerUrl");
					if(appConfigData.streamerUrl!=null && appConfigData.streamerUrl.startsWith("//")){
						appConfigData.streamerUrl = appConfigData.streamerUrl.replace("//", "http://");
					}
				}
				
				// Each mobileSettings section is optional and is read in a fixed order, so when
				// two sections write the same field the later one wins. A section whose value is
				// not an object makes getJSONObject throw JSONException, which discards the whole
				// result.
				if (!json.isNull("mobileSettings"))
				{
					JSONObject mobileSettings = json.getJSONObject("mobileSettings");
					
					if (mobileSettings!=null)
					{
						if (!mobileSettings.isNull("styles"))
						{
							JSONObject styles = mobileSettings.getJSONObject("styles");
							if (!styles.isNull("loadingBGColor"))
							{
								String value = styles.getString("loadingBGColor");
								if(value!=null && !value.equals("") && !value.equals("null"))
								{
									// Moves the last two characters to the front and adds "#" when
									// none is present: "FFFFFF80" becomes "80FFFFFF" and then
									// "#80FFFFFF".
									String color = value.substring(value.length()-2,value.length()) + value.substring(0,value.length()-2);
									
									if(!color.contains("#"))
									{
										color = "#"+color;
									}
									
									appConfigData.loadingBGColor = color;
									
								}
							}
							
							if (!styles.isNull("loadingTextColor"))
							{
								String value = styles.getString("loadingTextColor");
								if(value!=null && !value.equals("") && !value.equals("null"))
								{
									// Same rotation as loadingBGColor: "12345678" becomes
									// "78123456" and then "#78123456".
									String color = value.substring(value.length()-2,value.length()) + value.substring(0,value.length()-2);
									
									if(!color.contains("#"))
									{
										color = "#"+color;
									}
									
									appConfigData.loadingTextColor = color;
								}
							}
							
						}
						
						if (!mobileSettings.isNull("api"))
						{
							JSONObject api = mobileSettings.getJSONObject("api");
							
							if (!api.isNull("host"))
							{
								String value = api.getString("host");
								if(value!=null && !value.equals("") && !value.equals("null"))
								{
									// The API host also becomes imagesHost; both are set only from
									// text that is not blank and not "null".
									appConfigData.api_host = value;
									appConfigData.imagesHost = value;
								}
							}
							
							if (!api.isNull("path"))
							{
								String value = api.getString("path");
								if(value!=null && !value.equals("") && !value.equals("null"))
								{
									appConfigData.api_path= value;
								}
							}
							
							if (!api.isNull("protocol"))
							{
								String value = api.getString("protocol");
								if(value!=null && !value.equals("") && !value.equals("null"))
								{
									appConfigData.api_http_protocol = value;
								}
							}					
						}
						
						if (!mobileSettings.isNull("site"))
						{
							JSONObject site = mobileSettings.getJSONObject("site");
							
							if (!site.isNull("captchaImage"))
							{
								String value = site.getString("captchaImage");
								// Besides blank text and "null", the literal text "captchaImage",
								// the key's own name, is rejected and leaves the default.
								if(value!=null && !value.equals("") && !value.equals("null") && !value.equals("captchaImage"))
								{
									appConfigData.captchaImage = value;
								}
							}
							
							if (!site.isNull("openAccountController"))
							{
								String value = site.getString("openAccountController");
								if(value!=null && !value.equals("") && !value.equals("null"))
								{
									appConfigData.openAccountController = value;
								}
							}
							
							if (!site.isNull("forgotPasswordController"))
							{
								String value = site.getString("forgotPasswordController");
								if(value!=null && !value.equals("") && !value.equals("null"))
								{
									appConfigData.forgotPasswordController = value;
								}
							}
							
							if (!site.isNull("forgetPasswordAuthUrl"))
							{
								String value = site.getString("forgetPasswordAuthUrl");
								if(value!=null && !value.equals("") && !value.equals("null"))
								{
									appConfigData.forgetPasswordAuthUrl = value;
								}
							}
							
							if (!site.isNull("forgotPasswordWebPage"))
							{
								String value = site.getString("forgotPasswordWebPage");
								if(value!=null && !value.equals("") && !value.equals("null"))
								{
									appConfigData.forgotPasswordWebPage = value;
								}
							}
							
							if (!site.isNull("platformAjax"))
							{
								String value = site.getString("platformAjax");
								if(value!=null && !value.equals("") && !value.equals("null"))
								{
									appConfigData.platformAjax = value;
								}
							}
							
							if (!site.isNull("rpcwp"))
							{
								String value = site.getString("rpcwp");
								if(value!=null && !value.equals("") && !value.equals("null"))
								{
									appConfigData.rpcwp = value;
								}
							}
							
							if (!site.isNull("protocol"))
							{
								String value = site.getString("protocol");
								if(value!=null && !value.equals("") && !value.equals("null"))
								{
									// May be replaced by androidSpecific.site.protocol, which is
									// read later in this method.
									appConfigData.site_http_protocol = value;
								}
							}
							
							if (!site.isNull("timeZone"))
							{
								String value = site.getString("timeZone");
								if(value!=null && !value.equals("") && !value.equals("null"))
								{
									
									// Read after the top-level timezone, so when both are present
									// this one wins. The value is used as given, without dividing
									// by 3600: "3" gives "GMT+3" and "-4" gives "GMT-4".
									appConfigData.timeZone = value;
									appConfigData.lable_timeZone = TimeZone.getTimeZone(("GMT+"+appConfigData.timeZone).replace("+-", "-"));
								}
							}
							
							
						}
						
						if(!mobileSettings.isNull("MT4")) {
							JSONObject MT4 = mobileSettings.getJSONObject("MT4");
							if(!MT4.isNull("MTServersNames")) {
								// The list is created as soon as the key is present. If the value
								// is not a JSON array, optJSONArray returns null and the list
								// stays empty.
								appConfigData.metaTraderServersNames = new ArrayList<String>();
								JSONArray array =  MT4.optJSONArray("MTServersNames");
								if(array!=null) {
									for(int i=0;i<array.length();i++) {
										appConfigData.metaTraderServersNames.add(array.getString(i));
									}
								}
							}
						}
						
						if (!mobileSettings.isNull("tracking"))
						{
							JSONObject tracking = mobileSettings.getJSONObject("tracking");                     
							
							if (!tracking.isNull("serviceName"))
							{
								String value = tracking.getString("serviceName");
								if(value!=null && !value.equals("") && !value.equals("null"))
								{
									appConfigData.serviceName = value;
								}
							}
							
							if (!tracking.isNull("advertiserId"))
							{
								String value = tracking.getString("advertiserId");
								if(value!=null && !value.equals("") && !value.equals("null"))
								{
									appConfigData.advertiserId = value;
								}
							}
							
							if (!tracking.isNull("conversionKey"))
							{
								String value = tracking.getString("conversionKey");
								if(value!=null && !value.equals("") && !value.equals("null"))
								{
									appConfigData.conversionKey = value;
								}
							}
							
							if (!tracking.isNull("trackedEvents"))
							{
								String value = tracking.getString("trackedEvents");
								if(value!=null && !value.equals("") && !value.equals("null"))
								{
									appConfigData.trackedEvents = value;
								}
							}
							
							// tracking turns on only when serviceName, advertiserId and
							// conversionKey are all non-null at this point; trackedEvents is
							// optional. The check reads the object's fields, so a key missing from
							// this section still counts if its field was already non-null.
							if(appConfigData.serviceName!=null && appConfigData.advertiserId!=null && appConfigData.conversionKey!=null)
							{
								appConfigData.tracking = true;
							}
						}
						
						if (!mobileSettings.isNull("conversion"))
						{
							// conversion is set before the section is read, so the flag is true
							// even when neither key inside is usable. A non-object value makes
							// getJSONObject throw and the whole result becomes null.
							appConfigData.conversion = true;
							JSONObject conversion = mobileSettings.getJSONObject("conversion");                     
							
							if (!conversion.isNull("advertiserId"))
							{
								String value = conversion.getString("advertiserId");
								if(value!=null && !value.equals("") && !value.equals("null"))
								{
									appConfigData.adwordsAdvertiserId = value;
								}
							}
							
							if (!conversion.isNull("conversionKey"))
							{
								String value = conversion.getString("conversionKey");
								if(value!=null && !value.equals("") && !value.equals("null"))
								{
									appConfigData.adwordsConversionKey = value;
								}
							}
							
						}
						
						if (!mobileSettings.isNull("forcedStartScreen"))
						{
							
							// Exact "1" gives true, other non-blank text false, and blank or
							// "null" keeps the default. hasNativeRegulationRegistration, the
							// redirect internal and classicUrl flags, cvvOnSecondDposit, the
							// localization flags, externalLogin, externalOpenAccount,
							// forexBuyMeOutEnabled and loginByCustomerId use this same three-way
							// rule.
							String value = mobileSettings.getString("forcedStartScreen");
							if(value!=null && !value.equals("") && !value.equals("null"))
							{
								if(value.equals("1"))
								{
									appConfigData.forcedStartScreen = true;
								}
								else
								{
									appConfigData.forcedStartScreen = false;
								}
							}
						}
						
						if (!mobileSettings.isNull("redirect"))
						{
							// redirect becomes true as soon as the section is present, before any
							// URL inside it is checked, so a section holding only blank URLs still
							// sets it.
							appConfigData.redirect = true;
							JSONObject redirect = mobileSettings.getJSONObject("redirect");                     
							
							if (!redirect.isNull("redirectOpenAccountURL"))
							{
								String value = redirect.getString("redirectOpenAccountURL");
								if(value!=null && !value.equals("") && !value.equals("null"))
								{
									appConfigData.redirectOpenAccountURL = value;
								}
							}
							
							if (!redirect.isNull("redirectForgetPasswordURL"))
							{
								String value = redirect.getString("redirectForgetPasswordURL");
								if(value!=null && !value.equals("") && !value.equals("null"))
								{
									appConfigData.redirectForgetPasswordURL = value;
								}
							}
							
							if (!redirect.isNull("redirectDepositURL"))
							{
								String value = redirect.getString("redirectDepositURL");
								if(value!=null && !value.equals("") && !value.equals("null"))
								{
									appConfigData.redirectDepositURL = value;
								}
							}
							
							if (!redirect.isNull("redirectRegulationURL"))
							{
								String value = redirect.getString("redirectRegulationURL");
								if(value!=null && !value.equals("") && !value.equals("null"))
								{
									appConfigData.redirectRegulationURL = value;
								}
							}
							
							if (!redirect.isNull("redirectContactUsURL"))
							{
								String value = redirect.getString("redirectContactUsURL");
								if(value!=null && !value.equals("") && !value.equals("null"))
								{
									appConfigData.redirectContactUsURL = value;
								}
							}
							
							if (!redirect.isNull("redirectOpenTermsOfUse"))
							{
								String value = redirect.getString("redirectOpenTermsOfUse");
								if(value!=null && !value.equals("") && !value.equals("null"))
								{
									appConfigData.redirectOpenTermsOfUse = value;
								}
							}
							
							if (!redirect.isNull("internal"))
							{
								String value = redirect.getString("internal");
								if(value!=null && !value.equals("") && !value.equals("null"))
								{
									if(value.equals("1"))
									{
										appConfigData.internalWebView = true;
									}
									else
									{
										appConfigData.internalWebView = false;
									}
								}
							}
							
							if (!redirect.isNull("classicUrl"))
							{
								String value = redirect.getString("classicUrl");
								if(value!=null && !value.equals("") && !value.equals("null"))
								{
									if(value.equals("1"))
									{
										appConfigData.classicURL = true;
									}
									else
									{
										appConfigData.classicURL = false;
									}
								}
							}
							
							if (!redirect.isNull("redirectMyAccount"))
							{
								String value = redirect.getString("redirectMyAccount");
								if(value!=null && !value.equals("") && !value.equals("null"))
								{
									appConfigData.redirectMyAccount = value;
								}
							}
							
							if (!redirect.isNull("redirectFAQURL"))
							{
								String value = redirect.getString("redirectFAQURL");
								if(value!=null && !value.equals("") && !value.equals("null"))
								{
									appConfigData.redirectFAQURL = value;
								}
							}
							
							
							if (!redirect.isNull("redirectWithdrawURL"))
							{
								String value = redirect.getString("redirectWithdrawURL");
								if(value!=null && !value.equals("") && !value.equals("null"))
								{
									appConfigData.redirectWithdrawURL = value;
								}
							}
							
						}
						
						if (!mobileSettings.isNull("tabs"))
						{
							String value = mobileSettings.getString("tabs");
							if(value!=null && !value.equals("") && !value.equals("null"))
							{
								// The list is kept only when it names exactly four distinct tabs from
								// the set built below. For example,
								// "products,assets,myAccount,deposit" removes four of the seven
								// names, leaving three, and is accepted. Any other count, a
								// repeated or unknown name, "trade", or a name with surrounding
								// spaces leaves arrayTabs unchanged.
								if(value.contains(","))
								{
									String[] arrTabs = value.split(",");
									Set<String> set = new HashSet<String>();
									set.add(PRODUCTS);
									set.add(ASSETS);
									set.add(MY_ACCOUNT);
									set.add(MY_PROTFOLIO);
									set.add(DEPOSIT);
									set.add(CONTACT_US);
									set.add(WITHDRAW);
									if(arrTabs!=null && arrTabs.length ==4)
									{
										for(int i=0;i<arrTabs.length;i++)
										{
											if(set.contains(arrTabs[i]))
											{
												set.remove(arrTabs[i]);
											}
										}
									}
									if(set.size() ==3)
									{
										appConfigData.arrayTabs = arrTabs;
									}
								}
							}
							
						}
						
						if (!mobileSettings.isNull("hasNativeRegulationRegistration"))
						{
							String value = mobileSettings.getString("hasNativeRegulationRegistration");
							if(value!=null && !value.equals("") && !value.equals("null"))
							{
								if(value.equals("1"))
								{
									appConfigData.hasNativeRegulationRegistration = true;
								}
								else
								{
									appConfigData.hasNativeRegulationRegistration = false;
								}
							}
						}
						
						if (!mobileSettings.isNull("account"))
						{
							JSONObject account = mobileSettings.getJSONObject("account");
							if (!account.isNull("tokenMaxExpirationInterval"))
							{
								// getInt accepts a number or numeric text; any other value throws
								// JSONException and discards the whole result. Zero and negative
								// values are ignored.
								int value = account.getInt("tokenMaxExpirationInterval");
								if(value>0)
								{
									// Scaled by 1000 before it is stored, so 3600 becomes
									// 3,600,000. The value is saved through
									// ValuesAndPreferencesManager at once, so it stays saved even
									// if a later key fails and this method returns null.
									appConfigData.tokenMaxExpirationInterval = value * 1000;
									ValuesAndPreferencesManager.saveTokenExpirationDate(appConfigData.tokenMaxExpirationInterval);
								}
							}
							if (!account.isNull("personalDetailsEditableFields"))
							{
								// Blank text leaves editableFields as it was; otherwise the set is
								// replaced. A TreeSet sorts and removes duplicates, so
								// "phone,email,phone" becomes {email, phone}. Entries are not
								// trimmed.
								String editable = account.getString("personalDetailsEditableFields");
								if(editable!=null && !editable.equals(""))
								{
									String[] values = editable.split(",");
									if(values.length>0)
									{
										appConfigData.editableFields = new TreeSet<String>();
										appConfigData.editableFields.addAll(Arrays.asList(values));
									}
								}
							}
                            if (!account.isNull("automaticLogin"))
							{
                                // Only the integer 1 enables automatic login, and 0 or any other
                                // number disables it. A non-numeric value throws JSONException and
                                // discards the result.
                                int automaticLogin = account.getInt("automaticLogin");
                                if(automaticLogin == 1)
                                {
                                    appConfigData.automaticLogin = true;
                                }
                                else
                                {
                                    appConfigData.automaticLogin = false;
                                }
                            }

						}
						
						if (!mobileSettings.isNull("iPhoneSpecific"))
						{
							JSONObject iphoneSpecific = mobileSettings.getJSONObject("iPhoneSpecific");
							
							if (!iphoneSpecific.isNull("assetsImages"))
							{
								// Both image fields take any text that is not blank or "null", as
								// given.
								String value = iphoneSpecific.getString("assetsImages");
								if(value!=null && !value.equals("") && !value.equals("null"))
								{
									appConfigData.assetsImages = value;
								}
							}
							
							if (!iphoneSpecific.isNull("assetsImagesRetina"))
							{
								String value = iphoneSpecific.getString("assetsImagesRetina");
								if(value!=null && !value.equals("") && !value.equals("null"))
								{
									appConfigData.assetsImagesRetina = value;
								}
							}
							
						}
						
						if (!mobileSettings.isNull("newAccount"))
						{
							JSONObject newAccount = mobileSettings.getJSONObject("newAccount");
							
							if (!newAccount.isNull("campaign"))
							{
								String value = newAccount.getString("campaign");
								if(value!=null && !value.equals("") && !value.equals("null"))
								{
									// Replaced again by androidSpecific.newAccount.campaign when
									// that key is present, because that section is read later.
									appConfigData.compaingId = value;
								}
							}
							
							if (!newAccount.isNull("subCampaign"))
							{
								String value = newAccount.getString("subCampaign");
								if(value!=null && !value.equals("") && !value.equals("null"))
								{
									appConfigData.subCampaign = value;
								}
							}
							
							if (!newAccount.isNull("forcedCountry"))
							{
								String value = newAccount.getString("forcedCountry");
								if(value!=null && !value.equals("") && !value.equals("null"))
								{
									appConfigData.forcedCountry = value;
								}
							}
							
							if (!newAccount.isNull("forcedCurrency"))
							{
								String value = newAccount.getString("forcedCurrency");
								if(value!=null && !value.equals("") && !value.equals("null"))
								{
									appConfigData.forcedCurrency = value;
								}
							}
							
							if (!newAccount.isNull("defaultCurrency"))
							{
								String value = newAccount.getString("defaultCurrency");
								if(value!=null && !value.equals("") && !value.equals("null"))
								{
									appConfigData.newAccountDefaultCurrency = value;
								}
							}	
							
							if (!newAccount.isNull("allowedCurrencies"))
							{
								// Only the keys of the allowedCurrencies object are used, and
								// their values are ignored. For {"USD":1,"EUR":1}, USD and EUR are
								// added to the existing allowedCurrencies collection without
								// clearing it.
								JSONObject allowedCurr = newAccount.getJSONObject("allowedCurrencies");
								JSONArray names = names(allowedCurr);
								for(int i=0;i<names.length();i++)
								{
									appConfigData.allowedCurrencies.add(names.getString(i));
								}
							}
							
							if (!newAccount.isNull("hasRegulationLogin"))
							{
								String value = newAccount.getString("hasRegulationLogin");
								if(value!=null && !value.equals("") && !value.equals("null"))
								{
									// The value is trimmed here, unlike the flags above, so " 1"
									// also counts as true; blank text or "null" keeps the default.
									// The four extraRequiredFields flags below use the same
									// trimmed test.
									if(value.trim().equals("1"))
									{
										appConfigData.hasRegulationLogin = true;
									}
									else
									{
										appConfigData.hasRegulationLogin = false;
									}
								}
							}
							
							if (!newAccount.isNull("hasInvitationCode"))
							{
								String value = newAccount.getString("hasInvitationCode");
								if(value!=null && !value.equals("") && !value.equals("null"))
								{
									if(value.trim().equals("1"))
									{
										appConfigData.hasInvitationCode = true;
									}
									else
									{
										appConfigData.hasInvitationCode = false;
									}
								}
							}
							
							if (!newAccount.isNull("extraRequiredFields"))
							{
								JSONObject extraRequired = newAccount.getJSONObject("extraRequiredFields");
								
								if (!extraRequired.isNull("shouldAcceptTerms"))
								{
									String value = extraRequired.getString("shouldAcceptTerms");
									if(value!=null && !value.equals("") && !value.equals("null"))
									{
										if(value.trim().equals("1"))
										{
											appConfigData.shouldAcceptTerms = true;
										}
										else
										{
											appConfigData.shouldAcceptTerms = false;
										}
									}
								}
								
								if (!extraRequired.isNull("acceptPolicyByDefult"))
								{
									String value = extraRequired.getString("acceptPolicyByDefult");
									if(value!=null && !value.equals("") && !value.equals("null"))
									{
										if(value.trim().equals("1"))
										{
											appConfigData.acceptPolicyByDefult = true;
										}
										else
										{
											appConfigData.acceptPolicyByDefult = false;
										}
									}
								}
								
								if (!extraRequired.isNull("shouldAcceptNewsletter"))
								{
									String value = extraRequired.getString("shouldAcceptNewsletter");
									if(value!=null && !value.equals("") && !value.equals("null"))
									{
										if(value.trim().equals("1"))
										{
											appConfigData.shouldAcceptNewsletter = true;
										}
										else
										{
											appConfigData.shouldAcceptNewsletter = false;
										}
									}
								}
								
								if (!extraRequired.isNull("acceptNewsletterByDefult"))
								{
									String value = extraRequired.getString("acceptNewsletterByDefult");
									if(value!=null && !value.equals("") && !value.equals("null"))
									{
										if(value.trim().equals("1"))
										{
											appConfigData.acceptNewsletterByDefult = true;
										}
										else
										{
											appConfigData.acceptNewsletterByDefult = false;
										}
									}
								}
								
								
							}
							
							if(!newAccount.isNull("forcedExtraFields")) {
								JSONObject forcedfield = newAccount.getJSONObject("forcedExtraFields");
								JSONArray names = names(forcedfield);
								for(int i=0;i<names.length();i++) {
									// Entries go into the existing forcedExtraFields map, so keys
									// already present are overwritten and others stay.
									appConfigData.forcedExtraFields.put(names.getString(i), forcedfield.getString(names.getString(i)));
								}
							}
							
						}
						
						if (!mobileSettings.isNull("tradeSettings"))
						{
							JSONObject tradeSettings = mobileSettings.getJSONObject("tradeSettings");
							
							if (!tradeSettings.isNull("disabledProducts"))
							{
								String disabled = tradeSettings.getString("disabledProducts");
								if(disabled!=null && !disabled.equals(""))
								{
									String[] values = disabled.split(",");
									if(values.length>0)
									{
										// Replaces disabledProducts with a new sorted,
										// de-duplicated set: "5,2,5" gives {2, 5}. The order is by
										// string, so "10,9" gives {10, 9}. preConfirmationPopUp
										// and disableCancelInProducts below are filled the same
										// way.
										appConfigData.disabledProducts = new TreeSet<String>();
										appConfigData.disabledProducts.addAll(Arrays.asList(values));
									}
								}
							}
							
							if (!tradeSettings.isNull("preConfirmationPopUp"))
							{
								String preConfirmationPopUp = tradeSettings.getString("preConfirmationPopUp");
								if(preConfirmationPopUp!=null && !preConfirmationPopUp.equals(""))
								{
									String[] values = preConfirmationPopUp.split(",");
									if(values.length>0)
									{
										appConfigData.preConfirmationPopUp = new TreeSet<String>();
										appConfigData.preConfirmationPopUp.addAll(Arrays.asList(values));
									}
								}
							}
							
							if (!tradeSettings.isNull("disableCancelInProducts"))
							{
								String disableCancel = tradeSettings.getString("disableCancelInProducts");
								if(disableCancel!=null && !disableCancel.equals(""))
								{
									String[] values = disableCancel.split(",");
									if(values.length>0)
									{
										appConfigData.disableCancelInProducts = new TreeSet<String>();
										appConfigData.disableCancelInProducts.addAll(Arrays.asList(values));
									}
								}
							}
							
							if (!tradeSettings.isNull("disableCancelForRequestsLongerThan"))
							{
								String cancelRequestTimeOffset = tradeSettings.getString("disableCancelForRequestsLongerThan");
								if(cancelRequestTimeOffset!=null && !cancelRequestTimeOffset.equals("") && !cancelRequestTimeOffset.equals("null"))
								{
									// The text must be a plain decimal integer such as "30";
									// Integer.valueOf rejects "30.5" and " 30".
									appConfigData.confirmationDialogDisableCancelLongerThanOffset = Integer.valueOf(cancelRequestTimeOffset);
								}
							}
							
							if (!tradeSettings.isNull("openPositionConfirmationScreenCountDown"))
							{
								String confirmationCountDownOffset = tradeSettings.getString("openPositionConfirmationScreenCountDown");
								if(confirmationCountDownOffset!=null && !confirmationCountDownOffset.equals("") && !confirmationCountDownOffset.equals("null"))
								{
									appConfigData.confirmationDilogTimerCountDownOffset = Integer.valueOf(confirmationCountDownOffset);
								}
							}
							
							if (!tradeSettings.isNull("depositTypes"))
							{
								// optJSONArray returns null when the value is not an array, so a
								// string value is skipped without error. A present but empty array
								// also keeps the default depositTypes.
								JSONArray  array =	tradeSettings.optJSONArray("depositTypes");
								if(array!=null && array.length()>0)
								{
									appConfigData.depositTypes = new ArrayList<String>();
									for(int i=0;i<array.length();i++)
									{
										// Blank and "null" entries are dropped, so
										// ["card","","wire"] yields ["card","wire"].
										if(array.getString(i)!=null && !array.getString(i).equals("") && !array.getString(i).equals("null"))
										{
											appConfigData.depositTypes.add(array.getString(i));
										}
									}
								}
							}
							
							if (!tradeSettings.isNull("wallets"))
							{
								JSONObject wallets = tradeSettings.optJSONObject("wallets");
								JSONArray names = names(wallets);
								if(names.length()>0) {
									// A new map replaces the default only when the object has a key.
									appConfigData.wallets = new HashMap<String,String>();
								}
								for(int i=0;i<names.length();i++)
								{
									if(appConfigData.wallets!=null) {
										// Each wallet value is copied as text under its key.
										appConfigData.wallets.put(names.getString(i), wallets.getString(names.getString(i)));
									}
								}
							}
							
							if (!tradeSettings.isNull("bankingHistoryEnabled"))
							{
								String value = tradeSettings.getString("bankingHistoryEnabled");
								if(value != null && !value.equals("") && !value.equals("null")) {
									// Kept as raw text, like the BANKING_HISTORY setting that the
									// bundled XML writes into configData.
									appConfigData.bankingHistory = value;
								}
							}
							
							if (!tradeSettings.isNull("withdrawalEnabled"))
							{
								String value = tradeSettings.getString("withdrawalEnabled");
								if(value != null && !value.equals("") && !value.equals("null")) {
									appConfigData.withdrawalEnabled = value;
								}
							}
							
						}
						
						if (!mobileSettings.isNull("streamer"))
						{
							JSONObject streamerSettings = mobileSettings.getJSONObject("streamer");
							
							if (!streamerSettings.isNull("alternativePorts"))
							{
								String alternativePorts = streamerSettings.getString("alternativePorts");
								if(alternativePorts!=null && !alternativePorts.equals(""))
								{
									// Ports stay text: "443,8443" replaces alternativePorts with
									// ["443","8443"] in the given order.
									String[] values = alternativePorts.split(",");
									if(values.length>0)
									{
										appConfigData.alternativePorts = new ArrayList<String>();
										appConfigData.alternativePorts.addAll(Arrays.asList(values));
									}
								}
							}
							
							if (!streamerSettings.isNull("mainPort"))
							{
								String mainPort = streamerSettings.getString("mainPort");
								if(mainPort!=null && !mainPort.equals(""))
								{
									appConfigData.mainPort = mainPort;
									
									// Every colon is removed, so ":8080" becomes "8080".
									if(appConfigData.mainPort.contains(":")) {
										appConfigData.mainPort = appConfigData.mainPort.replace(":","");
									}
								}
							}
							if (!streamerSettings.isNull("alternativeNewStreamerUrl"))
							{
								String alternativeStreamerUrl = streamerSettings.getString("alternativeNewStreamerUrl");
								if(alternativeStreamerUrl!=null && !alternativeStreamerUrl.equals(""))
								{
									// Replaces the top-level streamerUrl, including its http
									// rewrite, and is stored exactly as given.
									appConfigData.streamerUrl = alternativeStreamerUrl;
								}
							}
						}
						
						if (!mobileSettings.isNull("funds"))
						{
							JSONObject funds = mobileSettings.getJSONObject("funds");
							
							if (!funds.isNull("cvvOnSecondDposit"))
							{
								String value = funds.getString("cvvOnSecondDposit");
								if(value!=null && !value.equals("") && !value.equals("null"))
								{
									if(value.equals("1"))
									{
										appConfigData.hasCvvOnSecondDposit = true;
									}
									else
									{
										appConfigData.hasCvvOnSecondDposit = false;
									}
								}
							}
						}
                        // Read after the general newAccount and site sections, so the campaign and
                        // protocol found here replace the values those sections set.
                        if (!mobileSettings.isNull("androidSpecific"))
                        {
                            JSONObject androiodSpecific = mobileSettings.getJSONObject("androidSpecific");

                            if (!androiodSpecific.isNull("newAccount"))
                            {
                                JSONObject newAccount = androiodSpecific.getJSONObject("newAccount");

                                if (!newAccount.isNull("campaign"))
                                {
                                    String value = newAccount.getString("campaign");
                                    if(value!=null && !value.equals("") && !value.equals("null"))
                                    {
                                        appConfigData.compaingId = value;
                                    }
                                }

                            }

                            if (!androiodSpecific.isNull("site"))
                            {
                                JSONObject siteJSONObject = androiodSpecific.getJSONObject("site");

                                if (!siteJSONObject.isNull("protocol"))
                                {
                                    String value = siteJSONObject.getString("protocol");
                                    if(value!=null && !value.equals("") && !value.equals("null"))
                                    {
                                        appConfigData.site_http_protocol = value;
                                    }
                                }

                            }
                        }

						if(!mobileSettings.isNull("localization"))
						{
							JSONObject localization = mobileSettings.getJSONObject("localization");
							if(!localization.isNull("languages"))
							{
								JSONObject languages = localization.getJSONObject("languages");
								if(languages!=null)
								{
									JSONArray names = names(languages);
									if(names.length() >0) {
										// The map stays null when no language is listed.
										appConfigData.localizationsLanguages = new HashMap<String,String>();
									}
									
									for(int i=0;i<names.length();i++)
									{
										if(appConfigData.localizationsLanguages!=null) {
											// Maps each language key to its value as text, for
											// example en to English.
											appConfigData.localizationsLanguages.put(names.getString(i), languages.getString(names.getString(i)));
										}
									}
								}
							}
							
							if(!localization.isNull("allowLocalization"))
							{
								String value = localization.getString("allowLocalization");
								if(value!=null && !value.equals("") && !value.equals("null")) {
									if(value.equals("1")) {
										appConfigData.allowLocalization = true;
									}
									else
									{
										appConfigData.allowLocalization = false;
									}
								}
							}
							if(!localization.isNull("allowLanguageByIP"))
							{
								String value = localization.getString("allowLanguageByIP");
								if(value!=null && !value.equals("") && !value.equals("null")) {
									if(value.equals("1")) {
										appConfigData.allowLanguageByIP = true;
									}
									else
									{
										appConfigData.allowLanguageByIP = false;
									}
								}
							}

							if(!localization.isNull("forcedTranslateAssets"))
							{
								String value = localization.getString("forcedTranslateAssets");
								if(value!=null && !value.equals("") && !value.equals("null")) {
									if(value.equals("1")) {
										appConfigData.forcedTranslateAssets = true;
									}
									else
									{
										appConfigData.forcedTranslateAssets = false;
									}
								}
							}
						}
						if (!mobileSettings.isNull("additionalFeatures"))
						{
							JSONObject additionalFeatures = mobileSettings.getJSONObject("additionalFeatures");
							if(!additionalFeatures.isNull("forceAppUpdateMechanizm")) {
								JSONObject updateMechanizm = additionalFeatures.getJSONObject("forceAppUpdateMechanizm");
								if(!updateMechanizm.isNull("Android")) {
									String value = updateMechanizm.getString("Android");
									if(value!=null && !value.equals("") && !value.equals("null")) {
										// Trimmed before storing; blank text or "null" keeps the
										// default.
										appConfigData.appForceUpdateVersionStr = value.trim();
									}
								}
							}
							if(!additionalFeatures.isNull("analytics")) {
								JSONObject analytics = additionalFeatures.getJSONObject("analytics");
								if(!analytics.isNull("flurry")) {
									JSONObject flurry = analytics.getJSONObject("flurry");
									if(flurry!=null) {
										// AndroidId is read without an isNull check, so a flurry
										// object that lacks it makes getString throw JSONException
										// and the method return null. The value is trimmed.
										String value = flurry.getString("AndroidId");
										if(value!=null && !value.equals("") && !value.equals("null")) {
											appConfigData.flurryAnalyticsKey = value.trim();
										}
									}
								}
							}
							if(!additionalFeatures.isNull("enableGcmAppId")) {
									String pushAppID = additionalFeatures.getString("enableGcmAppId");
									if(pushAppID!=null)
									{
										// Writes the shared AppConfigAndVars.configData, not the
										// object being built, so the project number takes effect
										// at once and stays even if a later JSONException makes
										// this method return null. Any string, blank included, is
										// accepted, because getString does not return null.
										AppConfigAndVars.configData.gcmProjectNumber = pushAppID;
									}
									
								}
						}
						
						if (!mobileSettings.isNull("socialSettings"))
						{
							JSONObject socialSettings = mobileSettings.getJSONObject("socialSettings");
							if (!socialSettings.isNull("facebookAppId"))
							{
								String fbId= socialSettings.getString("facebookAppId");
								if(fbId != null && !fbId.equals("") && !fbId.equals("null")) {
									// Social settings are trimmed before they are stored, and
									// blank text or "null" keeps the default.
									appConfigData.faceBookAppID = fbId.trim();
								}
							}
							
							if (!socialSettings.isNull("facebookAllowShareToFeed"))
							{
								String fbshare= socialSettings.getString("facebookAllowShareToFeed");
								if(fbshare != null && !fbshare.equals("") && !fbshare.equals("null")) {
									// A trimmed "1" is true and other non-blank text is false.
									if(fbshare.trim().equals("1"))
									{
										appConfigData.facebookAllowShareToFeed = true;
									}
									else
									{
										appConfigData.facebookAllowShareToFeed = false;
									}
								}
							}
							
							if (!socialSettings.isNull("facebookFeedParams"))
							{
								JSONObject facebookFeedParams = socialSettings.getJSONObject("facebookFeedParams");
								if (!facebookFeedParams.isNull("pictureLink"))
								{
									String value= facebookFeedParams.getString("pictureLink");
									if(value != null && !value.equals("") && !value.equals("null")) {
										appConfigData.fbFeedPictureLink = value.trim();
									}
								}
								if (!facebookFeedParams.isNull("link"))
								{
									String value= facebookFeedParams.getString("link");
									if(value != null && !value.equals("") && !value.equals("null")) {
										appConfigData.fbFeedLink = value.trim();
									}
								}
								if (!facebookFeedParams.isNull("linkName"))
								{
									String value= facebookFeedParams.getString("linkName");
									if(value != null && !value.equals("") && !value.equals("null")) {
										appConfigData.fbFeedLinkName = value.trim();
									}
								}
								if (!facebookFeedParams.isNull("captionText"))
								{
									String value= facebookFeedParams.getString("captionText");
									if(value != null && !value.equals("") && !value.equals("null")) {
										appConfigData.fbFeedCaptionText = value.trim();
									}
								}
								if (!facebookFeedParams.isNull("descriptionText"))
								{
									String value= facebookFeedParams.getString("descriptionText");
									if(value != null && !value.equals("") && !value.equals("null")) {
										appConfigData.fbFeedDescriptionText = value.trim();
									}
								}
								
								if (!facebookFeedParams.isNull("actionTitle"))
								{
									String value= facebookFeedParams.getString("actionTitle");
									if(value != null && !value.equals("") && !value.equals("null")) {
										appConfigData.fbFeedActionTitle = value.trim();
									}
								}
								
								
								if (!facebookFeedParams.isNull("actionLink"))
								{
									String value= facebookFeedParams.getString("actionLink");
									if(value != null && !value.equals("") && !value.equals("null")) {
										appConfigData.fbFeedActionLink = value.trim();
									}
								}
							}
							
						}
						if (!mobileSettings.isNull("externalLogin"))
						{
							String value = mobileSettings.getString("externalLogin");
							if(value!=null && !value.equals("") && !value.equals("null"))
							{
								if(value.equals("1"))
								{
									appConfigData.externalLogin = true;
								}
								else
								{
									appConfigData.externalLogin = false;
								}
							}
						}
						if (!mobileSettings.isNull("externalOpenAccount"))
						{
							String value = mobileSettings.getString("externalOpenAccount");
							if(value!=null && !value.equals("") && !value.equals("null"))
							{
								if(value.equals("1"))
								{
									appConfigData.externalOpenAccount = true;
								}
								else
								{
									appConfigData.externalOpenAccount = false;
								}
							}
						}
						
					}					
					
					// Read whenever mobileSettings is present, after all the other sections.
					if (!mobileSettings.isNull("loginByCustomerId"))
					{
						String value = mobileSettings.getString("loginByCustomerId");
						if(value!=null && !value.equals("") && !value.equals("null"))
						{
							if(value.equals("1"))
							{
								appConfigData.loginCustomerID = true;
							}
							else
							{
								appConfigData.loginCustomerID = false;
							}
						}
					}
				}
		
				// The current epoch time in milliseconds plus 20 minutes (20*60*1000 = 1,200,000
				// ms). getTimeInMillis does not depend on the calendar's zone.
				appConfigData.expiryTTL = Calendar.getInstance(AppConfigAndVars.DEVICE_CALENDAR_TIME_ZONE_UTC).getTimeInMillis() + (20*60*1000);
				
				if(!json.isNull("languages"))
				{
					JSONObject languagesObject = json.getJSONObject("languages");
					JSONArray array =  languagesObject.optJSONArray("set");
					if(array!=null)
					{
						for(int i=0;i<array.length();i++)
						{
							// Language codes are stored under their array index as text:
							// ["en","de"] gives {"0":"en","1":"de"}, added to the existing
							// languages map.
							appConfigData.languages.put(String.valueOf(i), array.getString(i));
							
						}
					}
					
					if(!languagesObject.isNull("current"))
					{
						appConfigData.currentLanguage = languagesObject.getString("current");
					}
					
					if(!languagesObject.isNull("default"))
					{
						appConfigData.defaultLanguage = languagesObject.getString("default");
					}
				}
				
				
				if(!json.isNull("currencies"))
				{
					JSONObject currencies = json.getJSONObject("currencies");
					JSONArray names = names(currencies);
					for(int i=0;i<names.length();i++)
					{
						// Only currency keys are kept: an object keyed USD and EUR adds USD and
						// EUR to currencys without clearing it.
						appConfigData.currencys.add(names.getString(i));
					}
				}
				if(!json.isNull("platfromDefaultCurrency"))
				{
					appConfigData.platfromDefaultCurrency = json.getString("platfromDefaultCurrency");
				}
				if(!json.isNull("currencySigns"))
				{
					JSONObject currencySigns = json.getJSONObject("currencySigns");

					JSONArray names = names(currencySigns);

					for (int i = 0; i < names.length(); i++) {
						appConfigData.currencySigns.put(names.getString(i), currencySigns.getString(names.getString(i)));
					}

				}
				// Looks up the sign of the default currency: with platfromDefaultCurrency "USD"
				// and currencySigns {"USD":"$"}, currencyChar becomes "$". The lookup runs
				// whenever the map is not empty, which can include entries the object held before
				// this JSON.
				if(appConfigData.platfromDefaultCurrency!=null && !appConfigData.currencySigns.isEmpty())
				{
					appConfigData.currencyChar = appConfigData.currencySigns.get(appConfigData.platfromDefaultCurrency);
				}
				
				if(!json.isNull("regularPositionMin"))
				{
					JSONObject min = json.getJSONObject("regularPositionMin");
					JSONArray names = names(min);
					for(int i=0;i<names.length();i++)
					{
						// Minimums here are kept as float, while the other limit maps truncate
						// with an int cast: 0.5 stays 0.5 here, but 99.9 becomes 99 in
						// regularPositionMax.
						appConfigData.regularPositionMinAmount.put(names.getString(i), (float)min.getDouble(names.getString(i)));
					}
				}
				if(!json.isNull("regularPositionMax"))
				{
					JSONObject max = json.getJSONObject("regularPositionMax");
					JSONArray names = names(max);
					for(int i=0;i<names.length();i++)
					{
						appConfigData.regularPositionMaxAmount.put(names.getString(i), (int)max.getDouble(names.getString(i)));
					}
				}
				if(!json.isNull("builderPositionMin"))
				{
					JSONObject min = json.getJSONObject("builderPositionMin");
					JSONArray names = names(min);
					for(int i=0;i<names.length();i++)
					{
						appConfigData.builderPositionMinAmount.put(names.getString(i), (int)min.getDouble(names.getString(i)));
					}
				}
				if(!json.isNull("builderPositionMax"))
				{
					JSONObject max = json.getJSONObject("builderPositionMax");
					JSONArray names = names(max);
					for(int i=0;i<names.length();i++)
					{
						appConfigData.builderPositionMaxAmount.put(names.getString(i), (int)max.getDouble(names.getString(i)));
					}
				}
				
				if(!json.isNull("builderDisabled"))
				{
					// Only the text "0" clears the flag. A JSON false reads as "false", which is
					// not "0", so it sets builderDisabled to true. sixtyDisabled below uses the
					// same rule.
					if(json.getString("builderDisabled").equals("0"))
					{
						appConfigData.builderDisabled = false;
					}
					else
					{
						appConfigData.builderDisabled = true;
					}
					
				}
				if(!json.isNull("sixtyDisabled"))
				{
					if(json.getString("sixtyDisabled").equals("0"))
					{
						appConfigData.sixtyDisabled = false;
					}
					else
					{
						appConfigData.sixtyDisabled = true;
					}
					
				}
				if(!json.isNull("sixtySecondsExpiryTime"))
				{
					// getJSONArray requires an array; any other value throws JSONException and the
					// whole result becomes null.
					JSONArray sixtytimes = json.getJSONArray("sixtySecondsExpiryTime");
					
					for(int i=0;i<sixtytimes.length();i++)
						{
							// Entries are trimmed and appended to sixtyExpiryTimes without
							// clearing it.
							appConfigData.sixtyExpiryTimes.add(sixtytimes.getString(i).trim());
						}
					
					try
					{
						// Any exception from sorting is swallowed, so parsing goes on with the
						// list as it stands after the attempt.
						SortingUtils.sortSixtySecondExpiryTimes(appConfigData.sixtyExpiryTimes);
					}
					catch (Exception e) {
						
					}
					
				}
				if(!json.isNull("sixtyAmountRange"))
				{
					JSONObject amountRange = json.getJSONObject("sixtyAmountRange");
					JSONArray names = names(amountRange);
					for(int i=0;i<names.length();i++)
					{
						String values = amountRange.getString(names.getString(i));
						if(values!=null && !values.equals(""))
						{
							// Each value is a comma list: {"USD":"10,25,50"} stores USD ->
							// ["10","25","50"]. The map is created only when the first non-blank
							// value arrives, so it keeps its prior state when every value is
							// blank.
							String[] nums = values.split(",");
							if(nums.length>0)
							{
								if(appConfigData.sixtySecAmmountRange == null)
								{
									appConfigData.sixtySecAmmountRange = new HashMap<>();
								}
								appConfigData.sixtySecAmmountRange.put(names.getString(i),new ArrayList<String>(Arrays.asList(nums)));
							}
						}
					}
				}
				
				if(!json.isNull("oneTouchUnitPrice"))
				{
					JSONObject oneTouchUnitPrice = json.getJSONObject("oneTouchUnitPrice");
					JSONArray names = names(oneTouchUnitPrice);
					
					if(oneTouchUnitPrice!=null)
					{
						for(int i=0;i<names.length();i++)
						{
							
							// Unit prices are copied as text under their keys.
							appConfigData.oneTouchUnitPrice.put(names.getString(i),oneTouchUnitPrice.getString(names.getString(i))); 
							
						}
						
					}
				}
				
				// getString on an object returns its JSON text, which is never empty, so the empty
				// check skips only an empty string value. A non-empty string that is not an object
				// makes getJSONObject throw, and the result becomes null. The three multiplier
				// blocks below use the same guard.
				if(!json.isNull("oneTouchMultiplier") && json.getString("oneTouchMultiplier")!=null && !json.getString("oneTouchMultiplier").equals(""))
				{
					JSONObject oneTouchMultiplier = json.getJSONObject("oneTouchMultiplier");
					
					if(oneTouchMultiplier!=null)
					{
						JSONArray names = names(oneTouchMultiplier);
						
						for(int i=0;i<names.length();i++)
						{
							appConfigData.oneTouchUnitMultiplier.put(names.getString(i).trim(),oneTouchMultiplier.getString(names.getString(i).trim())); 
						}
					}
				}
				
				if(!json.isNull("sixtySecondCurrencyMultipliers") && json.getString("sixtySecondCurrencyMultipliers")!=null && !json.getString("sixtySecondCurrencyMultipliers").equals(""))
				{
					JSONObject sixtySecondCurrencyMultipliers = json.getJSONObject("sixtySecondCurrencyMultipliers");
					
					if(sixtySecondCurrencyMultipliers!=null)
					{
						JSONArray names = names(sixtySecondCurrencyMultipliers);
						
						for(int i=0;i<names.length();i++)
						{
							// A JSON null multiplier is stored as "1" and other values as text:
							// {"USD":"2","EUR":null} gives USD -> "2" and EUR -> "1".
							if(!sixtySecondCurrencyMultipliers.isNull(names.getString(i).trim()))
							{
								appConfigData.sixtySecondCurrencyMultipliers.put(names.getString(i).trim(),sixtySecondCurrencyMultipliers.getString(names.getString(i).trim()));
							}
							else
							{
								appConfigData.sixtySecondCurrencyMultipliers.put(names.getString(i).trim(),"1");
							}
							
						}
						// Set once the object is read, even when it has no keys; it feeds the
						// combined flag below.
						appConfigData.IssixtySecondCurrencyMultipliers = true;
					}
				}
				
				if(!json.isNull("sixtySecondsLossMultipliers") && json.getString("sixtySecondsLossMultipliers")!=null && !json.getString("sixtySecondsLossMultipliers").equals(""))
				{
					JSONObject sixtySecondsLossMultipliers = json.getJSONObject("sixtySecondsLossMultipliers");
					
					if(sixtySecondsLossMultipliers!=null)
					{
						JSONArray names = names(sixtySecondsLossMultipliers);
						
						for(int i=0;i<names.length();i++)
						{
							appConfigData.sixtySecondsLossMultipliers.put(names.getString(i).trim(),sixtySecondsLossMultipliers.getString(names.getString(i).trim()));
						}
						// Set once the object is read, like the currency multiplier flag.
						appConfigData.IssixtySecondsLossMultipliers = true;
					}
				}
				
				if(!json.isNull("sixtySecondsProfitMultipliers") && json.getString("sixtySecondsProfitMultipliers")!=null && !json.getString("sixtySecondsProfitMultipliers").equals(""))
				{
					JSONObject sixtySecondsProfitMultipliers = json.getJSONObject("sixtySecondsProfitMultipliers");
					
					if(sixtySecondsProfitMultipliers!=null)
					{
						JSONArray names = names(sixtySecondsProfitMultipliers);
						
						for(int i=0;i<names.length();i++)
						{
							appConfigData.sixtySecondsProfitMultipliers.put(names.getString(i).trim(),sixtySecondsProfitMultipliers.getString(names.getString(i).trim()));
						}
						// The last of the three flags that the combined check below requires.
						appConfigData.IssixtySecondsProfitMultipliers = true;
					}
				}
				
				if(!json.isNull("forexMultipliers") && json.getString("forexMultipliers")!=null && !json.getString("forexMultipliers").equals(""))
				{
					JSONObject forexMultipliers = json.getJSONObject("forexMultipliers");
					
					if(forexMultipliers!=null)
					{
						JSONArray names = names(forexMultipliers);
						
						
						for(int i=0;i<names.length();i++)
						{
							if(!forexMultipliers.isNull(names.getString(i).trim()))
							{
								appConfigData.forexCurrencyMultipliers.put(names.getString(i).trim(),forexMultipliers.getString(names.getString(i).trim()));
							}
							else
							{
								// Same null-to-"1" rule as sixtySecondCurrencyMultipliers.
								appConfigData.forexCurrencyMultipliers.put(names.getString(i).trim(),"1");
							}
							
						}
					}
				}
				
				if(!json.isNull("forexExitRatesStepPercantage")){
					// Stored as text, with no numeric check.
					appConfigData.forexExitRatesStepPercantage = json.getString("forexExitRatesStepPercantage");
				}
				
				if(!json.isNull("forexBuyMeOutEnabled")){
					String value = json.getString("forexBuyMeOutEnabled");
					if(value!=null &&  !value.equals("") && !value.equals("null")) {
						if(value.equals("1")) {
							appConfigData.forexBuyMeOutEnabled = true;
						}
						else
						{
							appConfigData.forexBuyMeOutEnabled = false;
						}
					}
				}
				
				// IssixtySecondsMultipliers turns on only when all three multiplier flags are
				// true, whether they were set in this call or were already true on the object.
				if(appConfigData.IssixtySecondCurrencyMultipliers && appConfigData.IssixtySecondsLossMultipliers && appConfigData.IssixtySecondsProfitMultipliers)
				{
					appConfigData.IssixtySecondsMultipliers = true;
				}
				if(!json.isNull("minPositionVip"))
				{
					JSONObject minPositionVip = json.getJSONObject("minPositionVip");
					JSONArray names = names(minPositionVip);
					for(int i=0;i<names.length();i++)
					{
						// The int cast truncates, so 99.9 stores 99. The VIP, Gold and Silver
						// limits below all use this cast.
						appConfigData.minPositionVip.put(names.getString(i), (int)minPositionVip.getDouble(names.getString(i)));
					}
				}
				
				if(!json.isNull("maxPositionVip"))
				{
					JSONObject maxPositionVip = json.getJSONObject("maxPositionVip");
					JSONArray names = names(maxPositionVip);
					for(int i=0;i<names.length();i++)
					{
						appConfigData.maxPositionVip.put(names.getString(i), (int)maxPositionVip.getDouble(names.getString(i)));
					}
				}
				
				if(!json.isNull("minPositionGold"))
				{
					JSONObject minPositionGold = json.getJSONObject("minPositionGold");
					JSONArray names = names(minPositionGold);
					for(int i=0;i<names.length();i++)
					{
						appConfigData.minPositionGold.put(names.getString(i), (int)minPositionGold.getDouble(names.getString(i)));
					}
				}
				if(!json.isNull("maxPositionGold"))
				{
					JSONObject maxPositionGold = json.getJSONObject("maxPositionGold");
					JSONArray names = names(maxPositionGold);
					for(int i=0;i<names.length();i++)
					{
						appConfigData.maxPositionGold.put(names.getString(i), (int)maxPositionGold.getDouble(names.getString(i)));
					}
				}
				
				if(!json.isNull("minPositionSilver"))
				{
					JSONObject minPositionSilver = json.getJSONObject("minPositionSilver");
					JSONArray names = names(minPositionSilver);
					for(int i=0;i<names.length();i++)
					{
						appConfigData.minPositionSilver.put(names.getString(i), (int)minPositionSilver.getDouble(names.getString(i)));
					}
				}
				if(!json.isNull("maxPositionSilver"))
				{
					JSONObject maxPositionSilver = json.getJSONObject("maxPositionSilver");
					JSONArray names = names(maxPositionSilver);
					for(int i=0;i<names.length();i++)
					{
						appConfigData.maxPositionSilver.put(names.getString(i), (int)maxPositionSilver.getDouble(names.getString(i)));
					}
				}
				
				if(!json.isNull("rolloverPercentage"))
				{
					// getInt accepts a number or numeric text; any other value throws
					// JSONException and discards the result.
					appConfigData.rolloverPercentage = json.getInt("rolloverPercentage"); 
				}
				
				if(!json.isNull("lastRolloverInterval"))
				{
					appConfigData.lastRolloverInterval = json.getInt("lastRolloverInterval"); 
				}
				
				if(!json.isNull("numberOfRolloversAllowed"))
				{
					// Kept as text, unlike the two integer rollover fields above.
					appConfigData.numberOfRolloversAllowed = json.getString("numberOfRolloversAllowed"); 
				}
				
				if(!json.isNull("creditCards"))
				{
					JSONObject creditcards = json.getJSONObject("creditCards");
					JSONArray cards = names(creditcards);
					if(cards.length() >0)
					{
						appConfigData.creditCardsAvailable = new ArrayList<CreditCardType>();
						for(int i=0;i<cards.length();i++)
						{
							// Card types are numbered from 1 in the order names() returns the
							// keys, each paired with its value as text, so two cards get ids 1 and
							// 2. The list is replaced only when the object has at least one key.
							appConfigData.creditCardsAvailable.add(new CreditCardType(i+1, creditcards.getString(cards.getString(i))));
						}
					}
				}
				
				if(!json.isNull("minDeposit"))
				{
					JSONObject minDeposit = json.getJSONObject("minDeposit");
					JSONArray currencies =  names(minDeposit);
					if(currencies.length()>0)
					{
						appConfigData.minDepositAmmounts = new HashMap<String, String>();
						for(int i=0;i<currencies.length();i++)
						{
							// Amounts are stored as trimmed text per currency; an object with no
							// keys leaves minDepositAmmounts unchanged.
							appConfigData.minDepositAmmounts.put(currencies.getString(i),minDeposit.getString(currencies.getString(i)).trim()) ;
						}
					}
				}
				
				if(!json.isNull("MTPlatform"))
				{
					// getBoolean accepts true or false and their text forms; any other value
					// throws JSONException and the result becomes null.
					appConfigData.isMetaTraderPlatform = json.getBoolean("MTPlatform");
				}
				
				if(!json.isNull("MTServers"))
				{
					// Created whenever the key is present; a value that is not an array leaves the
					// list empty.
					appConfigData.metaTraderServers = new ArrayList<String>();
					JSONArray array =  json.optJSONArray("MTServers");
					if(array!=null)
					{
						for(int i=0;i<array.length();i++)
						{
							appConfigData.metaTraderServers.add(array.getString(i));
						}
					}
				}
				
			} catch (JSONException e) {
				// Drops the partly filled object but not the effects already made: the saved token
				// interval and the gcmProjectNumber written to AppConfigAndVars.configData both
				// stay.
				appConfigData=null;
			}
		}
		// Null for null input or after a JSONException; otherwise the object with every usable key
		// applied.
		return appConfigData;
	}
	
	
}
