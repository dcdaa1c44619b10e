// Stand-in for Firebase's FirebaseApp under the name MyApplication calls (b_2): b(Context) is
// initializeApp.
package com.google.firebase;

import android.content.Context;

public class b_2 extends FirebaseApp {

    private b_2(Context context) {
        super(context);
    }

    public static FirebaseApp b(Context context) {
        return initializeApp(context);
    }
}
