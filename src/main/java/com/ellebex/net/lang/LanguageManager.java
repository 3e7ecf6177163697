/*
 * Keeps one translation dictionary for the whole app in static state and turns text keys into
 * display strings. Initialisation picks a locale from the saved UI preference, then the configured
 * default, then "en". It then reads that locale's dictionary from device storage, and if nothing
 * usable is stored it creates and saves a new empty one. After that, lookups, key checks and
 * locale queries all read the same shared object, and setNewLanguage can replace it at any time.
 * The many string constants give callers one fixed spelling for each dictionary key.
 */
package com.ellebex.net.lang;

import android.content.Context;

import com.ellebex.net.config.AppConfigAndVars;
import com.ellebex.net.datamng.DeviceStorageManager;
import com.ellebex.net.utils.ValuesAndPreferencesManager;
import com.ellebex.net.utils.mLogger;

/**
 * Every member is static, so the dictionary reference and the loaded flag live at class level and
 * are shared by every caller in the process. Replacing the dictionary in one place changes the
 * text returned everywhere afterwards.
 */
public final class LanguageManager {

	/**
	 * Each constant holds the exact key text passed as a key to the dictionary, for example to
	 * getLanguageStringValue. It is the value, not the constant's name, that takes part in a
	 * lookup, so where a name and its value read differently, the value is what matters.
	 */
	public static final String POSITION_ID = "positionId";

	public static final String TYPES = "types";

	public static final String AMOUNT_FIELD_EMPTY = "amountFieldEmpty";

	public static final String TRADE = "trade";

	public static final String POTENTIAL_PAYOUT = "potentialPayout";

	public static final String ASSET = "asset";

	/**
	 * Same value as SERVER_ERROR_OPTION_IS_CLOSED further down, so both constants look up the same
	 * dictionary entry and return the same text.
	 */
	public static final String OPTION_IS_CLOSED = "optionIsClosed";

	public static final String TODAY = "today";

	public static final String CURRENT_BALANCE = "currentBalance";

	public static final String DEPOSIT_AMOUNT = "depositAmount";

	public static final String CVV = "cvv";

	public static final String CREDIT_CARD = "creditCard";

	public static final String COUNTRY = "country";

	public static final String ENTER_YOUR_INFO = "enterYourInfo";

	public static final String ENTER_YOUR_EMAIL = "enterYourEmail";

	public static final String FAQ = "faq";

	public static final String CONTUCT_US = "contuctUs";

	public static final String OPEN_POSITIONS = "openPositions";

	public static final String NAV_PORTFOLIO = "navPortfolio";

	public static final String NAV_ASSETS = "navAssets";

	public static final String NAV_ACCOUNT = "navAccount";

	/**
	 * The value starts with a capital letter, unlike most keys here, which start in lower case; it
	 * is kept exactly as written because that text is what gets looked up.
	 */
	public static final String HISTORY = "History";

	public static final String NAV_TRADE = "navTrade";

	public static final String MY_ACCOUNT = "myAccount";

	public static final String CURRENT_LANGUAGE = "currentLanguage";

	public static final String INVESTMENT_AMOUNT = "investmentAmount";

	public static final String INVESTMENT = "investment";

	public static final String SUCCESSFULLY_UPDATED = "successfullyUpdated";

	public static final String CHANGE_PASSWORD = "changePassword";

	public static final String CONTRACT_SIZE = "contractSize";

	/**
	 * The value is "PipsValue" with a leading capital, differing in case from the constant's
	 * spelling pattern; the lookup uses this text as it stands.
	 */
	public static final String PIPS_VALUE = "PipsValue";

	public static final String ASSETS_TYPE = "assetsType";

	public static final String LEVERAGE = "leverage";

	public static final String EDIT = "edit";

	public static final String MAX_PROFIT = "maxProfit";

	public static final String PASSWORD = "password";

	public static final String TYPE_OF_CREDIT_CARD = "typeOfCreditCard";

	/**
	 * Holds the same value as WITHDRAWAL_REQUEST, so looking up either constant returns the same
	 * translated text.
	 */
	public static final String WITHDRAW = "withdrawalRequest";

	public static final String LOGOUT = "logout";

	public static final String AUTO_LOGIN = "autoLogin";

	public static final String SETTINGS = "settings";

	public static final String ASSET_BUY_SELL_FOREX = "assetBuySellForex";

	public static final String REPEAT_PASSWORD_MESSAGE = "repeatPasswordMessage";

	public static final String LOGIN_TYPE = "loginType";

	public static final String ERROR_SERVER_UNREACHABLE = "errorServerUnreachable";

	public static final String CHOOSE_PRODUCT_TYPE = "chooseProductType";

	public static final String FOREX_UPDATE_TAKE_PROFIT_RATE_POPUP_TITLE = "forexUpdateTakeProfitRatePopupTitle";

	public static final String CHANGE_TAKE_PROFIT_RATE_SUCCESS = "changeTakeProfitRateSuccess";

	public static final String FOREX_UPDATE_STOP_LOSS_RATE_POPUP_TITLE = "forexUpdateStopLossRatePopupTitle";

	public static final String CHANGE_STOP_LOSS_RATE_SUCCESS = "changeStopLossRateSuccess";

	public static final String RATE_APPLICATION_TITLE = "rateApplicationTitle";

	public static final String RATE_APPLICATION_MESSAGE = "rateApplicationMessage";

	public static final String RATE_NOW = "rateNow";

	public static final String DONT_RATE = "dontRate";

	public static final String RATE_LATER = "rateLater";

	public static final String NEXT = "next";

	public static final String BACK_TO_TRADE = "backToTrade";

	public static final String GOAL_RATE = "goalRate";

	public static final String TAKE_PROFIT_RATE = "takeProfitRate";

	public static final String NEW_TAKE_PROFIT_RATE = "newTakeProfitRate";

	public static final String STOP_LOSS_RATE = "stopLossRate";

	public static final String NEW_STOP_LOSS_RATE = "newStopLossRate";

	public static final String FAILED_UPDATING_PASSWORD = "failedUpdatingPassword";

	public static final String PASSWORD_CHANGED_TITLE = "passwordChangedTitle";

	public static final String PASSWORD_CHANGED_MESSAGE = "passwordChangedMessage";

	public static final String WRONG_CURRENT_PASSWORD = "wrongCurrentPassword";

	public static final String NEW_PASSWORD = "newPassword";

	public static final String REPEAT_NEW_PASSWORD = "repeatNewPassword";

	public static final String VIRTUAL_DEPOSIT_MESSAGE = "virtualDepositMessage";

	public static final String VIRTUAL_DEPOSIT = "virtualDeposit";

	public static final String TIME = "time";

	public static final String TIME_ZONE = "timeZone";

	public static final String REMOVE = "remove";

	public static final String MY_ASSETS = "myAssets";

	public static final String LOADING_LANGUAGE = "loadingLanguage";

	public static final String PLEASE_WAIT = "pleaseWait";

	public static final String SELECT_COUNTRY = "selectCountry";

	public static final String SELECT_CURRENCY = "selectCurrency";

	/**
	 * The value carries a hyphen between two parts, unlike the camelCase keys around it, so it is
	 * passed as one whole key string, hyphen included.
	 */
	public static final String SERVER_ERROR_ADD_OPTION_FAILED_CUSTOMER_SUSPENDED = "addOptionFailed-customerSuspended";

	/**
	 * Like the key above, this value includes a hyphen and is used as a single key, hyphen and
	 * all.
	 */
	public static final String SERVER_ERROR_ADD_OPTION_FAILED_INSUFFICIENT_FUNDS = "addOptionFailed-insufficientFunds";

	public static final String SORT_BY = "sortBy";

	public static final String OR = "or";

	/**
	 * The value has a leading capital, as do CARD_TYPE and several banking history keys below;
	 * case is part of the key text that is looked up.
	 */
	public static final String METHOD = "Method";

	public static final String CARD_TYPE = "Cardtype";

	public static final String CREDIT_CARD_NUMBER = "creditCardNumber";

	public static final String DEPOSIT = "deposit";

	public static final String BILLING_COUNTRY = "billingCountry";

	public static final String BILLING_STATE = "billingState";

	public static final String SELECT_SERVER = "selectServer";

	public static final String ADD_NEW_CREDIT_CARD = "addNewCreditCard";

	public static final String SECURITY_CODE = "securityCode";

	public static final String FIRST_NAME = "firstName";

	public static final String LAST_NAME = "lastName";

	public static final String ADDRESS = "address";

	public static final String CITY = "city";

	public static final String POSTAL_CODE = "postalCode";

	public static final String MISSING_FIELDS = "missingFields";

	public static final String MT4_ACCOUNT_ID = "mt4AccountId";

	public static final String CURRENT_MID_RATE_FOREX = "currentMidRateForex";

	public static final String DEPOSIT_FUNDS = "depositFunds";

	public static final String SERVER = "server";

	public static final String HELP_CLICK_OPEN_POSITIONS = "helpClickOpenPositions";

	public static final String HELP_CUSTOMER_INFO = "helpCustomerInfo";

	public static final String HELP_SWIPE_BANNER = "helpSwipeBanner";

	public static final String HELP_CHOOSE_EXPIRY = "helpChooseExpiry";

	public static final String HELP_CLICK_PUT_OR_CALL = "helpClickPutOrCall";

	public static final String HELP_CLICK_TO_INCREASE = "helpClickToIncrease";

	public static final String LOGIN_PLEASE_WAIT = "loginPleaseWait";

	public static final String LOCAL_STORAGE = "localStorage";

	public static final String SUCCESSFUL_OPERATION = "successfulOperation";

	public static final String LANGUAGE = "language";

	/**
	 * The banking history keys start with a capital letter, while BANKING_HISTORY just below them
	 * starts in lower case; each value is looked up with its own casing.
	 */
	public static final String BANKING_HISTORY_TYPE = "BankingHistoryType";

	public static final String BANKING_HISTORY_FROM = "BankingHistoryFrom";

	public static final String BANKING_HISTORY_TO = "BankingHistoryTo";

	public static final String BANKING_HISTORY = "bankingHistory";

	public static final String BANKING_HISTORY_DEFAULT_DEPOSIT_METHOD = "BankingHistoryDefaultDepositMethod";

	public static final String BANKING_HISTORY_DEPOSIT = "BankingHistoryDeposit";

	public static final String BANKING_HISTORY_TRANSACTION_DETAILS = "BankingHistoryTransactionDetails";

	public static final String BANKING_HISTORY_TRANSACTION_METHOD = "BankingHistoryTransactionMethod";

	public static final String BANKING_HISTORY_WITHDRAWAL = "BankingHistoryWithdrawal";

	public static final String ERROR_COMMUNICATION_PROBLEM = "errorCommunicationProblem";

	public static final String PORTFOLIO = "portfolio";

	public static final String ASSETS = "assets";

	public static final String ZIP = "Zip";

	public static final String MINIMUM_DEPOSIT_AMOUNT = "minimumDepositAmount";

	public static final String MAXIMUM_DEPOSIT_AMOUNT = "maximumDepositAmount";

	public static final String MISSING_FIRST_NAME = "missingFirstName";

	public static final String MISSING_LAST_NAME = "missingLastName";

	public static final String MISSING_ADRESS = "missingAdress";

	public static final String MISSING_CITY = "missingCity";

	public static final String REQUIRED_FIELD = "requiredField";

	public static final String MISSING_POSTAL_CODE = "missingPostalCode";

	public static final String MISSING_BILLING_COUNTRY = "missingBillingCountry";

	public static final String MISSING_CARD_TYPE = "missingCardType";

	public static final String MISSING_CREDIT_CARD_NUMBER = "missingCreditCardNumber";

	public static final String MISSING_DEPOSIT_AMOUNT = "missingDepositAmount";

	public static final String MISSING_SECURITY_CODE = "missingSecurityCode";

	public static final String BINARY_OPTION = "binaryOption";

	/**
	 * Lower case value; FOREX_ASSETS_FILTER later holds the same word with a capital first letter,
	 * and the two are separate key strings.
	 */
	public static final String FOREX = "forex";

	public static final String APPLY = "apply";

	public static final String CANCEL = "cancel";

	public static final String TRANSACTION_ID = "TransactionId";

	/**
	 * The stored value is spelled "StrartDate", which differs from the constant name; lookups pass
	 * this value, so any matching dictionary entry needs this exact text.
	 */
	public static final String START_DATE = "StrartDate";

	public static final String END_DATE = "EndDate";

	public static final String FOREX_EXIT_RATE_CHANGE = "forexExitRatesChange";

	public static final String NO_OPEN_POSITIONS = "noOpenPositions";

	public static final String NO_TRADING_FOREX_MESSAGE = "noTradingForexMessage";

	/**
	 * The value is "openAccount" even though the name mentions a free account; the lookup uses the
	 * value.
	 */
	public static final String OPEN_FREE_ACCOUNT = "openAccount";

	public static final String RESET_PASSWORD = "resetPassword";

	public static final String FORGOT_PASSWORD = "forgotPassword";

	public static final String FORGOT_PASSWORD_INSTRUCTIONS = "forgotPasswordInstructions";

	public static final String FORGOT_YOUR_PASSWORD = "forgotYourPassword";

	public static final String SEND_REPORT = "sendReport";

	public static final String WANT_TO_SEND_REPORT = "wantToSendReport";

	public static final String NEW = "new";

	public static final String FAILED_LOADING_LANGUAGE = "failedLoadingLanguage";

	public static final String CLOSE_APP = "closeApp";

	public static final String CURRENCY = "currency";

	public static final String OPEN_ACCOUNT_TITLE = "openAccountTitle";

	/**
	 * The value is "promotionalEmails", which does not echo the constant name; callers get the
	 * entry stored under that value.
	 */
	public static final String NEWSLETTER_CONFIRMATION = "promotionalEmails";

	public static final String POLICY_USE_CONFIRMATION = "policyUseConfirmation";

	public static final String MISSING_PHONE_NUMBER = "missingPhoneNumber";

	public static final String MISSING_PHONE_PREFIX_NUMBER = "missingPhonePrefixNumber";

	public static final String MISSING_PHONE_AREA_CODE = "missingPhoneAreaCode";

	/**
	 * Each outcome here comes as a pair, a short key and a longer key (canceled, flipped, tie,
	 * win, loss), and each key is looked up on its own.
	 */
	public static final String SHORT_CANCELED = "shortCanceled";

	public static final String CANCELED = "canceled";

	public static final String SHORT_FLIPPED = "shortFlipped";

	public static final String FLIPPED = "flipped";

	public static final String SHORT_TIE = "shortTie";

	public static final String TIED = "tied";

	public static final String SHORT_WIN = "shortWin";

	public static final String WON = "won";

	public static final String SHORT_LOSS = "shortLoss";

	public static final String LOST = "lost";

	public static final String OK = "ok";

	public static final String CONNECTION = "connection";

	public static final String FACEBOOK_TEXT = "facebookText";

	public static final String FACEBOOK_CONNECT_TITLE = "facebookConnectTitle";

	public static final String TAP_TO_RECONNECT = "tapToReconnect";

	public static final String RECONNECTING_TO_LIVE_TRADING = "reconnectingToLiveTrading";

	public static final String EXIT_APP_TEXT = "exitAppText";

	public static final String SOCIAL_SETTINGS_TITLE = "socialSettingsTitle";

	public static final String NO_OPTIONS_TITLE = "noOptionsTitle";

	public static final String NO_OPTIONS_MESSAGE = "noOptionsMessage";


	public static final String NO_EXPIRED_POSITIONS = "noExpiredPositions";

	/**
	 * This value and the next use underscores between words rather than camelCase; they are passed
	 * as given.
	 */
	public static final String NO_RECORDS_POSITIONS_FOREX_OPEN = "noRecords_positions_forex_open";

	public static final String NO_RECORDS_POSITIONS_FOREX_EXPIRED = "noRecords_positions_forex_expired";

	public static final String CONFIRM = "confirm";

	public static final String DELETE = "delete";

	/**
	 * The value spells "Conformation" and names a credit card, unlike the constant name; the
	 * lookup uses the value text.
	 */
	public static final String DELETE_CONFIRMATION_TITLE = "deleteCreditCardConformationTitle";

	/**
	 * Paired with the title key above and with the same spelling inside its value.
	 */
	public static final String DELETE_CONFIRMATION_MESSAGE = "deleteCreditCardConformationMessage";

	public static final String CHANGING_PASSWORD = "changingPassword";

	public static final String DUPLICATING_TRADE = "duplicatingTrade";

	public static final String ERROR_TITLE_REFRESH_FAILED = "errorTitleRefreshFailed";

	public static final String ERROR_MSG_REFRESH_FAILED = "errorMsgRefreshFailed";

	public static final String ERROR_TITLE_UNABLE_TO_RESET = "errorTitleUnableToReset";

	public static final String ERROR_LOGIN_EXPIRED = "errorLoginExpired";

	public static final String LOGIN_REQUIRED_TITLE = "loginRequiredTitle";

	public static final String CAMERA = "camera";

	public static final String DIRECTION = "direction";

	public static final String PRODUCT_TYPE = "productType";

	public static final String CURRENCIES = "currencies";

	/**
	 * Differs from FOREX only in its capital first letter, so the two are separate key strings.
	 */
	public static final String FOREX_ASSETS_FILTER = "Forex";

	public static final String ORGANIZATION_NAME = "OrganizationName";

	public static final String OPTION_PRICE = "optionPrice";

	public static final String REGULATION_CYSEC_PHASE_TWO = "regulationCysecPhase2";

	public static final String EMPLOYEE_POSITION = "EmployeePosition";

	public static final String EMPLOYMENT_STATUS = "EmploymentStatus";

	public static final String EMPLOYMENT_STATUS_EMPLOYED = "employmentStatusEmployed";

	public static final String EMPLOYMENT_STATUS_SELF_EMPLOY = "employmentStatusSelfEmployed";

	public static final String EMPLOYMENT_STATUS_RETIRED = "employmentStatusRetired";

	public static final String EMPLOYMENT_STATUS_STUDENT = "employmentStatusStudent";

	public static final String EMPLOYMENT_STATUS_UNEMPLOY = "employmentStatusUnemployed";

	public static final String LOADING = "loading";

	/**
	 * The value keeps the spelling "flipSuspention" as written; the lookup uses that text.
	 */
	public static final String SERVER_ERROR_FLIP_SUSPENTION = "flipSuspention";

	public static final String SERVER_ERROR_INSUFFICIENT_FUNDS = "insufficientFunds";

	public static final String SERVER_ERROR_NUMBER_OF_ROLLOVERS_EXCEEDED = "numberOfRolloversExceeded";

	public static final String SERVER_ERROR_INVALID_EXPIRY = "invalidExpiry";

	public static final String SERVER_ERROR_OPTION_IS_NOT_ACTIVE = "optionIsNotActive";

	public static final String SERVER_ERROR_NO_TRADEABLE_NOW = "noTradeableNow";

	public static final String SERVER_ERROR_SUSPENDED = "suspended";

	public static final String SERVER_ERROR_POSITION_WINNING = "positionWinning";

	public static final String SERVER_ERROR_AMOUNT_TOO_LOW = "amountTooLow";

	public static final String SERVER_ERROR_OPTION_SUSPENDED = "optionSuspended";

	/**
	 * Same value as OPTION_IS_CLOSED near the top, so both constants return one shared
	 * translation.
	 */
	public static final String SERVER_ERROR_OPTION_IS_CLOSED = "optionIsClosed";

	public static final String SERVER_ERROR_ASSET_SUSPENSION = "assetSuspension";

	public static final String SERVER_ERROR_CUSTOMER_SUSPENSION = "customerSuspension";

	public static final String SERVER_ERROR_COUNTRY_BLOCKED = "countryBlocked";

	public static final String COUNTRY_BLOCKED_TITLE = "countryBlockedTitle";

	public static final String COUNTRY_BLOCKED_MESSAGE = "countryBlockedMessage";

	/**
	 * The value reads "allUnitsWasted"; ALL_UNITS_TAKEN on the next line holds a different key, so
	 * the two are looked up apart.
	 */
	public static final String SERVER_ERROR_ALL_UNITS_WASTED = "allUnitsWasted";

	public static final String ALL_UNITS_TAKEN = "allUnitsTaken";

	public static final String SERVER_ERROR_PERSONAL_ID = "serverErrorPersonalId";

	public static final String WITHDRAWAL_AMOUNT_MUST_BE_POSITIVE = "withdrawalAmountMustBePositive";

	public static final String DATE_OF_BIRTH = "DateOfBirth";

	public static final String COUNTRY_REGISTRATION_BLOCKED_TITLE = "countryRegistrationBlockedTitle";

	public static final String COUNTRY_REGISTRATION_BLOCKED_MESSAGE = "countryRegistrationBlockedMessage";

	public static final String ERROR_SERVER_GENERAL = "errorServerGeneral";

	public static final String FUND_SOURCES_SELECT_DEFAULT_TEXT = "fundSourcesSelectDefaultText";

	public static final String FUND_SOURCES_RETIRED = "fundSourcesRetired";

	public static final String FUND_SOURCES_STUDENT = "fundSourcesStudent";

	public static final String NATURE_OF_BUSINESS_EMPLOYED = "NatureOfBusinessEmployed";

	public static final String NATIONALITY_SELECT_DEFAULT_TEXT = "nationalitySelectDefaultText";

	public static final String ID_NUMBER = "idNumber";

	public static final String PICK_YEAR = "pickYear";

	public static final String PLEASE_FILL_ALL_THE_FIELDS = "pleaseFillAllTheFields";

	public static final String STATUS = "status";

	public static final String CANT_OPEN_ACCOUNT = "cantOpenAccount";

	public static final String REGULATION_TITLE = "regulationTitle";

	public static final String UPDATE = "update";

	public static final String BOTH = "Both";

	public static final String ERROR_NETWORK_ERROR = "errorNetworkError";

	public static final String ERROR_MUST_BE_CONNECTED = "errorMustBeConnected";

	public static final String INVALID_EMAIL = "invalidEmail";

	public static final String ENTRY_RATE = "entryRate";

	public static final String STOP_LOSS = "stopLoss";

	public static final String TAKE_PROFIT = "takeProfit";

	public static final String ACCEPT_TERMS_ERROR = "acceptTermsError";

	public static final String NOTE_OPTION_CLOSED = "noteOptionClosed";

	public static final String DATE = "Date";

	public static final String CONTRACTS = "contracts";

	public static final String UNITS = "units";

	public static final String NUM_CONTRACTS = "numContracts";

	public static final String CONTRACT_VALUE = "contractValue";

	public static final String APPROVE = "approve";

	public static final String DONE = "done";

	public static final String WHICH_WILL_PERFORM_BETTER = "whichWillPerformBetter";

	public static final String PICK_MONTH = "pickMonth";

	public static final String CLOSING_IN = "closingIn";

	/**
	 * The value is "saleEndsIn", singular, while the name reads plural; only the value is passed
	 * to the dictionary.
	 */
	public static final String SALES_ENDS_IN = "saleEndsIn";

	public static final String ERROR_FAILED_FETCHING = "errorFailedFetching";

	public static final String NO_FUTURE_EXPIRY_TIMES = "noFutureExpiryTimes";

	public static final String OTHER_OPTIONS = "otherOptions";

	public static final String SOLD_OUT_UNITS_MESSAGE = "soldOutUnitsMessage";

	public static final String SOLD_OUT = "soldOut";

	public static final String LOGIN_MISSING_FIELDS_TITLE = "loginMissingFieldsTitle";

	public static final String LOGIN_MISSING_FIELDS_MESSAGE = "loginMissingFieldsMessage";

	public static final String LOGIN_FAILED_TITLE = "loginFailedTitle";

	public static final String LOGIN_FAILED_MUST_UPDATE_IPHONE_APP_MESSAGE = "loginFailedMustUpdateiPhoneAppMessage";

	public static final String LOGIN_FAILED_MUST_UPDATE_ANDROID_APP_MESSAGE = "loginFailedMustUpdateAndroidAppMessage";

	public static final String LOGIN_FAILED_MESSAGE = "loginFailedMessage";

	public static final String FETCHING_SETTINGS = "fetchingSettings";

	public static final String IN_THE_MONEY_OR_EXPIRING = "inTheMoneyOrExpiring";

	public static final String CURRENT = "current";

	public static final String NOT_REGULATION_APPROVED = "notRegulationApproved";

	public static final String MONEY_BOOKERS = "moneyBookers";

	public static final String CANT_USE_ROLLOVER = "cantUseRollover";

	public static final String ROLLOVER = "rollover";

	public static final String SECONDS = "seconds";

	public static final String PROCESSING = "processing";

	public static final String EXPIRED = "expired";

	/**
	 * The value is spelled "withdrawalAmountHigherThanBalance", which differs from the constant's
	 * own spelling; the value is what gets looked up.
	 */
	public static final String WITHDRAWAL_AMOUNT_HIGER_THEN_BALANCE = "withdrawalAmountHigherThanBalance";

	public static final String WITHDRAWAL_AMOUNT_REQUIRED = "withdrawalAmountRequired";

	public static final String WITHDRAWAL_SUCCESSFUL = "withdrawalSuccessful";

	/**
	 * Duplicate of WITHDRAW's value, so either name returns the same entry.
	 */
	public static final String WITHDRAWAL_REQUEST = "withdrawalRequest";

	public static final String MY_ACCOUNT_WITHDRAWAL_REQUEST = "MyAccountWithdrawalRequest";

	public static final String INIT = "init";

	public static final String USER_NAME = "userName";

	public static final String WITHDRAWAL_REQUEST_SUCCESSFUL = "withdrawalRequestSuccessful";

	public static final String ERROR_OPERATION_FAILED_TRY_AGAIN = "errorOperationFailedTryAgain";

	public static final String ERROR_OPERATION_FAILED_OPENING_ACCOUNT = "errorOperationFailedOpeningAccount";

	public static final String ERROR_OPERATION_FAILED = "errorOperationFailed";

	public static final String INVALID_WITHDRAWAL_AMOUNT = "invalidWithdrawalAmount";

	public static final String ERROR_ILLEGAL_SELECTION = "errorIllegalSelection";

	public static final String INVALID_STATE = "invalidState";

	public static final String INVALID_STATE_LENGTH = "invalidStateLength";

	public static final String PAYOUT = "payout";

	public static final String SOFTWARE_VERSION = "softwareVersion";

	public static final String UPDATE_APP_TITLE = "UpdateAppTitle";

	public static final String SOLD = "sold";

	public static final String PASSWORD_INSTRUCTIONS = "passwordInstructions";

	public static final String CLEAR_CACHE = "clearCache";

	public static final String GENERAL = "general";

	public static final String OPTION_SALE_END = "optionSaleEnd";

	public static final String ERROR_INTERNET_UNAVAILABLE = "errorInternetUnavailable";

	public static final String REGULATION_WIZARD_COMPLETED_SUCCESSFULY = "regulationWizardCompletedSuccessfuly";

	public static final String PERSONAL_DETAILS = "personalDetails";

	public static final String INVALID_PASSWORD = "invalidPassword";

	public static final String PASSWORD_CONFIRMATION_SHOULD_BE_THE_SAME = "passwordConfirmationShouldBeTheSame";

	public static final String BUY = "buy";

	public static final String SELL = "sell";

	public static final String SIXTY_SEC = "sixtySec";

	public static final String PUT = "put";

	public static final String CALL = "call";

	public static final String STRIKE_RATE = "strikeRate";

	public static final String EXPIRATION_DATE = "expirationDate";

	public static final String EXPIRATION = "expiration";

	public static final String CONTRACT = "contract";

	public static final String CHOOSE_PRODUCT = "chooseProduct";

	public static final String CHOOSE_SOURCE = "chooseSource";

	public static final String LONG_TERM = "longTerm";

	public static final String EMAIL_ALREADY_EXISTS = "emailAlreadyExists";

	public static final String FAILED_TO_GET_GRAPH_DATA = "failedToGetGraphData";

	public static final String TRANSACTION_TYPE = "TransactionType";

	/**
	 * Unlike the camelCase keys, this value holds spaces and an ampersand, and the whole text,
	 * spaces included, is used as the key.
	 */
	public static final String CONTRACT_AND_RATE_FOREX = "Contract & Rate";

	public static final String EXPIRY_RATE = "expiryRate";

	public static final String PROTECTED_AMOUNT = "protectedAmount";

	public static final String CURRENT_PASSWORD = "currentPassword";

	public static final String CONFIRM_PASSWORD = "confirmPassword";

	public static final String FAILED_CANCELING_POSITION = "failedCancelingPosition";

	public static final String UNIT = "unit";

	public static final String FILL_FORM_CORRECTLY = "fillFormCorrectly";

	/**
	 * The value "firstLastAtLeastThreeDigits" is shorter than the name; the lookup uses the value.
	 */
	public static final String FIRSTNAME_LASTNAME_MUST_BE_AT_LEAST_THREE_DIGITS = "firstLastAtLeastThreeDigits";

	public static final String OPTION_EXPIRES_AT = "optionExpiresAt";

	public static final String OPTION_HAS_EXPIRED = "optionHasExpired";

	public static final String OPTION_HAS_EXPIRED_MESSAGE = "optionHasExpiredMessage";

	public static final String DEPOSIT_FAILED_MESSAGE = "depositFailedMessage";

	public static final String DEPOSIT_FAILED_TITLE = "depositFailedTitle";

	public static final String DEPOSIT_SUCCESSFUL_TITLE = "depositSuccessfulTitle";

	public static final String DEPOSIT_SUCCESSFUL_MESSAGE = "depositSuccessfulMessage";

	public static final String BANK_WIRE_TRANSFER = "bankWireTransfer";

	public static final String CREDIT_AND_DEBIT = "creditAndDebit";

	public static final String MONEY_BOOKERS_DESCRIPTION = "moneyBookersDescription";

	public static final String WEB_MONEY = "webMoney";

	public static final String WEB_MONEY_DESCRIPTION = "webMoneyDescription";

	public static final String CREDIT_AND_DEBIT_DESCRIPTION = "creditAndDebitDescription";

	public static final String SELECT_FILE = "selectFile";

	public static final String NO_FILE_SELECTED = "noFileSelected";

	public static final String CHOOSE_ASSET_TYPE = "chooseAssetType";

	public static final String ALL_ASSETS = "allAssets";

	public static final String SYSTEM = "system";

	public static final String ORGANIZATION_ACTIVITIES = "OrganizationActivities";

	public static final String PHOTO_GALLERY = "photoGallery";

	public static final String LOGIN = "login";

	public static final String PAIRS = "pairs";

	public static final String SOLD_FOR = "soldFor";

	public static final String EXPIRED_POSITION = "expiredPosition";

	public static final String OPTION_EXPIRES = "optionExpires";

	public static final String NEW_ACCOUNT = "newAccount";

	public static final String CHINA_UNION_PAY = "chinaUnionPay";

	public static final String CASH_U = "cashU";

	public static final String WESTERN_UNION = "westernUnion";

	public static final String STARTING = "starting";

	public static final String RELEASE_TO_REFRESH = "releaseToRefresh";

	public static final String PULL_TO_REFRESH = "pullToRefresh";

	/**
	 * The value "aaid_titleInForm" bears no likeness to the constant name, so searching dictionary
	 * data for "invitation" will not find its entry.
	 */
	public static final String INVITATION_CODE = "aaid_titleInForm";

	public static final String ACCOUNT_NUMBER = "accountNumber";

	public static final String EXPIRY_TIME = "expiryTime";

	public static final String EXPIRED_POSITIONS = "expiredPositions";

	public static final String PLEASE_ENTER_CAPTCHA_CODE = "pleaseEnterCaptchaCode";

	public static final String OPTION_IS_CLOSED_MESSAGE = "optionIsClosedMessage";

	public static final String CONFIRMATION_MAIL_SENT = "confirmationMailSent";

	public static final String CONFIRMATION = "confirmation";

	public static final String MESSAGE_SENT = "messageSent";

	public static final String TAB_REGULATION = "tabRegulation";

	public static final String REGULATION_CYSEC_IDENTITY_PROOF = "regulationCysecIdentityProof";

	public static final String REGULATION_CYSEC_RESIDENCE_PROOF = "regulationCysecResidenceProof";

	public static final String REGULATION_CYSEC_PHASE_ONE = "regulationCysecPhase1";

	public static final String REGULATION_CYSEC_PHASE_THREE = "regulationCysecPhase3";

	public static final String PLEASE_FINISH_REGULATION_PROCESS = "pleaseFinishRegulationProcess";

	public static final String PREVIOUSLY_CRASHED = "previouslyCrashed";

	public static final String MY_ASSETS_ERROR_NO_ASSETS_SHOWN_TITLE = "myAssetsErrorNoAssetsShownTitle";

	public static final String MY_ASSETS_ERROR_NO_ASSETS_SHOWN_MESSAGE = "myAssetsErrorNoAssetsShownMessage";

	public static final String PHONE_NUMBER_TITLE = "phoneNumberTitle";

	public static final String PHONE_AREA_PLACEHOLDER = "phoneAreaPlaceholder";

	public static final String PHONE_PREFIX_PLACEHOLDER = "phonePrefixPlaceholder";

	public static final String PHONE_NUMBER_PLACEHOLDER = "phoneNumberPlaceholder";

	public static final String CHOOSE_LANGUAGE = "chooseLanguage";

	public static final String PICK_LANGUAGE = "pickLanguage";

	public static final String MANAGE_ACCOUNT_FOREX_POSITION = "manageAccountForexPosition";

	public static final String ACCOUNT_OPENED_SUCCESSFULLY = "accountOpenedSuccessfully";

	public static final String PARTIAL_NO_TRADING_FOREX_MESSAGE = "partialNoTradingForexMessage";

	public static final String RETRY = "retry";

	public static final String EXPIRY_IN = "expiryIn";

	public static final String TAKE_PROFIT_SHORT = "takeProfitShort";

	public static final String STOP_LOSS_SHORT = "stopLossShort";

	public static final String WILL_NOT_CHANGE_PASSWORD = "willNotChangePassword";

	public static final String WILL_NOT_SAVE_CHANGES = "willNotSaveChanges";

	/**
	 * These three market keys sit on consecutive lines; each is an independent lower case key.
	 */
	public static final String COMMODITIES = "commodities";
	public static final String STOCKS = "stocks";
	public static final String INDICES = "indices";

	public static final String EMAIL="email";

	public static final String ABOVE = "above";

	public static final String BELOW = "below";

	public static final String BALANCE = "balance";

	public static final String DOUBLEUP = "doubleup";

	public static final String EARNED = "earned";

	public static final String ERROR_CHECK_INTERNET_CONNECTION = "errorCheckInternetConnection";

	public static final String ERROR_FORGOT_PASSWORD = "errorForgotPassword";

	public static final String EXPIRY = "expiry";

	public static final String EXPIRY_DATE = "expiryDate";

	public static final String FAILED_FETCHING_CUSTOMER_INFO = "failedFetchingCustomerInfo";

	public static final String FAILED_UPDATING_COUNTRIES = "failedUpdatingCountries";

	/**
	 * Another value with spaces and a slash; it is passed to lookups exactly as written.
	 */
	public static final String FX = "FX / CFD";

	public static final String INVALID_EXPIRATION_DATE = "invalidExpirationDate";

	public static final String LOADING_PLEASE_WAIT = "loadingPleaseWait";

	public static final String LOSS = "loss";

	public static final String MISSING_CVV = "missingCVV";

	public static final String NATIONALITY = "Nationality";

	public static final String NATURE_OF_BUSINESS_SELECT_DEFAULT_TEXT = "natureOfBusinessSelectDefaultText";

	public static final String NAV_PRODUCTS = "navProducts";

	public static final String ONE_TOUCH = "oneTouch";

	public static final String RATE = "rate";

	public static final String SAFE_CHARGE = "SafeCharge";

	public static final String SAVE_CHANGES = "saveChanges";

	public static final String SAVE_PASSWORD = "savePassword";

	public static final String START_TRADING = "startTrading";

	public static final String TIE = "tie";

	public static final String UNABLE_TO_DELETE_CARD = "unableToDeleteCard";

	public static final String UPDATE_PICTURE = "updatePicture";

	public static final String WIN = "win";

	/**
	 * The current dictionary; it starts null and gets its first value from loadMainLanguage,
	 * setNewLanguage, or the lazy creation inside getLanguageStringValue. isSameLocale,
	 * getCurrentLanguageLocale and isKeyValueExists read it without a null check.
	 */
	private static LanguageObj languageObj = null;
	/**
	 * Set to true only at the end of loadMainLanguage, whether a stored dictionary or the new
	 * empty one was installed; setNewLanguage and the lazy creation in getLanguageStringValue
	 * leave it unchanged.
	 */
	public static boolean isLanguageLoaded = false;

	public static long langUpdatedON;
	public static long langTTL;

	/**
	 * Resolves the locale and installs its stored dictionary. This must run, or setNewLanguage
	 * must be called, before isSameLocale, getCurrentLanguageLocale or isKeyValueExists is used.
	 */
	public static void initLanguageManager(Context context){
		// Calling this again reads the preference and storage once more and overwrites any
		// dictionary that was installed through setNewLanguage.
		loadMainLanguage(context);
	}

	private static void loadMainLanguage(Context context){
		// The user's saved UI language comes first; only a null result falls through to the
		// configured default.
		String languageLocale = ValuesAndPreferencesManager.getUILanguage();
		// Only null is checked here, so an empty preference skips the configured default. For
		// example, a preference of "" stays "" here and becomes "en" in the next check, whatever
		// the configured default is.
		if(languageLocale == null){
			languageLocale = AppConfigAndVars.configData.defaultLanguage;
		}

		// The final fallback covers both null and empty strings. For example, no preference and a
		// configured default of "" ends as "en".
		if(languageLocale == null || languageLocale.equals("")){
			languageLocale = "en";
		}


		// Reads the stored dictionary for the chosen locale; a null result means nothing usable
		// was returned for it.
		languageObj = DeviceStorageManager.getLanguageFromInternalStorage(context,languageLocale);


		// A stored object with no entries is treated the same as a missing one, so an empty saved
		// dictionary is replaced just like an absent one.
		if(languageObj == null || languageObj.isDictionaryEmpty())
		{
			// The replacement comes from the no-argument constructor, so it does not receive
			// languageLocale from this method; whatever locale it reports comes from LanguageObj
			// itself.
			languageObj = new LanguageObj();
			// The new object is saved right away, so storage holds a dictionary object after the
			// first start even when none was available.
			DeviceStorageManager.saveLanguageToInternalStorage(context,languageObj);
		}

		// Set only after languageObj holds a non-null object, so a caller that sees true can use
		// the locale and key methods without meeting a null reference from this path.
		isLanguageLoaded = true;
	}

	// An unknown key is returned as is when the dictionary has "errorOperationFailed" (which gets logged), otherwise as "".
	public static String getLanguageStringValue(String key){
		// Lazy creation lets lookups run before initLanguageManager. The empty object made here is
		// not saved to storage and, being empty, misses every key.
		if(languageObj == null){
			languageObj = new LanguageObj();
		}

		// The key parameter is reused as the result: on a hit it is overwritten with the
		// translated text, for example "retry" becomes whatever the dictionary maps it to.
		if(languageObj.isContainsMapping(key))
			key = languageObj.getLanguageMapping(key);
		else{
			// A miss is reported only when the dictionary itself has the "errorOperationFailed"
			// entry; that entry's translated text is what gets logged, not the missing key's name.
			if(languageObj.isContainsMapping("errorOperationFailed")){
				// After logging, key is left unchanged, so a miss in a dictionary that has this
				// entry returns the raw key text, for example "retry" for "retry".
				mLogger.printError(languageObj.getLanguageMapping("errorOperationFailed"));
			}else
				key = "";
		}
		// A caller cannot tell from the returned string alone whether a translation was found;
		// isKeyValueExists answers that.
		return key;
	}


	public static boolean isSameLocale(String locale){
		// The stored locale's equals is called with the argument, so a null argument compares as
		// not equal as long as the stored locale is non-null.
		return languageObj.getLanguageLocale().equals(locale);
	}

	public  static String getCurrentLanguageLocale(){
		// Gives the locale reported by the current object, which, after the fallback in
		// loadMainLanguage, is whatever the no-argument LanguageObj sets rather than the locale
		// that was asked for.
		return languageObj.getLanguageLocale();
	}

	public static void setNewLanguage(LanguageObj mLanguageObj){
		// Only the in-memory reference changes: nothing is saved to storage and isLanguageLoaded
		// stays as it was, so the next initLanguageManager call reloads from storage and
		// overwrites this object. If null is passed, the next getLanguageStringValue call creates
		// a new empty dictionary.
		languageObj = mLanguageObj;

		// Asks the runtime to collect garbage now that the previous dictionary may no longer be
		// referenced; the JVM treats this as a hint and may ignore it.
		System.gc();
	}

	public static boolean isKeyValueExists(String key){
		// Checks for the key without translating it. This lets callers tell a real entry from the
		// key-or-empty result that getLanguageStringValue gives on a miss.
		return languageObj.isContainsMapping(key);
	}
}
