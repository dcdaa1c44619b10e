// Stand-in for Google Play services' GoogleSignInApi (Auth.GoogleSignInApi). The account picker is
// Play services' own screen; here its answer is made by resultFor(...), the result data of a user
// who chose that account and agreed. Its ID token is an unsigned JWT carrying sub, email, name and
// picture, which the Firebase Auth stand-in reads. A cancelled picker gives no data.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.util.Base64;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class GoogleSignInApi {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    private static final String EXTRA_ID = "googleSignInAccount.id";
    private static final String EXTRA_ID_TOKEN = "googleSignInAccount.idToken";

    public Intent getSignInIntent(GoogleApiClient client) {
        // This stub ignores the client and its sign-in options, which Play services uses to build
        // the account picker.
        return new Intent(ACTION_SIGN_IN);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        // 12501: the user cancelled the sign-in screen.
        if (data == null || data.getStringExtra(EXTRA_ID) == null) return new GoogleSignInResult(new Status(12501), null);
        return new GoogleSignInResult(new Status(Status.SUCCESS),
                new GoogleSignInAccount(data.getStringExtra(EXTRA_ID), data.getStringExtra(EXTRA_ID_TOKEN)));
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<>(new Status(Status.SUCCESS));
    }

    /** The sign-in screen's result data for the Google user who chose this account and agreed. */
    public static Intent resultFor(String id, String email, String displayName, String photoUrl) {
        try {
            JSONObject claims = new JSONObject().put("sub", id).put("email", email).put("name", displayName)
                    .put("picture", photoUrl);
            String idToken = encode("{\"alg\":\"none\"}") + "." + encode(claims.toString()) + ".";
            return new Intent().putExtra(EXTRA_ID, id).putExtra(EXTRA_ID_TOKEN, idToken);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
