package com.prilanor.instagramPrivateApi.Instagram;

import android.content.Context;

import net.grandcentrix.tray.TrayPreferences;

/**
 * Tray preferences module of the library: one module holds the saved users, and each cookie jar
 * is a module of its own, named after the user it belongs to.
 */
public class CookiePreferences extends TrayPreferences {

    /**
     * module is the name of the Tray store this instance reads and writes; version is passed
     * straight to TrayPreferences.
     */
    public CookiePreferences(Context context, String module, int version) {
        super(context, module, version);
    }
}
