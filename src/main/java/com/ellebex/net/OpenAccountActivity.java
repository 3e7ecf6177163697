/*
 * Runs the account sign-up screen. onCreate loads stored settings and language data, binds the
 * form fields and builds the login and language helpers; onResume then shapes the form from
 * AppConfigAndVars.configData (forced country or currency, personal ID, invitation code, terms and
 * newsletter boxes) and loads a captcha. The fields countryId, currencyCode and phonePrefixCode
 * hold the chosen values; they are set by the pickers, by forced config or by validation, and are
 * read when the request is built. A tap on the submit button runs isUserInputValid and then
 * startOpenAccountProcces. That method sends the form through AccountAPIManager, and its callback
 * either records analytics and starts a login through LoginManager, or maps the server's error
 * text to a localized alert.
 */
package com.ellebex.net;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellebex.net.account.LoginManager;
import com.ellebex.net.config.AppConfigAndVars;
import com.ellebex.net.connection.AccountAPIManager;
import com.ellebex.net.connection.CountryAPImanager;
import com.ellebex.net.connection.GeneralRestClient;
import com.ellebex.net.connection.ImageAPImanager;
import com.ellebex.net.connection.RestResponse;
import com.ellebex.net.datamng.Country;
import com.ellebex.net.datamng.DataManager;
import com.ellebex.net.dialogs.AlertDialogBuilder;
import com.ellebex.net.dialogs.CustomProgressBar;
import com.ellebex.net.facebook.FaceBookManager;
import com.ellebex.net.lang.LanguageManager;
import com.ellebex.net.lang.LanguagePicker;
import com.ellebex.net.utils.AnalyticsManager;
import com.ellebex.net.utils.DataAndSettingStateLoader;
import com.ellebex.net.utils.Validator;
import com.ellebex.net.utils.ValuesAndPreferencesManager;
import com.ellebex.net.utils.mLogger;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * Picker lists, the country lookup and the loading dialog come from BasePickerActivity; this class
 * adds the form, validation and the sign-up request.
 */
public class OpenAccountActivity extends BasePickerActivity implements View.OnClickListener
{
	private TextView			topTitle						= null;

	private TextView			explanationString				= null;
	private TextView			phoneNumViewtitle				= null;

	private EditText			firstName						= null;

	private EditText			lastName						= null;

	private EditText			email							= null;

	private EditText			phonePrefix						= null;

	private EditText			phoneArea						= null;

	private EditText			phoneNumber						= null;
	/**
	 * Visible only after onResume finds "personalId" in extraRequiredFields.
	 */
	private EditText			userIDnum						= null;

	/**
	 * Read only when hasInvitationCode is on; otherwise the literal text "null" is sent in its
	 * place.
	 */
	private EditText			userInvitationCode				= null;

	private EditText			country							= null;

	private EditText			currency						= null;

	private EditText			pass							= null;

	private EditText			confirm_pass					= null;

	private EditText			securityCaptcha					= null;

	private Button				openAccount						= null;

	private LinearLayout		pickersLay						= null;

	private ScrollView			scrollView						= null;

	/**
	 * An empty string means no country has been chosen, and isAllFieldsSet rejects the form until
	 * a picker or the forced country sets it.
	 */
	private String				countryId						= "";

	/**
	 * Currency code such as the key into currencySigns; empty means unset and fails validation.
	 */
	private String				currencyCode					= "";

	/**
	 * Digits only, without the "+"; it is set from the picked country or stripped from the prefix
	 * field in isAllFieldsSet.
	 */
	private String				phonePrefixCode					= "";

	/**
	 * Link target of the terms text; onResume replaces it with redirectOpenTermsOfUse when that
	 * value is non-null and non-empty.
	 */
	private String				termsUrl						= "www.google.com";// default

	private LinearLayout		userInvitationCodeLay			= null;

	private ImageButton			refreshCaptchaButton			= null;

	private ImageView			captchaView						= null;

	private CustomProgressBar	captchaLoadingCircle			= null;

	private CheckBox			confirmPolicyCheckBox			= null;

	private TextView			confirmPolicyTextView			= null;

	private CheckBox			confirmNewsletterCheckBox		= null;

	private TextView			confirmNewsletterTextView		= null;

	// language picker:
	private LanguagePicker		languagePicker					= null;

	// language picker button:
	private ImageButton			langPickerBt					= null;

	private LinearLayout		userIDnumLay					= null;

	/**
	 * Set to true in onResume; it makes isAllFieldsSet demand an ID and startOpenAccountProcces
	 * send it as a "personalId" pair.
	 */
	private boolean				isPersonalIdRequired			= false;

	// API manager:
	private AccountAPIManager	openAccountAPIManager			= null;
	/**
	 * Runs the login that follows a successful sign-up; its listener drives the loading dialog.
	 */
	private LoginManager		loginManager					= null;

	// custom alert dialog:
	private AlertDialogBuilder	dialog							= null;

	// on start:
	@Override
	public void onStart()
	{
		mLogger.printInfo("%%%%%%%%%%%%   OPEN ACCOUNT ACTIVITY ON START  %%%%%%%%%%%%");
		super.onStart();

		// Analytics sessions started here are closed in onStop, so each one matches the activity's
		// visible lifetime.
		AnalyticsManager.googleAnalyticsStart(this, this);
		AnalyticsManager.flurryAnalyticsStart(this);
	}

	// onStop:
	@Override
	public void onStop()
	{
		mLogger.printInfo("%%%%%%%%%%%%   OPEN ACCOUNT ACTIVITY ON STOP  %%%%%%%%%%%%");
		super.onStop();
		AnalyticsManager.googleAnalyticsStop(this, this);
		AnalyticsManager.flurryAnalyticsStop(this);
	}

	// onResume:
	@Override
	protected void onResume()
	{
		super.onResume();

		// facebook analytics:
		if (AppConfigAndVars.configData.faceBookAppID != null && AppConfigAndVars.configData.faceBookAppID.equals(getString(R.string.app_id)))
		{
			// Only when the configured app ID is present and equals the app_id resource; a null ID
			// skips the logger.
			FaceBookManager.activateFBAppLogger(this);
		}

		// This must run before the steps below, because it clears the country text and writes the
		// terms link with the current termsUrl; the forced-country callback and the terms block
		// then overwrite those values.
		initiateViewsWithProperTextLanguage();

		// get captcha:
		getCaptchaImage();

		// The picker row is hidden only when both country and currency are forced; with one
		// forced, the row stays and only that field stops opening its picker.
		if (AppConfigAndVars.configData.forcedCountry != null && AppConfigAndVars.configData.forcedCurrency != null)
		{
			pickersLay.setVisibility(View.GONE);
		}

		// country prefix:
		if (AppConfigAndVars.configData.forcedCountry != null)
		{
			// countryId and the phone prefix are set only once the callback returns. Until then
			// they keep their previous values.
			getCountryByID(AppConfigAndVars.configData.forcedCountry, new OnGetCountrieResultCallBack()
			{
				// got the country:
				@Override
				public void onGetCountry(Country countryObj)
				{
					countryId = AppConfigAndVars.configData.forcedCountry;
					phonePrefixCode = countryObj.prefix;
					phonePrefix.setText("+" + phonePrefixCode);
					country.setText(countryObj.name);
				}
			});

			// Without a listener, tapping the field no longer opens the country picker, so the
			// forced country can't be changed.
			country.setOnClickListener(null);
		}

		// currencys list:
		if (AppConfigAndVars.configData.forcedCurrency != null)
		{
			// A forced currency is shown with its sign from currencySigns directly, without going
			// through onCurrencyPicked.
			currencyCode = AppConfigAndVars.configData.forcedCurrency;
			currency.setText(currencyCode + "  :  " + AppConfigAndVars.configData.currencySigns.get(currencyCode));
			currency.setOnClickListener(null);
		}
		else
		{
			prepareValidCurrenciesList();
			setCurrencyDefaultValue();
		}

		// Only turns the personal ID requirement on; nothing here resets isPersonalIdRequired to
		// false on a later resume.
		if (!AppConfigAndVars.configData.extraRequiredFields.isEmpty())
		{
			// personal id required:
			if (AppConfigAndVars.configData.extraRequiredFields.contains("personalId"))
			{
				isPersonalIdRequired = true;
				userIDnumLay.setVisibility(View.VISIBLE);
			}
		}

		// invitation code:
		if (AppConfigAndVars.configData.hasInvitationCode)
		{
			userInvitationCodeLay.setVisibility(View.VISIBLE);
		}

		// newsletter + terms:
		if (AppConfigAndVars.configData.shouldAcceptTerms)
		{
			confirmPolicyCheckBox.setVisibility(View.VISIBLE);
			confirmPolicyTextView.setVisibility(View.VISIBLE);
			if (AppConfigAndVars.configData.acceptPolicyByDefult)
			{
				confirmPolicyCheckBox.setChecked(true);
			}
			// set the opening URL:
			if (AppConfigAndVars.configData.redirectOpenTermsOfUse != null && !AppConfigAndVars.configData.redirectOpenTermsOfUse.isEmpty())
			{
				termsUrl = AppConfigAndVars.configData.redirectOpenTermsOfUse;
			}
			// Rebuilt here because initiateViewsWithProperTextLanguage ran before termsUrl was
			// replaced with the configured terms URL.
			confirmPolicyTextView.setText(Html.fromHtml("<a href=\"" + termsUrl + "\">" + LanguageManager.getLanguageStringValue("policyUseConfirmation")
					+ "</a>"));
			// Without LinkMovementMethod the anchor is shown but taps on it do not open the link.
			confirmPolicyTextView.setMovementMethod(LinkMovementMethod.getInstance());
		}
		if (AppConfigAndVars.configData.shouldAcceptNewsletter)
		{
			confirmNewsletterCheckBox.setVisibility(View.VISIBLE);
			confirmNewsletterTextView.setVisibility(View.VISIBLE);
			if (AppConfigAndVars.configData.acceptNewsletterByDefult)
			{
				confirmNewsletterCheckBox.setChecked(true);
			}
		}

		// language picker btn:
		if (languagePicker.isLocalizationAvailable())
		{
			// Shows the flag of the current language; the button was hidden in initLanguagePicker
			// when localization is off.
			langPickerBt.setImageResource(languagePicker.getCurrentLanguageImageResource());
		}

	}

	// ON CREATE :
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Order matters: settings and language data are loaded first because configData
		// (hasAreaCode below) and LanguageManager are read later, the layout is set before any
		// findViewById, and the language picker is built last so that onResume can use it.
		super.onCreate(savedInstanceState);
		// load settings and language data from the local storage:
		DataAndSettingStateLoader.loadSettingsAndLanguageDataFromLocalStorage(this);

		// login manger: 
		loginManager = new LoginManager(this);

		Intent intent = getIntent();
		if (intent != null)
		{
			// A missing extra counts as false.
			loginManager.setFromAppCall(intent.getBooleanExtra("fromAppCall", false));
		}
		
		// After a successful sign-up, startLoginProccess is called; these callbacks show a "please
		// wait" dialog and remove it again when the login ends.
		loginManager.setLoginListener(new LoginManager.LoginListener()
		{
			
			@Override
			public void onPreLogin()
			{
				showLoadingDialog(LanguageManager.getLanguageStringValue("loginPleaseWait"), false);				
			}
			
			@Override
			public void onPostLogin()
			{
				removeLoadingDialog();
			}
		});

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.open_account_activity_layout);

		// Field of the base class, assigned here before any country lookup that onResume makes.
		countryAPImanager = new CountryAPImanager(this);

		// open account api manager :
		openAccountAPIManager = new AccountAPIManager(this);

		scrollView = findViewById(R.id.scrollView1);
		topTitle = findViewById(R.id.actionTitle1);
		explanationString = findViewById(R.id.explanationStringView);

		phoneNumViewtitle = findViewById(R.id.phonenumViewTitle);
		firstName = findViewById(R.id.firstNameET1);

		lastName = findViewById(R.id.lastNameET1);
		email = findViewById(R.id.emailET1);
		phonePrefix = findViewById(R.id.phonePrefix1);
		phoneArea = findViewById(R.id.phoneArea1);

		// INVISIBLE keeps the field's space in the row; isAllFieldsSet then fills it from the
		// phone number.
		if (!AppConfigAndVars.configData.hasAreaCode)
		{
			phoneArea.setVisibility(View.INVISIBLE);
		}
		phoneNumber = findViewById(R.id.phoneNumber1);

		// id number lay:
		userIDnum = findViewById(R.id.userIDnumEditBox);
		userIDnumLay = findViewById(R.id.userIDnumLay);

		// invitation code lay:
		userInvitationCode = findViewById(R.id.userInvitationCodeEditBox);
		userInvitationCodeLay = findViewById(R.id.userInvitationCodeLay);

		pickersLay = findViewById(R.id.countryAndCurrencyPickerLay);
		country = findViewById(R.id.countryET1);
		// onResume removes this listener again when a country is forced.
		country.setOnClickListener(this);
		currency = findViewById(R.id.currencyET1);
		currency.setOnClickListener(this);

		pass = findViewById(R.id.passET1);
		confirm_pass = findViewById(R.id.confrimPassET1);

		openAccount = findViewById(R.id.openAccountButton2);
		openAccount.setOnClickListener(this);

		// security captcha:
		securityCaptcha = findViewById(R.id.securityCaptchaCodeField1);
		captchaView = findViewById(R.id.capchaImageView);
		captchaLoadingCircle = findViewById(R.id.capchaLoadingCircle1);
		refreshCaptchaButton = findViewById(R.id.refreshCapchaButton);
		refreshCaptchaButton.setOnClickListener(this);

		// confirmation check boxes:
		confirmPolicyCheckBox = findViewById(R.id.check_box_confirm_policy);
		confirmPolicyTextView = findViewById(R.id.text_view_confirm_policy);

		confirmNewsletterCheckBox = findViewById(R.id.check_box_newsletter);
		confirmNewsletterTextView = findViewById(R.id.text_view_newsletter);

		// language picker:
		initLanguagePicker();

	}// end onCreate()

	@Override
	void initiateViewsWithProperTextLanguage()
	{
		// Uses termsUrl as it is at call time; onResume rebuilds this text after it may have
		// changed the URL.
		confirmPolicyTextView.setText(Html.fromHtml("<a href=\"" + termsUrl + "\">" + LanguageManager.getLanguageStringValue("policyUseConfirmation")
				+ "</a>"));
		confirmNewsletterTextView.setText(LanguageManager.getLanguageStringValue("promotionalEmails"));
		topTitle.setText(LanguageManager.getLanguageStringValue("enterYourInfo"));
		explanationString.setText(LanguageManager.getLanguageStringValue("passwordInstructions"));
		phoneNumViewtitle.setText(LanguageManager.getLanguageStringValue("phoneNumberTitle"));

		// The config flag only chooses which language key labels the submit button.
		if (AppConfigAndVars.configData.openedAccountAlternativeTitleKey)
		{
			openAccount.setText(LanguageManager.getLanguageStringValue("openAccount"));
		}
		else
		{
			openAccount.setText(LanguageManager.getLanguageStringValue("openAccountTitle"));
		}

		firstName.setHint(LanguageManager.getLanguageStringValue("firstName"));
		lastName.setHint(LanguageManager.getLanguageStringValue("lastName"));
		email.setHint(LanguageManager.getLanguageStringValue("email"));
		country.setHint(LanguageManager.getLanguageStringValue("country"));
		// Clears the shown country name but leaves countryId as it is; with a forced country the
		// getCountryByID callback writes the name back.
		country.setText("");
		currency.setHint(LanguageManager.getLanguageStringValue("currency"));
		securityCaptcha.setHint(LanguageManager.getLanguageStringValue("securityCode"));
		pass.setHint(LanguageManager.getLanguageStringValue("password"));
		confirm_pass.setHint(LanguageManager.getLanguageStringValue("confirmPassword"));

		phonePrefix.setHint(LanguageManager.getLanguageStringValue("phonePrefixPlaceholder"));
		phoneArea.setHint(LanguageManager.getLanguageStringValue("phoneAreaPlaceholder"));
		phoneNumber.setHint(LanguageManager.getLanguageStringValue("phoneNumberPlaceholder"));
		// These two calls replace the hints set a few lines up, so the "select" keys are the ones
		// shown.
		currency.setHint(LanguageManager.getLanguageStringValue("selectCurrency"));
		country.setHint(LanguageManager.getLanguageStringValue("selectCountry"));
		userIDnum.setHint(LanguageManager.getLanguageStringValue("idNumber"));
		userInvitationCode.setHint(LanguageManager.getLanguageStringValue("aaid_titleInForm"));
	}

	/**
	 * Views are told apart by identity; the submit button sends nothing unless every check in
	 * isUserInputValid passes.
	 */
	@Override
	public void onClick(View btn)
	{
		// country click:
		if (btn == country)
		{
			lounchCountryPicker(true);
		}
		else
		// currency click:
		if (btn == currency)
		{
			lounchCurrencyPicker();
		}
		else
		// open account click:
		if (btn == openAccount)
		{
			if (isUserInputValid())
			{
				startOpenAccountProcces();
			}
		}
		else
		// recapcha click:
		if (btn == refreshCaptchaButton)
		{
			getCaptchaImage();
		}
	}

	// country:

	@Override
	protected void onCountryPicked(int listIndex)
	{
		// The index must fall within the list: with 5 countries, index 4 passes and index 5 is
		// ignored.
		if (!listOfcountries.isEmpty() && listOfcountries.size() - 1 >= listIndex)
		{
			countryId = listOfcountries.get(listIndex).id;
			country.setText(listOfcountries.get(listIndex).name);
			if (listOfcountries.get(listIndex).prefix != null)
			{
				phonePrefixCode = listOfcountries.get(listIndex).prefix;
				// A known prefix locks the field, so the user can't edit the "+44" style text.
				phonePrefix.setFocusableInTouchMode(false);
				phonePrefix.setEnabled(false);
				phonePrefix.setText("+" + phonePrefixCode);

			}
			// if there is no prefix in the country:
			else
			{
				// With no prefix the field opens and shows only "+"; isAllFieldsSet later takes
				// what the user typed after it as phonePrefixCode.
				phonePrefix.setFocusableInTouchMode(true);
				phonePrefix.setEnabled(true);
				phonePrefix.setText("+");// prefix will be to what ever user types

			}
		}
	}

	@Override
	protected void onCurrencyPicked(int listIndex)
	{
		if (!listOfcurrencies.isEmpty() && listOfcurrencies.size() - 1 >= listIndex)
		{
			currencyCode = listOfcurrencies.get(listIndex);
			// A non-empty currencySigns map supplies the sign for the code; otherwise the
			// customer's currency sign from DataManager is shown for every code.
			if (!AppConfigAndVars.configData.currencySigns.isEmpty())
			{
				currency.setText(currencyCode + "  :  " + AppConfigAndVars.configData.currencySigns.get(currencyCode));
			}
			else
			{
				currency.setText(currencyCode + "  :  " + DataManager.getCustomerCurrencySign());
			}
		}

	}

	// validations:
	// one of the fields is empty:
	private boolean isAllFieldsSet()
	{
		// Not a pure check: it also writes phoneArea and phonePrefixCode, which
		// startOpenAccountProcces then sends, so it must run before the request is built.
		boolean ans = true;
		// set area code automatically:
		if (!AppConfigAndVars.configData.hasAreaCode)
		{
			// With no area code in the config, the area is the first three characters of the
			// number: "5551234" gives "555", "42" gives "42", and an empty number leaves it empty
			// so the check fails.
			String number = phoneNumber.getEditableText().toString();
			phoneArea.setText(number.length() >= 3 ? number.substring(0, 3) : number);
		}
		// A country without a prefix leaves the field open, and the prefix is what the user typed
		// after the "+".
		if (phonePrefix.isEnabled())
		{
			// Only an editable (prefix-less country) field is read back: "+972" becomes "972", and
			// a bare "+" becomes "", which fails the check below.
			phonePrefixCode = phonePrefix.getEditableText().toString().replace("+", "");
		}
		// check:
		if (firstName.getEditableText().toString().equals("") || lastName.getEditableText().toString().equals("")
				|| email.getEditableText().toString().equals("") || phonePrefix.getEditableText().toString().equals("") || countryId.equals("")
				|| currencyCode.equals("") || pass.getEditableText().toString().equals("") || confirm_pass.getEditableText().toString().equals("")
				|| phonePrefixCode.equals("") || phoneArea.getEditableText().toString().equals("") || phoneNumber.getEditableText().toString().equals("")
				|| securityCaptcha.getEditableText().toString().equals(""))
		{
			// Text is compared exactly with "", so a field holding only spaces counts as filled.
			ans = false;
		}

		if (isPersonalIdRequired && userIDnum.getEditableText().toString().equals(""))
		{
			ans = false;
		}

		// check agreement:
		if (AppConfigAndVars.configData.shouldAcceptTerms && !confirmPolicyCheckBox.isChecked())
		{
			// The terms box counts only when shouldAcceptTerms is on; the newsletter box and the
			// invitation code are never required.
			ans = false;
		}

		return ans;
	}

	// user fields are not valid:

	private boolean isUserInputValid()
	{
		// Each check runs only while valid is still true, so at most one alert is shown: the first
		// failing rule, in the order missing fields, email format, password match, password rules.
		boolean valid = true;

		if (!isAllFieldsSet())
		{
			valid = false;
			// The same "acceptTermsError" message is shown for any missing field as well as for an
			// unchecked terms box.
			showAlertDialog(LanguageManager.getLanguageStringValue("cantOpenAccount"), LanguageManager.getLanguageStringValue("acceptTermsError"));
		}

		if (valid
				&& !Validator.isValidEmail(email.getEditableText().toString()))
		{
			valid = false;
			showAlertDialog(LanguageManager.getLanguageStringValue("cantOpenAccount"), LanguageManager.getLanguageStringValue("invalidEmail"));
		}

		if (valid
				&& !Validator.isSameValues(pass.getEditableText().toString(), confirm_pass.getEditableText().toString()))
		{
			valid = false;
			showAlertDialog(LanguageManager.getLanguageStringValue("cantOpenAccount"), LanguageManager.getLanguageStringValue("passwordConfirmationShouldBeTheSame"));
		}

		// Runs only after the two passwords match, so a mismatch is reported before the password
		// rules are.
		if (valid
				&& !Validator.isPasswordValid(pass.getEditableText().toString()))
		{
			valid = false;
			showAlertDialog(LanguageManager.getLanguageStringValue("cantOpenAccount"), LanguageManager.getLanguageStringValue("invalidPassword"));
		}

		return valid;

	}

	// show stable alert dialog:
	private void showAlertDialog(String title, String message)
	{
		// The dialog is built once and reused; later calls only change its title and message.
		if (dialog == null)
		{
			dialog = new AlertDialogBuilder(this, title, message, -1);
			dialog.setNeutralButton(LanguageManager.getLanguageStringValue("ok"), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialogInterface, int which)
				{
					// The OK button just closes the dialog; the same instance is shown again on
					// the next error.
					dialog.dismiss();
				}
			});

		}
		else
		{
			// change title + message:
			dialog.setTitle(title);
			// If the dialog is already open, the new text replaces the old one in place.
			dialog.setMeassage(message);
		}

		// show dialog:
		if (!dialog.isShowing())
		{
			// Showing only when hidden keeps a second show() from being called on a dialog already
			// on screen.
			dialog.show();
		}
	}

	// captcha:
	private void getCaptchaImage()
	{
		// start loading animation:
		captchaLoadingCircle.setVisibility(View.VISIBLE);
		// The spinner stays until the loader's callback hides it; this runs on each resume, on the
		// refresh button, after a captcha error and from onCountriesServerDataRequest.
		captchaLoadingCircle.startLoadingAnimation();
		// load image
		ImageAPImanager.loadCaptchaImage(captchaView, new ImageAPImanager.CaptchaLoadedCallback()
		{
			@Override
			public void onLoad()
			{
				// stop loading dialog:
				captchaLoadingCircle.setVisibility(View.GONE);
				captchaLoadingCircle.stopLoadingAnimation();

			}
		});

	}

	// open account:
	private void startOpenAccountProcces()
	{
		// The processing dialog is removed on every failure path below; on success it is left, and
		// the login listener takes over with its own dialog.
		showLoadingDialog(LanguageManager.getLanguageStringValue("processing"), false);
		// Stays null unless a personal ID is required, in which case it holds the single
		// "personalId" pair.
		List<NameValuePair> values = null;
		if (isPersonalIdRequired)
		{
			values = new ArrayList<NameValuePair>();
			values.add(new BasicNameValuePair("personalId", userIDnum.getEditableText().toString()));
		}
		// The Flurry event is sent on every attempt, before the server replies.
		sendAnalyticsOpenAccountEvent();

		// The external flow sends the fixed value "1" and the config's subCampaign; the internal
		// flow sends campaign values, a new session and the newsletter choice.
		if (AppConfigAndVars.configData.externalOpenAccount)
		{
			openAccountAPIManager.openNewExternalAccount(firstName.getEditableText().toString(), lastName.getEditableText().toString(), email.getEditableText().toString(),
					pass.getEditableText().toString(), confirm_pass.getEditableText().toString(),
					securityCaptcha.getEditableText().toString(), phonePrefixCode, phoneArea.getEditableText().toString(),
					phoneNumber.getEditableText().toString(), countryId, currencyCode, "1", AppConfigAndVars.configData.subCampaign,
					values, LanguageManager.getCurrentLanguageLocale(), AppConfigAndVars.configData.hasInvitationCode ? userInvitationCode.getEditableText().toString() : "null",
					new GeneralRestClient.DoneCallback()
					{

						@Override
						public void onDone(RestResponse result)
						{
							// There are three failure levels: an invalid response means the server
							// was unreachable, a null body gives the generic error, and a JSON
							// problem is caught at the bottom.
							if (result.isValidResponse())
							{
								if (result.getResponseString() != null)
								{
									JSONObject replyObject = null;

									try
									{
										// json:
										boolean status;

										// The reply is tried as JSON first; any exception, not
										// only a JSONException, sends it to the XML path.
										try
										{

											// JSON form: a top-level boolean "status", with errors
											// read from the same object.
											JSONObject jsonObject = new JSONObject(result.getResponseString());
											status = jsonObject.getBoolean("status");
											replyObject = jsonObject;

										}
										catch (Exception e)
										{
											// not json, parse as xml:
											JSONObject jsonObject = XML.toJSONObject(result.getResponseString());
											// XML form: the "status" element's content is read as
											// a string and parsed again as a JSON object.
											JSONObject statusObject = new JSONObject(jsonObject.getString("status"));

											String statusString;
											// A "Customer" child carries the reply; without one,
											// the "errors" child does, and both give their own
											// "status".
											if (statusObject.has("Customer"))
											{
												replyObject = new JSONObject(statusObject.getString("Customer"));
												statusString = replyObject.getString("status");
											}
											else
											{
												replyObject = new JSONObject(statusObject.getString("errors"));
												statusString = replyObject.getString("status");
											}

											// parseBoolean is true only for "true" in any letter
											// case; any other text, or null, counts as a failure.
											status = Boolean.parseBoolean(statusString);

										}

										// On success a login is started with the entered email and
										// password; the external reply's customer ID is not read,
										// so fixed text goes to the analytics calls.
										if (status)
										{
											AnalyticsManager.MAtAnalyticsSendEventOpenAccount("newCustomerRegistered", "unknown person", email.getEditableText().toString());
											// The currency field's shown text, for example "USD  :
											// $", is sent here, not currencyCode.
											AnalyticsManager.AppsFlyerAnalyticsSendEventOpenAccount(OpenAccountActivity.this,"newCustomerRegistered", currency.getEditableText().toString(), "000");
											AnalyticsManager.FOXRegistration();

											// login:
											loginManager.startLoginProccess(email.getEditableText().toString(), pass.getEditableText().toString(), null, true);
										}
										else
										{
											// The processing dialog is removed before the error
											// alert appears.
											removeLoadingDialog();
											// A reply without "errorMsg" throws a JSONException,
											// which falls to the generic message in the catch
											// below.
											String errors = replyObject.getString("errorMsg");
											// Substring matches are tried in order and the first
											// one wins; "email" also covers "emailExists", and a
											// captcha error also loads a fresh captcha.
											if (errors.contains("emailExists") || errors.contains("email"))
											{
												// tell user email is taken::
												showAlertDialog(LanguageManager.getLanguageStringValue("cantOpenAccount"),
														LanguageManager.getLanguageStringValue("emailAlreadyExists"));
											}
											else if (errors.contains("captcha"))
											{
												// tell user captcha code
												showAlertDialog(LanguageManager.getLanguageStringValue("cantOpenAccount"),
														LanguageManager.getLanguageStringValue("pleaseEnterCaptchaCode"));
												// load another Captcha:
												getCaptchaImage();
											}
											else if (errors.contains("Country"))
											{
												showAlertDialog(LanguageManager.getLanguageStringValue("cantOpenAccount"),
														LanguageManager.getLanguageStringValue("countryBlocked"));
											}
											else if (errors.contains("personalId"))
											{
												showAlertDialog(LanguageManager.getLanguageStringValue("cantOpenAccount"),
														LanguageManager.getLanguageStringValue("serverErrorPersonalId"));
											}
											else if (errors.contains("countryBlocked"))
											{
												// contains is case-sensitive, so "countryBlocked"
												// does not match the "Country" test above and
												// reaches this branch unless an earlier test
												// matched.
												showAlertDialog(LanguageManager.getLanguageStringValue("cantOpenAccount"),
														LanguageManager.getLanguageStringValue("countryBlocked"));
											}
											else
											{
												showAlertDialog(LanguageManager.getLanguageStringValue("cantOpenAccount"),
														LanguageManager.getLanguageStringValue("errorOperationFailedTryAgain"));
											}

										}

									}
									catch (JSONException e)
									{
										// This also catches parse failures from the XML path,
										// since those throw JSONException out of the inner catch.
										mLogger.printError(e.getMessage());
										removeLoadingDialog();
										showAlertDialog(LanguageManager.getLanguageStringValue("cantOpenAccount"),
												LanguageManager.getLanguageStringValue("errorOperationFailedTryAgain"));
									}

								}
								else
								{
									removeLoadingDialog();
									showAlertDialog(LanguageManager.getLanguageStringValue("cantOpenAccount"),
											LanguageManager.getLanguageStringValue("errorOperationFailedTryAgain"));
								}
							}
							else
							{
								removeLoadingDialog();
								showAlertDialog(LanguageManager.getLanguageStringValue("cantOpenAccount"),
										LanguageManager.getLanguageStringValue("errorServerUnreachable"));
							}

						}// end is done external
					});
		}// end of external
		else
		{
			// Campaign and sub-campaign saved in preferences take priority; config values are used
			// only when the saved ones are null.
			openAccountAPIManager.openNewAccount(firstName.getEditableText().toString(), lastName.getEditableText().toString(), email.getEditableText().toString(),
					pass.getEditableText().toString(), confirm_pass.getEditableText().toString(),
					securityCaptcha.getEditableText().toString(), phonePrefixCode, phoneArea.getEditableText().toString(),
					phoneNumber.getEditableText().toString(), countryId, currencyCode,
					ValuesAndPreferencesManager.getCampaign() != null ? ValuesAndPreferencesManager.getCampaign() : AppConfigAndVars.configData.compaingId,
					ValuesAndPreferencesManager.getSubCampaign() != null ? ValuesAndPreferencesManager.getSubCampaign() : AppConfigAndVars.configData.subCampaign,
					values, LanguageManager.getCurrentLanguageLocale(), getNewSession(), confirmNewsletterCheckBox.isChecked(),
					AppConfigAndVars.configData.hasInvitationCode ? userInvitationCode.getEditableText().toString() : "null", new GeneralRestClient.DoneCallback()
					{
						@Override
						public void onDone(RestResponse result)
						{
							if (result.isValidResponse())
							{
								if (result.getResponseString() != null)
								{
									try
									{
										// json:
										JSONObject jsonObject = new JSONObject(result.getResponseString());

										// The internal reply is JSON only; a missing or
										// non-boolean "status" throws and ends in the generic
										// error.
										if (jsonObject.getBoolean("status"))
										{
											// Stays null when "customerId" is absent or JSON null,
											// and analytics then receive null.
											String customerId = null;
											if (!jsonObject.isNull("customerId"))
											{
												customerId = jsonObject.getString("customerId");
											}

											AnalyticsManager.MAtAnalyticsSendEventOpenAccount("newCustomerRegistered", customerId, email.getEditableText().toString());
											AnalyticsManager.FOXRegistration();
											AnalyticsManager.AppsFlyerAnalyticsSendEventOpenAccount(OpenAccountActivity.this, "newCustomerRegistered", currency
													.getEditableText().toString(), customerId);
											// login:
											loginManager.startLoginProccess(email.getEditableText().toString(), pass.getEditableText().toString(), null, true);

											// The Internovus pixel is sent after the login has
											// been started, using the fields as they stand.
											if (AppConfigAndVars.configData.internovus)
											{
												AnalyticsManager.AppsFlyerAfterSignUpSuccesInternovusPixel(encodingCustomerDetails());
											}

										}
										else
										{
											removeLoadingDialog();

											// Here the error text comes from "errors" rather than
											// "errorMsg"; the substring order below is the same as
											// in the external flow.
											String errors = jsonObject.getString("errors");
											if (errors.contains("emailExists") || errors.contains("email"))
											{
												// tell user email is taken::
												showAlertDialog(LanguageManager.getLanguageStringValue("cantOpenAccount"),
														LanguageManager.getLanguageStringValue("emailAlreadyExists"));

											}
											else if (errors.contains("captcha"))
											{
												// tell user captcha code
												showAlertDialog(LanguageManager.getLanguageStringValue("cantOpenAccount"),
														LanguageManager.getLanguageStringValue("pleaseEnterCaptchaCode"));
												// load another Captcha:
												getCaptchaImage();
											}
											else if (errors.contains("Country"))
											{
												showAlertDialog(LanguageManager.getLanguageStringValue("cantOpenAccount"),
														LanguageManager.getLanguageStringValue("countryBlocked"));
											}
											else if (errors.contains("personalId"))
											{
												showAlertDialog(LanguageManager.getLanguageStringValue("cantOpenAccount"),
														LanguageManager.getLanguageStringValue("serverErrorPersonalId"));
											}
											else if (errors.contains("countryBlocked"))
											{
												showAlertDialog(LanguageManager.getLanguageStringValue("cantOpenAccount"),
														LanguageManager.getLanguageStringValue("countryBlocked"));
											}
											else
											{
												showAlertDialog(LanguageManager.getLanguageStringValue("cantOpenAccount"),
														LanguageManager.getLanguageStringValue("errorOperationFailedTryAgain"));
											}

										}

									}
									catch (JSONException e)
									{
										mLogger.printError(e.getMessage());
										removeLoadingDialog();
										showAlertDialog(LanguageManager.getLanguageStringValue("cantOpenAccount"),
												LanguageManager.getLanguageStringValue("errorOperationFailedTryAgain"));
									}

								}
								else
								{
									removeLoadingDialog();
									showAlertDialog(LanguageManager.getLanguageStringValue("cantOpenAccount"),
											LanguageManager.getLanguageStringValue("errorOperationFailedTryAgain"));
								}

							}
							else
							{
								removeLoadingDialog();
								showAlertDialog(LanguageManager.getLanguageStringValue("cantOpenAccount"),
										LanguageManager.getLanguageStringValue("errorServerUnreachable"));
							}

						}// end is done internal
					});
		}

	}

	// just load the captcha:
	@Override
	protected void onCountriesServerDataRequest()
	{
		// Overrides the base hook so this screen only reloads the captcha at that point.
		getCaptchaImage();
	}

	// language picker init:
	private void initLanguagePicker()
	{

		langPickerBt = findViewById(R.id.ls_lanugaePickerBt);
		// The listener reads languagePicker only on tap, after the assignment below has run.
		langPickerBt.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				languagePicker.startLanguagePicker();
			}
		});

		languagePicker = new LanguagePicker(this, new LanguagePicker.LangugaeCallbacks()
		{

			// on languages fetch:
			@Override
			public void onLanuageSelected(int langImageId, String langStrName)
			{
				// check if the language supposed to show:
				if (languagePicker.isLocalizationAvailable())
				{
					// View updates are posted to the UI thread, since the callback may arrive on
					// another thread.
					runOnUiThread(new Runnable()
					{

						@Override
						public void run()
						{

							langPickerBt.setImageResource(languagePicker.getCurrentLanguageImageResource());
							// change text:
							initiateViewsWithProperTextLanguage();
							// re layout views:
							relayoutAndRedrawViews();
						}
					});
				}

			}

			@Override
			public void onLanuageLoadingError()
			{
				// The current language is kept; only a short toast reports the failure.
				Toast.makeText(OpenAccountActivity.this, LanguageManager.getLanguageStringValue("failedLoadingLanguage"), Toast.LENGTH_SHORT).show();
			}
		});

		// check if setting is on:
		if (!languagePicker.isLocalizationAvailable())
		{
			// INVISIBLE hides the button but keeps its space in the layout.
			langPickerBt.setVisibility(View.INVISIBLE);
		}

	}

	// re layout all weighted views and re-draw them:
	private void relayoutAndRedrawViews()
	{
		// Asks each form field to be measured again after new hints and texts in another language
		// may have changed their sizes.
		firstName.requestLayout();
		lastName.requestLayout();
		email.requestLayout();
		phonePrefix.requestLayout();
		phoneArea.requestLayout();
		phoneNumber.requestLayout();
		country.requestLayout();
		currency.requestLayout();
		pass.requestLayout();
		confirm_pass.requestLayout();
		securityCaptcha.requestLayout();
		userIDnum.requestLayout();

	}
	
	private void startMainActivityView()
	{
		Intent intent = new Intent(getBaseContext(), MainTabActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		startActivity(intent);
	}
	
	// flurry analytics:
	protected void sendAnalyticsOpenAccountEvent()
	{
		// Flurry event with no parameters; the false flag is passed as it stands.
		AnalyticsManager.flurryAnalyticsSendEvent("Open Account", null, false);
	}

	// encode for the redirect:
	private String encodingCustomerDetails()
	{
		// Builds the query for the Internovus pixel with the single-argument URLEncoder.encode,
		// which uses the platform default charset. The phone is prefix text plus area plus number,
		// so "+44", "20", "1234567" becomes "%2B44201234567". cid repeats the email, state and pid
		// are sent empty, and formid is "2" when the language name is "English" and "3" for any
		// other.
		return "name=" + URLEncoder.encode(firstName.getEditableText().toString()) + "&lastname=" + URLEncoder.encode(lastName.getEditableText().toString()) + "&phone=" + URLEncoder.encode(phonePrefix.getEditableText().toString() + phoneArea.getEditableText().toString() +
				phoneNumber.getEditableText().toString()) + "&email=" + URLEncoder.encode(email.getEditableText().toString()) + "&cid=" + URLEncoder.encode(email.getEditableText().toString()) + "&country=" + URLEncoder.encode(country.getEditableText().toString()) + "&state=" +
				"&pid=" + "&formid=" + (languagePicker.getCurrentLanguageStringName().equals("English") ? "2" : "3");
	}

}// end Class
