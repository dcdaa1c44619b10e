/*
 * Receives broadcasts and does nothing with them; the constructor and onReceive are empty.
 */
package com.mimebex.schedugram.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Receiver1 extends BroadcastReceiver {
    public Receiver1() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
