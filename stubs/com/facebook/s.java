// Stand-in for the Facebook SDK's GraphRequest under the name the app calls (s); the logic is in
// GraphRequest. a(token, callback) is newMeRequest: GET /me, its JSON (null on error) to the callback.
package com.facebook;

import android.os.Bundle;

public class s extends GraphRequest {

    public s(AccessToken accessToken, String graphPath, Bundle parameters, w httpMethod, b_2 callback) {
        super(accessToken, graphPath, parameters, httpMethod, callback);
    }

    public static s a(AccessToken accessToken, final c_2 callback) {
        return new s(accessToken, "me", null, w.GET, new b_2() {
            @Override
            public void a(v response) {
                if (callback != null) {
                    callback.a(response.b(), response);
                }
            }
        });
    }
}
