// Stand-in for Google Play services' GoogleSignInResult (obfuscated b_2): c() isSuccess,
// b() getSignInAccount.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

public class b_2 {

    private final Status status;
    private final GoogleSignInAccount account;

    b_2(Status status, GoogleSignInAccount account) {
        this.status = status;
        this.account = account;
    }

    public boolean c() {
        return status.isSuccess();
    }

    public GoogleSignInAccount b() {
        return account;
    }
}
