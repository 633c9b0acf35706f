/*
 * Stores a push token, an app launch counter and a first-launch flag in a private
 * SharedPreferences file. Every setter writes through one editor, created in the constructor and
 * shared by all of them.
 */
package com.melnelio.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {

	// LogCat tag
	private static String TAG = SessionManager.class.getSimpleName();

	// Shared Preferences
	SharedPreferences pref;

	// Editor for Shared preferences
	SharedPreferences.Editor editor;

	// Context
	Context _context;

	// Shared pref mode
	int PRIVATE_MODE = Context.MODE_PRIVATE;

	// Shared preferences file name
	private static final String PREF_NAME = "MelneLio";

	// All Shared Preferences Keys
	private static String KEY_GCM_TOKEN = "GCM_TOKEN";
	private static String KEY_LAUNCH_COUNTER = "LAUNCH_COUNTER";
	private static String KEY_FIRST_LAUNCH = "FIRST_LAUNCH";

	// Constructor
	public SessionManager(Context context) {
		this._context = context;
		pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		editor = pref.edit();
	}

	public void setGcmToken(String gcmToken) {
		editor.putString(KEY_GCM_TOKEN, gcmToken);
		// commit writes synchronously, so the value is on disk once the call returns.
		editor.commit();
	}

	public String getGcmToken(){
		return pref.getString(KEY_GCM_TOKEN, "");
	}

	public void setKeyLaunchCounter() {
		// Reads the counter, increments it and writes it back. A missing counter starts from 0, so
		// the first call stores 1.
		int counter = pref.getInt(KEY_LAUNCH_COUNTER, 0);
		counter++;

		editor.putInt(KEY_LAUNCH_COUNTER, counter);
		editor.commit();
	}

	public void reSetKeyLaunchCounter() {
		editor.putInt(KEY_LAUNCH_COUNTER,0);
		editor.commit();
	}

	public int getKeyLaunchCounter(){
		int counter = pref.getInt(KEY_LAUNCH_COUNTER, 0);
		return counter;
	}

	public boolean isFirstLaunch(){
		// Stays false until setFirstLaunch has run once; nothing here sets it back.
		return pref.getBoolean(KEY_FIRST_LAUNCH, false);
	}

	public void setFirstLaunch(){
		editor.putBoolean(KEY_FIRST_LAUNCH, true);
		editor.commit();
	}

}
