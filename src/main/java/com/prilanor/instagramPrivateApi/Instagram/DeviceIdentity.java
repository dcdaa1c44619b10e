/*
 * Keeps one device UUID per install in private shared preferences and offers helpers for fresh
 * random ids. The first time the UUID is read it is created as a random uppercase UUID and stored.
 * initPreferences must run before getDeviceUuid, because getDeviceUuid reads the static
 * preferences field directly.
 */
package com.prilanor.instagramPrivateApi.Instagram;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Locale;
import java.util.UUID;

public class DeviceIdentity {
    private static SharedPreferences preferences;

    public static void initPreferences(Context context) {
        preferences = context.getSharedPreferences("com.prilanor.instagramPrivateApi", Context.MODE_PRIVATE);
    }

    public static String getDeviceUuid() {
        String uuid = preferences.getString("com.prilanor.instagramPrivateApi/PREFERENCE_UUID", "");
        // An empty or absent value means no id has been stored yet. apply writes to disk later,
        // but the in-memory preferences return the new value at once.
        if (TextUtils.isEmpty(uuid)) {
            uuid = randomUuid();
            preferences.edit().putString("com.prilanor.instagramPrivateApi/PREFERENCE_UUID", uuid).apply();
        }
        return uuid;
    }

    public static void resetDeviceUuid() {
        if (preferences != null) {
            preferences.edit().remove("com.prilanor.instagramPrivateApi/PREFERENCE_UUID").apply();
        }
    }

    public static String randomHexId() {
        UUID uuid = UUID.randomUUID();
        // Gives the random UUID with its dashes stripped: 32 lowercase hex characters.
        return uuid.toString().replace("-","");
    }

    public static String randomUuid() {
        UUID uuid = UUID.randomUUID();
        return uuid.toString().toUpperCase(Locale.US);
    }
}
