// Stand-in for the Facebook SDK's GraphRequest: a(parameters) is setParameters, j() executeAsync.
// Requests are answered by the in-process graph (GraphStandIn); as with the real executeAsync the
// callback runs later, on the main looper. b_2 is the Callback as the app calls it (s.b_2), c_2 the
// GraphJSONObjectCallback; Callback (onCompleted) only forwards to b_2. The app also calls the
// class s; s is the thin subclass.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class GraphRequest {

    public interface b_2 {
        void a(v response);
    }

    public interface c_2 {
        void a(JSONObject object, v response);
    }

    public interface Callback extends b_2 {
        void onCompleted(GraphResponse response);

        @Override
        default void a(v response) {
            onCompleted(response);
        }
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final w httpMethod;
    private final b_2 callback;
    private Bundle parameters;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, w httpMethod, b_2 callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : new Bundle(parameters);
        this.httpMethod = httpMethod == null ? w.GET : httpMethod;
        this.callback = callback;
    }

    public void a(Bundle parameters) {
        this.parameters = parameters == null ? new Bundle() : new Bundle(parameters);
    }

    public void j() {
        final v response = GraphStandIn.answer(accessToken, graphPath, parameters, httpMethod);
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.a(response);
                }
            });
        }
    }
}
