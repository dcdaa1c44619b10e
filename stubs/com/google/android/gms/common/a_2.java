// Stand-in for Google Play services' ConnectionResult (obfuscated a_2): why a connection failed.
package com.google.android.gms.common;

public class a_2 {

    private final int errorCode;

    public a_2(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "ConnectionResult{statusCode=" + errorCode + "}";
    }
}
