/*
 * Describes one subscription purchase for Firebase. The three-argument constructor sets the plan
 * length and price from the SKU, copies order data from the store's purchase JSON, and derives an
 * expiry time from the purchase time and plan length. An empty SKU marks the record as cancelled.
 */
package com.mimebex.schedugram.database.models.firebase;

import android.text.TextUtils;

import com.google.firebase.database.IgnoreExtraProperties;
import com.google.firebase.database.PropertyName;

import org.json.JSONException;
import org.json.JSONObject;

@IgnoreExtraProperties
public class SubscribeRecord {
    @PropertyName(value = "package_name")
    public String mPackageName;
    @PropertyName(value = "order_id")
    public String mOrderId;
    @PropertyName(value = "token")
    public String mToken;
    @PropertyName(value = "purchase_time")
    public long mPurchaseTime;
    @PropertyName(value = "purchase_state")
    public int mPurchaseState;
    @PropertyName(value = "is_auto_renewing")
    public boolean mIsAutoRenewing;
    @PropertyName(value = "developer_payload")
    public String mDeveloperPayload;
    @PropertyName(value = "subscribe_month")
    public int subscribeMonth;
    @PropertyName(value = "expire_time")
    public long expireTime;
    @PropertyName(value = "account_id")
    public String accountId;
    /**
     * With no PropertyName here or on price, Firebase uses the field names sku and price as keys.
     */
    public String sku;
    @PropertyName(value = "cancel_subscribe")
    public boolean cancelSubscribe;
    public float price;

    public SubscribeRecord() {
    }

    /**
     * initPrice runs first because it needs only sku. sku must be non-null, since switching on a
     * null String throws NullPointerException; an empty sku passes and sets cancelSubscribe below.
     */
    public SubscribeRecord(String accountId, String sku, String originalJson) {
        this.accountId = accountId;
        this.sku = sku;
        initPrice();
        if (!TextUtils.isEmpty(originalJson)) {
            JSONObject o = null;
            try {
                o  = new JSONObject(originalJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mOrderId = o.optString("orderId");
            // Dots become underscores, e.g. a.b.c becomes a_b_c, because a dot is not allowed in a
            // Firebase Realtime Database key.
            mOrderId = mOrderId.replace(".", "_");
            mPackageName = o.optString("packageName");
            mPurchaseTime = o.optLong("purchaseTime");
            mPurchaseState = o.optInt("purchaseState");
            mDeveloperPayload = o.optString("developerPayload");
            // Uses the token key when present, otherwise the purchaseToken key, and otherwise an
            // empty string.
            mToken = o.optString("token", o.optString("purchaseToken"));
            mIsAutoRenewing = o.optBoolean("autoRenewing");
        }
        // Each month counts as 30 days and the sum is computed in long arithmetic, so a six-month
        // plan adds 6 * 30 * 86,400,000 = 15,552,000,000 ms. An unknown SKU leaves subscribeMonth
        // at 0, so expireTime equals the purchase time; with no JSON the purchase time is 0.
        expireTime = mPurchaseTime + subscribeMonth * 30L * 24L * 60L * 60L * 1000L;
        if (TextUtils.isEmpty(sku)) {
            this.cancelSubscribe = true;
        }
    }

    /**
     * Maps both spellings of each plan's SKU to its month count and price; any other SKU leaves
     * both at 0.
     */
    private void initPrice() {
        switch (sku) {
            case "shedule_premium_one_month_new":
            case "schedugram.one.month.sub.new":
                subscribeMonth = 1;
                price = 19.9f;
                break;
            case "shedule_premium_six_month_new":
            case "schedugram.six.month.sub.new":
                price = 14.99f;
                subscribeMonth = 6;
                break;
            case "shedule_premium_twelve_month_new":
            case "schedugram.twelve.month.sub.new":
                price = 9.9f;
                subscribeMonth = 12;
                break;
            default:
                break;
        }
    }

    @Override
    public String toString() {
        return "SubscribeRecord{" +
                "accountId='" + accountId + '\'' +
                ", sku='" + sku + '\'' +
                ", price=" + price +
                ", subscribeMonth=" + subscribeMonth +
                ", expireTime=" + expireTime +
                ", mOrderId='" + mOrderId + '\'' +
                ", mPackageName='" + mPackageName + '\'' +
                ", mPurchaseTime=" + mPurchaseTime +
                ", mPurchaseState=" + mPurchaseState +
                ", mDeveloperPayload='" + mDeveloperPayload + '\'' +
                ", mToken='" + mToken + '\'' +
                ", mIsAutoRenewing=" + mIsAutoRenewing +
                '}';
    }
}
