/*
 * Builds the media key provider once at construction and exposes it through the public keyProvider
 * field.
 */
package net.dravivan.cloud.sdk.media;

import android.content.Context;

import java.util.Locale;

import net.dravivan.cloud.sdk.media.missing.MissingKeyProvider;

public final class MediaKeyConfig{
	public MediaKeyProvider keyProvider;
	
	public MediaKeyConfig(final Context context){
		// Both branches assign a MissingKeyProvider, so keyProvider is set and non-null once the
		// constructor finishes.
		if(currentLocale(context).equals("ja_JP")){
			keyProvider=new MissingKeyProvider();
		}else{
			keyProvider=new MissingKeyProvider();
		}
	}
	
	String currentLocale(Context context){
	    // The context argument is unused; the default locale's toString gives a form like ja_JP,
	    // which is compared above.
	    return Locale.getDefault().toString();
	}
}
