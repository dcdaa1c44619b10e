// Stand-in for Google Play services' AppInviteInvitation: IntentBuilder makes the intent for Play
// services' invite screen; getInvitationIds reads that screen's answer. The screen itself is Play
// services'; resultFor(...) makes its answer after the user sent the invitation to the given
// invitees: one invitation id per invitee. A cancel gives no data.
package com.google.android.gms.appinvite;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.UUID;

public class AppInviteInvitation {

    public static final String ACTION_APP_INVITE = "com.google.android.gms.appinvite.ACTION_APP_INVITE";
    private static final String EXTRA_TITLE = "com.google.android.gms.appinvite.TITLE";
    private static final String EXTRA_MESSAGE = "com.google.android.gms.appinvite.MESSAGE";
    private static final String EXTRA_DEEP_LINK = "com.google.android.gms.appinvite.DEEP_LINK";
    private static final String EXTRA_CUSTOM_IMAGE = "com.google.android.gms.appinvite.CUSTOM_IMAGE";
    private static final String EXTRA_CALL_TO_ACTION = "com.google.android.gms.appinvite.CALL_TO_ACTION";
    private static final String EXTRA_INVITATION_IDS = "com.google.android.gms.appinvite.RESULT_INVITATION_IDS";

    private AppInviteInvitation() {
    }

    public static String[] getInvitationIds(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || data.getStringArrayExtra(EXTRA_INVITATION_IDS) == null) {
            return new String[0];
        }
        return data.getStringArrayExtra(EXTRA_INVITATION_IDS);
    }

    /** The invite screen's result data once the invitation went to these invitees. */
    public static Intent resultFor(Intent invitation, String... invitees) {
        String[] ids = new String[invitees.length];
        for (int k = 0; k < invitees.length; k++) {
            String sent = invitation.getStringExtra(EXTRA_DEEP_LINK) + "\n" + invitees[k] + "\n" + System.nanoTime();
            ids[k] = UUID.nameUUIDFromBytes(sent.getBytes()).toString();
        }
        return new Intent().putExtra(EXTRA_INVITATION_IDS, ids);
    }

    public static final class IntentBuilder {
        private final Intent intent = new Intent(ACTION_APP_INVITE);

        public IntentBuilder(CharSequence title) {
            intent.putExtra(EXTRA_TITLE, title);
        }

        public IntentBuilder setMessage(CharSequence message) {
            // This stub has no length check, unlike Play services, which rejects messages over 100
            // characters.
            intent.putExtra(EXTRA_MESSAGE, message);
            return this;
        }

        public IntentBuilder setDeepLink(Uri deepLink) {
            intent.putExtra(EXTRA_DEEP_LINK, deepLink == null ? null : deepLink.toString());
            return this;
        }

        public IntentBuilder setCustomImage(Uri customImage) {
            intent.putExtra(EXTRA_CUSTOM_IMAGE, customImage == null ? null : customImage.toString());
            return this;
        }

        public IntentBuilder setCallToActionText(CharSequence callToActionText) {
            // This stub has no check, unlike Play services, which wants 2 to 20 characters.
            intent.putExtra(EXTRA_CALL_TO_ACTION, callToActionText);
            return this;
        }

        public Intent build() {
            return new Intent(intent);
        }
    }
}
