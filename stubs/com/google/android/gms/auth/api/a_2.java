// Stand-in for Google Play services' Auth (obfuscated a_2): f is GOOGLE_SIGN_IN_API, k the
// GoogleSignInApi.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.common.api.Api;

public final class a_2 {

    public static final Api f = new Api("Auth.GOOGLE_SIGN_IN_API");
    public static final GoogleSignInApi k = new GoogleSignInApi();

    private a_2() {
    }
}
