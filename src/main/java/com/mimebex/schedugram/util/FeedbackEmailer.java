/*
 * Opens an email chooser for app feedback whose body lists the device brand, OS release, screen
 * density, screen size and the device's Android ID.
 */
package com.mimebex.schedugram.util;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

public class FeedbackEmailer
{
	public static void sendFeedback(Activity activity)
	{
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("text/plain");
		String[] sendTo = {"support@mail.example"};
		String device = Build.BRAND;
		int density = activity.getResources().getDisplayMetrics().densityDpi;
		String densityBucket = "";

		// Only the four exact dpi constants get a named bucket; any other value, such as 480, is
		// written as the number itself.
		switch (density)
		{
			case DisplayMetrics.DENSITY_LOW:
				densityBucket = "LDPI";
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				densityBucket = "MDPI";
				break;
			case DisplayMetrics.DENSITY_HIGH:
				densityBucket = "HDPI";
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				densityBucket = "XHDPI";
				break;
			default:
				densityBucket = String.valueOf(density);
		}
		// The mask keeps only the size bits of screenLayout; an extra-large or undefined size
		// keeps the text Unknown.
		int screenSize = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		String screenSizetext = "Unknown";
		switch (screenSize)
		{
			case Configuration.SCREENLAYOUT_SIZE_LARGE:
				screenSizetext = "Large screen";
				break;
			case Configuration.SCREENLAYOUT_SIZE_NORMAL:
				screenSizetext = "Normal screen";
				break;
			case Configuration.SCREENLAYOUT_SIZE_SMALL:
				screenSizetext = "Small screen";
				break;

		}
		String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Three leading newlines leave blank lines above the device details.
		String body = String.format("\n\n\nDevice Brand: %s\nOS Version: %s\n \nScreen Density: %s\nScreen Size: %s \n%s",
				device,
				Build.VERSION.RELEASE,
				densityBucket,
				screenSizetext,
				androidId);

		emailIntent.putExtra(Intent.EXTRA_EMAIL, sendTo);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback of Schedule for Instagram v1.1.7");
		emailIntent.putExtra(Intent.EXTRA_TEXT, body);

		// Any exception from starting the chooser is printed and swallowed, so the method returns
		// without notice.
		try
		{
			activity.startActivity(Intent.createChooser(emailIntent, "Schedugram Feedback"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
