package com.prilanor.instagramPrivateApi.network.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * First interceptor of every API call. It passes the request on unchanged; the headers are added
 * by the header interceptor that HttpClientProvider installs after it.
 */
public class ApiInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Returns the next link's response untouched. Any work added here affects every API call.
        return chain.proceed(chain.request());
    }
}
