/*
 * Tests invitations in two directions. Sending from the drawer shows a success snackbar when the
 * invite result has invitees and a failure snackbar when it is cancelled. Opening MainActivity
 * from an invitation deep link gives the inviter's account its bonus, only once across repeated
 * opens, and never when the inviter is the user. Before each test the user is ME, and account
 * records for ME and FRIEND exist, so hadInviteBonus can read either back through Cloud.
 */
package com.mimebex.schedugram.activities;

import static com.mimebex.schedugram.Cloud.cloud;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.android.gms.appinvite.AppInviteReferral;
import com.google.firebase.database.FirebaseDatabase;
import com.mimebex.schedugram.R;
import com.mimebex.schedugram.database.models.firebase.Account;
import com.mimebex.schedugram.util.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class InviteTest {

    /**
     * Fixed uids: ME is the signed-in user and FRIEND the other account that can send invitations.
     */
    private static final String ME = "uid-me";
    private static final String FRIEND = "uid-friend";

    @Before
    public void signedInWithTwoAccounts() {
        AppPrefs.setUserId(ME);
        // Both records are stored up front, so the bonus flag has a record to be written to and
        // read back from.
        FirebaseDatabase.getInstance().getReference("account").child(ME).setValue(new Account("me"));
        FirebaseDatabase.getInstance().getReference("account").child(FRIEND).setValue(new Account("friend"));
    }

    @Test
    public void invitationSentToTwoInviteesShowsTheSuccessSnackbar() {
        // Two invitees make the invite result RESULT_OK with data.
        assertEquals(text(R.string.invitation_succ), inviteFromDrawer("ann@example.com", "bob@example.com"));
    }

    @Test
    public void cancelledInvitationShowsTheFailureSnackbar() {
        // No invitees make the result RESULT_CANCELED with no data.
        assertEquals(text(R.string.invitation_fail), inviteFromDrawer());
    }

    @Test
    public void invitationFromAnotherAccountGivesItsInviterTheBonusOnce() {
        openMainInvitedBy(FRIEND);
        assertTrue(hadInviteBonus(FRIEND));
        // A second open with the same inviter must not award again: exactly one success entry
        // under Analytics.
        openMainInvitedBy(FRIEND);
        assertTrue(hadInviteBonus(FRIEND));
        assertEquals(1, ShadowLog.getLogsForTag("Analytics").stream()
                .filter(log -> log.msg.equals("invite/invitation_bonus/succ")).count());
        // Only the inviter gains the flag; the invited user's own record stays unchanged.
        assertFalse(hadInviteBonus(ME));
    }

    @Test
    public void invitationFromTheUsersOwnIdChangesNothing() {
        // A link naming the user's own uid must set no bonus on either account.
        openMainInvitedBy(ME);
        assertFalse(hadInviteBonus(ME));
        assertFalse(hadInviteBonus(FRIEND));
    }

    /** Taps the drawer's Invite Bonus, then Send; the invite screen answers with these invitees (none: cancel). */
    private static String inviteFromDrawer(String... invitees) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView drawerList = (RecyclerView) main.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view);
        // Clicks the drawer row at adapter position 4; Main must then start the invite screen for
        // a result with request code 7.
        drawerList.findViewHolderForAdapterPosition(4).itemView.performClick();
        ShadowActivity.IntentForResult toInvite = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(7, toInvite.requestCode);

        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class, toInvite.intent).setup().get();
        // The description must mention the 7-day reward.
        assertTrue(((TextView) invite.findViewById(R.id.invite_description_tv)).getText().toString().contains("7 more days"));
        invite.findViewById(R.id.btn_invite).performClick();
        Intent invitation = shadowOf(invite).getNextStartedActivityForResult().intent;
        assertEquals(AppInviteInvitation.ACTION_APP_INVITE, invitation.getAction());
        // The deep link carries the sender's uid as the inviter query parameter, the same form
        // openMainInvitedBy builds.
        String deepLink = invitation.getStringExtra("com.google.android.gms.appinvite.DEEP_LINK");
        assertEquals(ME, Uri.parse(deepLink).getQueryParameter("inviter"));

        // With invitees the result is RESULT_OK plus AppInviteInvitation.resultFor data; with none
        // it is RESULT_CANCELED and null.
        shadowOf(invite).receiveResult(invitation, invitees.length > 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                invitees.length > 0 ? AppInviteInvitation.resultFor(invitation, invitees) : null);
        assertTrue(invite.isFinishing());
        // Forwards the invite screen's own result code and intent to Main, as the framework would
        // when the invite screen finishes.
        shadowOf(main).receiveResult(toInvite.intent, shadowOf(invite).getResultCode(), shadowOf(invite).getResultIntent());
        ShadowLooper.idleMainLooper();
        TextView snackbar = (TextView) main.findViewById(android.support.design.R.id.snackbar_text);
        return snackbar.getText().toString();
    }

    private static void openMainInvitedBy(String inviter) {
        // The resource's deep-link prefix followed by inviter=uid, for example inviter=uid-friend.
        String deepLink = text(R.string.invitation_deep_link) + "inviter=" + inviter;
        // Attaches referral data with the id invitation-uid to a plain intent, so Main finds it as
        // if it had been opened from an invitation.
        Intent opened = AppInviteReferral.addReferralDataToIntent("invitation-" + inviter, deepLink, new Intent());
        Robolectric.buildActivity(MainActivity.class, opened).setup();
        ShadowLooper.idleMainLooper();
    }

    private static boolean hadInviteBonus(String uid) {
        // Reads the account record back through the same single-value read the app uses and
        // returns its bonus flag.
        return cloud("account/" + uid, Account.class).hadInviteBonus;
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
