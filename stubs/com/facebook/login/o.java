// Stand-in for the Facebook SDK's LoginResult under the name the app calls (o): a() is
// getAccessToken.
package com.facebook.login;

import com.facebook.AccessToken;

public class o {

    private final AccessToken accessToken;

    o(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken a() {
        return accessToken;
    }
}
