package com.mimebex.schedugram.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import butterknife.ButterKnife;

import com.mimebex.schedugram.R;

/**
 * Base of every screen. onCreate runs initLayout, then binds the ButterKnife fields, then
 * setupActionBar, so subclasses can use their bound views right after super.onCreate.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(savedInstanceState);
        // Must follow initLayout, because ButterKnife looks the views up in the content view set
        // there.
        ButterKnife.bind(this);
        setupActionBar();
    }

    /**
     * Sets the content view (and anything that must happen before it).
     */
    abstract void initLayout(Bundle savedInstanceState);

    /**
     * By default the action bar shows the up arrow, which closes the screen.
     */
    protected void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow acts as back, so a subclass that overrides onBackPressed changes both.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void showLoading() {
        // The dialog is made once and reused. It is not cancelable, so only dismissProgress or
        // hideLoading closes it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setCancelable(false);
        }
        // Not shown while the activity is finishing, since its window is going away.
        if (!progressDialog.isShowing() && !isFinishing()) {
            progressDialog.show();
        }
    }

    protected void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected void hideLoading() {
        dismissProgress();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the activity is destroyed so the dialog doesn't outlive its window.
        dismissProgress();
        super.onDestroy();
    }
}
