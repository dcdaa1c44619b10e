// Stand-in for Twitter Kit's Result under the name the app calls (j): a is its data.
package com.twitter.sdk.android.core;

public class j<T> {

    public final T a;

    public j(T data) {
        this.a = data;
    }

    @Override
    public String toString() {
        return "Result{" + a + "}";
    }
}
