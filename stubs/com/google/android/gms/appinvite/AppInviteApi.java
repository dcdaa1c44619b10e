// Stand-in for Google Play services' AppInviteApi: an invitation is pending when the activity was
// opened by an invite link, that is when its intent carries referral data
// (AppInviteReferral.addReferralDataToIntent); otherwise the result's status is not a success. The
// deep link is not launched here.
package com.google.android.gms.appinvite;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class AppInviteApi {

    AppInviteApi() {
    }

    public PendingResult<AppInviteInvitationResult> getInvitation(GoogleApiClient client, Activity activity, boolean autoLaunchDeepLink) {
        Intent intent = activity.getIntent();
        if (intent == null || AppInviteReferral.getDeepLink(intent) == null) {
            return new PendingResult<>(new AppInviteInvitationResult(new Status(Status.CANCELED), null));
        }
        return new PendingResult<>(new AppInviteInvitationResult(new Status(Status.SUCCESS), new Intent(intent)));
    }
}
