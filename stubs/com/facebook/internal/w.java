// Stand-in for the Facebook SDK's internal Utility under the name the app calls (w):
// a(JSONArray) is jsonArrayToStringList.
package com.facebook.internal;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class w {

    private w() {
    }

    public static List<String> a(JSONArray jsonArray) throws JSONException {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            result.add(jsonArray.getString(i));
        }
        return result;
    }
}
