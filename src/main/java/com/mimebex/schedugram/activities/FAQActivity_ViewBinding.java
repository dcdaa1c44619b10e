/*
 * Links FAQActivity to its layout by putting the web view into its field, and clears that field on
 * unbind. The lookup fails at once if the layout lacks the view, and a second unbind throws.
 */
package com.mimebex.schedugram.activities;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mimebex.schedugram.R;

public class FAQActivity_ViewBinding implements Unbinder {
  private FAQActivity activity;

  public FAQActivity_ViewBinding(FAQActivity activity, View source) {
    this.activity = activity;

    activity.mWebView = Utils.findRequiredViewAsType(source, R.id.faq_webview, "field 'mWebView'", WebView.class);
  }

  @Override
  public void unbind() {
    FAQActivity target = this.activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.mWebView = null;
  }
}
