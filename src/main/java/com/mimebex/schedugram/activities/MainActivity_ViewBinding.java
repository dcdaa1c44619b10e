/*
 * Looks up MainActivity's no-posts hint text and schedule button in the given root view and stores
 * them in its fields. No listeners are set. unbind nulls both fields and throws if it is called a
 * second time.
 */
package com.mimebex.schedugram.activities;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mimebex.schedugram.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // A missing id, or a view of a different type, fails here at bind time rather than later on
    // first use.
    target.noPostsHintTextView = Utils.findRequiredViewAsType(source, R.id.tv_no_schedule_hint, "field 'noPostsHintTextView'", TextView.class);
    target.schedulePostButton = Utils.findRequiredViewAsType(source, R.id.btn_schdule_post, "field 'schedulePostButton'", Button.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noPostsHintTextView = null;
    target.schedulePostButton = null;
  }
}
