/*
 * Shows the FAQ page in a WebView. onCreate inflates the layout and binds mWebView before
 * setupWebView, which depends on that field. The client keeps navigation inside the view and
 * replaces a failed page with a local message.
 */
package com.mimebex.schedugram.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mimebex.schedugram.R;

public class FAQActivity extends AppCompatActivity {

    @BindView(R.id.faq_webview)
    WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        ButterKnife.bind(this);
        setupWebView();
    }

    private void setupWebView() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAllowFileAccess(false);
        // Sub-class of the WebViewClient class
        WebViewClient webViewClient = new WebViewClient() {

            // Keep every link inside this WebView
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView the app has handled the URL itself, so no
                // outside app is chosen to open it.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The error text is loaded as HTML in place of the failed page, so the view shows
                // a message instead of the default error screen. This is the older error callback,
                // which takes a code and the failing URL.
                mWebView.loadData(view.getContext().getString(R.string.login_failed_to_load), "text/html", "UTF-8");
            }
        };

        mWebView.setWebViewClient(webViewClient);
        // The page's address is a setting (schedugram.faq.url), so it can point at another server
        mWebView.loadUrl(System.getProperty("schedugram.faq.url", "https://postplanner.example/support/faq.html"));
    }
}
