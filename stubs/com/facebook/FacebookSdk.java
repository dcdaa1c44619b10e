// Stand-in for the Facebook SDK's entry point, FacebookSdk. Plain: it keeps the context and the app
// id from the manifest's com.facebook.sdk.ApplicationId meta-data (the package name without it).
package com.facebook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class FacebookSdk {

    private static Context context;
    private static String applicationId;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context ctx) {
        if (context != null) {
            return;
        }
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        applicationId = context.getPackageName();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("com.facebook.sdk.ApplicationId") != null) {
                applicationId = String.valueOf(info.metaData.get("com.facebook.sdk.ApplicationId"));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }

    /** The context given to sdkInitialize, or null before the SDK was initialised. */
    public static synchronized Context getApplicationContext() {
        // The SDK throws here if it was not initialised, rather than giving null.
        return context;
    }

    static synchronized String applicationId() {
        return applicationId;
    }
}
