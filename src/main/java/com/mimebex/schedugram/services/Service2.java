package com.mimebex.schedugram.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service of the second daemon process named in MyApplication's daemon configurations. It
 * does no work of its own: running keeps its process alive to restart ScheduleService's process.
 */
public class Service2 extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after its process is killed, with a
        // null intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered.
        return null;
    }
}
