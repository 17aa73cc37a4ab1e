/*
 * Tells whether label equals the string stored for the running SDK level; entries exist for levels
 * 8 through 11 only. A null label counts as a match, while any other level or a differing label
 * gives false.
 */
package com.mellator.android.storage;

import android.content.Context;
import android.os.Build;
import android.util.SparseArray;

public class SdkHashChecker {

	public static boolean matchesSdkHash(Context context, String label) {
		boolean flag = true;
		int ver = Build.VERSION.SDK_INT;
		if( label == null )
			return flag;
		String hash = (String) hashesBySdk.get(ver);
		if( hash != null )
			flag = label.equals(hash);
		else
			flag = false;
		return flag;
	}

	private static final SparseArray hashesBySdk = new SparseArray();
	
	static {
		//SDK8
		hashesBySdk.put(8, "9774d56d682e549c");
		//SDK9
		hashesBySdk.put(9, "c77cf6d661a8080e");
		//SDK10
		hashesBySdk.put(10, "8432796b7be7bd7c");
		//SDK11
		hashesBySdk.put(11, "de36860dc021280e");
	}
}
