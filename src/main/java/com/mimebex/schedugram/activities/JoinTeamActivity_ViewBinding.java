/*
 * Binds JoinTeamActivity's invite-code field and join button from the given root view and sends
 * button clicks to joinIn. unbind may run only once, and it clears both fields and the click
 * listener.
 */
package com.mimebex.schedugram.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mimebex.schedugram.R;

public class JoinTeamActivity_ViewBinding implements Unbinder {
  private JoinTeamActivity target;

  private View joinInView;

  public JoinTeamActivity_ViewBinding(final JoinTeamActivity target, View source) {
    this.target = target;

    View view;
    target.mEnterCodeEt = Utils.findRequiredViewAsType(source, R.id.enter_invite_code, "field 'mEnterCodeEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.join_in_btn, "field 'mJoinBtn' and method 'joinIn'");
    target.mJoinBtn = Utils.castView(view, R.id.join_in_btn, "field 'mJoinBtn'", Button.class);
    joinInView = view;
    // The debouncing listener drops taps that arrive while an earlier click is still being
    // handled, so a quick double tap calls joinIn once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.joinIn();
      }
    });
  }

  @Override
  public void unbind() {
    JoinTeamActivity target = this.target;
    // A second unbind call ends here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEnterCodeEt = null;
    target.mJoinBtn = null;

    joinInView.setOnClickListener(null);
    joinInView = null;
  }
}
