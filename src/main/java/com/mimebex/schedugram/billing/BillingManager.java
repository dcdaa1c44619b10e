package com.mimebex.schedugram.billing;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.mimebex.schedugram.database.models.firebase.SubscribeRecord;
import com.mimebex.schedugram.util.AppPrefs;
import com.orhanobut.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import standin.billing.BillingService;

/**
 * Talks to the billing service for one activity: setup, the purchase state, the purchase flow
 * (started for a result under REQUEST_PURCHASE) and the subscription record in Firebase.
 */
public class BillingManager {

    /**
     * Results under any other request code are left to the activity.
     */
    private static final int REQUEST_PURCHASE = 10001;

    private Activity activity;
    private BillingListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean setupDone = false;
    private String pendingSku;

    public interface BillingListener {
        void onSetupComplete();

        void onStateChanged(boolean isPurchased, boolean isSubscribed, String sku, String originalJson, String signature);

        void onPurchaseLaunchFailed();
    }

    /**
     * Setup finishes after the caller's onCreate, so onSetupComplete can use the manager.
     */
    public BillingManager(Activity activity, BillingListener listener) {
        this.activity = activity;
        this.listener = listener;
        // Posted to the main looper, so this runs after the constructor and the caller's onCreate
        // return. release drops it if it has not run yet.
        handler.post(new Runnable() {
            @Override
            public void run() {
                setupDone = true;
                if (BillingManager.this.listener != null) {
                    BillingManager.this.listener.onSetupComplete();
                }
            }
        });
    }

    /**
     * Queries the owned subscriptions and reports the first one, or that there is none.
     */
    public void onSetupSuccessful() {
        List<BillingService.Purchase> purchases = BillingService.getPurchases();
        // No purchase is reported with empty strings, not nulls.
        if (purchases.isEmpty()) {
            reportState(false, "", "", "");
        } else {
            // Only the first owned purchase is reported, even when there are more.
            BillingService.Purchase purchase = purchases.get(0);
            reportState(true, purchase.sku, purchase.originalJson, purchase.signature);
        }
    }

    public void purchase(String sku) {
        // Before setup or after release there is no intent, which is reported the same way as a
        // missing purchase screen.
        Intent buyIntent = setupDone && activity != null
                ? BillingService.getBuyIntent(activity.getPackageName(), sku) : null;
        if (buyIntent == null) {
            if (listener != null) listener.onPurchaseLaunchFailed();
            return;
        }
        // Kept so a result whose data has no productId still names the sku.
        pendingSku = sku;
        try {
            activity.startActivityForResult(buyIntent, REQUEST_PURCHASE);
        } catch (ActivityNotFoundException e) {
            Logger.e(e, "purchase screen not found");
            if (listener != null) listener.onPurchaseLaunchFailed();
        }
    }

    /**
     * Returns true when the result was the purchase flow's, which it then reports.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PURCHASE) {
            return false;
        }
        // Success needs RESULT_OK, purchase data and a RESULT_OK response code; a missing response
        // code counts as cancelled.
        String originalJson = data == null ? null : data.getStringExtra(BillingService.INAPP_PURCHASE_DATA);
        if (resultCode == Activity.RESULT_OK && originalJson != null
                && data.getIntExtra(BillingService.RESPONSE_CODE, BillingService.RESULT_USER_CANCELED) == BillingService.RESULT_OK) {
            String sku = pendingSku;
            try {
                // The productId in the purchase data wins; unparsable data or a missing field
                // falls back to pendingSku.
                sku = new JSONObject(originalJson).optString("productId", pendingSku);
            } catch (JSONException e) {
                Logger.e(e, "purchase data");
            }
            reportState(true, sku, originalJson, data.getStringExtra(BillingService.INAPP_DATA_SIGNATURE));
        } else {
            // cancelled or failed: report the state as it stands
            onSetupSuccessful();
        }
        // Cleared on every outcome so a later result cannot inherit this sku.
        pendingSku = null;
        return true;
    }

    private void reportState(boolean isSubscribed, String sku, String originalJson, String signature) {
        // Only the subscribed state is written; a not-subscribed report leaves the saved flag as
        // it was.
        if (isSubscribed && activity != null) {
            // read back when the premium time runs out, see MainActivity.onPremiumExpired
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putBoolean("KEY_IS_USER_SCHEUDLE_PREMIUM", true)
                    .putString("KEY_USER_PREMIUM_SKU", sku)
                    .apply();
        }
        if (listener != null) {
            // Both flags get the same value.
            listener.onStateChanged(isSubscribed, isSubscribed, sku, originalJson, signature);
        }
    }

    /**
     * Writes the record under account/<id>/subscriptions, keyed by its order id. A record still
     * running (not a cancellation, not expired) makes the account subscribed until its expire time.
     */
    public void saveSubscriptionRecord(SubscribeRecord record) {
        if (TextUtils.isEmpty(record.accountId)) {
            return;
        }
        DatabaseReference accountRef = FirebaseDatabase.getInstance().getReference().child("account").child(record.accountId);
        // Without an order id the current time is the key, so saving such a record twice makes two
        // entries.
        String key = TextUtils.isEmpty(record.mOrderId) ? String.valueOf(System.currentTimeMillis()) : record.mOrderId;
        accountRef.child("subscriptions").child(key).setValue(record);

        // Cancelled or expired records are stored but set no flags, and nothing here clears flags
        // already set.
        if (!record.cancelSubscribe && record.expireTime > System.currentTimeMillis()) {
            accountRef.child("is_subscribed").setValue(true);
            accountRef.child("has_subscribed").setValue(true);
            accountRef.child("expire_time").setValue(record.expireTime);
            AppPrefs.setSubscribed(true);
            AppPrefs.setHasSubscribed(true);
            AppPrefs.setPro(true);
        }
    }

    public void release() {
        // Removes the pending setup callback, so a released listener never gets onSetupComplete.
        handler.removeCallbacksAndMessages(null);
        listener = null;
        activity = null;
    }
}
