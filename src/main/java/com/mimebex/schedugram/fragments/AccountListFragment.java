/*
 * Shows the current team's members in a swipeable list and lets the user delete a member or ask
 * the host activity to add one. onCreateView finds the views, then setupRecyclerView builds the
 * list and its delete menu, then loadAccounts attaches a database listener. That listener rebuilds
 * the accounts list with the current account first and the team's members after it. A tap on the
 * delete menu calls removeAccount to clear both database links between the account and the team,
 * and drops the row from the list at once. The host must implement OnAccountActionListener, and
 * context is only set between onCreateView and onDestroyView.
 */
package com.mimebex.schedugram.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.mimebex.schedugram.MyApplication;
import com.mimebex.schedugram.R;
import com.mimebex.schedugram.adapter.AccountRecyclerAdapter;
import com.mimebex.schedugram.database.models.firebase.Account;
import com.mimebex.schedugram.database.models.firebase.Team;
import com.mimebex.schedugram.util.AppPrefs;
import com.mimebex.schedugram.util.DisplayUtils;
import com.mimebex.schedugram.view.DividerItemDecoration;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A fragment representing a list of accounts.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnAccountActionListener}
 * interface.
 */
public class AccountListFragment extends Fragment {

    private SwipeMenuRecyclerView recyclerView;
    private OnAccountActionListener listener;
    private RecyclerView.Adapter adapter;

    /**
     * Row order matches adapter positions: once loaded, index 0 holds the current account, which
     * the delete handler refuses to remove.
     */
    private List<Account> accounts = new ArrayList<>();

    private ProgressBar progressBar;
    private ImageView addButton;
    private Context context;

    /**
     * The add button is the only caller of this host callback.
     */
    public interface OnAccountActionListener {
        void onAddAccount();
    }

    public AccountListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_account_list, container, false);
        // Kept for the recycler setup, the swipe menu and the toast; onDestroyView clears it
        // again.
        context = view.getContext();

        addButton = (ImageView) view.findViewById(R.id.add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is set in onAttach and cleared in onDetach, so this relies on the click
                // arriving while the fragment is attached.
                listener.onAddAccount();
            }
        });

        recyclerView = (SwipeMenuRecyclerView) view.findViewById(R.id.list);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

        setupRecyclerView();
        // Runs after setupRecyclerView so the adapter exists before the first database result
        // calls notifyDataSetChanged.
        loadAccounts();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time if the host cannot receive onAddAccount, rather than on the first
        // click.
        if (context instanceof OnAccountActionListener) {
            listener = (OnAccountActionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, 1));
        // Swiping a row away is turned off; rows still open the right-side delete menu built
        // below.
        recyclerView.setItemViewSwipeEnabled(false);

        recyclerView.setSwipeMenuItemClickListener(new com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener() {
            @Override
            public void onItemClick(com.yanzhenjie.recyclerview.swipe.Closeable menuBridge, int adapterPosition, int menuPosition, int direction) {
                menuBridge.smoothCloseMenu(); // 关闭被点击的菜单

                if (menuPosition == 0) { // first menu item: delete
                    Account account = accounts.get(adapterPosition);
                    // Position 0 is the current account that loadAccounts puts first, so it is
                    // kept; swiping row 2, for example, removes the member at accounts index 2.
                    if (adapterPosition == 0) {
                        Toast.makeText(AccountListFragment.this.context, "You can not remove yourself!", Toast.LENGTH_LONG).show();
                    } else {
                        // The database deletes run asynchronously, but the row is dropped locally
                        // right away; notifyItemRemoved gets the same position so the adapter and
                        // the list stay in step.
                        removeAccount(account);
                        accounts.remove(account);
                        adapter.notifyItemRemoved(adapterPosition);
                    }
                }
            }
        });

        recyclerView.setSwipeMenuCreator(new SwipeMenuCreator() {

            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                // Builds the only right-side item, so menuPosition 0 in the click handler is
                // always this delete button; its width is 50 dp converted to pixels for the screen
                // density.
                SwipeMenuItem rightItem = new SwipeMenuItem(AccountListFragment.this.context)
                        .setBackground(R.drawable.selector_red)
                        .setImage(R.drawable.delete_button)
                        .setTextColor(Color.BLACK)
                        .setTextSize(12)
                        .setWidth(DisplayUtils.dpToPx(AccountListFragment.this.context, 50f))
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                rightMenu.setOrientation(SwipeMenu.HORIZONTAL);
                rightMenu.addMenuItem(rightItem);
            }
        });
        // The adapter is handed the accounts field, and every later change to that list is
        // followed by a notify call so the rows redraw.
        adapter = new AccountRecyclerAdapter(accounts, 0);
        recyclerView.setAdapter(adapter);
    }

    private void loadAccounts() {
        // Empties the rows before the query; the list then stays empty until the first result
        // arrives.
        accounts.clear();
        String teamId = AppPrefs.getTeamId();

        // Matches every child of team whose team_id equals the stored id; this code never removes
        // the listener.
        FirebaseDatabase.getInstance().getReference().child("team").orderByChild("team_id").equalTo(teamId).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                progressBar.setVisibility(View.GONE);
                // A null value means no team matched, so only the add button is shown and the list
                // keeps its previous rows.
                if (dataSnapshot.getValue() == null) {
                    //team not found
                    addButton.setVisibility(View.VISIBLE);
                } else {
                    accounts.clear(); // the listener stays and hears every change of the team
                    accounts.add(MyApplication.getCurrentAccount()); //owner
                    // All matching team nodes are merged, so the members of each team with this
                    // team_id appear after the owner.
                    for (com.google.firebase.database.DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        Team team = postSnapshot.getValue(Team.class);
                        if (team != null && team.members != null)
                            accounts.addAll(team.members);
                    }
                    accounts.removeAll(Collections.singleton(null)); // a removed member leaves a gap in the stored list
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError error) {
                // On a read error only the spinner is hidden; the list stays as it was.
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Runs two independent queries for the account: one for its entry in the team's members and
     * one for the team entry under the account. Neither waits for the other.
     */
    private void removeAccount(Account account) {
        final String teamId = AppPrefs.getTeamId();

        // remove member info
        FirebaseDatabase.getInstance().getReference("team").child(teamId).child("members").orderByChild("uid").equalTo(account.uid).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                dataSnapshot.getRef().removeEventListener(this); // one lookup: a member who joins again stays
                if (dataSnapshot.getValue() != null) {
                    // Only the first match is deleted; a second entry with the same uid would
                    // stay.
                    dataSnapshot.getChildren().iterator().next().getRef().removeValue();
                }
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError error) {
            }
        });

        // remove team reference
        FirebaseDatabase.getInstance().getReference("account").child(account.uid).child("teams").orderByChild("team_id").equalTo(teamId).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                // Same lookup-then-delete pattern as the members query above, keyed by team_id
                // under the account.
                dataSnapshot.getRef().removeEventListener(this);
                if (dataSnapshot.getValue() != null) {
                    dataSnapshot.getChildren().iterator().next().getRef().removeValue();
                }
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError error) {
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped so the fragment holds no view context after its views are gone; the swipe menu
        // and toast need onCreateView to set it again.
        context = null;
    }
}
