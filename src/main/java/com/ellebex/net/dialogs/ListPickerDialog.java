/*
 * Builds a ListView with an adapter read straight from items, where each row's look depends on the
 * item's separator flag and on whether its adapter position equals preselectedIndex. The click
 * listener skips separators and, for other rows, closes the dialog and then reports the item's
 * realIndex with the tapped position, so callers get an index into their own source list rather
 * than into items, which has separator rows mixed in.
 */
package com.ellebex.net.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ellebex.net.adapters.PickerObject;

import java.util.ArrayList;

/**
 * A list to pick one item from. Separator rows show their letter and can't be picked; the
 * preselected row is highlighted and scrolled to. A pick dismisses the dialog and reports the
 * item's realIndex and its adapter position.
 */
public class ListPickerDialog extends Dialog {

	public interface PickDialogCallabck {
		void onItemPicked(int listIndex, int adapterListIndex);
	}

	/**
	 * isMultiChoice: the callers pass false; only single picks exist.
	 */
	public ListPickerDialog(Activity activity, final ArrayList<PickerObject> items, boolean isMultiChoice, final int preselectedIndex,
			final PickDialogCallabck callback) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		ListView listView = new ListView(activity);
		listView.setId(android.R.id.list);
		listView.setBackgroundColor(Color.WHITE);
		listView.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				return items.size();
			}

			@Override
			public Object getItem(int position) {
				return items.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are recycled, so every style below is set on each call; skipping one would
				// let a reused row keep a separator's or the highlighted row's look.
				TextView row = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
				PickerObject item = items.get(position);
				row.setPadding(24, item.isSeparator ? 6 : 18, 24, item.isSeparator ? 6 : 18);
				// When objectChar is set it follows the name after "  :  "; otherwise only the
				// name shows.
				row.setText(item.objectChar != null ? item.objectName + "  :  " + item.objectChar : item.objectName);
				row.setTypeface(null, item.isSeparator ? Typeface.BOLD : Typeface.NORMAL);
				row.setTextColor(item.isSeparator ? Color.WHITE : Color.BLACK);
				// preselectedIndex counts adapter positions, separators included, not realIndex
				// values.
				row.setBackgroundColor(item.isSeparator ? Color.GRAY : position == preselectedIndex ? Color.rgb(0xBB, 0xDE, 0xFB) : Color.WHITE);
				return row;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap on a separator does nothing and leaves the dialog open.
				if (!items.get(position).isSeparator) {
					// The dialog is closed before the callback runs.
					dismiss();
					callback.onItemPicked(items.get(position).realIndex, position);
				}
			}
		});
		// A negative index means no preselected row; otherwise setSelection scrolls the list so
		// that row is in view.
		if (preselectedIndex >= 0)
			listView.setSelection(preselectedIndex);

		setContentView(listView);
	}
}
