// Stand-in for the Facebook SDK's FacebookCallback under the name the app calls (j):
// a(result) onSuccess, a() onCancel, a(error) onError.
package com.facebook;

public interface j<RESULT> {

    void a(RESULT result);

    void a();

    void a(l error);
}
