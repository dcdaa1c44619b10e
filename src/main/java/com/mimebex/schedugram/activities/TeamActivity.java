/*
 * Puts an AccountListFragment in team_container and answers its add-account callback by starting
 * JoinTeamActivity.
 */
package com.mimebex.schedugram.activities;

import android.content.Intent;
import android.os.Bundle;

import com.mimebex.schedugram.R;
import com.mimebex.schedugram.fragments.AccountListFragment;

/**
 * Hosts the team's member list; adding a member means joining a team with an invite code.
 */
public class TeamActivity extends BaseActivity implements AccountListFragment.OnAccountActionListener {

    @Override
    void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_team);
        setTitle(R.string.title_activity_team);
        // After recreation the fragment manager restores the fragment itself, so replacing it
        // again would only rebuild it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.team_container, new AccountListFragment())
                    .commit();
        }
    }

    @Override
    public void onAddAccount() {
        startActivity(new Intent(this, JoinTeamActivity.class));
    }
}
