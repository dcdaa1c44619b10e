// Stand-in for Google Play services' AppInvite (obfuscated a_2): b is API, c the AppInviteApi.
package com.google.android.gms.appinvite;

import com.google.android.gms.common.api.Api;

public final class a_2 {

    public static final Api b = new Api("AppInvite.API");
    public static final AppInviteApi c = new AppInviteApi();

    private a_2() {
    }
}
