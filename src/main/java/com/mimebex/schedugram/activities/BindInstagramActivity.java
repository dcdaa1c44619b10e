package com.mimebex.schedugram.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mimebex.schedugram.R;
import com.prilanor.instagramPrivateApi.Instagram.SessionManager;

/**
 * Asks the user to bind an Instagram account and opens LoginActivity for it. Started after a Google
 * sign-in, when the last account was removed, and (with KEY_ADD_ACCOUNT) by MainActivity's "Add
 * Account", in which case LoginActivity runs in add-account mode.
 */
public class BindInstagramActivity extends BaseActivity {

    private static final int REQUEST_LOGIN = 1;
    private boolean addAccountMode;

    @Override
    void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bind_instagram);
        // Read in initLayout because BaseActivity.onCreate calls setupActionBar afterwards, and
        // that override depends on this flag.
        addAccountMode = getIntent().getBooleanExtra("KEY_ADD_ACCOUNT", false);
        setTitle(addAccountMode ? R.string.title_activity_add_account : R.string.title_activity_bind_instagram);
        findViewById(R.id.btn_bind_instagram).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLogin();
            }
        });
    }

    @Override
    protected void setupActionBar() {
        // Only the add-account flow has a screen to go back to.
        if (addAccountMode) {
            super.setupActionBar();
        }
    }

    private void openLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        if (addAccountMode) {
            // LoginActivity checks this extra as a string
            intent.putExtra("KEY_ADD_ACCOUNT", String.valueOf(true));
        }
        // A single request code, so onActivityResult only needs to tell this request from others.
        startActivityForResult(intent, REQUEST_LOGIN);
    }

    /**
     * LoginActivity only finishes; whether an account was bound is read from the session. In
     * add-account mode LoginActivity has opened MainActivity already.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed login leaves this screen open, so the user can try again.
        if (requestCode != REQUEST_LOGIN || !SessionManager.getInstance().isLoggedIn()) {
            return;
        }
        if (addAccountMode) {
            // The caller gets RESULT_OK, and this screen closes either way.
            setResult(RESULT_OK);
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }
}
