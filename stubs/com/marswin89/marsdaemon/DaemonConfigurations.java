// Stand-in for marsdaemon's DaemonConfigurations: the two processes (each with its service and
// receiver) and the listener a DaemonApplication names. Nothing is started from them, so nothing
// of them is kept.
package com.marswin89.marsdaemon;

import android.content.Context;

public class DaemonConfigurations {

    public DaemonConfigurations(DaemonConfiguration persistentConfig, DaemonConfiguration daemonAssistantConfig,
                                DaemonListener listener) {
    }

    public static class DaemonConfiguration {
        public DaemonConfiguration(String processName, String serviceName, String receiverName) {
        }
    }

    public interface DaemonListener {
        void onPersistentStart(Context context);

        void onDaemonAssistantStart(Context context);

        void onWatchDaemonDaed();
    }
}
