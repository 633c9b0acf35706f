/*
 * Keeps a local SQLite store in two tables. The currencies table holds each code's name plus its
 * favourite, base and priority flags, and currency_history holds a fetched price per code with its
 * timestamp. addCurrencies and addCurrencyHistory fill the tables, updateBaseCurrency and the
 * favourite setters change the flags, and the getters join or filter both tables by currency code
 * to build model lists. updateBaseCurrency clears every base flag before setting one, and
 * addCurrencyHistory deletes the whole history before inserting, so most reads can expect one base
 * row and one rate per code. Each method closes every cursor it opens.
 */
package com.melnelio.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.melnelio.models.CurrencyModel;
import com.melnelio.models.CurrencyRateModel;
import com.melnelio.models.ResponseCurrencyRateModel;

import java.util.ArrayList;

/** SQLite storage for currencies and their rate history
 * 
 * */
public class SQLiteHandler extends SQLiteOpenHelper {

	private static final String TAG = SQLiteHandler.class.getSimpleName();

	// All Static variables
	// Database Version
	private static final int DATABASE_VERSION = 3;

	// Database Name
	private static final String DATABASE_NAME = "smart_currency";

	// Currencies table name
	private static final String TABLE_CURRENCIES = "currencies";

	// Currencies Table Columns names
	private static final String KEY_id = "id";
	private static final String KEY_currency_code = "currency_code";
	private static final String KEY_currency_name = "name";
	private static final String KEY_fav_currency = "fav_currency";
	private static final String KEY_base_currency = "base_currency";
	private static final String KEY_priority = "priority";

	// Currency History Table
	private static final String TABLE_CURRENCY_HISTORY = "currency_history";

	private static final String KEY_price_value = "price_value";
	private static final String KEY_timestamp = "timestamp";

	public SQLiteHandler(Context context) {
		// Raising DATABASE_VERSION above the installed version makes SQLiteOpenHelper call
		// onUpgrade, which discards all stored data.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {

		// id is only a row key, and every lookup uses currency_code instead. currency_code has no
		// uniqueness constraint, so addCurrencies checks for duplicates itself. fav_currency and
		// base_currency hold 0 or 1.
		String CREATE_USER_CURRENCIES_TABLE = "CREATE TABLE " + TABLE_CURRENCIES + "("
				+ KEY_id + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ KEY_currency_code + " TEXT,"
				+ KEY_currency_name + " TEXT,"
				+ KEY_fav_currency + " INTEGER,"
				+ KEY_base_currency + " INTEGER,"
				+ KEY_priority +" INTEGER"
				+ ")";

		// History rows are matched to currencies by the currency_code text, not by id. Insertion
		// id order is what getLastCurrencyTimeStamp uses to find the newest row.
		String CREATE_CURRENCY_HISTORY_TABLE = "CREATE TABLE " + TABLE_CURRENCY_HISTORY + "("
				+ KEY_id + " INTEGER PRIMARY KEY  AUTOINCREMENT,"
				+ KEY_currency_code + " TEXT,"
				+ KEY_price_value + " FLOAT,"
				+ KEY_timestamp + " TEXT"
				+ ")";

		db.execSQL(CREATE_USER_CURRENCIES_TABLE);
		db.execSQL(CREATE_CURRENCY_HISTORY_TABLE);

		Log.d(TAG, "Database tables created");
	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CURRENCIES);
		// Every version change drops both tables, so favourites, the base choice and cached rates
		// are all lost and must be rebuilt.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CURRENCY_HISTORY);
		// Create tables again
		onCreate(db);
	}

	/**
	 * Storing currencies in database, skipping codes already present
	 * */
	public void addCurrencies(ArrayList<CurrencyModel> currencyModelList) {
		SQLiteDatabase db = this.getWritableDatabase();
		int size = currencyModelList.size();

		for(int i=0;i<size;i++){
			// One query runs per model. A code that is already stored is skipped, so repeated
			// calls keep its existing flags instead of resetting them.
			String selectQuery = "SELECT  * FROM " + TABLE_CURRENCIES + " WHERE " + KEY_currency_code+" = ?";
			Cursor c = db.rawQuery(selectQuery, new String[]{currencyModelList.get(i).getCurrency_code()});

			if(c.getCount() == 0){
				ContentValues values = new ContentValues();
				values.put(KEY_currency_code, currencyModelList.get(i).getCurrency_code());
				values.put(KEY_currency_name, currencyModelList.get(i).getName());
				// New rows start as neither base nor favourite; only the priority comes from the
				// model.
				values.put(KEY_base_currency, 0);
				values.put(KEY_fav_currency, 0);
				values.put(KEY_priority, currencyModelList.get(i).getPriority());
				db.insert(TABLE_CURRENCIES, null, values);
			}
			c.close();
		}

	}

	/**
	 * Get currency count
	 * */
	public int getCurrencyCount() {
		// Counts by loading every row into a cursor rather than with COUNT(*); an empty table
		// gives 0.
		SQLiteDatabase db = this.getReadableDatabase();
		String selectQuery = "SELECT  * FROM " + TABLE_CURRENCIES + " ";
		Cursor c = db.rawQuery(selectQuery, null);
		int count = c.getCount();
		c.close();
		return count;
	}

	/**
	 * Get Base currency, falling back to USD
	 * */
	public CurrencyModel getBaseCurrency() {
		SQLiteDatabase db = this.getReadableDatabase();

		CurrencyModel baseCurrency = new CurrencyModel();
		String selectQuery = "SELECT  * FROM " + TABLE_CURRENCIES + " WHERE "+KEY_base_currency+" = '1'";
		Cursor c = db.rawQuery(selectQuery, null);
		// Exactly one flagged row is required. With none, or with several, the USD row is used
		// instead, and if that is absent too the returned model has no code or name set.
		if(c.getCount() == 1){
			c.moveToFirst();
			baseCurrency.setCurrency_code(c.getString(c.getColumnIndex(KEY_currency_code)));
			baseCurrency.setName(c.getString(c.getColumnIndex(KEY_currency_name)));
		}else{
			String defaultQuery = "SELECT  * FROM " + TABLE_CURRENCIES + " WHERE "+KEY_currency_code+" = 'USD'";
			Cursor defaultC = db.rawQuery(defaultQuery, null);
			if(defaultC.getCount() == 1){
				defaultC.moveToFirst();
				baseCurrency.setCurrency_code(defaultC.getString(defaultC.getColumnIndex(KEY_currency_code)));
				baseCurrency.setName(defaultC.getString(defaultC.getColumnIndex(KEY_currency_name)));
			}
			defaultC.close();
		}

		c.close();
		return baseCurrency;
	}

	/**
	 * Get Base currency value from history
	 * */
	public Float getBaseCurrencyValue() {
		SQLiteDatabase db = this.getReadableDatabase();

		Float baseCurrencyValue = 1f;
		// Joins the base currency to its history rows. If the join yields zero rows or more than
		// one, the value stays at 1.
		String selectQuery = "SELECT  CH."+KEY_price_value+
				" FROM " + TABLE_CURRENCIES + " C, "+ TABLE_CURRENCY_HISTORY + " CH WHERE  C."+KEY_currency_code+" = CH."+KEY_currency_code+" AND "+KEY_base_currency+" = '1'";
		Cursor c = db.rawQuery(selectQuery, null);
		if(c.getCount() == 1){
			c.moveToFirst();
			baseCurrencyValue = c.getFloat(c.getColumnIndex(KEY_price_value));
		}
		c.close();
		return baseCurrencyValue;
	}

	/**
	 * Get Currency History count
	 * */
	public int getCurrencyHistoryCount() {
		SQLiteDatabase db = this.getReadableDatabase();
		String selectQuery = "SELECT  * FROM " + TABLE_CURRENCY_HISTORY + " ";
		Cursor c = db.rawQuery(selectQuery, null);
		int count = c.getCount();
		c.close();
		return count;
	}

	/**
	 * Get Currency History Last Time Stamp
	 * */
	public String getLastCurrencyTimeStamp() {
		String timestamp = "";
		SQLiteDatabase db = this.getReadableDatabase();
		// Takes the newest row by insertion id; an empty history returns an empty string.
		String selectQuery = "SELECT  * FROM " + TABLE_CURRENCY_HISTORY + " ORDER BY "+KEY_id+" DESC LIMIT 1";
		Cursor c = db.rawQuery(selectQuery, null);
		if(c.getCount() == 1){
			c.moveToFirst();
			timestamp = c.getString(c.getColumnIndex(KEY_timestamp));
		}
		c.close();
		return timestamp;
	}

	/**
	 * Replacing currency history in database
	 * */
	public void addCurrencyHistory(ResponseCurrencyRateModel responseCurrencyRateModel) {
		SQLiteDatabase db = this.getWritableDatabase();
		ArrayList<CurrencyRateModel> currencyRateModel = responseCurrencyRateModel.getCurrencyRateList();
		int size = currencyRateModel.size();

		// An empty response leaves the stored history untouched. Any non-empty response replaces
		// every row, so codes missing from it lose their rate.
		if(size > 0){

			String deleteQuery = "DELETE FROM " + TABLE_CURRENCY_HISTORY;
			db.execSQL(deleteQuery);

			for(int i=0;i<size;i++){
				ContentValues values = new ContentValues();
				values.put(KEY_currency_code, currencyRateModel.get(i).getCurrency_code());
				values.put(KEY_price_value, currencyRateModel.get(i).getPrice_value());
				values.put(KEY_timestamp, currencyRateModel.get(i).getTimestamp());
				db.insert(TABLE_CURRENCY_HISTORY, null, values);
			}
		}
	}

	/**
	 * Get Currency History
	 * */
	public ArrayList<CurrencyRateModel> getCurrencyHistory() {
		ArrayList<CurrencyRateModel> currencyRateList = new ArrayList<CurrencyRateModel>();
		SQLiteDatabase db = this.getReadableDatabase();
		// Lists every non-base currency with its rate. The join drops codes that have no history,
		// and GROUP BY keeps one row per code, with SQLite choosing which when a code has several.
		// The ordering puts favourites first, then ascending priority, then code.
		String selectQuery = "SELECT  CH.*,C."+KEY_currency_name+",C."+KEY_fav_currency+
				" FROM " + TABLE_CURRENCIES + " C, "+ TABLE_CURRENCY_HISTORY + " CH WHERE  C."+KEY_currency_code+" = CH."+KEY_currency_code+" AND C."+KEY_base_currency+" = 0" + " GROUP BY C."+KEY_currency_code+" ORDER BY "+KEY_fav_currency+" DESC,"+KEY_priority+",C."+KEY_currency_code;
		Cursor c = db.rawQuery(selectQuery, null);
		// moveToFirst returns false on an empty result, which leaves the list empty.
		if (c.moveToFirst()) {
			do {
				CurrencyRateModel currencyRate = new CurrencyRateModel();
				currencyRate.setName(c.getString(c.getColumnIndex(KEY_currency_name)));
				currencyRate.setCurrency_code(c.getString(c.getColumnIndex(KEY_currency_code)));
				currencyRate.setTimestamp(c.getString(c.getColumnIndex(KEY_timestamp)));
				currencyRate.setPrice_value(c.getFloat(c.getColumnIndex(KEY_price_value)));
				currencyRate.setFavourite(c.getInt(c.getColumnIndex(KEY_fav_currency)));

				currencyRateList.add(currencyRate);
			} while (c.moveToNext());
		}
		c.close();
		return currencyRateList;
	}

	/**
	 * Update Base Currency
	 * */
	public void updateBaseCurrency(String currency_code) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Clearing every flag first keeps at most one base. If the code does not exist, no row
		// ends up flagged and getBaseCurrency falls back to USD.
		String clearQuery = "UPDATE " + TABLE_CURRENCIES + " SET "+KEY_base_currency+" = 0 ";
		String updateQuery = "UPDATE " + TABLE_CURRENCIES + " SET "+KEY_base_currency+" = 1 WHERE "+KEY_currency_code+" = ?";
		db.execSQL(clearQuery);
		db.execSQL(updateQuery, new Object[]{currency_code});
	}


	/**
	 * Get Currencies with Base Currency
	 * */
	public ArrayList<CurrencyModel> getCurrenciesWithBase() {
		ArrayList<CurrencyModel> currencyList = new ArrayList<CurrencyModel>();
		SQLiteDatabase db = this.getReadableDatabase();

		// Uses the same ordering as getCurrencies, so the base currency comes first and favourites
		// follow; this variant also copies the base flag into status.
		String selectQuery = "SELECT  * FROM " + TABLE_CURRENCIES + " ORDER BY "+KEY_base_currency+" DESC,"+KEY_fav_currency+" DESC,"+KEY_priority+","+KEY_currency_code;

		Cursor c = db.rawQuery(selectQuery, null);
		if (c.moveToFirst()) {
			do {
				CurrencyModel currency = new CurrencyModel();
				currency.setName(c.getString(c.getColumnIndex(KEY_currency_name)));
				currency.setCurrency_code(c.getString(c.getColumnIndex(KEY_currency_code)));
				currency.setStatus(c.getInt(c.getColumnIndex(KEY_base_currency)));

				currencyList.add(currency);
			} while (c.moveToNext());
		}
		c.close();
		return currencyList;
	}

	/**
	 * Get Currency Value by Code
	 * */
	public Float getCurrencyValueByCode(String currency_code) {
		SQLiteDatabase db = this.getReadableDatabase();

		Float currencyValue = 0f;

		String selectQuery = "SELECT  "+KEY_price_value+" FROM " + TABLE_CURRENCY_HISTORY + " WHERE "+KEY_currency_code+" = ?";

		Cursor c = db.rawQuery(selectQuery, new String[]{currency_code});
		// Returns 0 when the code has no history row or more than one, so 0 also stands for a
		// missing rate.
		if(c.getCount() == 1){
			c.moveToFirst();
			currencyValue = c.getFloat(c.getColumnIndex(KEY_price_value));
		}
		c.close();
		return currencyValue;
	}

	/**
	 * Get Currencies
	 * */
	public ArrayList<CurrencyModel> getCurrencies() {
		ArrayList<CurrencyModel> currencyList = new ArrayList<CurrencyModel>();
		SQLiteDatabase db = this.getReadableDatabase();

		String selectQuery = "SELECT  * FROM " + TABLE_CURRENCIES + " ORDER BY "+KEY_base_currency+" DESC,"+KEY_fav_currency+" DESC,"+KEY_priority+","+KEY_currency_code;

		Cursor c = db.rawQuery(selectQuery, null);
		if (c.moveToFirst()) {
			do {
				CurrencyModel currency = new CurrencyModel();
				currency.setName(c.getString(c.getColumnIndex(KEY_currency_name)));
				currency.setCurrency_code(c.getString(c.getColumnIndex(KEY_currency_code)));

				currencyList.add(currency);
			} while (c.moveToNext());
		}
		c.close();
		return currencyList;
	}

	/**
	 * Get Favourite Currencies
	 * */
	public ArrayList<CurrencyModel> getFavCurrencies() {
		ArrayList<CurrencyModel> currencyList = new ArrayList<CurrencyModel>();
		SQLiteDatabase db = this.getReadableDatabase();

		// Returns only favourites; the base currency appears here only if it is also flagged as a
		// favourite.
		String selectQuery = "SELECT  * FROM " + TABLE_CURRENCIES + " WHERE "+KEY_fav_currency+" = '1' ORDER BY "+KEY_base_currency+" DESC,"+KEY_fav_currency+" DESC,"+KEY_priority+","+KEY_currency_code;

		Cursor c = db.rawQuery(selectQuery, null);
		if (c.moveToFirst()) {
			do {
				CurrencyModel currency = new CurrencyModel();
				currency.setName(c.getString(c.getColumnIndex(KEY_currency_name)));
				currency.setCurrency_code(c.getString(c.getColumnIndex(KEY_currency_code)));
				// Status is fixed at 1 because every row selected here is a favourite.
				currency.setStatus(1);

				currencyList.add(currency);
			} while (c.moveToNext());
		}
		c.close();
		return currencyList;
	}

	/**
	 * Get Not Favourite Currencies
	 * */
	public ArrayList<CurrencyModel> getNonFavCurrencies() {
		ArrayList<CurrencyModel> currencyList = new ArrayList<CurrencyModel>();
		SQLiteDatabase db = this.getReadableDatabase();

		// Excludes both favourites and the base currency. With flags of 0 or 1, this list,
		// getFavCurrencies and the base row together cover every row.
		String selectQuery = "SELECT  * FROM " + TABLE_CURRENCIES + " WHERE "+KEY_fav_currency+" = '0' AND "+KEY_base_currency+" = '0' ORDER BY "+KEY_base_currency+" DESC,"+KEY_fav_currency+" DESC,"+KEY_priority+","+KEY_currency_code;

		Cursor c = db.rawQuery(selectQuery, null);
		if (c.moveToFirst()) {
			do {
				CurrencyModel currency = new CurrencyModel();
				currency.setName(c.getString(c.getColumnIndex(KEY_currency_name)));
				currency.setCurrency_code(c.getString(c.getColumnIndex(KEY_currency_code)));

				currencyList.add(currency);
			} while (c.moveToNext());
		}
		c.close();
		return currencyList;
	}

	/**
	 * Get Featured Currencies
	 * */
	public ArrayList<CurrencyModel> getFeaturedCurrencies() {
		ArrayList<CurrencyModel> currencyList = new ArrayList<CurrencyModel>();
		SQLiteDatabase db = this.getReadableDatabase();

		// A row qualifies if it is a favourite, is the base, or has a priority below 10000. SQLite
		// compares the quoted literal numerically against the INTEGER column.
		String selectQuery = "SELECT  * FROM " + TABLE_CURRENCIES + " WHERE "+KEY_fav_currency+" = '1' OR "+KEY_base_currency+" = '1' OR "+KEY_priority+" < '10000' ORDER BY "+KEY_base_currency+" DESC,"+KEY_fav_currency+" DESC,"+KEY_priority+","+KEY_currency_code;

		Cursor c = db.rawQuery(selectQuery, null);
		if (c.moveToFirst()) {
			do {
				CurrencyModel currency = new CurrencyModel();
				currency.setName(c.getString(c.getColumnIndex(KEY_currency_name)));
				currency.setCurrency_code(c.getString(c.getColumnIndex(KEY_currency_code)));

				currencyList.add(currency);
			} while (c.moveToNext());
		}
		c.close();
		return currencyList;
	}

	/**
	 * Set Favourite Currencies
	 * */
	public void setFavCurrencies(ArrayList<String> currencyCodeList) {
		SQLiteDatabase db = this.getWritableDatabase();
		int size = currencyCodeList.size();
		for(int i=0; i < size; i++){
			// Runs one UPDATE per code. Codes not in the table change nothing, and codes that are
			// already favourites stay favourites.
			String updateQuery = "UPDATE " + TABLE_CURRENCIES + " SET "+KEY_fav_currency+"=1 WHERE "+KEY_currency_code+" = ?";
			db.execSQL(updateQuery, new Object[]{currencyCodeList.get(i)});
		}
	}

	/**
	 * Unset Favourite Currencies
	 * */
	public void unSetFavCurrencies(ArrayList<String> currencyCodeList) {
		SQLiteDatabase db = this.getWritableDatabase();
		int size = currencyCodeList.size();
		for(int i=0; i < size; i++){
			// Mirrors setFavCurrencies and leaves the base flag alone.
			String updateQuery = "UPDATE " + TABLE_CURRENCIES + " SET "+KEY_fav_currency+"=0 WHERE "+KEY_currency_code+" = ?";
			db.execSQL(updateQuery, new Object[]{currencyCodeList.get(i)});
		}
	}

}
