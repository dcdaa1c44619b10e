package com.mimebex.schedugram.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide settings kept in one SharedPreferences file. init must run before any other method,
 * as MyApplication does first thing in every process.
 */
public class AppPrefs {
    private static final String PREFS_NAME = "schedugram_sharedPreference";

    /**
     * The signed-in Firebase user: the app's own account id and, until it joins a team, the main
     * account its posts are filed under in "posts_record_new".
     */
    private static final String KEY_USER_ID = "user_id";
    /**
     * The team the user manages: its id is the user's own id, stored once MainActivity finds it.
     */
    private static final String KEY_TEAM_ID = "team_id";
    /**
     * The main account of the team the user last joined; its posts are filed under it.
     */
    private static final String KEY_MAIN_ACCOUNT_ID = "main_account_id";
    private static final String KEY_HAS_TEAM = "has_team";
    /**
     * 1 Google, 2 Facebook, 3 Twitter, 0 otherwise; handed back to the sign-in screen as its
     * "signOut" extra.
     */
    private static final String KEY_SIGN_IN_TYPE = "sign_in_type";
    private static final String KEY_FIRST_OPEN = "first_open";
    /**
     * The premium flag: set by the trial check while the account's time is valid, cleared with the
     * free trial when it runs out.
     */
    private static final String KEY_PRO = "is_pro";
    private static final String KEY_SUBSCRIBED = "is_subscribed";
    private static final String KEY_HAS_SUBSCRIBED = "has_subscribed";
    /**
     * Day of the last post of a free user, as DisplayUtils.getTodayDate writes it.
     */
    private static final String KEY_LAST_POST_DATE = "last_post_date";
    /**
     * Username of the Instagram account whose session ran out; empty when there is none.
     */
    private static final String KEY_SESSION_ERROR_USERNAME = "session_error_username";
    /**
     * Set until the scheduled and posted records have been copied from the cloud once, so a new
     * install or a new sign-in picks up the posts made elsewhere.
     */
    private static final String KEY_ONLINE_SYNC_NEEDED = "online_sync_needed";
    private static final String KEY_LOCAL_SAVE_DISABLED = "local_save_disabled";

    private static SharedPreferences preferences;

    public static void init(Context context) {
        // The application context is used so no activity is held.
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Forgets everything, as on logout.
     */
    public static void clear() {
        // Removes every key, so isFirstOpen and isOnlineSyncNeeded read true again after logout.
        preferences.edit().clear().apply();
    }

    public static void setUserId(String userId) {
        preferences.edit().putString(KEY_USER_ID, userId).apply();
    }

    public static String getUserId() {
        return preferences.getString(KEY_USER_ID, "");
    }

    /**
     * The account id is the user id.
     */
    public static String getAccountId() {
        return getUserId();
    }

    public static String getMainAccountId() {
        // Until a main account is stored this is the user id; for example, user "u1" without a
        // team files posts under "u1".
        return preferences.getString(KEY_MAIN_ACCOUNT_ID, getUserId());
    }

    public static void setMainAccountId(String mainAccountId) {
        preferences.edit().putString(KEY_MAIN_ACCOUNT_ID, mainAccountId).apply();
    }

    public static String getTeamId() {
        return preferences.getString(KEY_TEAM_ID, "");
    }

    public static void setTeamId(String teamId) {
        preferences.edit().putString(KEY_TEAM_ID, teamId).apply();
    }

    public static void setHasTeam(boolean hasTeam) {
        preferences.edit().putBoolean(KEY_HAS_TEAM, hasTeam).apply();
    }

    public static void setSignInType(int signInType) {
        preferences.edit().putInt(KEY_SIGN_IN_TYPE, signInType).apply();
    }

    public static int getLoginType() {
        // 0 when no sign-in type is stored.
        return preferences.getInt(KEY_SIGN_IN_TYPE, 0);
    }

    public static boolean isFirstOpen() {
        // Defaults to true, so a fresh install, or a read after clear, counts as the first open.
        return preferences.getBoolean(KEY_FIRST_OPEN, true);
    }

    public static void setFirstOpen(boolean firstOpen) {
        preferences.edit().putBoolean(KEY_FIRST_OPEN, firstOpen).apply();
    }

    public static void setPro(boolean pro) {
        preferences.edit().putBoolean(KEY_PRO, pro).apply();
    }

    public static boolean isPro() {
        return preferences.getBoolean(KEY_PRO, false);
    }

    public static boolean getPremiumFlag() {
        // The premium flag is the same stored value as isPro.
        return isPro();
    }

    public static void setTrialValid(boolean valid) {
        // Writes the same flag as setHasFreeTrial and setPro, so whichever call comes last wins.
        setPro(valid);
    }

    public static void setHasFreeTrial(boolean hasFreeTrial) {
        // Same flag as setTrialValid; clearing the free trial also clears the premium state.
        setPro(hasFreeTrial);
    }

    public static void setSubscribed(boolean subscribed) {
        preferences.edit().putBoolean(KEY_SUBSCRIBED, subscribed).apply();
    }

    public static boolean isSubscribed() {
        return preferences.getBoolean(KEY_SUBSCRIBED, false);
    }

    public static void setHasSubscribed(boolean hasSubscribed) {
        preferences.edit().putBoolean(KEY_HAS_SUBSCRIBED, hasSubscribed).apply();
    }

    /**
     * Same rule as PremiumManager.isPremium: the premium flag or a subscription.
     */
    public static boolean isPremium() {
        // A subscription alone is enough, even when the premium flag is cleared.
        return getPremiumFlag() || isSubscribed();
    }

    public static void setLastPostDate(String day) {
        preferences.edit().putString(KEY_LAST_POST_DATE, day).apply();
    }

    public static String getLastPostDay() {
        // "" when no post has been recorded, which matches no day.
        return preferences.getString(KEY_LAST_POST_DATE, "");
    }

    public static void setSessionExpired(String username) {
        // Same as setSessionErrorUsername; pass "" to clear it.
        setSessionErrorUsername(username);
    }

    public static String getSessionErrorUsername() {
        return preferences.getString(KEY_SESSION_ERROR_USERNAME, "");
    }

    public static void setSessionErrorUsername(String username) {
        preferences.edit().putString(KEY_SESSION_ERROR_USERNAME, username).apply();
    }

    public static boolean isOnlineSyncNeeded() {
        // Defaults to true, so a fresh install copies the cloud records once.
        return preferences.getBoolean(KEY_ONLINE_SYNC_NEEDED, true);
    }

    public static void setOnlineSyncNeeded(boolean needed) {
        preferences.edit().putBoolean(KEY_ONLINE_SYNC_NEEDED, needed).apply();
    }

    public static boolean isLocalSaveDisabled() {
        // This class has no setter for it; it reads false until the key is written.
        return preferences.getBoolean(KEY_LOCAL_SAVE_DISABLED, false);
    }
}
