// Stand-in for Google Play services' Status: a success is status code 0.
package com.google.android.gms.common.api;

public class Status {

    public static final int SUCCESS = 0;
    public static final int CANCELED = 16;

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        return statusCode == SUCCESS;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + (statusCode == SUCCESS ? "SUCCESS" : String.valueOf(statusCode)) + "}";
    }
}
