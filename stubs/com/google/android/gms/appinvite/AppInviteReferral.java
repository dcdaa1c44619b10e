// Stand-in for Google Play services' AppInviteReferral; addReferralDataToIntent puts the invitation
// id and deep link in an intent, as an invite link opening the app does.
package com.google.android.gms.appinvite;

import android.content.Intent;

public final class AppInviteReferral {

    private static final String EXTRA_INVITATION_ID = "com.google.android.gms.appinvite.INVITATION_ID";
    private static final String EXTRA_DEEP_LINK = "com.google.android.gms.appinvite.DEEP_LINK";

    private AppInviteReferral() {
    }

    public static Intent addReferralDataToIntent(String invitationId, String deepLink, Intent intent) {
        return intent.putExtra(EXTRA_INVITATION_ID, invitationId).putExtra(EXTRA_DEEP_LINK, deepLink);
    }

    public static String getInvitationId(Intent intent) {
        return intent.getStringExtra(EXTRA_INVITATION_ID);
    }

    public static String getDeepLink(Intent intent) {
        return intent.getStringExtra(EXTRA_DEEP_LINK);
    }
}
