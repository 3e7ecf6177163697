package com.ellebex.net.config;

import com.ellebex.net.datamng.CreditCardType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.TreeSet;

/**
 * Serializable holder of label and platform settings. applyConfiguration merges a loaded instance
 * into this one by three rules. Null-checked fields keep the current value when the loaded one is
 * null. Empty-checked collections keep the current ones when the loaded one is empty. Every other
 * field is overwritten as is, even when null or empty.
 */
public class AppConfigDataObject implements Serializable
{

	/**
	 * Must stay unchanged for instances serialized earlier to still deserialize. On
	 * deserialization the field initializers below do not run, so a field absent from the stream
	 * comes back as null, false or 0.
	 */
	private static final long	serialVersionUID	= -2876863239217246138L;
	
	/** setting are loaded */
	public static boolean isSettingsLoaded = false;
	
	/** demo version flag */	
	public boolean isDemo = false;
	
	/** use start screen registration page instead of home page */
	public boolean forcedStartScreen = false;
	
	/** use google analytics */
	public String useGoogleAnalytics = null;
	
	/** use FOX analytics */
	public boolean useFOXAnalytics = false;
	
	/** replace openAccount text label with error message on failed openAcoount event */
	public boolean openedAccountAlternativeTitleKey = false;
	
	/** labelStaging-&gt;forcedStreamer_Port (values: 8081 <-&gt; 8084, leave NULL for auto) */
	public String forcedStreamer_Port = null;
	
	/** USE ONLY IF THOSE 2 ARRAYS GIVE FOLLOW REDIRECT ON SOME PORT */
	public boolean allowFolowRedirects = false;
	
	/**
	 * forcing language on start up from mobile settings 
	 * In combination with currentLanguage change from PlatformAjax
	 *  */
	public boolean forcedLanguageFromServer = false;
	
	/** use for both android open account and forghet password popup */
	public boolean hasOpenAccount = true;
	public boolean hasForgotPassword = true;
	
	/** has edit user details flow (click on user name in my account section) */
	public boolean hasEditUserDetails = true;
	
	/** disable pop up for area code */
	public boolean hasAreaCode = true;
	
	/** use for cellixpert analytics */
	public boolean cellexpertAnalytics =false;
	
	/** integration with Internovus third party product */
	public boolean internovus = false;
	
	
	/** loading screen colors */
	public String loadingBGColor = "#DA000000"; //	loadingBGColor: String | #DA000000, #FFCF000C
	public String loadingTextColor = "#FFFFFFFF";  //	loadingTextColor: String | #FFFFFFFF
	
	/** loaded from settings.php - api_host -> labelNameStaging */
	public String api_host = null;
	/**
	 * applyConfiguration checks this for null, so a loaded null keeps "http"; site_http_protocol
	 * follows the same rule.
	 */
	public String api_http_protocol = "http";
	/** file folder name ( Ex: ""=> "", "2.0"=> "2.0" )*/
	public String api_path = "Api";
	public String api_username = null;
	public String api_password = null;
	
	
	/** loaded from settings.php (Tabs Array)NSArray */
	public String[] arrayTabs = null;
	
	
	
	/** loaded from settings.php - site_host -> labelNameStaging (labels that contain .www. in sub domine) */
	public String site_host = null;
	
	public String site_http_protocol = "http";
	
	/* base URL for images and other web resources .. by default site_host */
	public String imagesHost = null;
	
	/**
	 * applyConfiguration overwrites these relative paths without a null check.
	 * forgetPasswordAuthUrl is the exception and keeps its value on null.
	 * pushNotificationController and myAccountData are never copied.
	 */
	public String captchaImage = "Captcha";
	public String openAccountController = "openAccount/wpRegister";
	public String forgotPasswordController = "ForgotPassword/emailConformation";
	public String forgetPasswordAuthUrl = null;
	public String forgotPasswordWebPage = "ForgotPassword";
	public String platformAjax = "platformAjax/getJsonFile";
	public String rpcwp = "RPCWP/getJsonFile";
	/**
	 * Not copied by applyConfiguration, so only this default or a direct assignment sets it.
	 */
	public String pushNotificationController = "/rpcwp/setNotificationToken";
	public String myAccountData = "MyAccountData";
	
	
	/** loaded from settings.php - file name request  ios (about section)*/
	public String platformData = "PlatformData.json";
	public String countriesData = "CountryData.json";
	public String applicationSettings = "mobileSettings.json";
	
	/** token expiration interval , default is 3600 - 1 hour */
	public int tokenMaxExpirationInterval = 3600; 

	
	public boolean automaticLogin = false;
	/**
	 * touchID and passwordRadio are not copied by applyConfiguration; automaticLogin is.
	 */
	public boolean touchID = false;
	public boolean passwordRadio = true;
	/**
	 * %d takes an integer: String.format(assetsImages, 12) gives
	 * sysproxy/platform.v2/assetsLogos/iphone/regular/12.png.
	 */
	public String assetsImages = "sysproxy/platform.v2/assetsLogos/iphone/regular/%d.png";
	public String assetsImagesRetina = "sysproxy/platform.v2/assetsLogos/iphone/retina/%d.png";
	public String walletImagesRetina = "sysProxy/mobile/apm/%d.png";
	
	
	/** Languages List */
	public HashMap<String, String> languages = new HashMap<String, String>();
	
	/** language settings */
	public String currentLanguage = "en";
	public String defaultLanguage = "en";
	
	/** Currencies Arrays + Signs Dictionary */
	public ArrayList<String> currencys = new ArrayList<String>();
	public HashMap<String, String> currencySigns = new HashMap<String, String>();
	public String currencyChar = "$" ;
	
	/** loaded from Server config */
	public HashMap<String, Float> regularPositionMinAmount = new HashMap<String, Float>();
	/**
	 * regularPositionMinAmount holds Float, but this map and the tier limits below hold Integer.
	 */
	public HashMap<String, Integer> regularPositionMaxAmount = new HashMap<String, Integer>();
	public HashMap<String, Integer> maxPositionVip = new HashMap<String, Integer>();
	public HashMap<String, Integer> minPositionVip = new HashMap<String, Integer>();
	public HashMap<String, Integer> maxPositionGold = new HashMap<String, Integer>();
	public HashMap<String, Integer> minPositionGold = new HashMap<String, Integer>();
	public HashMap<String, Integer> maxPositionSilver = new HashMap<String, Integer>();
	public HashMap<String, Integer> minPositionSilver = new HashMap<String, Integer>();
	/**
	 * Held as a string and separate from lable_timeZone; neither is derived from the other, here
	 * or in applyConfiguration.
	 */
	public String timeZone = "0" ; 
	/**
	 * TimeZone.getTimeZone falls back to GMT for an unknown id. applyConfiguration replaces this
	 * with the loaded zone, even a null one.
	 */
	public TimeZone lable_timeZone = TimeZone.getTimeZone("UTC") ; 	
	
	/** loaded from js - streamer url */
	public String streamerUrl;
	
	/** loaded from settings.php - platfrom Default Currency (Probably Will come from install) */
	public String platfromDefaultCurrency = "USD";
	
	/** loaded from android skinning */	
	public String serviceName;
	public String advertiserId;
	public String conversionKey;
	public String trackedEvents;
	
	/** adwords conversion & advertiser id */
	public String adwordsAdvertiserId;
	public String adwordsConversionKey;

	/** use redirect from js */
	public boolean redirect = false;
	
	/** use to classic URL vs Dynamic Url */
	public boolean classicURL = false;
	
	/** is tracking enabled from settings */
	public boolean tracking = false;
	
	/** use internal web view instead of default session */
	public boolean internalWebView = false;
	
	/** use conversion */
	public boolean conversion = false;
	
	public String redirectOpenAccountURL;
	public String redirectForgetPasswordURL;
	public String redirectDepositURL;
	public String redirectContactUsURL;
	public String redirectFAQURL;
	public String redirectWithdrawURL;
	public String redirectRegulationURL;
	public String redirectOpenTermsOfUse;
	public String redirectMyAccount;
	
	public boolean externalLogin = false;
	public boolean externalOpenAccount = false;
	
	public boolean shouldAcceptTerms = false;
	public boolean acceptPolicyByDefult = false;
	public boolean shouldAcceptNewsletter = false;
	public boolean acceptNewsletterByDefult = false;
	public boolean hasRegulationLogin = false;
	
    /** has invitation code param */
    public boolean hasInvitationCode = false;

	public boolean loginCustomerID = false;
	
	/** check if has google play services */
	public boolean checkGooglePlayServices = false;
	
	/** regulation registration flow */
	public boolean hasNativeRegulationRegistration = false;
	
	/** Analytices AppId*/
	public String faceBookAppID = null;
	
	/** facebook share to feed */
	public boolean facebookAllowShareToFeed = false;
	public String fbFeedPictureLink = null; 
	public String fbFeedLink = null; 
	public String fbFeedLinkName = null; 
	public String fbFeedCaptionText = null; 
	public String fbFeedDescriptionText = null; 
	public String fbFeedActionTitle = null;  
	public String fbFeedActionLink = null;
	
	
	public String flurryAnalyticsKey = null;
	public String appsFlyerAnalyticsKey = null;
	public String gcmProjectNumber = null;
	
	
	/**
	 * applyConfiguration null-checks labelName and mobileSiteName, copies numberOfRolloversAllowed
	 * unconditionally, and never copies labelFullName or serverDate.
	 */
	public String labelName;
	public String labelFullName;
	public String mobileSiteName;
	public String numberOfRolloversAllowed;
	public String serverDate;
	
	
	/** remote commands NATIVE */
	/** use default currency when creating account */
	public String newAccountDefaultCurrency = null;
	
	/** Allowed currencies list */
	public ArrayList<String> allowedCurrencies = new ArrayList<String>();
	
	/** loaded from commands Params - compaingId */
	public String compaingId = null;
	
	/** loaded from commands Params - sub campaign */
	public String subCampaign = null;
	
	/** force country selection on open account screen */
	public String forcedCountry = null;
		
	/** force currency selection on open account screen */
	public String forcedCurrency = null;
	
	/** extra required fields commands params requiredFields, using when creating account. it is for requiring extra details (like phone number)  */
	public ArrayList<String> extraRequiredFields = new ArrayList<String>();
	
	/** force extra fields currency selection on open account screen */
	public HashMap<String, String> forcedExtraFields = new HashMap<String, String>();

	/** force birthday format, NOTE: FEATURE ONLY FOR ENGLISH VERSION */
	public String forcedBirthdayFormat = null;
	
	/** edit User Details fields (EMAIL, MOBILE NUMBER, TELEPHONE NUMBER) */
	public TreeSet<String> editableFields = null;
	
	//	Turbo not active products	
	public TreeSet<String> disabledProducts = new TreeSet<String>();
	
	//	Cancel not active products
	public TreeSet<String> disableCancelInProducts = new TreeSet<String>();

	//	PreConfirmation popUp products
	public TreeSet<String> preConfirmationPopUp = new TreeSet<String>();

	//	Turbo Option label configuration
	public HashMap<String, Integer> builderPositionMinAmount = new HashMap<String, Integer>();
	public HashMap<String, Integer> builderPositionMaxAmount = new HashMap<String, Integer>();
	public boolean builderDisabled =false;	
	
	//	60 Second options
	public boolean sixtyDisabled =false;
	/**
	 * Starts null, unlike the other sixty-second collections, so readers must check it before use.
	 */
	public HashMap<String, ArrayList<String>> sixtySecAmmountRange = null;
	//	Sixty seconds Live Expiry time options
	public ArrayList<String> sixtyExpiryTimes = new ArrayList<String>();	
	/**
	 * Held as a string, not a number, and never checked against sixtyExpiryTimes.
	 */
	public String sixtyExpiryTimeDefault = "60";
	
	public HashMap<String, String> oneTouchUnitPrice = new HashMap<String, String>();	
	public HashMap<String, String> oneTouchUnitMultiplier = new HashMap<String, String>();	
	
	public HashMap<String, String> sixtySecondCurrencyMultipliers = new HashMap<String, String>();	
	public HashMap<String, String> sixtySecondsLossMultipliers = new HashMap<String, String>();	
	public HashMap<String, String> sixtySecondsProfitMultipliers = new HashMap<String, String>();
	public HashMap<String, String> forexCurrencyMultipliers = new HashMap<String, String>();	
	/**
	 * A decimal kept as a string, such as "0.25"; it must be parsed before any arithmetic.
	 */
	public String forexExitRatesStepPercantage = "0.25";

	
	/**
	 * These flags are copied on their own and are not derived from whether the matching multiplier
	 * maps are empty.
	 */
	public boolean IssixtySecondCurrencyMultipliers =false;
	public boolean IssixtySecondsLossMultipliers =false;
	public boolean IssixtySecondsProfitMultipliers =false;
	public boolean IssixtySecondsMultipliers =false;
	
	/** last day of month option */
	public boolean lastDayOptionRollover = false;
	
	/** percentage value for value in my account section */
	public int rolloverPercentage;
	
	/** Buy me out feature */
	public boolean forexBuyMeOutEnabled = false;
	
	/** Allow rollovers at last interval of day:00 , day:20 */
	public int lastRolloverInterval = 0;
	
	/** Client TTL Timer, allowed time from now to tokens */
	public long  expiryTTL;
	
	//	settings [“portsRegularOptions”]
	public ArrayList<String> alternativePorts = null;
	
	//	settings [“streamer_port”]
	public String mainPort = null;
	
	//	confirmationDilogTimerCountDownOffset
	public int confirmationDilogTimerCountDownOffset = 3;
	
	//	confirmationDialogDisableCancelLongerThanOffset	
	public int confirmationDialogDisableCancelLongerThanOffset = 4;
	
	// Localization
	public HashMap<String, String> localizationsLanguages = null;
	public boolean allowLocalization = false;
	public boolean allowLanguageByIP = false;
	public boolean forcedTranslateAssets = false;
	
	//	SpotStatic
	public boolean isMetaTraderPlatform = false;
	public ArrayList<String> metaTraderServers = null;
	public ArrayList<String> metaTraderServersNames = null;	
	
	public String bankingHistory = null;
	
	public String withdrawalEnabled = null;
	public ArrayList<String> depositTypes = null;
	public boolean hasCvvOnSecondDposit = false;
	public HashMap<String, String> wallets = new HashMap<String, String>();
	
	
	public ArrayList<CreditCardType> creditCardsAvailable = null;
	
	public HashMap<String, String> minDepositAmmounts = null;
	
	public String appForceUpdateVersionStr = null;
	
	/**
	 * Not copied by applyConfiguration, so it keeps this instance's value across merges.
	 */
	public String settings_host = null;
	
	public AppConfigDataObject()
	{
		
	}

	
	/**
	 * loadedConfiguration must be non-null, and so must its extraRequiredFields,
	 * forcedExtraFields, disabledProducts, disableCancelInProducts and preConfirmationPopUp.
	 * Otherwise a NullPointerException stops the merge part way. Most collections are taken by
	 * reference, so later changes to the loaded object show up here. Only extraRequiredFields and
	 * forcedExtraFields are copied element by element. Fields not named here, such as isDemo,
	 * settings_host or useGoogleAnalytics, keep this instance's value.
	 */
	public void applyConfiguration(AppConfigDataObject loadedConfiguration)
	{
		
		// Copied without a null check, so a null color in the loaded object replaces the default.
		loadingBGColor = loadedConfiguration.loadingBGColor; //	loadingBGColor: String | #DA000000, #FFCF000C
		loadingTextColor = loadedConfiguration.loadingTextColor;  //	loadingTextColor: String | #FFFFFFFF
		
		/** --- LABELS HOSTS FROM SETTINGS --- **/
		if ( loadedConfiguration.site_host !=null) {
			// site_host must be applied before the imagesHost fallback below, which reads it.
			this.site_host = loadedConfiguration.site_host;
		}
		
		if ( loadedConfiguration.api_host !=null) {
			this.api_host =loadedConfiguration.api_host;
		}
		
		if ( loadedConfiguration.labelName !=null) {
			this.labelName =loadedConfiguration.labelName;
		}
		if ( loadedConfiguration.mobileSiteName !=null) {
			this.mobileSiteName =loadedConfiguration.mobileSiteName;
		}
		if ( loadedConfiguration.api_username !=null) {
			this.api_username =loadedConfiguration.api_username;
		}
		if ( loadedConfiguration.api_password !=null) {
			this.api_password =loadedConfiguration.api_password;
		}
		if ( loadedConfiguration.api_http_protocol !=null) {
			this.api_http_protocol =loadedConfiguration.api_http_protocol;
		}
		if ( loadedConfiguration.site_http_protocol !=null) {
			this.site_http_protocol =loadedConfiguration.site_http_protocol;
		}
		
		if ( loadedConfiguration.forcedCountry !=null) {
			this.forcedCountry =loadedConfiguration.forcedCountry;
		}
				
		if ( loadedConfiguration.forcedCurrency !=null) {
			this.forcedCurrency =loadedConfiguration.forcedCurrency;
		}
		
		// Copied element by element into the existing list, not shared. An empty loaded list
		// leaves the current fields in place rather than clearing them.
		if(!loadedConfiguration.extraRequiredFields.isEmpty()){
			this.extraRequiredFields.clear();
			this.extraRequiredFields.addAll(loadedConfiguration.extraRequiredFields);
		}
		
		// Same rule as extraRequiredFields: copy when non-empty, keep the current entries when
		// empty.
		if(!loadedConfiguration.forcedExtraFields.isEmpty()){
			this.forcedExtraFields.clear();
			this.forcedExtraFields.putAll(loadedConfiguration.forcedExtraFields);
		}
					
		if ( loadedConfiguration.forcedBirthdayFormat !=null) {
			this.forcedBirthdayFormat =loadedConfiguration.forcedBirthdayFormat;
		}
		
		// Overwritten without a null check, so a loaded null replaces the default path.
		this.api_path = loadedConfiguration.api_path;
		
		this.captchaImage = loadedConfiguration.captchaImage;
		this.openAccountController = loadedConfiguration.openAccountController;
		this.forgotPasswordController = loadedConfiguration.forgotPasswordController;
		if ( loadedConfiguration.forgetPasswordAuthUrl != null ) {
			this.forgetPasswordAuthUrl = loadedConfiguration.forgetPasswordAuthUrl;
		}
		this.forgotPasswordWebPage = loadedConfiguration.forgotPasswordWebPage;
		
		this.platformAjax = loadedConfiguration.platformAjax;
		this.rpcwp = loadedConfiguration.rpcwp;
		
		this.platformData = loadedConfiguration.platformData;
		this.countriesData = loadedConfiguration.countriesData;
		this.applicationSettings = loadedConfiguration.applicationSettings;
		
		// Unconditional, so a loaded 0 replaces the 3600-second default.
		this.tokenMaxExpirationInterval = loadedConfiguration.tokenMaxExpirationInterval;
		
		// imagesHost is never taken from the loaded object. It falls back to site_host only while
		// still null. Once set, a later merge with a new site_host leaves it unchanged, and if
		// both hosts are null it stays null.
		if ( this.imagesHost == null ) {
			this.imagesHost = this.site_host;
		} 
		
		this.assetsImages = loadedConfiguration.assetsImages;
		this.assetsImagesRetina = loadedConfiguration.assetsImagesRetina;
		this.walletImagesRetina = loadedConfiguration.walletImagesRetina;
		
		//	- PLATFORM DETAILS FROM SETTINGS -	
		//	LANGUAGES
		languages = loadedConfiguration.languages;
		// The languages map assigned above is now the loaded object's own instance, not a copy.
		currentLanguage = loadedConfiguration.currentLanguage;
		defaultLanguage = loadedConfiguration.defaultLanguage;
		
		//	CURRENCIES
		currencys =loadedConfiguration.currencys;
		currencySigns =loadedConfiguration.currencySigns;
		currencyChar =loadedConfiguration.currencyChar;
		
		//	REGULAR MIN/USUAL AMOUNTS
		regularPositionMinAmount = loadedConfiguration.regularPositionMinAmount;
		regularPositionMaxAmount = loadedConfiguration.regularPositionMaxAmount;

		minPositionVip = loadedConfiguration.minPositionVip;
		maxPositionVip = loadedConfiguration.maxPositionVip;
		
		minPositionGold = loadedConfiguration.minPositionGold;
		maxPositionGold = loadedConfiguration.maxPositionGold;
		
		minPositionSilver = loadedConfiguration.minPositionSilver;
		maxPositionSilver = loadedConfiguration.maxPositionSilver;
		
		timeZone = loadedConfiguration.timeZone;
		
		//	LABEL TIME ZONE
		lable_timeZone = loadedConfiguration.lable_timeZone;
		
		//	STREAMER URL
		streamerUrl = loadedConfiguration.streamerUrl;
		
		//	DEFAULT PLATFORM CURRENCY
		platfromDefaultCurrency =loadedConfiguration.platfromDefaultCurrency;
		
		//	OPEN ACCOUNTS CONFIGURATIONS
		newAccountDefaultCurrency =loadedConfiguration.newAccountDefaultCurrency;
		allowedCurrencies = loadedConfiguration.allowedCurrencies;
		
		//	CAMPAIGNS
		if ( loadedConfiguration.compaingId !=null ) {
			this.compaingId = loadedConfiguration.compaingId;
		}
		
		if ( loadedConfiguration.subCampaign !=null ) {
			this.subCampaign = loadedConfiguration.subCampaign;
		}

		//	EDIT USER DETAILS LIST
		editableFields = loadedConfiguration.editableFields;
		
		//	SIZES
		//	TURBO NOT ACTIVE PRODUCTS
		if ( !loadedConfiguration.disabledProducts.isEmpty() ) {
			// Taken by reference only when non-empty, so an empty loaded set keeps the current
			// set. The two sets below follow the same rule.
			this.disabledProducts = loadedConfiguration.disabledProducts;
		}
		
		//	CANCEL NOT ACTIVE PRODUCTS
		if ( !loadedConfiguration.disableCancelInProducts.isEmpty() ) {
			this.disableCancelInProducts =loadedConfiguration.disableCancelInProducts;	
		}
		
		//	PRE CONFIRMATION PopUp
		if ( !loadedConfiguration.preConfirmationPopUp.isEmpty() ) {
			this.preConfirmationPopUp =loadedConfiguration.preConfirmationPopUp;	
		}
		
		//	Turbo Option label configuration
		builderPositionMinAmount = loadedConfiguration.builderPositionMinAmount;
		builderPositionMaxAmount = loadedConfiguration.builderPositionMaxAmount;
		builderDisabled =loadedConfiguration.builderDisabled;
		
		//	Sixty seconds Options
		sixtyDisabled = loadedConfiguration.sixtyDisabled;
		// Overwritten without checks, so a null range or an empty expiry list from the loaded
		// object replaces the current one.
		sixtySecAmmountRange = loadedConfiguration.sixtySecAmmountRange;
		sixtyExpiryTimes = loadedConfiguration.sixtyExpiryTimes;
		sixtyExpiryTimeDefault = loadedConfiguration.sixtyExpiryTimeDefault;	
		sixtySecondCurrencyMultipliers = loadedConfiguration.sixtySecondCurrencyMultipliers;	
		sixtySecondsLossMultipliers = loadedConfiguration.sixtySecondsLossMultipliers;	
		sixtySecondsProfitMultipliers = loadedConfiguration.sixtySecondsProfitMultipliers;	
		IssixtySecondCurrencyMultipliers =loadedConfiguration.IssixtySecondCurrencyMultipliers;
		IssixtySecondsLossMultipliers =loadedConfiguration.IssixtySecondsLossMultipliers;
		IssixtySecondsProfitMultipliers =loadedConfiguration.IssixtySecondsProfitMultipliers;
		IssixtySecondsMultipliers =loadedConfiguration.IssixtySecondsMultipliers;
		forexCurrencyMultipliers = loadedConfiguration.forexCurrencyMultipliers;
		forexExitRatesStepPercantage =loadedConfiguration.forexExitRatesStepPercantage;
		forexBuyMeOutEnabled = loadedConfiguration.forexBuyMeOutEnabled;
		
		//	oneTouchUnitPrice
		oneTouchUnitPrice = loadedConfiguration.oneTouchUnitPrice;
		oneTouchUnitMultiplier =loadedConfiguration.oneTouchUnitMultiplier;
		
		//	ROLLOVER CONFIGURATIONS, PERCENTAGE, AND NUMBER OF ROLLOVERS
		rolloverPercentage = loadedConfiguration.rolloverPercentage;
		lastDayOptionRollover = loadedConfiguration.lastDayOptionRollover;
		numberOfRolloversAllowed = loadedConfiguration.numberOfRolloversAllowed;
		
		//	Applying last Hour Restriction for rollover options
		lastRolloverInterval =loadedConfiguration.lastRolloverInterval;
		expiryTTL = loadedConfiguration.expiryTTL;
		
		//	alternative ports from settings  [“portsRegularOptions”]
		alternativePorts =loadedConfiguration.alternativePorts;
		
		//	settings [“streamer_port”]
		mainPort =loadedConfiguration.mainPort;
		
		//	confirmationDilogTimerCountDownOffset
		confirmationDilogTimerCountDownOffset = loadedConfiguration.confirmationDilogTimerCountDownOffset;
		
		//	confirmationDialogDisableCancelLongerThanOffset
		confirmationDialogDisableCancelLongerThanOffset =loadedConfiguration.confirmationDialogDisableCancelLongerThanOffset;

		// Localization
		this.localizationsLanguages = loadedConfiguration.localizationsLanguages;
		
		allowLocalization = loadedConfiguration.allowLocalization;
		allowLanguageByIP = loadedConfiguration.allowLanguageByIP;
		forcedTranslateAssets = loadedConfiguration.forcedTranslateAssets;
		
		isMetaTraderPlatform = loadedConfiguration.isMetaTraderPlatform;
		
		metaTraderServers = loadedConfiguration.metaTraderServers;
		metaTraderServersNames = loadedConfiguration.metaTraderServersNames;
		
		// Payment settings below keep their current values when the loaded ones are null.
		// hasCvvOnSecondDposit is the exception and is always copied.
		if ( loadedConfiguration.bankingHistory !=null ) {
			this.bankingHistory = loadedConfiguration.bankingHistory;	
		}
		
		if ( loadedConfiguration.withdrawalEnabled !=null ) {
			this.withdrawalEnabled = loadedConfiguration.withdrawalEnabled;
		}
		
		if ( loadedConfiguration.depositTypes !=null ) {
			this.depositTypes = loadedConfiguration.depositTypes;
		}
		
		hasCvvOnSecondDposit = loadedConfiguration.hasCvvOnSecondDposit;
		
		// wallets starts non-null, so this guard only matters for a loaded object whose wallets
		// was set to null.
		if ( loadedConfiguration.wallets !=null ) {
			this.wallets = loadedConfiguration.wallets;
		}
		
		if ( loadedConfiguration.creditCardsAvailable !=null ) {
			this.creditCardsAvailable = loadedConfiguration.creditCardsAvailable;
		}
		
		if ( loadedConfiguration.minDepositAmmounts !=null ) {
			this.minDepositAmmounts = loadedConfiguration.minDepositAmmounts;
		}
		
		if ( loadedConfiguration.appForceUpdateVersionStr !=null ) {
			this.appForceUpdateVersionStr = loadedConfiguration.appForceUpdateVersionStr;
		}
		
		//	TRACKING CONFIGURATIONS
		tracking =loadedConfiguration.tracking;
		
		if ( loadedConfiguration.serviceName !=null ) {
			this.serviceName = loadedConfiguration.serviceName;	
		}
		
		if ( loadedConfiguration.advertiserId !=null ) {
			this.advertiserId = loadedConfiguration.advertiserId;	
		}
		
		if ( loadedConfiguration.conversionKey !=null ) {
			this.conversionKey = loadedConfiguration.conversionKey;	
		}
		
		if ( loadedConfiguration.trackedEvents !=null ) {
			this.trackedEvents = loadedConfiguration.trackedEvents;	
		}
		
		//	use conversion
		this.conversion = loadedConfiguration.conversion;
		
		if ( loadedConfiguration.adwordsAdvertiserId !=null ) {
			this.adwordsAdvertiserId = loadedConfiguration.adwordsAdvertiserId;	
		}
		
		if ( loadedConfiguration.adwordsConversionKey !=null ) {
			this.adwordsConversionKey = loadedConfiguration.adwordsConversionKey;	
		}
		
		//	redirects url configurations
		redirect =loadedConfiguration.redirect;
		
		classicURL = loadedConfiguration.classicURL;
		
		internalWebView =loadedConfiguration.internalWebView;
		
		// Each redirect URL keeps its current value when the loaded one is null. redirect,
		// classicURL and internalWebView above are always copied.
		if ( loadedConfiguration.redirectOpenAccountURL !=null ) {
			this.redirectOpenAccountURL = loadedConfiguration.redirectOpenAccountURL;	
		}
		
		if ( loadedConfiguration.redirectForgetPasswordURL !=null ) {
			this.redirectForgetPasswordURL = loadedConfiguration.redirectForgetPasswordURL;	
		}
		
		if ( loadedConfiguration.redirectDepositURL !=null ) {
			this.redirectDepositURL = loadedConfiguration.redirectDepositURL;	
		}
		
		if ( loadedConfiguration.redirectRegulationURL !=null ) {
			this.redirectRegulationURL = loadedConfiguration.redirectRegulationURL;	
		}
		
		if ( loadedConfiguration.redirectOpenTermsOfUse !=null ) {
			this.redirectOpenTermsOfUse = loadedConfiguration.redirectOpenTermsOfUse;	
		}
		
		if ( loadedConfiguration.redirectContactUsURL !=null ) {
			this.redirectContactUsURL = loadedConfiguration.redirectContactUsURL;	
		}
		
		if ( loadedConfiguration.redirectMyAccount !=null ) {
			this.redirectMyAccount = loadedConfiguration.redirectMyAccount;	
		}
		
		if ( loadedConfiguration.redirectFAQURL !=null ) {
			this.redirectFAQURL = loadedConfiguration.redirectFAQURL;	
		}
		
		if ( loadedConfiguration.redirectWithdrawURL !=null ) {
			this.redirectWithdrawURL = loadedConfiguration.redirectWithdrawURL;	
		}
		
		//	external login
		externalLogin = loadedConfiguration.externalLogin;
		externalOpenAccount =loadedConfiguration.externalOpenAccount;
		
		//	has terms
		shouldAcceptTerms =loadedConfiguration.shouldAcceptTerms;
		acceptPolicyByDefult = loadedConfiguration.acceptPolicyByDefult;
		
		//	newsletter
		shouldAcceptNewsletter =loadedConfiguration.shouldAcceptNewsletter;
		acceptNewsletterByDefult = loadedConfiguration.acceptNewsletterByDefult;
		
		hasRegulationLogin =loadedConfiguration.hasRegulationLogin;
		
		hasInvitationCode = loadedConfiguration.hasInvitationCode;
		
		loginCustomerID = loadedConfiguration.loginCustomerID;
		
		hasNativeRegulationRegistration = loadedConfiguration.hasNativeRegulationRegistration;
		
		//	use regulation start screen from apply configuration
		this.forcedStartScreen = loadedConfiguration.forcedStartScreen;
		
		//	analytics account id
		if ( loadedConfiguration.faceBookAppID !=null ) {
			this.faceBookAppID =loadedConfiguration.faceBookAppID;	
		}
		
		/** facebook share to feed */
		this.facebookAllowShareToFeed = loadedConfiguration.facebookAllowShareToFeed;
		
		// Each feed field is null-checked on its own, so a loaded object can override some and
		// keep the rest.
		if ( loadedConfiguration.fbFeedPictureLink !=null ) {
			this.fbFeedPictureLink = loadedConfiguration.fbFeedPictureLink;	
		}
		
		if ( loadedConfiguration.fbFeedLink !=null ) {
			this.fbFeedLink = loadedConfiguration.fbFeedLink;	
		}
		if ( loadedConfiguration.fbFeedLinkName !=null ) {
			this.fbFeedLinkName = loadedConfiguration.fbFeedLinkName;	
		}
		if ( loadedConfiguration.fbFeedCaptionText !=null ) {
			this.fbFeedCaptionText = loadedConfiguration.fbFeedCaptionText;	
		}
		if ( loadedConfiguration.fbFeedDescriptionText !=null ) {
			this.fbFeedDescriptionText = loadedConfiguration.fbFeedDescriptionText;	
		}
		if ( loadedConfiguration.fbFeedActionTitle !=null ) {
			this.fbFeedActionTitle = loadedConfiguration.fbFeedActionTitle;	
		}
		if ( loadedConfiguration.fbFeedActionLink !=null ) {
			this.fbFeedActionLink = loadedConfiguration.fbFeedActionLink;	
		}
		
		if ( loadedConfiguration.flurryAnalyticsKey !=null ) {
			this.flurryAnalyticsKey =loadedConfiguration.flurryAnalyticsKey;	
		}
		
		//	appsflyer analytics key 
		if ( loadedConfiguration.appsFlyerAnalyticsKey !=null ) {
			this.appsFlyerAnalyticsKey =loadedConfiguration.appsFlyerAnalyticsKey;	
		}
		
		//	notification setup 
		if ( loadedConfiguration.gcmProjectNumber !=null ) {
			this.gcmProjectNumber =loadedConfiguration.gcmProjectNumber;	
		}
		
		//	application tab order
		this.arrayTabs =loadedConfiguration.arrayTabs;
		
		// arrayTabs above is overwritten even when null. The static flag set next is shared by all
		// instances and is not serialized. It is raised only when every step above completes
		// without throwing.
		this.automaticLogin = loadedConfiguration.automaticLogin;
		
		/** application loaded */
		isSettingsLoaded = true;
	}
	 
	
}
