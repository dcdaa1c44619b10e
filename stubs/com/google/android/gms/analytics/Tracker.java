// Stand-in for Google Analytics' Tracker: the three switches MyApplication turns on. Plain:
// nothing is recorded.
package com.google.android.gms.analytics;

public class Tracker {

    Tracker() {
    }

    public void enableAutoActivityTracking(boolean enabled) {
    }

    public void enableExceptionReporting(boolean enabled) {
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }
}
