/*
 * Drives MainActivity and PremiumActivity under Robolectric against the Firebase database and
 * AppPrefs, checking how an ended trial, an invite bonus and a six-month purchase change
 * account/<uid> and the local premium flags. Each test first writes an account record with
 * account(), then starts an activity and idles the main looper so the database callbacks finish
 * before the assertions. The cloud helper reads a path back for checking. signedIn runs before
 * each test, so the user id is set and BillingService holds no earlier purchase.
 */
package com.mimebex.schedugram.activities;

import static com.mimebex.schedugram.Cloud.cloud;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.mimebex.schedugram.MyApplication;
import com.mimebex.schedugram.R;
import com.mimebex.schedugram.database.models.firebase.Account;
import com.mimebex.schedugram.database.models.firebase.SubscribeRecord;
import com.mimebex.schedugram.util.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.billing.BillingService;

/**
 * The trial check MainActivity runs at start, buying a plan on PremiumActivity, and the drawer's PRO/FREE label.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
    /**
     * Fixed user id shared by every test; account() and every cloud path checked here use it.
     */
    private static final String UID = "uid-premium";
    /**
     * One day in milliseconds, 24 * 60 * 60 * 1000 = 86400000, used to place expireTime relative
     * to now and to check the 180-day expiry.
     */
    private static final long DAY = 86400000L;

    @Before
    public void signedIn() {
        AppPrefs.setUserId(UID);
        // Clearing purchases keeps one buy test's purchase from answering the next test's purchase
        // screen.
        BillingService.clearPurchases();
    }

    /** Signed in to account/<uid> as the server has it: last visit now, trial ending expireIn from now. */
    private static void account(long expireIn, boolean inviteBonus) {
        Account account = new Account("ann");
        account.uid = UID;
        account.profileUrl = ""; // as sign-in leaves it without a photo
        MyApplication.setCurrentAccount(account);
        // expireTime is derived from updated, so expireIn = -DAY gives a trial that ended one day
        // before the last visit.
        account.updated = System.currentTimeMillis();
        account.expireTime = account.updated + expireIn;
        account.hadInviteBonus = inviteBonus;
        // is_subscribed starts true so a test can see whether the start-up check clears it or
        // leaves it.
        account.isSubscribed = true;
        FirebaseDatabase.getInstance().getReference("account").child(UID).setValue(account);
    }

    private static Intent startMain() {
        // setup() runs create, start and resume; idling then lets the trial check's callbacks
        // finish, and the next started activity, or null, shows whether it redirected.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void expiredTimeOpensPremiumAndClearsSubscribed() {
        // Trial ended one day ago, with no invite bonus to extend it.
        account(-DAY, false);
        AppPrefs.setPro(true);
        AppPrefs.setSubscribed(true); // as a purchase whose months have now run out left it
        Intent started = startMain();
        assertEquals(PremiumActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(false, cloud("account/" + UID + "/is_subscribed"));
        assertFalse(AppPrefs.isPremium());
    }

    @Test
    public void inviteBonusKeepsTheTrialForSevenMoreDays() {
        // Ended three days ago, but seven bonus days put the end four days from now, so no screen
        // is opened and the flags stay set.
        account(-3 * DAY, true);
        assertNull(startMain());
        assertEquals(true, cloud("account/" + UID + "/is_subscribed"));
        assertTrue(AppPrefs.isPro());
    }

    /** Opens PremiumActivity, taps the six-month tile and Buy; the purchase screen answers as the billing stand-in says. */
    private static PremiumActivity buySixMonths(String paidJson) {
        // Thirty days left, so the trial is valid while buying.
        account(30 * DAY, false);
        PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        premium.findViewById(R.id.tile_six_months).performClick();
        premium.findViewById(R.id.btn_buy).performClick();
        // Buy launches the purchase screen for a result; its intent carries the SKU of the tile
        // chosen.
        ShadowActivity.IntentForResult buy = shadowOf(premium).getNextStartedActivityForResult();
        assertEquals("schedugram.six.month.sub.new", buy.intent.getStringExtra(BillingService.EXTRA_SKU));
        // A null paidJson stands for backing out: no purchase is registered and the result is
        // RESULT_CANCELED.
        if (paidJson != null) {
            BillingService.setPurchase("schedugram.six.month.sub.new", paidJson, "sig");
        }
        // BillingService.answer builds the result data from the purchase registered for the
        // intent's SKU, if any.
        shadowOf(premium).receiveResult(buy.intent, paidJson == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                BillingService.answer(buy.intent));
        shadowOf(Looper.getMainLooper()).idle();
        return premium;
    }

    @Test
    public void buyingUnpaidRecordsNothing() {
        PremiumActivity premium = buySixMonths(null);
        // A cancelled purchase leaves the screen open.
        assertFalse(premium.isFinishing());
        assertNull(cloud("account/" + UID + "/subscriptions"));
        assertFalse(AppPrefs.isSubscribed());
    }

    @Test
    public void paidPurchaseSavesARecordFollowingTheSku() {
        long bought = System.currentTimeMillis();
        // The orderId holds a dot; the record is read back under GPA_1234 because Firebase keys
        // cannot contain '.'.
        PremiumActivity premium = buySixMonths("{\"orderId\":\"GPA.1234\",\"packageName\":\"com.mimebex.schedugram\","
                + "\"productId\":\"schedugram.six.month.sub.new\",\"purchaseTime\":" + bought + ",\"purchaseToken\":\"tok\"}");
        assertTrue(premium.isFinishing());
        SubscribeRecord record = cloud("account/" + UID + "/subscriptions/GPA_1234", SubscribeRecord.class);
        assertEquals(6, record.subscribeMonth);
        assertEquals(14.99f, record.price, 0.001f);
        // Six months count as 180 days from purchaseTime, bought + 180 * 86400000 ms, and the
        // account's expire_time moves to the same value.
        assertEquals(bought + 180 * DAY, record.expireTime);
        assertEquals(bought + 180 * DAY, cloud("account/" + UID + "/expire_time"));
        assertTrue(AppPrefs.isSubscribed());
    }

    private static String headerLabel() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The looper is not idled here, so the label shows the flag as it stood before this
        // start's check ran.
        return ((TextView) main.findViewById(R.id.identity_btn)).getText().toString();
    }

    @Test
    public void headerLabelFollowsTheProFlag() {
        account(30 * DAY, false);
        AppPrefs.setPro(false);
        // With the flag cleared, the first start shows FREE although the trial is valid.
        assertEquals("FREE", headerLabel());
        // the check of that first start found the trial valid and set the flag
        assertEquals("PRO", headerLabel());
    }
}
