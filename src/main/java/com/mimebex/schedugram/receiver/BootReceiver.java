/*
 * Starts ScheduleService whenever it receives a broadcast, whatever the intent's action, then logs
 * the call at error level.
 */
package com.mimebex.schedugram.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.mimebex.schedugram.services.ScheduleService;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, ScheduleService.class));
        Log.e("BootReceiver", "boot complete invoke");
    }
}
