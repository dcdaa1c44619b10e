package com.mimebex.schedugram.notification;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks whether this device's IP address lies inside the fence, the area where posts are not
 * scheduled. PremiumManager saves each result by its ordinal and isInFence reads it back, so the
 * order of FenceResult must not change.
 */
public class IpFenceChecker {

    /**
     * Setting that holds the address of the fence lookup. It answers a GET with a JSON object whose
     * "in_fence" is true or false. Empty means no lookup: the device counts as outside.
     */
    private static final String FENCE_URL_PROPERTY = "schedugram.fence.url";

    /**
     * Same key PremiumManager.saveFenceResult writes in the default preferences.
     */
    private static final String KEY_FENCE_STATUS = "fence_status_rock_you";

    public enum FenceResult {
        /**
         * Ordinals are 0, 1 and 2; isInFence compares the saved number with IN_FENCE's 1.
         */
        OUT_OF_FENCE,
        IN_FENCE,
        /**
         * The lookup failed; treated as outside.
         */
        FAILED
    }

    public interface FenceCallback {
        void onStarted();

        void onResult(FenceResult result);
    }

    /**
     * Created when the class loads; there is only ever this one instance.
     */
    private static IpFenceChecker instance = new IpFenceChecker();

    public static IpFenceChecker getInstance() {
        return instance;
    }

    private IpFenceChecker() {
    }

    /**
     * The lookup runs off the main thread; the result is delivered on the main thread.
     */
    public void checkIp(final FenceCallback callback) {
        // Runs on the caller's thread, before any result.
        callback.onStarted();
        final String url = System.getProperty(FENCE_URL_PROPERTY, "");
        // With no address there is no network call, but the result still goes through the main
        // handler, so it arrives after checkIp returns.
        if (TextUtils.isEmpty(url)) {
            deliver(callback, FenceResult.OUT_OF_FENCE);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                deliver(callback, lookUp(url));
            }
        }).start();
    }

    /**
     * True only when the last saved result says the device is inside the fence.
     */
    public boolean isInFence() {
        Context context = PremiumManager.getInstance().getContext();
        // Before PremiumManager has a context the device counts as outside.
        if (context == null) {
            return false;
        }
        // -1 matches no ordinal, so a device never checked counts as outside; so does a saved
        // FAILED.
        int status = PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_FENCE_STATUS, -1);
        return status == FenceResult.IN_FENCE.ordinal();
    }

    private FenceResult lookUp(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // A stalled server fails after 15 s on connect or on any single read; this is not a
            // limit on the whole lookup.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any status other than 200 is FAILED, not a reply about the fence.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return FenceResult.FAILED;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            JSONObject body = new JSONObject(out.toString("UTF-8"));
            // A missing or non-boolean "in_fence" throws and ends as FAILED.
            return body.getBoolean("in_fence") ? FenceResult.IN_FENCE : FenceResult.OUT_OF_FENCE;
        } catch (Exception e) {
            e.printStackTrace();
            return FenceResult.FAILED;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void deliver(final FenceCallback callback, final FenceResult result) {
        // Every path delivers on the main thread, whatever thread found the result.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
