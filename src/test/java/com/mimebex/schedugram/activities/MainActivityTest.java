package com.mimebex.schedugram.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.mimebex.schedugram.MyApplication;
import com.mimebex.schedugram.R;
import com.mimebex.schedugram.database.models.firebase.Account;
import com.mimebex.schedugram.database.models.firebase.SchedulePostModelNew;
import com.mimebex.schedugram.database.models.firebase.SocialAccount;
import com.mimebex.schedugram.util.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen of a signed-in user with posts and social accounts in the local table.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final long DAY = 86400000L;
    private Application app;
    private MainActivity main;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        FirebaseAuth.a().a(com.google.firebase.auth.s.a("token", "secret"));
        idle();
        String uid = FirebaseAuth.a().b().g();
        AppPrefs.setUserId(uid);
        Account account = new Account("ann");
        account.uid = uid;
        account.email = "ann@mail.example";
        account.profileUrl = ""; // as sign-in leaves it without a photo
        account.updated = System.currentTimeMillis();
        account.expireTime = account.updated + 3 * DAY; // in its free trial: premium
        MyApplication.setCurrentAccount(account);
        FirebaseDatabase.getInstance().getReference("account/" + uid).setValue(account);
    }

    private MainActivity start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SchedulePostModelNew post(String id, String status, long scheduled, long created) {
        SchedulePostModelNew post = new SchedulePostModelNew();
        post.postId = id;
        post.caption = id;
        post.status = status;
        post.socialName = "instagram";
        post.userName = "ann_ig";
        post.mediaType = "IMAGE";
        post.scheduledDate = scheduled;
        post.created_at = created;
        post.save();
        return post;
    }

    private static SocialAccount social(String name, String id, String kind) {
        SocialAccount account = new SocialAccount(name, "", name, "", id, kind);
        account.save();
        return account;
    }

    private List<String> shown() {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_scheduled_posts);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> captions = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            captions.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_caption)).getText().toString());
        }
        return captions;
    }

    private void drawer(long identifier) {
        RecyclerView items = (RecyclerView) main.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view);
        items.findViewHolderForItemId(identifier).itemView.performClick();
        idle();
    }

    @Test
    public void listsShowPostsByStatus() {
        long now = System.currentTimeMillis();
        post("init", "INIT", now + DAY, now);
        post("posting", "POSTING", now, now - 1);
        post("succ", "POST_SUCC", now - DAY, now - 2);
        post("failed", "POST_FAILED", now - DAY, now - 3);
        start();
        assertEquals(List.of("init", "posting"), shown());
        assertEquals(View.GONE, main.noPostsHintTextView.getVisibility());
        assertEquals(View.GONE, main.schedulePostButton.getVisibility());
        drawer(3L);
        assertEquals("Completed", main.getTitle().toString());
        assertEquals(List.of("succ", "failed"), shown());
    }
}
