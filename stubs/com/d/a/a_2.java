// Stand-in for the rating-prompt helper the app calls as com.d.a.a_2: a(..) when the main screen
// starts, b(..) after a post went out. Plain: it counts nothing and shows no prompt.
package com.d.a;

import android.content.Context;

public class a_2 {

    private a_2() {
    }

    public static void a(Context context) {
    }

    public static void b(Context context) {
    }
}
