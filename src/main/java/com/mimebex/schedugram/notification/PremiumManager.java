/*
 * Decides premium and trial status for the app-wide singleton. isPremium reads two AppPrefs flags.
 * checkFreeTrial runs an IP fence check, stores its result in default shared preferences, and then
 * checkSubscription reads the account record under "account/<id>" in Firebase. That reading
 * compares the last update time with the expiry time, stores whether the trial is valid, and
 * reports it to the callback. setContext must be called before any method that reads or writes
 * default shared preferences.
 */
package com.mimebex.schedugram.notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.mimebex.schedugram.database.models.firebase.Account;
import com.mimebex.schedugram.util.AppPrefs;

public class PremiumManager {

    /**
     * Static guard against overlapping trial checks; it is raised only when checkSubscription
     * starts, not during the fence check.
     */
    private static boolean isTrialChecking = false;
    private static PremiumManager instance = new PremiumManager();
    private Context context;

    /**
     * Set only if a FirebaseApp exists when the singleton is built; checkSubscription depends on
     * it.
     */
    private DatabaseReference accountRef;

    public static PremiumManager getInstance() {
        return instance;
    }

    private PremiumManager() {
        if (!FirebaseApp.getApps(context).isEmpty()) {
            accountRef = FirebaseDatabase.getInstance().getReference().child("account");
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * The context the fence result is saved with, so IpFenceChecker reads it from the same place.
     */
    Context getContext() {
        return context;
    }

    public boolean isPremium() {
        boolean premiumFlag = AppPrefs.getPremiumFlag();
        boolean subscribed = AppPrefs.isSubscribed();
        return premiumFlag || subscribed;
    }

    public void fetchAccount(String accountId, final AccountCallback callback) {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference().child("account");

        // Kept until the account is there, so a first sign-in also hears the record it writes
        // itself; later changes of the account no longer reach the callback.
        final Query query = ref.child(accountId);

        ref.child(accountId).a(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // The subscription flag is saved to AppPrefs before the callback runs, so a
                // callback that reads isPremium sees the new value. An empty snapshot reaches
                // neither.
                if(snapshot.getValue() != null) query.b(this);
                if(snapshot.getValue() != null) {
                    Account account = snapshot.getValue(Account.class);
                    AppPrefs.setSubscribed(account.hasSubscribed);
                    if(callback != null) callback.onAccountLoaded(account);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                query.b(this);
            }
        });
    }

    public boolean isScheduledPremium() {
        boolean isPremiumUser = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("KEY_IS_USER_SCHEUDLE_PREMIUM", false);
        return isPremiumUser;
    }

    /**
     * Returns true when a check is already running and nothing new is started. It returns false
     * when a fence check has been started and the result will come through the callback later.
     */
    public boolean checkFreeTrial(final PremiumCallback callback) {
        if (isTrialChecking) {
            Log.d("PremiumCheck", "check free trial is fly on the air, next time will check it");
            return true;
        }

        IpFenceChecker.getInstance().checkIp(new IpFenceChecker.FenceCallback() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onResult(IpFenceChecker.FenceResult result) {
                // The fence result is stored before the subscription check runs, so it is already
                // in preferences when the premium callbacks fire.
                saveFenceResult(result);
                checkSubscription(callback);
            }
        });
        return false;
    }

    public void checkSubscription(final PremiumCallback callback) {
        final String accountId = AppPrefs.getAccountId();
        isTrialChecking = true;
        ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                accountRef.child(accountId).b(this);
                // A missing or unreadable account clears the guard without calling the callback.
                if(snapshot.getValue() == null) {
                    isTrialChecking = false;
                } else {
                    Account account = snapshot.getValue(Account.class);
                    if (account == null) {
                        isTrialChecking = false;
                    } else {
                        // an invite bonus extends the trial by seven days
                        long bonusTime = account.hadInviteBonus ? 604800000L : 0;
                        // For example, with expireTime E and updated at E plus 3 days, an invite
                        // bonus makes the left side E minus 4 days, so the trial is still valid;
                        // without the bonus it is expired.
                        if (account.updated - bonusTime >= account.expireTime) {
                            callback.onPremiumChecked(false);
                            AppPrefs.setTrialValid(false);
                            callback.onPremiumExpired();
                        } else {
                            callback.onPremiumChecked(true);
                            AppPrefs.setTrialValid(true);
                        }

                        // Moves updated to the current server time after each check, so the next
                        // check compares expireTime against a later time.
                        accountRef.child(accountId).child("updated")
                                .setValue(ServerValue.TIMESTAMP);

                        isTrialChecking = false;
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.d("PremiumCheck", error.toString());
                accountRef.child(accountId).b(this);
                callback.onPremiumExpired();
                callback.onPremiumChecked(false);
                isTrialChecking = false;
            }
        };
        accountRef.child(accountId).a(listener);
    }

    private void saveFenceResult(IpFenceChecker.FenceResult result) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // The enum's ordinal is stored, so reordering the FenceResult constants changes what saved
        // values mean.
        editor.putInt("fence_status_rock_you", result.ordinal());
        editor.apply();
    }

    public interface PremiumCallback {
        /**
         * Receives true when the trial is still valid and false when it has expired or the read
         * was cancelled.
         */
        void onPremiumChecked(boolean isOldFreeUserNow);
        void onPremiumExpired();
    }

    public interface AccountCallback {
        void onAccountLoaded(Account account);
    }
}
