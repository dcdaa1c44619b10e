/*
 * Lets the user join another account's team by entering that account's key. joinIn checks the
 * code, reads the inviting account and then its team node, and adds the user to the member list.
 * saveTeamToAccount then checks the user's own team count before writing both the team node and
 * the user's team list. The join button stays disabled while this chain runs, and each path
 * through joinIn's callbacks ends by enabling it again.
 */
package com.mimebex.schedugram.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.mimebex.schedugram.MyApplication;
import com.mimebex.schedugram.R;
import com.mimebex.schedugram.database.models.firebase.Account;
import com.mimebex.schedugram.database.models.firebase.Team;
import com.mimebex.schedugram.util.AppPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JoinTeamActivity extends BaseActivity {

  @BindView(R.id.join_in_btn) Button mJoinBtn;
  @BindView(R.id.enter_invite_code) EditText mEnterCodeEt;
  String inviteCode;

  @Override void initLayout(Bundle savedInstanceState) {
    setContentView(R.layout.activity_join_team);
  }

  @OnClick(R.id.join_in_btn) public void joinIn() {
    // Disabling the button first stops a second tap from starting a parallel lookup.
    mJoinBtn.setEnabled(false);
    inviteCode = mEnterCodeEt.getText().toString();
    if (TextUtils.isEmpty(inviteCode)) {
      Toast.makeText(this, R.string.invite_code_empty, Toast.LENGTH_LONG).show();
      mJoinBtn.setEnabled(true);
      return;
    }
    showLoading();
    // The invite code is the inviting account's key
    final DatabaseReference accountRef = FirebaseDatabase.getInstance().getReference("account");
    accountRef.child(inviteCode).addValueEventListener(new ValueEventListener() {
      @Override public void onDataChange(DataSnapshot dataSnapshot) {
        // Removing the listener in its first callback makes this a single read, so later edits to
        // the account do not run the join again.
        accountRef.child(inviteCode).removeEventListener(this);
        final Account account = dataSnapshot.getValue(Account.class);
        if (account == null) {
          mJoinBtn.setEnabled(true);
          dismissProgress();
          Toast.makeText(JoinTeamActivity.this, getString(R.string.join_code_error), Toast.LENGTH_LONG).show();
          return;
        }

        final Account currentAccount = MyApplication.getCurrentAccount();
        // With no signed-in account there is nothing to add, so the flow stops without a message.
        if (currentAccount == null) {
          mJoinBtn.setEnabled(true);
          dismissProgress();
          return;
        }

        // An account cannot join the team keyed by its own code.
        if (account.uid.equals(currentAccount.uid)) {
          Toast.makeText(JoinTeamActivity.this, R.string.team_invite_error, Toast.LENGTH_LONG).show();
          mJoinBtn.setEnabled(true);
          dismissProgress();
          return;
        }

        final DatabaseReference teamRef = FirebaseDatabase.getInstance().getReference().child("team");
        teamRef.child(inviteCode).addValueEventListener(new ValueEventListener() {
          @Override public void onDataChange(DataSnapshot teamDataSnapshot) {
            teamRef.child(inviteCode).removeEventListener(this);
            dismissProgress();
            Team team;
            boolean joined = false;
            // When no team node exists yet, a new team is built with the code as its id, the
            // inviting account passed to the constructor and the user as the only member.
            if (teamDataSnapshot.getValue() == null) {
              List<Account> members = new ArrayList<>();
              members.add(MyApplication.getCurrentAccount());
              team = new Team(inviteCode, "teamname", account, members);
            } else {
              team = teamDataSnapshot.getValue(Team.class);
              if (team.members == null) {
                team.members = new ArrayList<>();
              }
              team.members.removeAll(Collections.singleton(null)); // gaps a removed member left
              // Null gaps are dropped before counting. With two members the user is added to make
              // three, and with three the join is refused. The progress dialog was already
              // dismissed on this path.
              if (team.members.size() >= 3) {
                Toast.makeText(JoinTeamActivity.this, getString(R.string.member_limit), Toast.LENGTH_LONG).show();
                mJoinBtn.setEnabled(true);
                return;
              }

              for (Account member : team.members) {
                if (member.uid.equals(currentAccount.uid)) {
                  joined = true;
                  break;
                }
              }

              if (joined) {
                Toast.makeText(JoinTeamActivity.this, getString(R.string.already_joined_error), Toast.LENGTH_LONG).show();
              } else {
                team.members.add(currentAccount);
              }
            }
            // joined is true only when the user already belongs to an existing team, and only that
            // case skips saving.
            if (!joined || teamDataSnapshot.getValue() == null) {
              saveTeamToAccount(team);
            }

            mJoinBtn.setEnabled(true);
          }

          @Override public void onCancelled(DatabaseError databaseError) {
            teamRef.child(inviteCode).removeEventListener(this);
            mJoinBtn.setEnabled(true);
            dismissProgress();
          }
        });
      }

      @Override public void onCancelled(DatabaseError databaseError) {
        accountRef.child(inviteCode).removeEventListener(this);
        mJoinBtn.setEnabled(true);
        dismissProgress();
      }
    });
  }

  private void showJoinSuccessDialog() {
    new AlertDialog.Builder(this).setMessage(getString(R.string.join_team_successful)).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        finish();
      }
    }).show();
  }

  private void saveTeamToAccount(final Team newTeam) {
    final DatabaseReference teamsRef =
        FirebaseDatabase.getInstance().getReference().child("account").child(MyApplication.getCurrentAccount().uid).child("teams");
    teamsRef.orderByKey().addValueEventListener(new ValueEventListener() {
      @Override public void onDataChange(DataSnapshot dataSnapshot) {
        teamsRef.removeEventListener(this);
        // An empty list gets the new team written directly. The loop below then finds no children,
        // and the path is rewritten as a one-item list.
        if (dataSnapshot.getValue() == null) {
          teamsRef.setValue(newTeam);
        }
        List<Team> teams = new ArrayList<>();
        boolean updated = false;
        for (DataSnapshot teamSnapshot : dataSnapshot.getChildren()) {
          Team t = teamSnapshot.getValue(Team.class);
          teams.add(t);
          // Teams are matched by teamId, so rejoining a team already on the list does not add a
          // copy or raise the count.
          if (newTeam.teamId.equals(t.teamId)) {
            updated = true;
          }
        }
        if (!updated) {
          teams.add(newTeam);
        }

        // An account may belong to at most three teams
        if (teams.size() > 3) {
          Toast.makeText(JoinTeamActivity.this, getString(R.string.team_limit), Toast.LENGTH_LONG).show();
        } else {
          FirebaseDatabase.getInstance().getReference().child("team").child(inviteCode).setValue(newTeam);
          teamsRef.setValue(teams);
          // The code is stored as the main account id only after both writes are issued. Pressing
          // OK in the success dialog then closes the activity.
          AppPrefs.setMainAccountId(inviteCode);
          showJoinSuccessDialog();
        }
      }

      @Override public void onCancelled(DatabaseError databaseError) {
        teamsRef.removeEventListener(this);
      }
    });
  }
}
