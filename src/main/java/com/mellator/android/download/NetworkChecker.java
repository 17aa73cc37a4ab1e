/*
 * Reports whether the active network is connected; having no active network counts as offline.
 */
package com.mellator.android.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkChecker {
	public static boolean isOnline(Context context) {
        boolean result = false;

        try {
	        ConnectivityManager connManager = (ConnectivityManager)
					context.getSystemService(Context.CONNECTIVITY_SERVICE);
	
			NetworkInfo network = connManager.getActiveNetworkInfo();
			
			result = (network == null) ? false: network.isConnected();
		} catch (Exception xt) {
			Log.w(NetLibLog.tag, "NCC.isConnected: ERROR", xt);
			
			// Assume online when the state cannot be read
	        result = true;
		}
		
		return result;
	}
}
