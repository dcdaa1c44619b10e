/*
 * Runs the app's main screen: a list of scheduled or completed posts, plus a navigation drawer
 * whose header lists the linked social accounts. onCreate builds the header, drawer, refresh
 * receiver, post list, billing helper, invite lookup and scheduling service in that order, then
 * asks PremiumManager about the free trial and Firebase about team membership. Posts come from the
 * local ActiveAndroid table through reloadPosts, which clears the shared posts list, refills it
 * for the current filter and sort order, and updates the empty-list hint. onResume, the refresh
 * broadcast, the sort menu, the drawer filters and a return from the create screen all reload this
 * way. Results from child screens, billing and premium checks come back through onActivityResult
 * and the listener callbacks.
 */
package com.mimebex.schedugram.activities;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.activeandroid.query.Select;
import com.orhanobut.logger.Logger;
import com.facebook.CallbackManager;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.mimebex.schedugram.MyApplication;
import com.mimebex.schedugram.R;
import com.mimebex.schedugram.adapter.PostAdapter;
import com.mimebex.schedugram.billing.BillingManager;
import com.mimebex.schedugram.database.models.firebase.Account;
import com.mimebex.schedugram.database.models.firebase.SchedulePostModelNew;
import com.mimebex.schedugram.database.models.firebase.SocialAccount;
import com.mimebex.schedugram.database.models.firebase.SubscribeRecord;
import com.mimebex.schedugram.notification.IpFenceChecker;
import com.mimebex.schedugram.notification.PremiumManager;
import com.mimebex.schedugram.util.Analytics;
import com.mimebex.schedugram.util.AccountHelper;
import com.mimebex.schedugram.util.AppPrefs;
import com.mimebex.schedugram.util.DisplayUtils;
import com.mimebex.schedugram.util.FeedbackEmailer;
import com.mimebex.schedugram.services.ScheduleService;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileSettingDrawerItem;
import com.prilanor.instagramPrivateApi.Instagram.SessionManager;
import com.twitter.sdk.android.core.TwitterCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class MainActivity extends BaseActivity implements
        GoogleApiClient.OnConnectionFailedListener,
        PremiumManager.PremiumCallback,
        BillingManager.BillingListener
{

    /**
     * Static, so the client and request token set before the Twitter authorization step are still
     * here when its result arrives in onActivityResult under request code 11. Both must be set
     * before that result comes back.
     */
    private static Twitter twitterClient;
    private static RequestToken requestToken;
    private RecyclerView postsRecyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private BillingManager purchaseHelper;
    private GoogleApiClient apiClient;
    private CallbackManager callbackManager;
    /**
     * Annotated for ButterKnife binding. updateEmptyHint shows this button, together with
     * noPostsHintTextView, only when the Scheduled list is empty.
     */
    @BindView(R.id.btn_schdule_post) Button schedulePostButton;
    @BindView(R.id.tv_no_schedule_hint) TextView noPostsHintTextView;
    FloatingActionButton fab;
    private com.mikepenz.materialdrawer.AccountHeader accountHeader = null;
    private com.mikepenz.materialdrawer.Drawer drawer = null;
    /**
     * Decides which statuses loadPosts and postsListener keep. Scheduled keeps INIT and POSTING,
     * and Posted keeps POST_SUCC and POST_FAILED. It also decides whether the fab and the schedule
     * button may show.
     */
    private PostFilter currentFilter = PostFilter.Scheduled;
    /**
     * Cleared at the end of updateEmptyHint and in postsListener's onCancelled.
     */
    private boolean isLoading = false;
    private int loadedCount = 0;
    private int pageSize = 10;
    /**
     * The same list object is handed to PostAdapter. Loaders only append to it, so every reload
     * must clear it first, as reloadPosts does, or entries would appear twice.
     */
    List<SchedulePostModelNew> posts = new ArrayList<>();
    /**
     * postsListener overwrites this with the sort field of each child it reads, so after a
     * snapshot it holds the value from the last child.
     */
    private Long latestSortDate = 0L;
    /**
     * sortField picks which post field feeds latestSortDate, and sortOrder is the ORDER BY clause
     * given to the local query. onOptionsItemSelected always sets the two together.
     */
    private String sortField = "scheduled_date";
    private String sortOrder = "created_at DESC";
    private String userId;
    private PostAdapter postAdapter;
    /**
     * Created in initReceiver, registered in onStart and unregistered in onStop, so broadcasts
     * reload the list only while the activity is started.
     */
    private BroadcastReceiver refreshReceiver;
    TextView identityText;
    private Toolbar toolbar;
    /**
     * Points at posts_record_new/<userId>. onDestroy detaches postsListener from postsQuery, and
     * only when postsQuery is non-null.
     */
    DatabaseReference postsRef;
    DatabaseReference accountRef;
    Query postsQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // userId is read first because the postsRef path and the invite and team checks depend on
        // it. initAccountHeader must run before initDrawer, which attaches accountHeader to the
        // drawer.
        super.onCreate(savedInstanceState);

        userId = AppPrefs.getUserId();
        callbackManager = CallbackManager.Factory.create();
        postsRef = com.google.firebase.database.FirebaseDatabase.getInstance().getReference().child("posts_record_new").child(userId);
        accountRef = com.google.firebase.database.FirebaseDatabase.getInstance().getReference().child("account");

        initAccountHeader(savedInstanceState);
        initDrawer(savedInstanceState);

        initReceiver();

        initScheduledPosts();

        initPurchase();

        initInvites();

        initScheduleService();

        com.d.a.a_2.a(this);

        // The cast passes this activity in its PremiumCallback role, and the answer arrives in
        // onPremiumChecked.
        PremiumManager.getInstance().checkFreeTrial((PremiumManager.PremiumCallback) this);

        checkTeamMembership();
    }

    @Override
    void initLayout(Bundle savedInstanceState) {
        // Assigns toolbar and fab, which initDrawer, the scroll listener and updateEmptyHint use
        // later. Both buttons lead to onCreatePostClicked, and the fab logs an analytics event
        // first.
        setContentView(R.layout.activity_main);
        // Set a Toolbar to replace the ActionBar.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logEvent("fab", "click", null);
                onCreatePostClicked();
            }
        });

        Button btn = (Button) findViewById(R.id.btn_schdule_post);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCreatePostClicked();
            }
        });
    }

    /**
     * The two list modes. The mode is also passed to PostAdapter.setPosts so the adapter knows
     * which kind of list it draws.
     */
    public enum PostFilter {
        Scheduled,
        Posted
    }

    @Override
    protected void setupActionBar() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("MainActivity", "onActivityResult: " + "requestCode" + requestCode + "resultCode=" + resultCode);
        // The request codes match the startActivityForResult calls in this class: 2 is the create
        // screen, 4 the Instagram binding screen, 5 settings and 7 the invite screen. Code 11
        // carries a Twitter verifier.
        switch (requestCode) {
            case 2:
                reloadPosts();
                break;
            case 4:
                refreshAccounts();
                break;
            case 5:
                // Settings reports its choice in KEY_ACCOUNT_ACTION_TYPE. Only
                // ACCOUNT_ACTION_LOGOUT acts, and a missing intent or extra is ignored.
                if(data != null) {
                    String accountAction = data.getStringExtra("KEY_ACCOUNT_ACTION_TYPE");
                    if(accountAction != null && accountAction.equals("ACCOUNT_ACTION_LOGOUT")) {
                        logout();
                    }
                }
                break;
            case 7:
                if (resultCode == RESULT_OK) {
                    // Get the invitation IDs of all sent messages
                    String[] ids = com.google.android.gms.appinvite.AppInviteInvitation.getInvitationIds(resultCode, data);
                    Snackbar.make(fab, getString(R.string.invitation_succ), Snackbar.LENGTH_LONG)
                            .setAction("OK", null).show();
                    Analytics.logEvent("invite", "sent", "succ", ids.length);
                } else {
                    Snackbar.make(fab, getString(R.string.invitation_fail), Snackbar.LENGTH_LONG).show();
                    Analytics.logEvent("invite", "fail", String.valueOf(resultCode));
                }
                break;
            case 11:
                if (resultCode == RESULT_OK) {
                    // The returned verifier and the static requestToken are exchanged for an
                    // access token, which is saved through AccountHelper and then set on the
                    // shared client. A TwitterException skips all three steps.
                    String verifier = data.getStringExtra("Verifer");
                    try {
                        // Get the access token
                        AccessToken accessToken = twitterClient.getOAuthAccessToken(requestToken, verifier);
                        Logger.d((Object) ("twitter onActivityResult: " + accessToken.getToken() + "\n" + accessToken.getTokenSecret()));
                        AccountHelper.saveTwitterAccount(MainActivity.twitterClient, accessToken);
                        twitterClient.setOAuthAccessToken(accessToken);
                    } catch (TwitterException e) {

                    }
                }
                break;
        }

        // Pass on the activity result to the helper for handling
        if (!purchaseHelper.handleActivityResult(requestCode, resultCode, data)) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume shows posts changed while another screen was open. Selecting
        // -1 clears any drawer highlight, then a pending Instagram session error is shown and the
        // account header is rebuilt.
        reloadPosts();
        if (drawer != null) {
            drawer.setSelection(-1L);
        }

        showSessionError();
        refreshAccounts();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with unregisterReceiver in onStop, so the receiver is never registered twice.
        registerReceiver(refreshReceiver, new IntentFilter("REFRESH_POSTS_MSG_CHANNEL"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(refreshReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases billing resources and detaches the posts listener so neither outlives the
        // activity.
        purchaseHelper.release();
        if(postsQuery != null) {
            postsQuery.removeEventListener(postsListener);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each sort item sets both the field and the matching ORDER BY clause before reloading.
        // Any other item goes to the base class, and its answer is returned.
        boolean res = true;
        switch (item.getItemId()) {
            case R.id.order_by_scheduled:
                sortField = "scheduled_date";
                sortOrder = "scheduled_date DESC";
                reloadPosts();
                break;
            case R.id.order_by_created:
                sortField = "created_at";
                sortOrder = "created_at DESC";
                reloadPosts();
                break;
            default:
                res = super.onOptionsItemSelected(item);
                break;
        }
        return res;
    }

    private void initAccountHeader(Bundle savedInstanceState) {
        // Profile clicks are forwarded to onProfileSelected. The Pro or Free badge reads
        // AppPrefs.isPro() only here, so it reflects the state when the header was built.
        accountHeader = new com.mikepenz.materialdrawer.AccountHeaderBuilder()
                .withActivity(this)
                .withTranslucentStatusBar(true)
                .withHeaderBackground(R.drawable.schedugram_leftbg)
                .withOnAccountHeaderListener(new com.mikepenz.materialdrawer.AccountHeader.OnAccountHeaderListener() {
                    @Override
                    public boolean onProfileChanged(View view, com.mikepenz.materialdrawer.model.interfaces.IProfile iProfile, boolean current) {
                        return onProfileSelected(view, iProfile, current);
                    }
                })
                .withAccountHeader(R.layout.material_drawer_header)
                .withSavedInstance(savedInstanceState)
                .build();

        identityText = accountHeader.getView().findViewById(R.id.identity_btn);
        if(AppPrefs.isPro()) {
            identityText.setText(R.string.pro);
            identityText.setTextColor(getResources().getColor(R.color.white));
            identityText.setBackground(getResources().getDrawable(R.drawable.header_account_pro_bg));
        } else {
            identityText.setText(R.string.free);
            identityText.setTextColor(getResources().getColor(R.color.black));
            identityText.setBackground(getResources().getDrawable(R.drawable.header_account_free_bg));
        }
    }

    private boolean onProfileSelected(View view, com.mikepenz.materialdrawer.model.interfaces.IProfile iProfile, boolean current) {
        // Every profile click is logged with its identifier before any branch runs.
        Analytics.logEvent("profile", "click", String.valueOf(iProfile.getIdentifier()));
        // 100000 is the Add Account entry built in refreshAccounts, and subtracting one leaves it
        // out of the count. For example, with 21 profiles, 21 - 1 = 20 reaches the limit, so the
        // limit dialog shows instead of the binding screen.
        if (iProfile.getIdentifier() == 100000L) {
            if (accountHeader.getProfiles().size()-1 >= 20) {
                new android.support.v7.app.AlertDialog.Builder(this)
                        .setTitle(getString(R.string.dialog_max_account_amount_title))
                        .setMessage(getString(R.string.dialog_max_account_amount_description))
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        })
                        .show();
                return false;
            } else {
                addInstagramAccount();
            }
        } else if (iProfile.getIdentifier() != -2L) {
            new android.support.v7.app.AlertDialog.Builder(this)
                    .setTitle(R.string.ig_logout_title)
                    .setMessage(R.string.ig_logout_message)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            removeAccount((String) ((ProfileDrawerItem) iProfile).getTag());
                            drawer.closeDrawer();
                        }
                    })
                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();

        }
        return true;
    }

    /**
     * Builds the drawer around accountHeader and toolbar, so both must exist first. Clicks are
     * dispatched by list position, not by the identifiers given here.
     */
    private void initDrawer(Bundle savedInstanceState) {
        //create the drawer and remember the `Drawer` result object
        drawer = new com.mikepenz.materialdrawer.DrawerBuilder()
                .withActivity(this)
                .withToolbar(toolbar)
                .withHasStableIds(true)
                .withItemAnimator(new com.mikepenz.itemanimators.AlphaCrossFadeAnimator())
                .withAccountHeader(accountHeader)
                .withSelectedItem(-1L)
                .addDrawerItems(

                        new com.mikepenz.materialdrawer.model.PrimaryDrawerItem().withName("Premium").withIcon(GoogleMaterial.Icon.gmd_star).withIdentifier(1L).withSelectable(false),
                        new com.mikepenz.materialdrawer.model.PrimaryDrawerItem().withName("Scheduled").withIcon(GoogleMaterial.Icon.gmd_event_note).withIdentifier(2L).withSelectable(false),
                        new com.mikepenz.materialdrawer.model.PrimaryDrawerItem().withName("Completed").withIcon(GoogleMaterial.Icon.gmd_event_available).withIdentifier(3L).withSelectable(false),
                        new com.mikepenz.materialdrawer.model.PrimaryDrawerItem().withName("Invite Bonus").withIcon(GoogleMaterial.Icon.gmd_card_giftcard).withIdentifier(8L).withSelectable(false),

                        new com.mikepenz.materialdrawer.model.DividerDrawerItem(),
                        //CONTACT US
                        new com.mikepenz.materialdrawer.model.PrimaryDrawerItem().withName("Contact Us").withIcon(GoogleMaterial.Icon.gmd_email).withIdentifier(5L).withSelectable(false),
                        //support center
                        new com.mikepenz.materialdrawer.model.PrimaryDrawerItem().withName("Support Center").withIcon(GoogleMaterial.Icon.gmd_question_answer).withIdentifier(9L).withSelectable(false),
                        new com.mikepenz.materialdrawer.model.PrimaryDrawerItem().withName("Rate Us").withIcon(GoogleMaterial.Icon.gmd_rate_review).withIdentifier(6L).withSelectable(false),
                        new com.mikepenz.materialdrawer.model.DividerDrawerItem(),
                        //setting menu
                        new com.mikepenz.materialdrawer.model.PrimaryDrawerItem().withName("Settings").withIcon(GoogleMaterial.Icon.gmd_settings).withIdentifier(4L).withSelectable(false)

                )
                .addDrawerItems(new com.mikepenz.materialdrawer.model.PrimaryDrawerItem().withName("Team").withIcon(GoogleMaterial.Icon.gmd_group).withIdentifier(7L).withSelectable(false))
                .withSavedInstance(savedInstanceState)
                .withShowDrawerOnFirstLaunch(true)
                .withOnDrawerItemClickListener(new com.mikepenz.materialdrawer.Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position, com.mikepenz.materialdrawer.model.interfaces.IDrawerItem drawerItem) {
                        Analytics.logEvent("drawer", "click", String.valueOf(drawerItem.getIdentifier()));

                        // positions count the dividers as well
                        switch (position) {
                            case 1: // premium
                                startActivity(new Intent(MainActivity.this, PremiumActivity.class));
                                break;
                            case 2: // scheduled
                                currentFilter = PostFilter.Scheduled;
                                reloadPosts();
                                break;
                            case 3: // completed
                                currentFilter = PostFilter.Posted;
                                reloadPosts();
                                break;
                            case 4: // Invite Bonus
                                openInvite();
                                break;
                            case 6: // Contact Us
                                sendFeedback();
                                break;
                            case 7: // Support
                                startActivity(new Intent(MainActivity.this, FAQActivity.class));
                                break;
                            case 8: // Rate Us
                                openMarketPage();
                                break;
                            case 10: // settings
                                // Settings is opened for result with code 5, so a logout chosen
                                // there is carried out in onActivityResult.
                                startActivityForResult(new Intent(MainActivity.this, SettingsActivity.class), 5);
                                break;
                            case 11: // team
                                startActivity(new Intent(MainActivity.this, TeamActivity.class));
                                break;
                        }
                        return false;
                    }
                })
                .build();

        // Only on a fresh start, the Premium item (identifier 1) is selected without firing the
        // click listener, and the drawer is then closed.
        if (savedInstanceState == null) {
            this.drawer.setSelection(1L, false);
        }

        this.drawer.closeDrawer();
    }

    /**
     * The adapter wraps the shared posts list. Scrolling down hides the fab and scrolling up shows
     * it, but only in Scheduled mode, since updateEmptyHint keeps the fab hidden for completed
     * posts.
     */
    private void initScheduledPosts() {
        Log.d("MainActivity", "initScheduledPosts: ");
        setTitle(R.string.title_scheduled_posts);
        postsRecyclerView = (RecyclerView) findViewById(R.id.rv_scheduled_posts);

        // use a linear layout manager since the cards are vertically scrollable
        layoutManager = new LinearLayoutManager(this);
        postsRecyclerView.setLayoutManager(layoutManager);

        // create an empty adapter and add it to the recycler view
        postAdapter = new PostAdapter(posts, this);

        postsRecyclerView.setAdapter(postAdapter);
        postsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (currentFilter == PostFilter.Scheduled) {
                    if (dy > 0)
                        fab.hide();
                    else
                        fab.show();
                }
            }
        });
    }

    private void initScheduleService() {
        Log.d("MainActivity", "initScheduleService: ");
        // Starts ScheduleService with the current account as an extra. onPremiumChecked may start
        // it again, which sends a new intent to the service rather than creating a second one.
        Intent intent = new Intent(this, ScheduleService.class);
        intent.putExtra("account", MyApplication.getCurrentAccount());
        startService(intent);
    }

    private void initReceiver() {
        refreshReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                Logger.d((Object) "refresh onReceive");
                reloadPosts();
            }
        };
    }

    private void initPurchase() {
        Logger.t("MainActivity").d((Object) "initKHKPurchase: ");
        // setup KHKPurchase
        purchaseHelper = new BillingManager(this, this);
    }

    // 发起Invite
    private void openInvite() {
        Intent intent = new Intent(this, InviteActivity.class);
        startActivityForResult(intent, 7);
    }

    //检查邀请者是否符合免费试用奖励条件
    private void initInvites() {
        Log.d("MainActivity", "initInvites: ");
        // enableAutoManage ties the client's connection to this activity's lifecycle, and
        // connection failures go to onConnectionFailed, which does nothing.
        apiClient = new GoogleApiClient.Builder(this)
                .addApi(com.google.android.gms.appinvite.AppInvite.API)
                .enableAutoManage(this, this)
                .build();

        boolean autoLaunchDeepLink = true;
        com.google.android.gms.appinvite.AppInvite.AppInviteApi.getInvitation(apiClient, this, autoLaunchDeepLink)
                .setResultCallback(new ResultCallback<com.google.android.gms.appinvite.AppInviteInvitationResult>() {
                    @Override
                    public void onResult(com.google.android.gms.appinvite.AppInviteInvitationResult result) {
                        Log.d("MainActivity", "getInvitation:onResult:" + result.getStatus());
                        if (result.getStatus().isSuccess()) {
                            // Extract information from the intent
                            Intent intent = result.getInvitationIntent();

                            String deepLink = com.google.android.gms.appinvite.AppInviteReferral.getDeepLink(intent);
                            String invitationId = com.google.android.gms.appinvite.AppInviteReferral.getInvitationId(intent);
                            Uri uri = Uri.parse(deepLink);
                            // The inviter's id travels as the inviter query parameter of the deep
                            // link.
                            String inviter = uri.getQueryParameter("inviter");
                            // Because autoLaunchDeepLink = true we don't have to do anything
                            // here, but we could set that to false and manually choose an
                            // an Activity to launch to handle the deep link here.
                            if (!userId.equals(inviter)) {
                                // 检查邀请者是否符合免费试用奖励条件
                                if (inviter != null) {
                                    checkInviteBonus(inviter);
                                    Analytics.logEvent("invite", "accept_invitation", "succ");
                                }
                            }
                        }
                    }
                });
    }

    // 检查邀请者是否符合免费试用奖励条件
    private void checkInviteBonus(final String inviter) {
        // Reads account/<inviter> and sets had_invite_bonus to true only while it is still false,
        // so repeated acceptances grant the bonus once. accountRef is rebuilt if it is null.
        if (accountRef == null)
            accountRef = com.google.firebase.database.FirebaseDatabase.getInstance().getReference().child("account");

        ValueEventListener accountListener = new ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                Account account = dataSnapshot.getValue(Account.class);

                // If the inviter has not got the bonus yet, mark it as received
                if (account != null) {
                    // inviter has not get bouns
                    if (!account.hadInviteBonus) {
                        accountRef.child(inviter).child("had_invite_bonus").setValue(true);
                        Analytics.logEvent("invite", "invitation_bonus", "succ");
                    }
                }

                // Removing the listener inside its first callback turns it into a single read.
                // Otherwise the setValue above would fire it again and it would stay attached.
                accountRef.child(inviter).removeEventListener(this);

            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
                Log.d("MainActivity", "checkInviteBonus get free trial record failed. " + databaseError.toString());
                Analytics.logEvent("invite", "invitation_bonus", "fail");
            }
        };

        accountRef.child(inviter).addValueEventListener(accountListener);
    }

    // 根据当前列表显示或隐藏空列表提示
    private void updateEmptyHint() {
        // This is the final step of every load. The hint and the schedule button appear only for
        // an empty Scheduled list. Posted mode never shows the button and hides the fab. Then the
        // adapter is refreshed and the loading state is cleared.
        Log.d("MainActivity", "notifyWhenLoadFinished: ");
        if (currentFilter == PostFilter.Scheduled) {
            fab.show();
            noPostsHintTextView.setText(R.string.no_scheduled_posts_hint);
            if (posts != null && posts.size() == 0) {
                noPostsHintTextView.setVisibility(View.VISIBLE);
                schedulePostButton.setVisibility(View.VISIBLE);
            } else {
                noPostsHintTextView.setVisibility(View.GONE);
                schedulePostButton.setVisibility(View.GONE);
            }
        } else {
            fab.hide();
            noPostsHintTextView.setText(R.string.no_completed_posts_hint);
            schedulePostButton.setVisibility(View.GONE);
            if (posts != null && posts.size() != 0) {
                noPostsHintTextView.setVisibility(View.GONE);
            } else {
                noPostsHintTextView.setVisibility(View.VISIBLE);
            }
        }
        postAdapter.notifyDataSetChanged();
        hideLoading();
        isLoading = false;
    }

    /**
     * Appends to the shared posts list without clearing it, so the caller must clear it first. A
     * null snapshot skips straight to updateEmptyHint, which still refreshes the hint and ends
     * loading.
     */
    ValueEventListener postsListener = new ValueEventListener() {
        @Override
        public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
            boolean isEmpty = (dataSnapshot.getValue() == null);
            if (! isEmpty) {
                for (com.google.firebase.database.DataSnapshot child : dataSnapshot.getChildren()) {
                    SchedulePostModelNew post = child.getValue(SchedulePostModelNew.class);

                    // add posts to current list
                    if (currentFilter == PostFilter.Scheduled) {
                        if(post.status.equals("INIT")
                                || post.status.equals("POSTING")) {
                            MainActivity.this.posts.add(post);
                        }
                    } else {
                        if(post.status.equals("POST_SUCC")
                                || post.status.equals("POST_FAILED")) {
                            MainActivity.this.posts.add(post);
                        }
                    }

                    // latestSortDate follows the last child read. For example, with sortField
                    // "created_at" and children created at 100, 200 and 300 in that order, it ends
                    // at 300.
                    switch (sortField) {
                        case "scheduled_date":
                            latestSortDate = post.scheduledDate;
                            break;

                        case "created_at":
                            latestSortDate = post.created_at;
                            break;
                    }

                }

                if (currentFilter == PostFilter.Scheduled) {
                    postAdapter.setPosts(MainActivity.this.posts, PostFilter.Scheduled);
                } else {
                    postAdapter.setPosts(MainActivity.this.posts, PostFilter.Posted);
                }
            }

            updateEmptyHint();
        }

        @Override
        public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
            hideLoading();
            Log.e("MainActivity", databaseError.getMessage());
            isLoading = false;
        }
    };

    private void onCreatePostClicked() {
        // Premium users go straight to the create screen. Others see a dialog: Upgrade opens
        // PremiumActivity, and OK opens the create screen only if today's date string differs from
        // the stored last-post day. If both equal the same day, nothing opens.
        if (!AppPrefs.isPremium()) {
            new android.support.v7.app.AlertDialog.Builder(MainActivity.this)
                    .setTitle(R.string.tip)
                    .setMessage(R.string.crate_post_warning)
                    .setPositiveButton(R.string.upgrade_to_pro, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(MainActivity.this, PremiumActivity.class));
                        }
                    })
                    .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            String today = DisplayUtils.getTodayDate();
                            String todayString = AppPrefs.getLastPostDay();

                            if (!today.equals(todayString)) {
                                Intent intent = new Intent(MainActivity.this, NewCreatePostActivity.class);
                                // Request code 2 makes onActivityResult reload the list when the
                                // create screen returns.
                                startActivityForResult(intent, 2);
                            }
                        }
                    })
                    .show();
        } else {
            Intent intent = new Intent(this, NewCreatePostActivity.class);
            startActivityForResult(intent, 2);
        }
    }

    private void reloadPosts() {
        // Clearing comes first because loadPosts and postsListener only append.
        posts.clear();
        loadPosts();
    }

    /**
     * Reads the local ActiveAndroid table, ordered by sortOrder, with two placeholders filled by
     * the status pair for the current filter. The title changes to match the filter. The rows are
     * appended to the shared list and handed to the adapter with the matching mode.
     */
    private void loadPosts() {

        if (currentFilter == PostFilter.Posted) {
            setTitle(R.string.title_completed_posts);

            List<SchedulePostModelNew> posts = new Select()
                    .from(SchedulePostModelNew.class)
                    .orderBy(sortOrder)
                    .where("status = ? or status = ?",  new String[] {"POST_SUCC", "POST_FAILED"})
                    .execute();

            this.posts.addAll(posts);
            postAdapter.setPosts(this.posts, PostFilter.Posted);

        } else if (currentFilter == PostFilter.Scheduled) {
            setTitle(R.string.title_scheduled_posts);

            List<SchedulePostModelNew> posts = new Select()
                    .from(SchedulePostModelNew.class)
                    .orderBy(sortOrder)
                    .where("status = ? or status = ?",  new String[] {"INIT", "POSTING"})
                    .execute();

            this.posts.addAll(posts);
            postAdapter.setPosts(this.posts, PostFilter.Scheduled);
        }

        updateEmptyHint();
    }

    private void refreshAccounts() {
        // Rebuilds the header from scratch. Add Account goes in at index 0, and each social
        // account is also inserted at index 0, so every later row lands in front. For rows A and B
        // the order becomes B, A, Add Account, and then the current user is appended.
        accountHeader.clear();

        accountHeader.addProfile(new ProfileSettingDrawerItem()
                .withName("Add Account")
                .withIcon(new com.mikepenz.iconics.IconicsDrawable(MainActivity.this, GoogleMaterial.Icon.gmd_add).actionBar().paddingDp(5).colorRes(R.color.material_drawer_primary_text))
                .withIdentifier(100000L), 0);

        List<SocialAccount> accounts = new Select()
                .from(SocialAccount.class)
                .execute();
        for (int i = 0; i < accounts.size(); i++) {
            SocialAccount dbAccount = accounts.get(i);

            // The tag carries socialId for removeAccount, and the email slot shows the network
            // name.
            ProfileDrawerItem item = new ProfileDrawerItem()
                    .withName(dbAccount.username)
                    .withIcon(dbAccount.profileUrl)
                    .withTag(dbAccount.socialId)
                    .withEmail(dbAccount.socialName);
            accountHeader.addProfile(item, 0);
        }

        addCurrentAccount();
    }

    // 将当前登录用户账号加入账号列表
    private void addCurrentAccount() {
        // A non-empty email is shown in place of the username. A null current account adds no
        // entry.
        Account account = MyApplication.getCurrentAccount();
        if (account != null) {
            String name = account.username;
            if (!TextUtils.isEmpty(account.email)) {
                name = account.email;
            }

            ProfileDrawerItem item = new ProfileDrawerItem()
                    .withName(name)
                    .withIcon(account.profileUrl)
                    // not -1: the drawer gives items with -1 ("no id") ids of their own
                    .withIdentifier(-2L);
            accountHeader.addProfiles(item);
        }
    }

    /**
     * The login type is copied into the intent before AppPrefs.clear wipes it. Instagram sessions
     * and every Twitter session are cleared, then Firebase signs out and this screen finishes.
     */
    private void logout() {
        // clear Instagram sessions
        SessionManager.getInstance().clearAllUsers();
        // exit from twitter
        for (long key : TwitterCore.getInstance().getSessionManager().getSessionMap().keySet()) {
            TwitterCore.getInstance().getSessionManager().clearSession(key);
        }


        Intent intent = new Intent(this, Login2Activity.class);
        intent.putExtra("signOut", AppPrefs.getLoginType());
        startActivity(intent);

        AppPrefs.clear();

        FirebaseAuth.getInstance().signOut();

        finish();

    }

    /**
     * The network name is mapped to a type code. Twitter clears the session keyed by socialId
     * parsed as a long, and Instagram removes the stored user. Facebook and unknown names only
     * lose their database row.
     */
    private void removeAccount(String socialId) {
        SocialAccount account = new Select()
                .from(SocialAccount.class)
                .where("social_id = ?", socialId)
                .executeSingle();

        if (account != null) {
            int type = -1;
            switch(account.socialName) {
                case "twitter":
                    type = 0;
                    break;
                case "instagram":
                    type = 1;
                    break;
                case "facebook":
                    type = 2;
                    break;
            }
            switch(type) {
                case 0:
                    TwitterCore.getInstance().getSessionManager().clearSession(Long.parseLong(socialId));
                    break;
                case 1:
                    SessionManager.getInstance().removeUser(socialId);
                    break;
            }
            account.delete();
        }

        List<SocialAccount> accounts = new Select()
                .from(SocialAccount.class)
                .execute();
        // When no linked account is left, the binding screen opens and this activity finishes.
        // Otherwise the header is rebuilt without the removed account.
        if (accounts == null || accounts.size() == 0) {
            startActivityForResult(new Intent(this, BindInstagramActivity.class), 4);
            finish();
        } else {
            refreshAccounts();
        }
    }

    private void sendFeedback() {
        FeedbackEmailer.sendFeedback(this);
    }

    private void openMarketPage() {
        // The market: scheme asks the store app to open this app's own page, using the package
        // name at run time.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));
    }

    @Override
    public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {

    }

    /**
     * 免费试用到期时的回调：如有订阅则保存订阅记录，然后打开会员页面
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onPremiumExpired() {
        // When isScheduledPremium is true, a subscription record is saved with the stored SKU
        // (empty if none) and an empty purchase JSON. PremiumActivity then opens unless the
        // activity is finishing or destroyed. isDestroyed needs API 17, hence the TargetApi.
        PremiumManager manager = PremiumManager.getInstance();
        boolean isPremiumTimeExpired = manager.isScheduledPremium();

        if (isPremiumTimeExpired) {
            String sku = PreferenceManager.getDefaultSharedPreferences(this).getString("KEY_USER_PREMIUM_SKU", "");
            SubscribeRecord subscribeRecord = new SubscribeRecord(AppPrefs.getUserId(), sku, "");
            purchaseHelper.saveSubscriptionRecord(subscribeRecord);
        }

        if (!isDestroyed() && !isFinishing()) {
            Intent premiumIntent = new Intent(this, PremiumActivity.class);
            startActivity(premiumIntent);
        }
    }

    /**
     * checkFreeTrial 的结果回调
     *
     * @param isFreeTrail isFreeTrail 表示用户是否在免费试用期
     */
    @Override
    public void onPremiumChecked(boolean isFreeTrail) {
        // When the trial is over, three local flags are turned off and only is_subscribed is
        // written under account/<userId>, since updateChildren touches just the given keys. During
        // the trial, the scheduling service starts again when the IP fence check says the device
        // is outside it.
        Log.d("MainActivity", "onCheckFreeTrialResult : " + isFreeTrail);
        if (!isFreeTrail) { // 用户免费试用到期
            AppPrefs.setPro(false);
            AppPrefs.setHasFreeTrial(false);
            AppPrefs.setSubscribed(false);

            // 用户的免费试用天数已经到期, 将该用户的付费状态改为false
            HashMap<String, Object> data = new HashMap<>();
            data.put("is_subscribed", false);
            com.google.firebase.database.FirebaseDatabase.getInstance().getReference().child("account").child(userId).updateChildren(data);
        } else {
            Log.d("MainActivity", "onCheckFreeTrialResult: isFreeTrail" + isFreeTrail);
            //如果是免费试用，并且IP不在防火墙范围内，开启排期服务
            if (!IpFenceChecker.getInstance().isInFence()) {
                Log.d("MainActivity", "onCheckFreeTrialResult: isInFence");
                initScheduleService();
            }
        }
    }

    @Override
    public void onPurchaseLaunchFailed() {

    }

    @Override
    public void onSetupComplete() {
        // Forwards the setup signal back into the helper.
        purchaseHelper.onSetupSuccessful();
    }

    @Override
    public void onStateChanged(boolean isPurchased, boolean isSubscribed, String sku, String originalJson, String signature) {
        // Only states that carry the original purchase JSON are recorded.
        if (!TextUtils.isEmpty(originalJson)) {
            SubscribeRecord subscribeRecord = new SubscribeRecord(AppPrefs.getUserId(), sku, originalJson);
            purchaseHelper.saveSubscriptionRecord(subscribeRecord);
        }
    }

    private void showSessionError() {
        // Nothing shows unless a username is stored. Pressing OK clears the stored name, so the
        // next onResume stays quiet, and opens the binding screen. Dismissing the dialog another
        // way keeps the name, so it appears again on the next resume.
        String errorUsername = AppPrefs.getSessionErrorUsername();
        if (TextUtils.isEmpty(errorUsername)) {
            return;
        }

        new android.support.v7.app.AlertDialog.Builder(this)
                .setTitle("Notify")
                .setMessage(String.format(getString(R.string.instagram_session_error), errorUsername))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppPrefs.setSessionErrorUsername("");

                        // 添加账户
                        addInstagramAccount();
                    }
                })
                .show();
    }

    private void addInstagramAccount() {
        Intent intent = new Intent(this, BindInstagramActivity.class);
        // The extra asks the binding screen to add an account. Request code 4 makes
        // onActivityResult rebuild the header on return.
        intent.putExtra("KEY_ADD_ACCOUNT", true);
        startActivityForResult(intent, 4);
    }

    //检测当前登录的用户是否加入了团队
    private void checkTeamMembership() {
        // Reads team/<userId> once, since both callbacks remove the listener. Any value sets
        // hasTeam and stores the user's own id as the team id, and no value clears hasTeam.
        Log.d("MainActivity", "checkCurrentUserIsHasTeam: ");

        Query teamRef = com.google.firebase.database.FirebaseDatabase.getInstance().getReference("team").child(userId).orderByKey();
        teamRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() == null) {
                    AppPrefs.setHasTeam(false);
                } else {
                    AppPrefs.setHasTeam(true);
                    AppPrefs.setTeamId(userId);
                }

                teamRef.removeEventListener(this);
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
                teamRef.removeEventListener(this);
            }
        });
    }
}
