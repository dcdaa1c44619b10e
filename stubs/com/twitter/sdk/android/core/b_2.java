// Stand-in for Twitter Kit's Callback under the name the app calls (b_2): a(result) success,
// a(exception) failure.
package com.twitter.sdk.android.core;

public abstract class b_2<T> {

    public abstract void a(j<T> result);

    public abstract void a(v exception);
}
