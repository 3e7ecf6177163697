/*
 * Shows the customer's banking transactions in a list. onCreate attaches an empty adapter, shows a
 * loading dialog that can't be cancelled, and asks the server for the history. Each element of the
 * reply's "transactions" array becomes one BankingHistoryData, and the adapter gets them all in a
 * single update. A tap on a row lets the adapter expand or collapse that row's view.
 */
package com.ellebex.net;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ellebex.net.adapters.BankingHistoryAdapter;
import com.ellebex.net.connection.DepositAPIManager;
import com.ellebex.net.connection.GeneralRestClient;
import com.ellebex.net.connection.RestResponse;
import com.ellebex.net.datamng.BankingHistoryData;
import com.ellebex.net.dialogs.NotificationDialog;
import com.ellebex.net.lang.LanguageManager;
import com.ellebex.net.utils.UtilityFunctions;
import com.ellebex.net.parser.BaseParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The customer's deposits and withdrawals from the server. A tap expands a row.
 */
public class BankingHistoryActivity extends BaseLoadingDialogActivity {

	private BankingHistoryAdapter bankingHistoryAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_list_layout);

		ListView listView = findViewById(R.id.accountListView);
		// The adapter starts empty so the list can be attached before the server has replied.
		bankingHistoryAdapter = new BankingHistoryAdapter(this, new ArrayList<BankingHistoryData>());
		listView.setAdapter(bankingHistoryAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				bankingHistoryAdapter.openOrCloseExpandedView(position, view);
			}
		});

		showLoadingDialog(LanguageManager.getLanguageStringValue("processing"), false);
		new DepositAPIManager(this).getBankingHistory(new GeneralRestClient.DoneCallback() {
			@Override
			public void onDone(RestResponse response) {
				removeLoadingDialog();
				// An invalid response or a false JSON status shows the server error notification
				// and leaves the list empty.
				if (!response.isValidResponse() || !BaseParser.parseJsonStatus(response.getResponseString())) {
					NotificationDialog.showServerErrorNotification(BankingHistoryActivity.this);
					return;
				}
				ArrayList<BankingHistoryData> list = new ArrayList<BankingHistoryData>();
				// If parsing fails partway, the rows parsed before the failing element are still
				// shown. A reply with no "transactions" key gives an empty list.
				try {
					JSONArray transactions = new JSONObject(response.getResponseString()).getJSONArray("transactions");
					for (int i = 0; i < transactions.length(); i++)
						list.add(new BankingHistoryData(transactions.getJSONObject(i)));
				} catch (JSONException e) {
				}
				bankingHistoryAdapter.updateList(list);
				bankingHistoryAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	void initiateViewsWithProperTextLanguage() {
		// The title is set here rather than in onCreate because the base class calls this on every
		// start, so the current language applies each time.
		UtilityFunctions.initBackTopBar(this, LanguageManager.getLanguageStringValue("bankingHistory"));
	}
}
