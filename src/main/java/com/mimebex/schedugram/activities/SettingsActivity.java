package com.mimebex.schedugram.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mimebex.schedugram.R;

/**
 * Settings screen. Logging out is handed back to MainActivity through the result, which signs out
 * and opens the sign-in screen.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_settings);
        setTitle(R.string.title_activity_settings);
        findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
    }

    private void logout() {
        Intent data = new Intent();
        // The key and value must match what the receiver of this result checks for to start the
        // logout.
        data.putExtra("KEY_ACCOUNT_ACTION_TYPE", "ACCOUNT_ACTION_LOGOUT");
        // RESULT_OK carries the logout request; backing out of the screen gives RESULT_CANCELED
        // and no extra.
        setResult(RESULT_OK, data);
        finish();
    }
}
