// Stand-in for the Facebook SDK's GraphResponse under the name the app calls (v); the logic is in
// GraphResponse.
package com.facebook;

import org.json.JSONObject;

public class v extends GraphResponse {

    v(JSONObject jsonObject, FacebookRequestError error) {
        super(jsonObject, error);
    }
}
