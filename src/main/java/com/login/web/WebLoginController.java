package com.login.web;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.graphics.Bitmap;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prilanor.instagramPrivateApi.Instagram.InstagramApiClient;
import com.prilanor.instagramPrivateApi.model.ApiError;
import com.prilanor.instagramPrivateApi.model.LoggedInUser;
import com.prilanor.instagramPrivateApi.network.BaseRequest;
import com.prilanor.instagramPrivateApi.network.ResponseCallback;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Drives the login WebView: it shows the login page shipped in the assets, whose form hands the
 * username and password to this controller through the JavaScript interface BRIDGE_NAME; the login
 * itself goes through InstagramApiClient and its outcome to the LoginViewListener.
 */
public class WebLoginController {

    /**
     * The page's script calls the bridge by this name, so the name and the page must change
     * together.
     */
    public static final String BRIDGE_NAME = "LoginBridge";
    private static final String LOGIN_PAGE = "file:///android_asset/login.html";

    private WebView webView;
    private LoginViewListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface LoginViewListener {
        void onPageLoadStarted();

        void onPageLoadFinished();

        void onLoginStarted();

        /**
         * The session is stored; username is the logged-in user's name.
         */
        void onLoggedIn(String username);

        void onLoginSucceeded();

        void onLoginError(ApiError error);

        void onCannotGoBack();
    }

    /**
     * The client id and scopes are not needed by the private API login; the app name is shown on
     * the page.
     */
    public void start(WebView webView, String clientId, String appName, ArrayList<Integer> scopes, LoginViewListener listener) {
        this.webView = webView;
        this.listener = listener;
        webView.getSettings().setJavaScriptEnabled(true);
        // The bridge is added before loadUrl; WebView exposes an interface only to pages loaded
        // after it was added.
        webView.addJavascriptInterface(new LoginBridge(), BRIDGE_NAME);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // listener is set above before this client exists, so the page callbacks always
                // find it.
                WebLoginController.this.listener.onPageLoadStarted();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                WebLoginController.this.listener.onPageLoadFinished();
            }
        });
        // Uri.encode keeps spaces and ampersands in the app name from breaking the query; "A & B"
        // is sent as "A%20%26%20B".
        webView.loadUrl(LOGIN_PAGE + "?app=" + Uri.encode(appName));
    }

    public void goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            // With no page history left, the listener decides what back means.
            listener.onCannotGoBack();
        }
    }

    /**
     * Package-private; LoginBridge calls it, already on the main thread.
     */
    void login(String username, String password) {
        listener.onLoginStarted();
        // Answers are handed to the page and the listener on the main thread, whichever thread the
        // client calls back on.
        InstagramApiClient.getInstance().login(username, password, new ResponseCallback<LoggedInUser>() {
            @Override
            public void onSuccess(final LoggedInUser data, BaseRequest request) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLoginSucceeded();
                        // onLoginSucceeded always runs before onLoggedIn.
                        listener.onLoggedIn(data.user.username);
                    }
                });
            }

            @Override
            public void onError(final ApiError error, BaseRequest request) {
                // Takes errorMessage, else message, else toString(); an empty string counts as
                // absent.
                final String message = !TextUtils.isEmpty(error.errorMessage) ? error.errorMessage
                        : !TextUtils.isEmpty(error.message) ? error.message : error.toString();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // JSONObject.quote makes the message a quoted, escaped string literal, so
                        // quotes or newlines in it can't break the script.
                        webView.evaluateJavascript("showError(" + JSONObject.quote(message) + ")", null);
                        listener.onLoginError(error);
                    }
                });
            }
        });
    }

    /**
     * Called by the page's form. JavaScript calls arrive on a background thread, so the login is
     * started on the main thread.
     */
    public class LoginBridge {
        @JavascriptInterface
        public void login(final String username, final String password) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    WebLoginController.this.login(username, password);
                }
            });
        }
    }
}
