/*
 * Lets an activity pick a country or a currency from a ListPickerDialog and report the choice
 * through overridable hooks. Countries come from the server when ValuesAndPreferencesManager asks
 * for a refresh, and otherwise from the local database. They are turned into rows with a letter
 * separator before each new first letter. Currencies are filtered from the app config and shown
 * without separators. One pickerDialog and the dialogType field are shared by both pickers, so
 * onItemPicked routes each selection to onCountryPicked or onCurrencyPicked according to whichever
 * picker was opened last.
 */
package com.ellebex.net;

import android.os.Bundle;

import com.ellebex.net.adapters.PickerObject;
import com.ellebex.net.config.AppConfigAndVars;
import com.ellebex.net.config.VisitorData;
import com.ellebex.net.connection.CountryAPImanager;
import com.ellebex.net.datamng.Country;
import com.ellebex.net.datamng.DataManager;
import com.ellebex.net.datamng.DeviceStorageManager;
import com.ellebex.net.dialogs.ListPickerDialog;
import com.ellebex.net.dialogs.LoadingCustomDialog;
import com.ellebex.net.lang.LanguageManager;
import com.ellebex.net.utils.ToastMessageManager;
import com.ellebex.net.utils.ValuesAndPreferencesManager;

import java.util.ArrayList;

public class BasePickerActivity extends BaseLoadingDialogActivity implements ListPickerDialog.PickDialogCallabck {

	/**
	 * Values of dialogType that onItemPicked uses to decide which index to store and which hook to
	 * call.
	 */
	protected static final int	DIALOG_TYPE_COUNTRY_PICKER	= 0;
	protected static final int	DIALOG_TYPE_CURRENCY_PICKER	= 1;

	protected CountryAPImanager	countryAPImanager;
	public interface OnGetCountrieResultCallBack {
		public void onGetCountry(Country c);
	}

	@Override
	void initiateViewsWithProperTextLanguage() {}

	/**
	 * Called after the countries request to the server has been answered.
	 */
	protected void onCountriesServerDataRequest() {}

	protected LoadingCustomDialog customDialog;
	protected ArrayList<Country>	listOfcountries	= new ArrayList<Country>();
	protected ArrayList<String>		listOfcurrencies	= new ArrayList<String>();

	protected ListPickerDialog		pickerDialog;

	/**
	 * Positions in the dialog's row list, not the source lists. They are -1 while nothing is
	 * selected and are passed to ListPickerDialog as the preselected row.
	 */
	protected int					adapterListCountryIndex	= -1;
	protected int					adapterListCurrencyIndex	= -1;
	protected int					dialogType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created here, so the picker and lookup methods below work only after onCreate has run.
		countryAPImanager = new CountryAPImanager(this);

		listOfcountries.clear();
		listOfcurrencies.clear();
	}

	protected void lounchCountryPicker(final boolean preselectVisitorCountry) {

		// The loading dialog is shown before either branch, and every path below removes it.
		showLoadingDialog(LanguageManager.getLanguageStringValue("loadingPleaseWait"), false);
		// The refresh check receives true when the stored language differs from the current one.
		// The request asks for names in the UI language, or in the configured default language
		// when none is set.
		if (ValuesAndPreferencesManager.isToRefreshCountriesTable(!ValuesAndPreferencesManager.isSameLang())) {
			countryAPImanager.getCountries(new CountryAPImanager.CountriesCallback() {

				@Override
				public void onCountriesRecieve(final ArrayList<Country> countries) {
					class MyRunnable implements Runnable {

						@Override
						public void run() {

							listOfcountries = countries;

							// An empty server answer opens no dialog and only shows a failure
							// toast. onCountriesServerDataRequest still runs after either outcome.
							if (!listOfcountries.isEmpty())
								prepareListAndStart(listOfcountries, preselectVisitorCountry);

							else

								runOnUiThread(new Runnable() {
									@Override
									public void run() {

										removeLoadingDialog();
										ToastMessageManager.printShortToastMessage(BasePickerActivity.this,
												LanguageManager.getLanguageStringValue("failedUpdatingCountries"));
									}
								});

							onCountriesServerDataRequest();
						}
					}
					new Thread(new MyRunnable()).run();

				}
			},
					ValuesAndPreferencesManager.getUILanguage() == null ? AppConfigAndVars.configData.defaultLanguage : ValuesAndPreferencesManager.getUILanguage());

		} else {

			// Without a refresh, the cached table is used. An empty table still reaches
			// prepareListAndStart, which then only closes the loading dialog.
			listOfcountries = DataManager.getCountriesListFromDB();

			prepareListAndStart(listOfcountries, preselectVisitorCountry);

		}
	}

	protected void prepareListAndStart(ArrayList<Country> list, boolean preselectVisitorCountry) {
		VisitorData visData = DeviceStorageManager.getVisitorDataFromInternalStorage(BasePickerActivity.this);

		String sectionLetter = "";
		ArrayList<PickerObject> pickerRows = new ArrayList<PickerObject>();
		for (int i = 0; i < list.size(); i++) {

			PickerObject item = new PickerObject();
			item.isPicked = false;
			item.objectName = list.get(i).name;
			// realIndex stays the position in the source list (0, 1, 2 in the example below), while
			// adapter positions count separators (1, 2, 4).
			item.realIndex = i;

			String firstLetter = item.objectName.substring(0, 1);
			// A separator is added whenever the first letter changes from the previous name, so
			// sections are correct only for a list sorted by name. For example, Albania, Algeria
			// and Brazil give the rows A, Albania, Algeria, B, Brazil.
			if (!firstLetter.equals(sectionLetter)) {
				PickerObject separator = new PickerObject();
				separator.objectName = firstLetter;
				separator.isSeparator = true;
				pickerRows.add(separator);

				sectionLetter = firstLetter;
			}

			pickerRows.add(item);

			// Preselection runs only while no country index is stored. After the first match, or
			// after any user pick, later builds keep the earlier selection instead of matching the
			// visitor again.
			if (visData != null && preselectVisitorCountry && adapterListCountryIndex == -1) {

				String country = visData.getCountry();

				if (country != null && !country.equals("")) {

					// The visitor's stored country is compared with the iso code, while
					// retrieveCountry matches on id.
					if (list.get(i).iso.equals(country)) {
						item.isPicked = true;
						// The row was just appended, so its position is size minus one, which
						// counts separators. The hook receives i, the source index.
						adapterListCountryIndex = pickerRows.size() - 1;

						onCountryPicked(i);

					}

				}
			}
		}

		if (!pickerRows.isEmpty()) {
			dialogType = DIALOG_TYPE_COUNTRY_PICKER;
			pickerDialog = new ListPickerDialog(BasePickerActivity.this, pickerRows, false, adapterListCountryIndex,
					BasePickerActivity.this);

			// Dialog work is posted to the UI thread because this method is also reached from the
			// server callback.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					removeLoadingDialog();
					pickerDialog.show();

				}
			});
		} else {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					removeLoadingDialog();

				}
			});

		}

	}

	protected void onCountryPicked(int listIndex) {}

	protected void lounchCurrencyPicker() {
		// The currency list is built once and then reused on later openings.
		if (listOfcurrencies.isEmpty()) {
			prepareValidCurrenciesList();
		}

		dialogType = DIALOG_TYPE_CURRENCY_PICKER;
		// Currency rows have no separators, so the adapter index equals the list index.
		pickerDialog = new ListPickerDialog(BasePickerActivity.this, prepareCurrencyListForView(), false, adapterListCurrencyIndex,
				BasePickerActivity.this);
		pickerDialog.show();

	}

	/**
	 * When both config lists are non-empty, the result is their intersection in allowedCurrencies
	 * order. For example, allowed USD, EUR, GBP and currencys EUR, JPY, USD give USD, EUR. If only
	 * one list is non-empty, it is used directly, as the same list object. If both are empty, the
	 * result is a single default currency.
	 */
	protected void prepareValidCurrenciesList() {
		listOfcurrencies = new ArrayList<String>();
		
		if (!AppConfigAndVars.configData.allowedCurrencies.isEmpty()) {
			
			if (AppConfigAndVars.configData.currencys.isEmpty())
				listOfcurrencies = AppConfigAndVars.configData.allowedCurrencies;
			else {
				for (int i = 0; i < AppConfigAndVars.configData.allowedCurrencies.size(); i++) {
					if (AppConfigAndVars.configData.currencys.contains(AppConfigAndVars.configData.allowedCurrencies.get(i)))
						listOfcurrencies.add(AppConfigAndVars.configData.allowedCurrencies.get(i));
				}
			}
		} else if (!AppConfigAndVars.configData.currencys.isEmpty())
			listOfcurrencies = AppConfigAndVars.configData.currencys;
		else {
			if (AppConfigAndVars.configData.newAccountDefaultCurrency != null && !AppConfigAndVars.configData.newAccountDefaultCurrency.equals("") && !AppConfigAndVars.configData.newAccountDefaultCurrency.equals("null"))
				listOfcurrencies.add(AppConfigAndVars.configData.newAccountDefaultCurrency);
			else
				listOfcurrencies.add(AppConfigAndVars.configData.platfromDefaultCurrency);
		}
	}

	/**
	 * Expects listOfcurrencies to be filled first, for example by prepareValidCurrenciesList. A
	 * usable newAccountDefaultCurrency takes priority, and if it is missing from the list, the
	 * platform default is not tried.
	 */
	protected void setCurrencyDefaultValue() {
		dialogType = DIALOG_TYPE_CURRENCY_PICKER;

		if (!listOfcurrencies.isEmpty()) {
			if (AppConfigAndVars.configData.newAccountDefaultCurrency != null && !AppConfigAndVars.configData.newAccountDefaultCurrency.equals("") && !AppConfigAndVars.configData.newAccountDefaultCurrency.equals("null")) {
				if (listOfcurrencies.contains(AppConfigAndVars.configData.newAccountDefaultCurrency)) {
					adapterListCurrencyIndex = listOfcurrencies.indexOf(AppConfigAndVars.configData.newAccountDefaultCurrency);
					onCurrencyPicked(adapterListCurrencyIndex);
				}
			} else if (AppConfigAndVars.configData.platfromDefaultCurrency != null && !AppConfigAndVars.configData.platfromDefaultCurrency.equals("") && !AppConfigAndVars.configData.platfromDefaultCurrency.equals("null"))
				if (listOfcurrencies.contains(AppConfigAndVars.configData.platfromDefaultCurrency)) {
					adapterListCurrencyIndex = listOfcurrencies.indexOf(AppConfigAndVars.configData.platfromDefaultCurrency);
					onCurrencyPicked(adapterListCurrencyIndex);
				}
		} else {
			// An empty list has nothing to pick.
			adapterListCurrencyIndex = -1;
		}

	}

	protected void onCurrencyPicked(int listIndex) {}

	private ArrayList<PickerObject> prepareCurrencyListForView() {

		ArrayList<PickerObject> pickerRows = new ArrayList<PickerObject>();
		for (int i = 0; i < listOfcurrencies.size(); i++) {

			PickerObject item = new PickerObject();
			item.isPicked = false;
			item.objectName = listOfcurrencies.get(i);
			// Looks up the currency sign by its code, for example the entry keyed USD.
			item.objectChar = AppConfigAndVars.configData.currencySigns.get(item.objectName);
			item.realIndex = i;

			pickerRows.add(item);

		}

		return pickerRows;
	}

	@Override
	public void onItemPicked(int listIndex, int adapterListIndex) {
		if (dialogType == DIALOG_TYPE_COUNTRY_PICKER) {

			adapterListCountryIndex = adapterListIndex;
			onCountryPicked(listIndex);

		} else if (dialogType == DIALOG_TYPE_CURRENCY_PICKER) {

			adapterListCurrencyIndex = adapterListIndex;
			onCurrencyPicked(listIndex);

		}
	}

	/**
	 * The country is delivered only through the callback, and the return value is null on every
	 * path. Any of the three paths below can load the list before it is searched.
	 */
	protected Country getCountryByID(final String countryCode, final OnGetCountrieResultCallBack callabck) {

		if (listOfcountries.isEmpty()) {

			// The same refresh rule as in lounchCountryPicker applies, but the loading dialog is
			// shown only when the server is queried.
			if (ValuesAndPreferencesManager.isToRefreshCountriesTable(!ValuesAndPreferencesManager.isSameLang())) {
				showLoadingDialog(LanguageManager.getLanguageStringValue("loadingPleaseWait"), false);
				countryAPImanager.getCountries(new CountryAPImanager.CountriesCallback() {

					@Override
					public void onCountriesRecieve(final ArrayList<Country> countries) {
						class MyRunnable implements Runnable {

							@Override
							public void run() {

								listOfcountries = countries;

								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										removeLoadingDialog();
										// A failure toast is shown for an empty answer. The lookup
										// still runs afterward and finds nothing, so the callback
										// is not called.
										if (listOfcountries.isEmpty())
											ToastMessageManager.printShortToastMessage(BasePickerActivity.this,
													LanguageManager.getLanguageStringValue("failedUpdatingCountries"));

									}
								});
								onCountriesServerDataRequest();
								retrieveCountry(countryCode, callabck);

							}
						}
						new Thread(new MyRunnable()).run();

					}
				},
						ValuesAndPreferencesManager.getUILanguage() == null ? AppConfigAndVars.configData.defaultLanguage : ValuesAndPreferencesManager.getUILanguage());
			} else {

				listOfcountries = DataManager.getCountriesListFromDB();
				retrieveCountry(countryCode, callabck);
			}

		} else {
			retrieveCountry(countryCode, callabck);
		}

		return null;

	}

	/**
	 * Returns the first country whose id equals countryId. When there is no match or no callback,
	 * nothing is reported.
	 */
	private void retrieveCountry(String countryId, OnGetCountrieResultCallBack callabck) {
		Country c = null;

		for (int i = 0; i < listOfcountries.size(); i++) {

			if (listOfcountries.get(i).id.equals(countryId)) {
				c = listOfcountries.get(i);
				break;
			}
		}

		if (c != null && callabck != null)
			callabck.onGetCountry(c);

	}
}
