/*
 * Shows an invite screen whose button builds an app-invite intent and starts it for a result.
 * Whatever that screen returns is passed back to this activity's caller before the activity
 * closes. Taps on the invite button and on the up arrow are logged to analytics.
 */
package com.mimebex.schedugram.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.appinvite.AppInviteInvitation;
import com.mimebex.schedugram.R;
import com.mimebex.schedugram.util.Analytics;
import com.mimebex.schedugram.util.AppPrefs;

public class InviteActivity extends AppCompatActivity {

	private static final int REQUEST_INVITE = 7;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		setTitle(R.string.title_invite_friends_activity);
		Button sendInviteButton = (Button) findViewById(R.id.btn_invite);
		sendInviteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sendInvite();
			}
		});
		TextView descriptionTextView = (TextView) findViewById(R.id.invite_description_tv);
		// The description string is parsed as HTML, so its markup appears as styled text.
		descriptionTextView.setText(Html.fromHtml(getString(R.string.invite_description)));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				Analytics.logEvent("invite_activity", "click", "cancel");
				finish();
				return super.onOptionsItemSelected(item);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result is passed on for any request code, so the caller receives the invite screen's
		// result code and data as this activity's own.
		setResult(resultCode, data);
		finish();
	}

	private void sendInvite() {
		Analytics.logEvent("invite_activity", "click", "invite");
		String inviter = AppPrefs.getUserId();
		Intent intent = new AppInviteInvitation.IntentBuilder(getString(R.string.invitation_title))
			.setMessage(getString(R.string.invitation_message))
			.setDeepLink(Uri.parse(getString(R.string.invitation_deep_link) + "inviter=" + inviter))
			.setCustomImage(Uri.parse(getString(R.string.invitation_custom_image)))
			.setCallToActionText(getString(R.string.invitation_cta))
			.build();
		startActivityForResult(intent, REQUEST_INVITE);
	}

}
