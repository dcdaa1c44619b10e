// Stand-in for Google Play services Tasks' Task under the name the sign-in code calls (e_2):
// a(Activity, listener) is addOnCompleteListener, b() isSuccessful, c() getResult, d() getException.
package com.google.android.gms.d;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

public class e_2<T> extends Task<T> {

    public e_2<T> a(Activity activity, final a_2<T> listener) {
        whenComplete(new Runnable() {
            @Override
            public void run() {
                listener.a(e_2.this);
            }
        });
        return this;
    }

    public boolean b() {
        return isSuccessful();
    }

    public T c() {
        return getResult();
    }

    public Exception d() {
        return getException();
    }
}
