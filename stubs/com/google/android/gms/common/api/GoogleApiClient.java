// Stand-in for Google Play services' GoogleApiClient. Play services count as present, so a
// connection always succeeds (on the main looper); a client built with a(activity, listener)
// (enableAutoManage) connects at once. Obfuscated names: e() connect, g() disconnect,
// i() isConnected, a(callbacks)/b(callbacks) register/unregisterConnectionCallbacks.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    private final List<b_2> callbacks = new ArrayList<>();
    private boolean connected;

    protected GoogleApiClient(a_2 builder) {
        if (builder.activity != null) e();
    }

    public void e() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (connected) return;
                connected = true;
                for (b_2 callback : new ArrayList<>(callbacks)) callback.a((Bundle) null);
            }
        });
    }

    public void g() {
        connected = false;
    }

    public boolean i() {
        return connected;
    }

    public void a(final b_2 callback) {
        callbacks.add(callback);
        if (connected) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (callbacks.contains(callback)) callback.a((Bundle) null);
                }
            });
        }
    }

    public void b(b_2 callback) {
        callbacks.remove(callback);
    }

    /** OnConnectionFailedListener. */
    public interface OnConnectionFailedListener {
        void a(com.google.android.gms.common.a_2 result);
    }

    /** ConnectionCallbacks: a(Bundle) onConnected, a(int) onConnectionSuspended. */
    public interface b_2 {
        void a(Bundle connectionHint);

        void a(int cause);
    }

    /** Builder: a(activity, listener) enableAutoManage, a(api[, options]) addApi, b() build. */
    public static class a_2 {
        Activity activity;

        public a_2(Context context) {
        }

        public a_2 a(Activity activity, OnConnectionFailedListener listener) {
            this.activity = activity;
            return this;
        }

        public a_2 a(Api api) {
            return this;
        }

        public a_2 a(Api api, Object options) {
            return a(api);
        }

        public GoogleApiClient b() {
            return new GoogleApiClient(this);
        }
    }
}
