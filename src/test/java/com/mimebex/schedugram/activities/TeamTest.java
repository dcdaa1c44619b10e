/*
 * Drives JoinTeamActivity, MainActivity's drawer, TeamActivity and SubMemberActivity under
 * Robolectric against the Firebase database, checking joining a team by code, the limits on
 * members and on teams, removing members and viewing a member's posts. The helpers write account
 * records, sign a user in by setting AppPrefs and the current account, and open screens as a user
 * would, idling the main looper after each tap so database callbacks finish. Results are checked
 * on screen through toasts, dialogs and list rows, and in team/<uid> and account/<uid> read back
 * with cloud.
 */
package com.mimebex.schedugram.activities;

import static com.mimebex.schedugram.Cloud.cloud;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.mimebex.schedugram.MyApplication;
import com.mimebex.schedugram.R;
import com.mimebex.schedugram.database.models.firebase.Account;
import com.mimebex.schedugram.database.models.firebase.SchedulePostModelNew;
import com.mimebex.schedugram.database.models.firebase.SocialAccount;
import com.mimebex.schedugram.database.models.firebase.Team;
import com.mimebex.schedugram.util.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Teams: bob joins ann's team with her invite code (her uid); ann manages it from the drawer's Team screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamTest {
    /**
     * ANN's uid is the invite code for her team.
     */
    private static final String ANN = "uid-ann";
    private static final String BOB = "uid-bob";

    /**
     * Both accounts exist before each test but only BOB is signed in, so join(ANN) makes BOB the
     * joiner.
     */
    @Before
    public void bobSignedIn() {
        account(ANN);
        account(BOB);
        signIn(BOB);
    }

    // --- joining

    @Test
    public void secondAccountJoinsTheFirstsTeamAndBothRecordsShowIt() {
        join(ANN);
        // Success is shown in a dialog, while every refusal below is checked as a toast.
        assertEquals(text(R.string.join_team_successful), dialogMessage());
        Team team = cloud("team/" + ANN, Team.class);
        assertEquals(ANN, team.mainAccount.uid);
        // BOB is the team's first member, and BOB's own account lists ANN's team as its first.
        assertEquals(BOB, team.members.get(0).uid);
        assertEquals(ANN, cloud("account/" + BOB, Account.class).teams.get(0).teamId);
    }

    @Test
    public void emptyCodeIsRefused() {
        joinSays("", R.string.invite_code_empty);
    }

    @Test
    public void unknownCodeIsRefused() {
        joinSays("uid-nobody", R.string.join_code_error);
    }

    @Test
    public void ownCodeIsRefused() {
        joinSays(BOB, R.string.team_invite_error);
    }

    @Test
    public void fourthMemberIsRefused() {
        // Three other accounts fill ANN's team first, each signed in just before it joins.
        for (String uid : new String[] {"uid-cy", "uid-di", "uid-ed"}) {
            account(uid);
            signIn(uid);
            join(ANN);
        }
        signIn(BOB);
        JoinTeamActivity join = joinSays(ANN, R.string.member_limit);
        // The refused join adds nobody, so the team stays at three members.
        assertEquals(3, cloud("team/" + ANN, Team.class).members.size());
        // The join button is usable again after the refusal, so another code can be tried.
        assertTrue(join.findViewById(R.id.join_in_btn).isEnabled());
    }

    @Test
    public void aMemberSigningInAgainPostsUnderItsTeam() {
        // The second sign-in carries signOut=1 as after a logout; the main account id it then
        // stores is the owner of the team BOB joined.
        Login2ActivityTest.signInWithGoogle(new Intent());
        join(ANN);
        AppPrefs.clear(); // Main's logout
        Login2ActivityTest.signInWithGoogle(new Intent().putExtra("signOut", 1));
        assertEquals(ANN, AppPrefs.getMainAccountId());
    }

    @Test
    public void joiningTwiceIsRefused() {
        join(ANN);
        joinSays(ANN, R.string.already_joined_error);
        assertEquals(1, cloud("team/" + ANN, Team.class).members.size());
    }

    @Test
    public void fourthTeamIsRefused() {
        // BOB joins three teams, owned by ANN, cy and di; each owner's account is written just
        // before.
        for (String uid : new String[] {ANN, "uid-cy", "uid-di"}) {
            account(uid);
            join(uid);
        }
        account("uid-ed");
        // The fourth team is refused: BOB keeps three teams and no team/uid-ed record is created.
        joinSays("uid-ed", R.string.team_limit);
        assertEquals(3, cloud("account/" + BOB, Account.class).teams.size());
        assertNull(cloud("team/uid-ed", Team.class));
    }

    // --- the member list

    @Test
    public void ownersMemberListShowsBoth() {
        join(ANN);
        signIn(ANN);
        // Each row reads name then role, the owner first as Manager.
        assertEquals(List.of("ann Manager", "bob Member"), rows(openTeam()));
    }

    @Test
    public void removingTheMemberUpdatesBothRecords() {
        // BOB joins cy's team first so that, after leaving ANN's, BOB still has a team; cy then
        // joins ANN's team, making its members BOB and cy in that order.
        account("uid-cy");
        join("uid-cy"); // bob's other team
        join(ANN);
        signIn("uid-cy");
        join(ANN); // a second member
        signIn(ANN);
        TeamActivity team = openTeam();
        // Position 1 is BOB's row, position 0 being the owner.
        swipeAndDelete(team, 1);
        assertEquals(List.of("ann Manager", "cy Member"), rows(team));
        List<String> members = new ArrayList<>();
        // Null entries are skipped, as the member list read back may hold an empty slot where the
        // removed member was.
        for (Account member : cloud("team/" + ANN, Team.class).members) if (member != null) members.add(member.uid);
        assertEquals(List.of("uid-cy"), members);
        // BOB's account keeps only cy's team after leaving ANN's.
        assertEquals("uid-cy", cloud("account/" + BOB, Account.class).teams.get(0).teamId);
        signIn(BOB);
        join(ANN); // again, into the list the removal left
        assertEquals(text(R.string.join_team_successful), dialogMessage());
    }

    @Test
    public void theOwnerCannotBeRemoved() {
        join(ANN);
        signIn(ANN);
        TeamActivity team = openTeam();
        swipeAndDelete(team, 0);
        assertEquals("You can not remove yourself!", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("ann Manager", "bob Member"), rows(team));
    }

    @Test
    public void theManagerRowOpensNothingOnAReusedMemberRowView() {
        join(ANN);
        signIn(ANN);
        TeamActivity team = openTeam();
        RecyclerView list = (RecyclerView) team.findViewById(R.id.list);
        // Takes BOB's member row holder and rebinds it to position 0, the manager, so the click
        // below runs on a view first bound as a member.
        RecyclerView.ViewHolder reused = list.getChildViewHolder(row(team, 1));
        list.getAdapter().bindViewHolder(reused, 0); // as the list rebinds a recycled view
        while (shadowOf(team).getNextStartedActivity() != null) ; // what the screen opened on its own
        // The started-activity queue was drained just before, so anything found next comes from
        // this click.
        reused.itemView.performClick();
        assertNull(shadowOf(team).getNextStartedActivity());
    }

    @Test
    public void withoutATeamTheAddButtonOpensJoining() {
        // BOB has joined no team in this test.
        TeamActivity team = openTeam();
        View add = team.findViewById(R.id.add);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        assertEquals(JoinTeamActivity.class.getName(), shadowOf(team).getNextStartedActivity().getComponent().getClassName());
    }

    // --- a member's posts

    @Test
    public void tappingAMemberShowsItsPostedAndScheduledPosts() {
        join(ANN);
        // schedulePost runs the editor as BOB; the posted post is written straight under ANN's
        // posts_record_new, with accountId BOB marking whose it is.
        schedulePost("bob's next post");
        SchedulePostModelNew posted = new SchedulePostModelNew();
        posted.postId = "p1";
        posted.caption = "bob's last post";
        posted.status = "POST_SUCC";
        posted.socialName = "instagram";
        posted.scheduledDate = System.currentTimeMillis();
        posted.accountId = BOB;
        posted.mainAccountId = AppPrefs.getMainAccountId();
        FirebaseDatabase.getInstance().getReference("posts_record_new/" + ANN + "/posted/p1").setValue(posted.toMap());

        signIn(ANN);
        TeamActivity team = openTeam();
        // Tapping BOB's row starts SubMemberActivity, which is then built from that intent.
        row(team, 1).performClick();
        Intent toMember = shadowOf(team).getNextStartedActivity();
        SubMemberActivity member = Robolectric.buildActivity(SubMemberActivity.class, toMember).setup().get();
        idle();
        assertEquals("bob", member.getTitle().toString());
        ViewPager pager = (ViewPager) member.findViewById(R.id.member_viewpager);
        // Page 0 lists posted captions; page 1, after its tab is selected, lists the scheduled
        // ones.
        assertEquals(List.of("bob's last post"), captions(pager, 0));
        ((TabLayout) member.findViewById(R.id.member_tabs)).getTabAt(1).select();
        idle();
        assertEquals(List.of("bob's next post"), captions(pager, 1));
    }

    // --- helpers

    private static void account(String uid) {
        // substring(4) drops the 'uid-' prefix, so 'uid-cy' gets the name 'cy' that the rows show.
        Account account = new Account(uid.substring(4));
        account.uid = uid;
        account.profileUrl = "";
        FirebaseDatabase.getInstance().getReference("account/" + uid).setValue(account);
    }

    /** As sign-in leaves it: the user id stored and the current account set. */
    private static void signIn(String uid) {
        AppPrefs.setUserId(uid);
        // Reads the account back from the cloud so the current account matches the stored record,
        // teams included.
        MyApplication.setCurrentAccount(cloud("account/" + uid, Account.class));
    }

    private static JoinTeamActivity join(String code) {
        JoinTeamActivity join = Robolectric.buildActivity(JoinTeamActivity.class).setup().get();
        ((EditText) join.findViewById(R.id.enter_invite_code)).setText(code);
        join.findViewById(R.id.join_in_btn).performClick();
        // Idling lets the join's database reads and writes finish before the caller checks toasts,
        // dialogs or records.
        idle();
        return join;
    }

    private static JoinTeamActivity joinSays(String code, int message) {
        JoinTeamActivity join = join(code);
        // Only the latest toast is compared, so the expected message must be the last one this
        // join showed.
        assertEquals(text(message), ShadowToast.getTextOfLatestToast());
        return join;
    }

    private static String dialogMessage() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Main, drawer, Team. */
    private static TeamActivity openTeam() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        RecyclerView drawer = (RecyclerView) main.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view);
        // The drawer list must be measured and laid out before findViewHolderForItemId can return
        // the holder for item 7.
        layout(drawer);
        drawer.findViewHolderForItemId(7L).itemView.performClick();
        Intent intent;
        // MainActivity can start other activities too, so started intents are skipped until
        // TeamActivity's; the helper relies on one of them being it.
        do {
            intent = shadowOf(main).getNextStartedActivity();
        } while (!TeamActivity.class.getName().equals(intent.getComponent().getClassName()));
        TeamActivity team = Robolectric.buildActivity(TeamActivity.class, intent).setup().get();
        idle();
        return team;
    }

    private static View row(Activity team, int position) {
        RecyclerView list = (RecyclerView) team.findViewById(R.id.list);
        // Laying the list out creates its row views, so findViewHolderForAdapterPosition can
        // return one.
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> rows(Activity team) {
        RecyclerView list = (RecyclerView) team.findViewById(R.id.list);
        layout(list);
        List<String> rows = new ArrayList<>();
        // Only laid-out children are read; the 4000-pixel-high layout covers the short lists these
        // tests make.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.name_tv)).getText() + " " + ((TextView) row.findViewById(R.id.role_tv)).getText());
        }
        return rows;
    }

    /** Swipes the row to the left, waits for its menu to open and taps the delete item. */
    private static void swipeAndDelete(Activity team, int position) {
        RecyclerView list = (RecyclerView) team.findViewById(R.id.list);
        View row = row(team, position);
        // Touches at the row's vertical centre.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        // The gesture starts at x=900 of the 1080-wide layout, moves left in 50-pixel steps to 300
        // with each event 50 ms later, and lifts at 700 ms: a 600-pixel swipe left that opens the
        // row's right-side menu.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 900, y, 0));
        for (int x = 850; x >= 300; x -= 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + (900 - x), MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 300, y, 0));
        // Runs one second of main-looper time so the menu can open; computeScroll then applies the
        // row's current scroll position before the delete item is tapped.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        row.computeScroll();
        ((ViewGroup) row.findViewById(com.yanzhenjie.recyclerview.swipe.R.id.swipe_right)).getChildAt(0).performClick();
        idle();
    }

    /** The editor: choose the account, type the caption, save. */
    private static void schedulePost(String caption) {
        // Saves a local Instagram account so the editor's account chooser has an entry.
        new SocialAccount("bob_ig", "", "bob", "", "101", "instagram").save();
        NewCreatePostActivity editor = Robolectric.buildActivity(NewCreatePostActivity.class).setup().get();
        editor.findViewById(R.id.btn_choose_accounts).performClick();
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView accounts = (ListView) ((ViewGroup) choose.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0);
        // Clicks the first row of the chooser's list, then confirms with the positive button.
        accounts.performItemClick(accounts.getAdapter().getView(0, null, accounts), 0, 0);
        choose.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ((EditText) editor.findViewById(R.id.et_caption)).setText(caption);
        editor.findViewById(R.id.btn_save_post).performClick();
        idle();
    }

    private static List<String> captions(ViewPager pager, int page) {
        // Reads the posts list from the view of the fragment at the given page.
        View view = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
        RecyclerView list = (RecyclerView) view.findViewById(R.id.posts_recyclerView);
        layout(list);
        List<String> captions = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            captions.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_caption)).getText().toString());
        }
        return captions;
    }

    private static void layout(View view) {
        // Measures exactly 1080 by 4000 pixels and lays out at the same size, so RecyclerViews
        // bind rows for every item up to that height.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
