/*
 * Builds one tile per subscription SKU showing its price from SubscribeRecord, keeps exactly one
 * tile selected, and hands the selected SKU to BillingManager when buy is pressed. BillingManager
 * reports setup, purchase state and launch failures back through the listener methods; a completed
 * purchase is saved as a SubscribeRecord and closes the screen.
 */
package com.mimebex.schedugram.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mimebex.schedugram.R;
import com.mimebex.schedugram.billing.BillingManager;
import com.mimebex.schedugram.database.models.firebase.SubscribeRecord;
import com.mimebex.schedugram.util.AppPrefs;
import com.mimebex.schedugram.view.SubscribeLinearLayout;

import java.util.Locale;

/**
 * The subscription plans as three tiles (1, 6 and 12 months, priced as SubscribeRecord prices
 * them), one selected at a time; buy starts the purchase of the selected plan.
 */
public class PremiumActivity extends BaseActivity implements BillingManager.BillingListener {

    /**
     * The indexes of SKUS, TILE_IDS and tiles line up, so tile i sells SKUS[i].
     */
    private static final String[] SKUS = {
            "schedugram.one.month.sub.new",
            "schedugram.six.month.sub.new",
            "schedugram.twelve.month.sub.new"
    };
    private static final int[] TILE_IDS = {R.id.tile_one_month, R.id.tile_six_months, R.id.tile_twelve_months};

    private SubscribeLinearLayout[] tiles = new SubscribeLinearLayout[SKUS.length];
    private int selected = 0;
    private BillingManager billingManager;

    @Override
    void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_premium);
        setTitle(R.string.title_activity_premium);
        for (int i = 0; i < SKUS.length; i++) {
            final int index = i;
            tiles[i] = (SubscribeLinearLayout) findViewById(TILE_IDS[i]);
            // A record is built with empty purchase data only to read the plan's price; Locale.US
            // keeps the decimal dot, e.g. 4.5 shows as "$4.50".
            float price = new SubscribeRecord(AppPrefs.getUserId(), SKUS[i], "").price;
            ((TextView) tiles[i].findViewById(R.id.price_tv)).setText(String.format(Locale.US, "$%.2f", price));
            tiles[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
        }
        // The first plan starts selected, so buy always has a SKU to use.
        select(selected);

        findViewById(R.id.btn_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                billingManager.purchase(SKUS[selected]);
            }
        });
        // Created last; the buy handler reads it only when clicked, after initLayout has finished.
        billingManager = new BillingManager(this, this);
    }

    private void select(int index) {
        selected = index;
        for (int i = 0; i < tiles.length; i++) {
            if (i == index) {
                tiles[i].setSelectedState();
            } else {
                tiles[i].setUnselectedState();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results of the purchase flow go to BillingManager first; only results it does not claim
        // reach the base class.
        if (!billingManager.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released after the base class has dismissed any loading dialog.
        billingManager.release();
    }

    @Override
    public void onSetupComplete() {
        billingManager.onSetupSuccessful();
    }

    /**
     * A purchase is recorded like MainActivity records it; then this screen has done its job.
     */
    @Override
    public void onStateChanged(boolean isPurchased, boolean isSubscribed, String sku, String originalJson, String signature) {
        // Without purchase data nothing is recorded and the screen stays open.
        if (isPurchased && !TextUtils.isEmpty(originalJson)) {
            billingManager.saveSubscriptionRecord(new SubscribeRecord(AppPrefs.getUserId(), sku, originalJson));
            Toast.makeText(this, R.string.premium_purchased, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void onPurchaseLaunchFailed() {
        // The selection is kept, so buy can be pressed again.
        Toast.makeText(this, R.string.premium_purchase_failed, Toast.LENGTH_LONG).show();
    }
}
