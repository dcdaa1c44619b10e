// Stand-in for Google Play services' GoogleApiClient under the name MainActivity calls (c_2), with
// its builder (a_2) and OnConnectionFailedListener (c_3).
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Context;

public class c_2 extends GoogleApiClient {

    c_2(a_2 builder) {
        super(builder);
    }

    public interface c_3 extends OnConnectionFailedListener {
    }

    public static class a_2 extends GoogleApiClient.a_2 {
        public a_2(Context context) {
            super(context);
        }

        @Override
        public a_2 a(Activity activity, OnConnectionFailedListener listener) {
            super.a(activity, listener);
            return this;
        }

        @Override
        public a_2 a(Api api) {
            super.a(api);
            return this;
        }

        @Override
        public c_2 b() {
            return new c_2(this);
        }
    }
}
