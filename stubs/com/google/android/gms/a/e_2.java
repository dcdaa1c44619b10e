// Stand-in for Google Analytics' GoogleAnalytics (obfuscated e_2): static a(context) getInstance,
// a(configResId) newTracker. Plain: nothing is sent anywhere.
package com.google.android.gms.a;

import android.content.Context;

public class e_2 {

    private static e_2 instance;

    private e_2() {
    }

    public static synchronized e_2 a(Context context) {
        if (instance == null) instance = new e_2();
        return instance;
    }

    public i a(int configResId) {
        return new i();
    }
}
