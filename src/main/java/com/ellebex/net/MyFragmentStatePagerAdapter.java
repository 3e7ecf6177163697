package com.ellebex.net;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * A pager adapter over a list of values, one page each, that keeps the fragments the pager has
 * created so a screen can update the page it shows.
 */
public abstract class MyFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

	protected ArrayList<Integer> values;
	private SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

	public MyFragmentStatePagerAdapter(FragmentManager fm, ArrayList<Integer> values) {
		super(fm);
		this.values = values;
	}

	public abstract Fragment createFragment(int position);

	@Override
	public Fragment getItem(int position) {
		return createFragment(position);
	}

	@Override
	public int getCount() {
		return values.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		registeredFragments.put(position, fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		registeredFragments.remove(position);
		super.destroyItem(container, position, object);
	}

	/**
	 * Null while the pager has not created the page.
	 */
	public Fragment getRegisteredFragment(int position) {
		return registeredFragments.get(position);
	}
}
