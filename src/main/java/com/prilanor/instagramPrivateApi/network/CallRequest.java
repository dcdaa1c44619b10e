/*
 * Request handle that wraps a Retrofit Call; the no-argument constructor leaves the call null.
 */
package com.prilanor.instagramPrivateApi.network;

public class CallRequest extends BaseRequest {
    private retrofit2.Call call;

    public CallRequest() {

    }

    public CallRequest(retrofit2.Call call) {
        this.call = call;
    }
}
