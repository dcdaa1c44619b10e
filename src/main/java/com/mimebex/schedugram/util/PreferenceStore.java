/*
 * Opens the app's private shared preferences once; later calls keep the first instance and ignore
 * their context.
 */
package com.mimebex.schedugram.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore
{
	private static SharedPreferences preferences;

	public static void initPreferences(Context context)
	{
		if (null == preferences)
			preferences = context.getSharedPreferences("schedugram_sharedPreference", Context.MODE_PRIVATE);
	}

}
