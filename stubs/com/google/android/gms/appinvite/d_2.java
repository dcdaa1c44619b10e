// Stand-in for Google Play services' AppInviteInvitationResult (obfuscated d_2): a() getStatus,
// b() getInvitationIntent.
package com.google.android.gms.appinvite;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

public class d_2 {

    private final Status status;
    private final Intent invitationIntent;

    d_2(Status status, Intent invitationIntent) {
        this.status = status;
        this.invitationIntent = invitationIntent;
    }

    public Status a() {
        return status;
    }

    public Intent b() {
        return invitationIntent;
    }
}
