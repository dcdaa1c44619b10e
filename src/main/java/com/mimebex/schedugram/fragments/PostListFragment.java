/*
 * Lists one account's posts for the current team, read from posts_record_new under the stored team
 * id, either from its posted branch or its schedule branch. newInstance stores the account as a
 * Parcelable argument, and onCreate reads it back and builds the team reference. onCreateView then
 * sets up the list and loads posted posts first, after which loadScheduledPosts or loadPostedPosts
 * can be called to switch. Each load filters by account_id equal to the account's uid, refills
 * loadedPosts and passes it to the adapter with the matching filter. The host must implement
 * OnPostListListener.
 */
package com.mimebex.schedugram.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.mimebex.schedugram.R;
import com.mimebex.schedugram.adapter.PostAdapter;
import com.mimebex.schedugram.activities.MainActivity;
import com.mimebex.schedugram.database.models.firebase.Account;
import com.mimebex.schedugram.database.models.firebase.SchedulePostModelNew;
import com.mimebex.schedugram.util.AppPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple fragment subclass.
 * Use the {@link PostListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PostListFragment extends Fragment {

    private static final String ARG_ACCOUNT = "param1";

    private RecyclerView recyclerView;
    private PostAdapter adapter;
    private OnPostListListener listener;
    private ProgressBar progressBar;
    private TextView emptyTip;

    /**
     * Set only in onCreate from the arguments, and both loads read its uid, so the fragment must
     * be created through newInstance.
     */
    private Account account;
    private List<SchedulePostModelNew> posts = new ArrayList<>();
    /**
     * Reused buffer refilled by each load result and handed to the adapter with the matching
     * filter.
     */
    private List<SchedulePostModelNew> loadedPosts = new ArrayList<>();
    /**
     * Built once in onCreate, so a team id changed later in AppPrefs does not reach this fragment
     * instance.
     */
    com.google.firebase.database.DatabaseReference teamPostsRef;

    /**
     * It has no methods, but onAttach still requires the host to implement it.
     */
    public interface OnPostListListener {
    }

    public PostListFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param account Account model.
     * @return A new instance of fragment PostListFragment.
     */
    public static PostListFragment newInstance(Account account) {
        PostListFragment fragment = new PostListFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_ACCOUNT, account);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            account = getArguments().getParcelable(ARG_ACCOUNT);
            // Uses the team id stored at creation time; both loaders query its schedule and posted
            // children.
            teamPostsRef = FirebaseDatabase.getInstance().getReference().child("posts_record_new").child(AppPrefs.getTeamId());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_post, container, false);
        initRecyclerView(view);

        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        emptyTip = (TextView)view.findViewById(R.id.post_tip);
        // Posted posts are the default view; progressBar and emptyTip must be found before this
        // call because the loader uses them at once.
        loadPostedPosts();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnPostListListener) {
            listener = (OnPostListListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    private void initRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.posts_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts with the empty posts list; the loaders later hand it loadedPosts through
        // setPosts.
        adapter = new PostAdapter(posts, getContext());

        recyclerView.setAdapter(adapter);
    }

    /**
     * Must run after onCreateView, since it uses progressBar, emptyTip and the adapter. Each call
     * adds a new listener that stays registered, so every later change under schedule refills
     * loadedPosts and sets the Scheduled filter again.
     */
    public void loadScheduledPosts() {
        progressBar.setVisibility(View.VISIBLE);
        emptyTip.setVisibility(View.GONE);

        teamPostsRef.child("schedule").orderByChild("account_id").equalTo(account.uid).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                progressBar.setVisibility(View.GONE);
                // Both loaders share this list; it is refilled here, right before the adapter is
                // told, so one result never adds to another.
                loadedPosts.clear();

                boolean empty = false;
                // A null value means no child matched this uid, for example an account with
                // nothing scheduled; the adapter then gets an emptied list and the tip stays
                // visible.
                if (dataSnapshot.getValue() == null) {
                    empty = true;
                    emptyTip.setVisibility(View.VISIBLE);
                }

                if (!empty) {
                    for (com.google.firebase.database.DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        SchedulePostModelNew spmn = postSnapshot.getValue(SchedulePostModelNew.class);
                        loadedPosts.add(spmn);
                    }
                    emptyTip.setVisibility(View.GONE);
                }

                // The list and the filter are passed in one call, so each result reaches the
                // adapter together with the filter of its own branch.
                adapter.setPosts(loadedPosts, MainActivity.PostFilter.Scheduled);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError error) {
                // On a read error only the spinner is hidden; the previous rows and tip stay.
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Same flow as loadScheduledPosts, run against the posted branch with the Posted filter;
     * onCreateView also calls it to show the default view.
     */
    public void loadPostedPosts() {
        progressBar.setVisibility(View.VISIBLE);
        emptyTip.setVisibility(View.GONE);

        teamPostsRef.child("posted").orderByChild("account_id").equalTo(account.uid).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                progressBar.setVisibility(View.GONE);
                loadedPosts.clear();

                boolean empty = false;
                if (dataSnapshot.getValue() == null) {
                    empty = true;
                    emptyTip.setVisibility(View.VISIBLE);
                }

                if (!empty) {
                    for (com.google.firebase.database.DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        SchedulePostModelNew spmn = postSnapshot.getValue(SchedulePostModelNew.class);
                        loadedPosts.add(spmn);
                    }
                    emptyTip.setVisibility(View.GONE);
                }

                adapter.setPosts(loadedPosts, MainActivity.PostFilter.Posted);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError error) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
