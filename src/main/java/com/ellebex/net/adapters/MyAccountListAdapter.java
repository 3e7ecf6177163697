/*
 * Holds the account menu rows as Items built from text, icon and menu id. Each row is drawn as the
 * platform's one-line list item with the icon at the left of its text. The owning screen empties
 * and refills the rows through clearMenusList and addMenuItem. Callers identify a row by
 * getItemID's menu id, while the adapter's getItemId returns only the position.
 */
package com.ellebex.net.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellebex.net.MyAccountActivity;

import java.util.ArrayList;

/**
 * The account menu: one row per item, its icon left of its text.
 */
public class MyAccountListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<MyAccountActivity.Item> menuItems = new ArrayList<MyAccountActivity.Item>();

	public MyAccountListAdapter(Context ctx) {
		context = ctx;
	}

	public void clearMenusList() {
		menuItems.clear();
	}

	public void addMenuItem(String text, int icon, int id) {
		// Menu rows always pass null for the Item's second field.
		menuItems.add(new MyAccountActivity.Item(text, null, icon, id));
	}

	/** The menu id (1 to 9) of the row at position. */
	public int getItemID(int position) {
		return menuItems.get(position).id;
	}

	@Override
	public int getCount() {
		return menuItems.size();
	}

	@Override
	public Object getItem(int position) {
		return menuItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused when one is given. The cast holds because simple_list_item_1's
		// root view is a TextView.
		TextView row = (TextView) convertView;
		if (row == null)
			row = (TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		row.setText(menuItems.get(position).text);
		row.setCompoundDrawablesWithIntrinsicBounds(menuItems.get(position).icon, 0, 0, 0);
		return row;
	}
}
