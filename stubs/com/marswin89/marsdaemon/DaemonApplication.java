// Stand-in for marsdaemon's DaemonApplication: an Application whose subclass names its daemon
// processes in getDaemonConfigurations. This stand-in starts no daemon processes; it only hands
// the base context on to attachBaseContextByDaemon once it is attached.
package com.marswin89.marsdaemon;

import android.app.Application;
import android.content.Context;

public abstract class DaemonApplication extends Application {

    @Override
    protected final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        attachBaseContextByDaemon(base);
    }

    /**
     * Called after the base context is attached; subclasses do their own attach-time work here.
     */
    public void attachBaseContextByDaemon(Context base) {
    }

    /**
     * The processes the daemon would keep alive; no process is started from them here.
     */
    protected abstract DaemonConfigurations getDaemonConfigurations();
}
