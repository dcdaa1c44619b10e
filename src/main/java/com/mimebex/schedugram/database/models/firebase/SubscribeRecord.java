package com.mimebex.schedugram.database.models.firebase;

import android.text.TextUtils;

import com.google.firebase.database.g;
import com.google.firebase.database.i;

import org.json.JSONException;
import org.json.JSONObject;

@g
public class SubscribeRecord {
    @i(a = "package_name")
    public String mPackageName;
    @i(a = "order_id")
    public String mOrderId;
    @i(a = "token")
    public String mToken;
    @i(a = "purchase_time")
    public long mPurchaseTime;
    @i(a = "purchase_state")
    public int mPurchaseState;
    @i(a = "is_auto_renewing")
    public boolean mIsAutoRenewing;
    @i(a = "developer_payload")
    public String mDeveloperPayload;
    @i(a = "subscribe_month")
    public int subscribeMonth;
    @i(a = "expire_time")
    public long expireTime;
    @i(a = "account_id")
    public String accountId;
    public String sku;
    @i(a = "cancel_subscribe")
    public boolean cancelSubscribe;
    public float price;

    public SubscribeRecord() {
    }

    /**
     * initPrice must run before the expiry is computed, because expireTime depends on
     * subscribeMonth.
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
            // Firebase keys may not contain '.', so order ids are rewritten with '_' before use as
            // a key.
            mOrderId = mOrderId.replace(".", "_");
            mPackageName = o.optString("packageName");
            mPurchaseTime = o.optLong("purchaseTime");
            mPurchaseState = o.optInt("purchaseState");
            mDeveloperPayload = o.optString("developerPayload");
            // Prefers "token" and falls back to "purchaseToken" when the JSON has no "token"
            // field.
            mToken = o.optString("token", o.optString("purchaseToken"));
            mIsAutoRenewing = o.optBoolean("autoRenewing");
        }
        // A month counts as 30 days: one month from purchase adds 2,592,000,000 ms. An unknown sku
        // leaves subscribeMonth at 0, so expireTime equals the purchase time.
        expireTime = mPurchaseTime + subscribeMonth * 30L * 24L * 60L * 60L * 1000L;
        // An empty sku marks the record as a cancellation.
        if (TextUtils.isEmpty(sku)) {
            this.cancelSubscribe = true;
        }
    }

    private void initPrice() {
        // Two sku spellings map to each plan. Any other sku leaves price 0 and subscribeMonth 0.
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
