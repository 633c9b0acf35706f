/*
 * Reports whether the device has a connected active network, asking the system ConnectivityManager
 * through the Context given at construction.
 */
package com.melnelio.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkManager {

	Context mContext;
	
	public NetworkManager(Context context){
		this.mContext = context;
	}
	
	public Boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
	    Boolean isNetAvailable = false;
	    // A null active network counts as unavailable, and so does one that is not yet connected.
	    if (activeNetwork != null && activeNetwork.isConnected()) {
	    	isNetAvailable = true;
	    }
	    return isNetAvailable;
	}
}
