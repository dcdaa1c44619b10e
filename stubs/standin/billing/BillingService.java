// A stand-in for Google Play's in-app billing service (the Play Store's billing service and its
// purchase screen). It runs in this process and answers unpaid: no sku is owned until a test's own
// call to setPurchase says so.
package standin.billing;

import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BillingService {

    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
    public static final String ACTION_BUY = "standin.billing.BUY";
    public static final String EXTRA_SKU = "sku";

    private static final Map<String, Purchase> owned = new LinkedHashMap<>();

    private BillingService() {
    }

    public static final class Purchase {
        public final String sku;
        public final String originalJson;
        public final String signature;

        Purchase(String sku, String originalJson, String signature) {
            this.sku = sku;
            this.originalJson = originalJson;
            this.signature = signature;
        }
    }

    /**
     * For tests only: from now on the sku is owned with this purchase data.
     */
    public static synchronized void setPurchase(String sku, String originalJson, String signature) {
        owned.put(sku, new Purchase(sku, originalJson, signature));
    }

    public static synchronized void clearPurchases() {
        owned.clear();
    }

    /**
     * The owned subscriptions in the order they were set.
     */
    public static synchronized List<Purchase> getPurchases() {
        return new ArrayList<>(owned.values());
    }

    /**
     * The purchase screen's intent, or null when it can't be shown: no sku, or the sku is owned
     * already.
     */
    public static synchronized Intent getBuyIntent(String packageName, String sku) {
        // An owned sku gives null here, unlike Play's getBuyIntent, which answers with response
        // code 7 (item already owned).
        if (sku == null || sku.isEmpty() || owned.containsKey(sku)) {
            return null;
        }
        return new Intent(ACTION_BUY).setPackage(packageName).putExtra(EXTRA_SKU, sku);
    }

    /**
     * What the purchase screen returns for a buy intent: the purchase data when the sku is owned by
     * now, else a cancellation.
     */
    public static synchronized Intent answer(Intent buyIntent) {
        Purchase purchase = owned.get(buyIntent.getStringExtra(EXTRA_SKU));
        Intent data = new Intent();
        if (purchase == null) {
            data.putExtra(RESPONSE_CODE, RESULT_USER_CANCELED);
        } else {
            data.putExtra(RESPONSE_CODE, RESULT_OK);
            data.putExtra(INAPP_PURCHASE_DATA, purchase.originalJson);
            data.putExtra(INAPP_DATA_SIGNATURE, purchase.signature);
        }
        return data;
    }
}
