/*
 * Holds process-wide state in static fields that screens read and write directly, and wraps a
 * SQLite database whose helper initDataBase must create before any table method runs. Countries
 * are replaced as a whole set in one transaction, and customers are upserted by id. The three
 * open-position lists are searched together through openPositionLists. clearCustomerPrivateData
 * resets the in-memory customer data but leaves the token, on which the active-user check depends.
 */
package com.ellebex.net.datamng;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ellebex.net.config.AppConfigAndVars;
import com.ellebex.net.utils.ValuesAndPreferencesManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's data: the current customer, assets and open positions in memory, and the countries
 * table and the customers registered on this device in SQLite.
 */
public class DataManager {

	/**
	 * Product codes that Asset.productType is matched against.
	 */
	public static final int PRODUCT_FOREX = 5;
	public static final int PRODUCT_PAIRS = 6;

	/**
	 * Null when no customer is loaded; clearCustomerPrivateData sets it back to null.
	 */
	public static Customer currentCustomer;
	public static int currentProductType;

	public static List<Asset> assets = new ArrayList<Asset>();
	public static List<Asset> assetsCurrenltyInView = new ArrayList<Asset>();

	public static ArrayList<Position> openPositionsForexList = new ArrayList<Position>();
	public static ArrayList<Position> openPositionsSixtySecList = new ArrayList<Position>();
	public static ArrayList<Position> openPositionsPairsList = new ArrayList<Position>();

	private static SQLiteOpenHelper dbHelper;

	public static void initDataBase(Context context) {
		// The helper keeps the application context rather than the caller's context.
		dbHelper = new SQLiteOpenHelper(context.getApplicationContext(), "trading.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// This runs only when the database file is first created. The column order here is
				// the one getCountriesListFromDB reads by index.
				db.execSQL("CREATE TABLE countries (name TEXT, iso TEXT, id TEXT, prefix TEXT)");
				db.execSQL("CREATE TABLE customers (id INTEGER PRIMARY KEY, first_name TEXT, last_name TEXT, email TEXT, currency TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public static Asset getAsset(int id) {
		for (Asset asset : assets) {
			if (asset.id == id)
				return asset;
		}
		return null;
	}

	public static String getCustomerCurrency() {
		if (currentCustomer != null && currentCustomer.currency != null)
			return currentCustomer.currency;
		return AppConfigAndVars.configData.platfromDefaultCurrency;
	}

	public static String getCustomerCurrencySign() {
		String sign = AppConfigAndVars.configData.currencySigns.get(getCustomerCurrency());
		// For example, a currency with no entry in currencySigns yields the generic currencyChar.
		return sign != null ? sign : AppConfigAndVars.configData.currencyChar;
	}

	public static ArrayList<Country> getCountriesListFromDB() {
		ArrayList<Country> list = new ArrayList<Country>();
		// Null columns return all columns in table order, so indexes 0 to 3 are name, iso, id and
		// prefix. Rows come back ordered by name.
		Cursor cursor = dbHelper.getReadableDatabase().query("countries", null, null, null, null, null, "name");
		while (cursor.moveToNext()) {
			Country country = new Country();
			country.name = cursor.getString(0);
			country.iso = cursor.getString(1);
			country.id = cursor.getString(2);
			country.prefix = cursor.getString(3);
			list.add(country);
		}
		cursor.close();
		return list;
	}

	public static void saveCountriesToDB(ArrayList<Country> countries) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			// Deleting and inserting in one transaction makes the replacement all or nothing: if
			// anything throws before setTransactionSuccessful, endTransaction rolls back and the
			// old list stays.
			db.delete("countries", null, null);
			for (Country country : countries) {
				ContentValues values = new ContentValues();
				values.put("name", country.name);
				values.put("iso", country.iso);
				values.put("id", country.id);
				values.put("prefix", country.prefix);
				db.insert("countries", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public static int getNumOfCutomersRegistered() {
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM customers", null);
		// COUNT(*) always returns exactly one row, so moveToFirst needs no check.
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		return count;
	}

	public static void saveCustomerToDB(Customer customer) {
		ContentValues values = new ContentValues();
		values.put("id", customer.id);
		values.put("first_name", customer.FirstName);
		values.put("last_name", customer.LastName);
		values.put("email", customer.email);
		values.put("currency", customer.currency);
		// CONFLICT_REPLACE on the primary key means saving the same customer again replaces its
		// row, so getNumOfCutomersRegistered does not grow.
		dbHelper.getWritableDatabase().insertWithOnConflict("customers", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * A user is active while a login token is stored, even before currentCustomer is loaded.
	 */
	public static boolean isCurrentActiveUserExist() {
		return ValuesAndPreferencesManager.getToken() != null;
	}

	public static void clearCustomerPrivateData() {
		// The token and assets are kept, so isCurrentActiveUserExist can still be true after this.
		currentCustomer = null;
		openPositionsForexList.clear();
		openPositionsSixtySecList.clear();
		openPositionsPairsList.clear();
	}

	public static Position getOpenPositionByID(String id) {
		// The lists are searched in forex, sixty-second, pairs order, and the first position with
		// an equal id is returned.
		for (List<Position> list : openPositionLists()) {
			for (Position position : list) {
				if (position.id.equals(id))
					return position;
			}
		}
		return null;
	}

	public static void removeOpenPositionByID(String id) {
		for (List<Position> list : openPositionLists()) {
			// Walking backwards keeps the indexes of unvisited entries valid after a removal, so
			// every matching position in all three lists is removed, duplicates included.
			for (int i = list.size() - 1; i >= 0; i--) {
				if (list.get(i).id.equals(id))
					list.remove(i);
			}
		}
	}

	public static void setForexOpenPositionsToLocalMemory(Position position) {
		openPositionsForexList.add(position);
	}

	public static void setPairsOpenPositionsToLocalMemory(Position position) {
		openPositionsPairsList.add(position);
	}

	private static List<List<Position>> openPositionLists() {
		// The live lists are returned, not copies, so removals made through them change
		// DataManager's own lists.
		List<List<Position>> lists = new ArrayList<List<Position>>();
		lists.add(openPositionsForexList);
		lists.add(openPositionsSixtySecList);
		lists.add(openPositionsPairsList);
		return lists;
	}
}
