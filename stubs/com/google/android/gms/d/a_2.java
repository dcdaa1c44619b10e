// Stand-in for Google Play services Tasks' OnCompleteListener under the name the sign-in code
// calls (a_2): a(task) is onComplete.
package com.google.android.gms.d;

public interface a_2<T> {
    void a(e_2<T> task);
}
