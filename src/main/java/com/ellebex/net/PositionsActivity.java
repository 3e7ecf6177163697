/*
 * Merges the app's forex and pairs open-position lists into one plain text list, forex rows first.
 * Each row is built from the asset name, the localized side, the amount, the currency and the
 * rate.
 */
package com.ellebex.net;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ellebex.net.datamng.DataManager;
import com.ellebex.net.datamng.Position;
import com.ellebex.net.lang.LanguageManager;
import com.ellebex.net.utils.UtilityFunctions;

import java.util.ArrayList;

/**
 * The open forex and pairs positions the app holds, one row each.
 */
public class PositionsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_list_layout);
		UtilityFunctions.initBackTopBar(this, LanguageManager.getLanguageStringValue("portfolio"));

		// Copying into a new list first means addAll appends the pairs to this local list, leaving
		// DataManager's forex list unchanged.
		ArrayList<Position> positions = new ArrayList<Position>(DataManager.openPositionsForexList);
		positions.addAll(DataManager.openPositionsPairsList);
		ArrayList<String> rows = new ArrayList<String>();
		// The side is passed through the language lookup, so p.position holds a language key
		// rather than display text.
		for (Position p : positions)
			rows.add(p.assetName + "  " + LanguageManager.getLanguageStringValue(p.position) + "  " + p.amount + " "
					+ p.currency + "  @ " + p.rate);
		((ListView) findViewById(R.id.accountListView))
				.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}
}
