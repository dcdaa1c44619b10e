// Stand-in for the Facebook SDK's GraphResponse: a() is getError (null on success), b() the JSON
// body (null on error). The app also calls it v; v is the thin subclass the requests hand out.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject jsonObject;
    private final FacebookRequestError error;

    GraphResponse(JSONObject jsonObject, FacebookRequestError error) {
        this.jsonObject = jsonObject;
        this.error = error;
    }

    public FacebookRequestError a() {
        return error;
    }

    public JSONObject b() {
        return jsonObject;
    }

    @Override
    public String toString() {
        return "{Response:  responseCode: " + (error == null ? 200 : error.statusCode())
                + ", graphObject: " + jsonObject + ", error: " + error + "}";
    }
}
