/*
 * Creates a page of one centred text and keeps its asset id and max profit in the fragment
 * arguments, where showAsset always reads them. updateList may run before or after the view
 * exists.
 */
package com.ellebex.net.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellebex.net.datamng.DataManager;
import com.ellebex.net.lang.LanguageManager;

/**
 * A trade pager page: the asset's name and its max profit.
 */
public class ForexOptionFragment extends Fragment {

	private static final String ASSET_ID = "assetId";
	private static final String MAX_PROFIT = "maxProfit";

	private TextView assetView;

	public static ForexOptionFragment newInstance(int assetId, int maxProfit) {
		ForexOptionFragment fragment = new ForexOptionFragment();
		Bundle args = new Bundle();
		args.putInt(ASSET_ID, assetId);
		// Stored as text so updateList can write the new value straight over it.
		args.putString(MAX_PROFIT, String.valueOf(maxProfit));
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		assetView = new TextView(getActivity());
		assetView.setGravity(Gravity.CENTER);
		assetView.setTextSize(18);
		showAsset();
		return assetView;
	}

	public void updateList(String maxProfit) {
		// Writing into the arguments bundle keeps the value for a view created later; the text is
		// redrawn now only if the view already exists.
		getArguments().putString(MAX_PROFIT, maxProfit);
		if (assetView != null) {
			showAsset();
		}
	}

	private void showAsset() {
		// DataManager.getAsset must find the stored id. Example: maxProfit "80" renders as the
		// asset name, a line break, the maxProfit text and "80%".
		assetView.setText(DataManager.getAsset(getArguments().getInt(ASSET_ID)).name + "\n"
				+ LanguageManager.getLanguageStringValue("maxProfit") + " " + getArguments().getString(MAX_PROFIT) + "%");
	}
}
