package com.ellebex.net;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ellebex.net.config.AppConfigAndVars;
import com.ellebex.net.config.ConfigParser;
import com.ellebex.net.connection.GeneralRestClient;
import com.ellebex.net.connection.RestResponse;
import com.ellebex.net.connection.TradeAPIManager;
import com.ellebex.net.datamng.Asset;
import com.ellebex.net.datamng.DataManager;
import com.ellebex.net.dialogs.DepositPickerDialogManager;
import com.ellebex.net.lang.LanguageManager;
import com.ellebex.net.parser.PositionsParser;
import com.ellebex.net.utils.ValuesAndPreferencesManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The home screen: a row of tabs in the order of configData.arrayTabs, above the list of assets.
 * products and assets show that list (a picked asset opens its trade screen); the other tabs open
 * their screens, those on the customer's data only once somebody has logged in.
 */
public class MainTabActivity extends BaseLoadingDialogActivity {

	public static Activity activityInstance;

	/**
	 * Without tabs in the settings: trading first, then the customer's positions, deposits and
	 * the account menu (which holds the rest). assets would repeat the products list, and
	 * contactUs and withdraw need redirect or withdrawal settings that are optional.
	 */
	static final String[] DEFAULT_TABS = { ConfigParser.PRODUCTS, ConfigParser.MY_PROTFOLIO, ConfigParser.DEPOSIT,
			ConfigParser.MY_ACCOUNT };
	private static final List<String> TAB_NAMES = Arrays.asList(ConfigParser.PRODUCTS, ConfigParser.ASSETS,
			ConfigParser.MY_ACCOUNT, ConfigParser.MY_PROTFOLIO, ConfigParser.DEPOSIT, ConfigParser.CONTACT_US,
			ConfigParser.WITHDRAW);
	private static final String[] TAB_TITLES = { LanguageManager.NAV_PRODUCTS, LanguageManager.NAV_ASSETS,
			LanguageManager.NAV_ACCOUNT, LanguageManager.NAV_PORTFOLIO, LanguageManager.DEPOSIT, LanguageManager.CONTUCT_US,
			LanguageManager.WITHDRAW };

	private TextView actionTitle;
	private LinearLayout tabsBar;
	private ListView assetsListView;
	private DepositPickerDialogManager depositPickerDialogManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityInstance = this;
		setContentView(R.layout.main_tab_activity_layout);

		actionTitle = findViewById(R.id.actionTitle1);
		findViewById(R.id.topActionButton1).setVisibility(View.INVISIBLE);

		tabsBar = findViewById(R.id.tabsBar1);
		String[] tabs = AppConfigAndVars.configData.arrayTabs != null ? AppConfigAndVars.configData.arrayTabs : DEFAULT_TABS;
		for (String tab : tabs) {
			Button tabButton = new Button(this);
			tabButton.setTag(tab);
			tabButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openTab((String) v.getTag());
				}
			});
			tabsBar.addView(tabButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}

		assetsListView = findViewById(R.id.assetsListView1);
		assetsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openTradeScreen(DataManager.assets.get(position));
			}
		});

		// As in MyAccountActivity: types above 7 are wallets (walletKeys index type - 8), the others
		// go to DepositFundsActivity.
		depositPickerDialogManager = new DepositPickerDialogManager(this);
		depositPickerDialogManager.setOnDepositTypePickListener(new DepositPickerDialogManager.DepositTypePickListener() {
			@Override
			public void OnDepositTypePick(int type) {
				if (type > 7)
					startActivity(new Intent(MainTabActivity.this, WebRegistrationActivity.class).putExtra("url",
							AppConfigAndVars.configData.wallets.get(DepositPickerDialogManager.walletKeys.get(type - 8)))
							.putExtra("is_need_login", true));
				else
					startActivity(new Intent(MainTabActivity.this, DepositFundsActivity.class).putExtra("depositType", type)
							.putExtra("isFromTrade", false));
			}
		});

		loadAssets();
	}

	@Override
	protected void onDestroy() {
		if (activityInstance == this)
			activityInstance = null;
		super.onDestroy();
	}

	@Override
	void initiateViewsWithProperTextLanguage() {
		actionTitle.setText(LanguageManager.getLanguageStringValue(LanguageManager.NAV_TRADE));
		for (int i = 0; i < tabsBar.getChildCount(); i++) {
			Button tabButton = (Button) tabsBar.getChildAt(i);
			tabButton.setText(LanguageManager.getLanguageStringValue(TAB_TITLES[TAB_NAMES.indexOf(tabButton.getTag())]));
		}
	}

	private void loadAssets() {
		new TradeAPIManager(this).getAssets(new GeneralRestClient.DoneCallback() {
			@Override
			public void onDone(RestResponse response) {
				if (response.getResponseString() == null)
					return;
				DataManager.assets = PositionsParser.parseAssets(response.getResponseString());
				List<String> names = new ArrayList<String>();
				for (Asset asset : DataManager.assets)
					names.add(asset.name);
				assetsListView.setAdapter(new ArrayAdapter<String>(MainTabActivity.this,
						android.R.layout.simple_list_item_1, names));
			}
		});
	}

	/**
	 * The trade screens read the picked asset from the extra, and page through the assets of its
	 * product type.
	 */
	private void openTradeScreen(Asset asset) {
		DataManager.currentProductType = asset.productType;
		DataManager.assetsCurrenltyInView = new ArrayList<Asset>();
		for (Asset each : DataManager.assets) {
			if (each.productType == asset.productType)
				DataManager.assetsCurrenltyInView.add(each);
		}
		startActivity(new Intent(this, asset.productType == DataManager.PRODUCT_FOREX ? ForexTradeActivity.class
				: PairsOptionTradeActivity.class).putExtra("assetId", asset.id));
	}

	private void openTab(String tab) {
		if (tab.equals(ConfigParser.PRODUCTS) || tab.equals(ConfigParser.ASSETS)) {
			loadAssets();
		} else if (tab.equals(ConfigParser.CONTACT_US)) {
			startActivity(new Intent(this, WebRegistrationActivity.class).putExtra("url",
					AppConfigAndVars.configData.redirectContactUsURL));
		} else if (DataManager.currentCustomer == null) {
			// The other tabs work on the customer's data: a guest logs in first, as on the trade screens.
			startActivity(new Intent(this, LoginActivity.class));
		} else if (tab.equals(ConfigParser.MY_ACCOUNT)) {
			startActivity(new Intent(this, MyAccountActivity.class));
		} else if (tab.equals(ConfigParser.MY_PROTFOLIO)) {
			startActivity(new Intent(this, PositionsActivity.class).putExtra("lounhcMode", 0).putExtra("viewMode", 1));
		} else if (tab.equals(ConfigParser.DEPOSIT)) {
			openDeposit();
		} else if (tab.equals(ConfigParser.WITHDRAW)) {
			openWithdrawal();
		}
	}

	/** What MyAccountActivity's deposit item opens: the redirect page when set, else the deposit types. */
	private void openDeposit() {
		String url = AppConfigAndVars.configData.redirectDepositURL;
		if (AppConfigAndVars.configData.redirect && url != null && !url.equals("") && !url.equals("null")) {
			if (AppConfigAndVars.configData.classicURL)
				url += "customerId=" + ValuesAndPreferencesManager.getCustomerId() + "&mobileToken="
						+ ValuesAndPreferencesManager.getToken() + "&lang=" + uiLanguage();
			else
				url += "/" + ValuesAndPreferencesManager.getCustomerId() + "/" + ValuesAndPreferencesManager.getToken();
			if (AppConfigAndVars.configData.internalWebView)
				startActivity(new Intent(this, WebRegistrationActivity.class).putExtra("url", url));
			else
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} else if ((AppConfigAndVars.configData.depositTypes != null && !AppConfigAndVars.configData.depositTypes.isEmpty())
				|| (AppConfigAndVars.configData.wallets != null && !AppConfigAndVars.configData.wallets.isEmpty())) {
			depositPickerDialogManager.showDepositTypesDialog();
		}
	}

	/** What MyAccountActivity's withdrawal item opens: the app's own form first, else the redirect page. */
	private void openWithdrawal() {
		if (AppConfigAndVars.configData.withdrawalEnabled != null)
			startActivity(new Intent(this, WithDrawalActivity.class));
		else if (AppConfigAndVars.configData.redirectWithdrawURL != null)
			startActivity(new Intent(this, WebRegistrationActivity.class).putExtra("url",
					AppConfigAndVars.configData.redirectWithdrawURL + "customerId=" + ValuesAndPreferencesManager.getCustomerId()
							+ "&mobileToken=" + ValuesAndPreferencesManager.getToken() + "&mobileType=Android&lang=" + uiLanguage()));
	}

	private static String uiLanguage() {
		return ValuesAndPreferencesManager.getUILanguage() == null ? AppConfigAndVars.configData.defaultLanguage
				: ValuesAndPreferencesManager.getUILanguage();
	}
}
