// Stand-in for the tracking library's Instamator: justTrackIt is called after each post went
// out. Plain: nothing is tracked or sent.
package com.tracking.core;

import android.content.Context;

public final class Instamator {

    private Instamator() {
    }

    public static void justTrackIt(Context context) {
    }
}
