// Stand-in for Google Analytics' Tracker (obfuscated i): the three switches MyApplication turns
// on (exception reporting, advertising id collection, automatic activity tracking). Plain:
// nothing is recorded.
package com.google.android.gms.a;

public class i {

    i() {
    }

    public void a(boolean enabled) {
    }

    public void b(boolean enabled) {
    }

    public void c(boolean enabled) {
    }
}
