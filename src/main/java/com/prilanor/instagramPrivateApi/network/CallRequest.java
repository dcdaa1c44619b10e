package com.prilanor.instagramPrivateApi.network;

/**
 * Request that holds on to the call it was made for. The no-arg form holds none.
 */
public class CallRequest extends BaseRequest {
    private e.b_2 call;

    public CallRequest() {

    }

    public CallRequest(e.b_2 call) {
        this.call = call;
    }
}
