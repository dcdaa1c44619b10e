/*
 * An OkHttp interceptor that logs the request line, sends the request, then logs the status, url
 * and elapsed milliseconds. Higher levels add headers and bodies. The level field starts at 0, so
 * nothing is logged until setLevel raises it, even when enabled.
 */
package com.prilanor.instagramPrivateApi.network.logging;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * Logs API calls while enabled. Level 1 logs the request line and the response code, 2 adds the
 * headers, 3 adds the bodies.
 */
public class LoggingInterceptor implements Interceptor {
    /**
     * Cap of 64 * 1024 = 65536 bytes on the body text logged, for both the request and the
     * response.
     */
    private static final long MAX_BODY = 64 * 1024;

    private final String tag;
    private final boolean enabled;
    private int level;

    public LoggingInterceptor(String tag, boolean enabled) {
        this.tag = TextUtils.isEmpty(tag) ? "InstagramApi" : tag;
        this.enabled = enabled;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Disabled or level 0 or below: the call passes straight through, with no timing and no
        // body copies.
        if (!enabled || level <= 0) {
            return chain.proceed(request);
        }
        Log.d(tag, "--> " + request.method() + " " + request.url());
        if (level >= 2) {
            Log.d(tag, request.headers().toString());
        }
        if (level >= 3 && request.body() != null) {
            // The body is written into a separate buffer, so the request passed to proceed below
            // is left as it was; only the first MAX_BODY bytes are logged.
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            Log.d(tag, buffer.readUtf8(Math.min(buffer.size(), MAX_BODY)));
        }
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        Log.d(tag, "<-- " + response.code() + " " + request.url() + " ("
                + (System.nanoTime() - start) / 1000000 + "ms)");
        if (level >= 2) {
            Log.d(tag, response.headers().toString());
        }
        if (level >= 3 && response.body() != null) {
            // peekBody copies at most MAX_BODY bytes without consuming the body, so the caller can
            // still read the full response.
            Log.d(tag, response.peekBody(MAX_BODY).string());
        }
        return response;
    }
}
