/*
 * Receives broadcasts and ignores them; both the constructor and onReceive have empty bodies.
 */
package com.mimebex.schedugram.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Receiver2 extends BroadcastReceiver {
    public Receiver2() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
