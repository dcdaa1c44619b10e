// Stand-in for Google Play services' AppInviteInvitation under the name MainActivity calls (c_2):
// a(resultCode, data) is getInvitationIds.
package com.google.android.gms.appinvite;

import android.content.Intent;

public class c_2 extends AppInviteInvitation {

    private c_2() {
    }

    public static String[] a(int resultCode, Intent data) {
        return getInvitationIds(resultCode, data);
    }
}
