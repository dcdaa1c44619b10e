/*
 * Card that shows one scheduled social post and lets the user publish it at once, reopen it for a
 * retry, or delete it. bind copies the post's account badge, avatar, media, caption, date and
 * status into the child views and wires the click handlers, so the same card can be rebound to
 * other posts. Publishing now branches on post.socialName: Facebook and Twitter upload and then
 * report back, while Instagram copies the caption and hands the post to PostScheduler. Each
 * reported outcome ends in markPostSucceeded or markPostFailed. These update the post, move its
 * Firebase record from the schedule branch to the posted branch, and broadcast a refresh.
 */
package com.mimebex.schedugram.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.FacebookSdk;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.mimebex.schedugram.R;
import com.mimebex.schedugram.activities.NewCreatePostActivity;
import com.mimebex.schedugram.callbacks.PostCallback;
import com.mimebex.schedugram.callbacks.TextCallback;
import com.mimebex.schedugram.database.models.firebase.SchedulePostModelNew;
import com.mimebex.schedugram.database.models.firebase.SocialAccount;
import com.mimebex.schedugram.notification.NotificationHelper;
import com.mimebex.schedugram.notification.PostScheduler;
import com.mimebex.schedugram.util.AccountHelper;
import com.mimebex.schedugram.util.Analytics;
import com.mimebex.schedugram.util.FacebookUtils;
import com.mimebex.schedugram.util.PostStore;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.prilanor.instagramPrivateApi.model.ApiError;
import com.prilanor.instagramPrivateApi.response.ResponseConfigureToReel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Implements PostCallback so it can be passed to PostScheduler in bindViews. The callback bodies
 * below do nothing, so outcomes reach the list only through the refresh broadcast sent by the two
 * mark methods.
 */
public class ScheduledPostView extends CardView implements PostCallback {

    private static final String TAG = ScheduledPostView.class.getSimpleName();
    SimpleDraweeView avatar;
    TextView username;
    SimpleDraweeView postImage;
    TextView caption;
    TextView scheduledDate;
    public Button optionsButton;
    Button postNowButton;
    ImageView scheduledTimeIcon;
    /**
     * Kept from the constructor. Handlers cast it to Activity or AppCompatActivity, so the card
     * must be inflated with its hosting activity as its context.
     */
    Context context;
    TextView statusText;
    /**
     * One per card, created in bindViews with this card as its callback.
     */
    PostScheduler instagramPoster;
    private Button retryButton;
    private LinearLayout retryLayout;
    private TextView reasonText;
    Button deleteButton;
    /**
     * Supplied by the owner through setDeleteBtnClickListener and attached on every bind. A bind
     * before it is set attaches null, which leaves the delete button without a handler.
     */
    private View.OnClickListener deleteBtnClickListener;
    ImageView avatarProfileKind;

    public ScheduledPostView(Context context) {
        this(context, null);
    }

    public ScheduledPostView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScheduledPostView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot is true, so the layout's views become children of this card and the
        // returned view is the card itself.
        View view = LayoutInflater.from(context).inflate(R.layout.scheduled_post_view_layout, this, true);
        bindViews(context, view);
    }

    /**
     * Looks up every child view once so that each later bind can reuse them.
     */
    private void bindViews(Context context, View view) {
        this.context = context;
        avatar = (SimpleDraweeView) view.findViewById(R.id.iv_avatar);
        avatarProfileKind = (ImageView) view.findViewById(R.id.iv_avatar_profileKind);
        username = (TextView) view.findViewById(R.id.tv_username);
        postImage = (SimpleDraweeView) view.findViewById(R.id.iv_post);
        caption = (TextView) view.findViewById(R.id.tv_caption);
        scheduledDate = (TextView) view.findViewById(R.id.tv_scheduled_date);
        optionsButton = (Button) view.findViewById(R.id.btn_options_post);
        postNowButton = (Button) view.findViewById(R.id.btn_post_now);
        scheduledTimeIcon = (ImageView) view.findViewById(R.id.iv_scheduled_time);
        statusText = (TextView) view.findViewById(R.id.tv_status);
        reasonText = (TextView) view.findViewById(R.id.reason_tv);
        retryButton = (Button) view.findViewById(R.id.retry_btn);
        retryLayout = (LinearLayout) view.findViewById(R.id.retry_ll);
        deleteButton = (Button) view.findViewById(R.id.delete_btn);
        instagramPoster = new PostScheduler(getContext(), this);

    }


    /**
     * Can be called repeatedly on one card, as happens when a list recycles it, and each view is
     * set again. A status other than the five handled values leaves statusText, optionsButton,
     * postNowButton and retryLayout as the previous bind left them.
     */
    public void bind(final SchedulePostModelNew post) {

        // Chooses the network badge; an unknown socialName falls back to the Instagram badge.
        switch (post.socialName) {
            case "facebook":
                avatarProfileKind.setImageResource(R.drawable.imgfacebook);
                break;
            case "instagram":
                avatarProfileKind.setImageResource(R.drawable.imginstagram);
                break;
            case "twitter":
                avatarProfileKind.setImageResource(R.drawable.imgtwitter);
                break;
            default:
                avatarProfileKind.setImageResource(R.drawable.imginstagram);
                break;
        }

        avatar.setImageURI(post.profileUrl);
        username.setText(post.userName);

        // Reset to visible first, because a previous bind may have hidden the image.
        postImage.setVisibility(View.VISIBLE);
        // Media lookup order is: the post's own mediaPath if that file still exists, then the path
        // PostStore derives for the post, then the remote picUrl. If none of these is available,
        // the image is hidden.
        if (post.mediaPath != null && new File(post.mediaPath).exists()) {
            Uri uri = new Uri.Builder()
                    .scheme("file")
                    .path(post.mediaPath)
                    .build();
            postImage.setImageURI(uri);
        } else if (new File(PostStore.getMediaPath(post)).exists()) {
            Uri uri = new Uri.Builder()
                    .scheme("file")
                    .path(PostStore.getMediaPath(post))
                    .build();
            postImage.setImageURI(uri);
        } else if (!TextUtils.isEmpty(post.picUrl)) {
            postImage.setImageURI(post.picUrl);
        } else {
            postImage.setVisibility(View.GONE);
        }
        caption.setText(post.caption);

        // Interprets scheduledDate as epoch milliseconds and shows it in the device's local time
        // zone as year-month-day and 24-hour hour:minute.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(post.scheduledDate);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        scheduledDate.setText(sdf.format(calendar.getTime()));
        // Publishing now sits behind a yes/no dialog, and choosing No does nothing.
        postNowButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context)
                        .setTitle(R.string.share_now)
                        .setMessage(R.string.share_now_content)
                        .setNegativeButton(R.string.no, null)
                        .setPositiveButton((R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (post.socialName) {
                                    case "facebook":
                                        // Fetches the single locally stored account whose
                                        // social_id matches the post.
                                        SocialAccount account = new Select().from(SocialAccount.class).where("social_id = ?", post.socialId).executeSingle();
                                        // FacebookUtils reports the result through one of two
                                        // paths. The TextCallback's first string becomes the
                                        // stored error. The GraphRequest callback marks success
                                        // only when the response carries no error.
                                        FacebookUtils.postToFacebook(account, post, new TextCallback() {
                                                    @Override
                                                    public void onText(String... text) {
                                                        markPostFailed(post, text[0]);
                                                    }
                                                },
                                                new GraphRequest.Callback() {
                                                    @Override
                                                    public void onCompleted(GraphResponse response) {
                                                        // Logged whenever the Graph request completes,
                                                        // whether or not it returned an error.
                                                        Analytics.logEvent("schedule_service", "onPostConfigurePhoto", "finish");
                                                        if (response.getError() == null) {

                                                            markPostSucceeded(post);
                                                        } else {
                                                            markPostFailed(post, response.getError().getErrorMessage());
                                                        }
                                                    }
                                                });
                                        break;
                                    case "instagram":
                                        // Copies the caption to the clipboard before the post is
                                        // handed to PostScheduler.
                                        ClipboardManager myClipboard = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
                                        String captionText = post.caption;
                                        ClipData myClip = ClipData.newPlainText("Schedule4ig", captionText);
                                        myClipboard.setPrimaryClip(myClip);

                                        Analytics.logEvent("schedule_service", "onPostConfigurePhoto", "finish");
                                        // Marked succeeded here, before shareToInstagram is
                                        // called, without waiting for any result from it.
                                        markPostSucceeded(post);
                                        // The context must be the AppCompatActivity that hosts this
                                        // view, or the cast fails.
                                        instagramPoster.shareToInstagram((AppCompatActivity) context, post);
                                        break;
                                    case "twitter":
                                        // The account lookup and Twitter upload run on a
                                        // background thread, and onPostExecute returns to the UI
                                        // thread to record the outcome.
                                        new AsyncTask<Void,Void,Void>(){
                                            // Written in doInBackground and read in onPostExecute;
                                            // AsyncTask runs the two in that order.
                                            String postResult;

                                            @Override
                                            protected Void doInBackground(Void... voids) {
                                                SocialAccount account1 = new Select().from(SocialAccount.class).where("social_id = ?", post.socialId).executeSingle();
                                                postResult =  AccountHelper.postToTwitter(account1,post);

                                                return null;
                                            }

                                            @Override
                                            protected void onPostExecute(Void aVoid) {
                                                super.onPostExecute(aVoid);
                                                // A null or empty result from postToTwitter means
                                                // success. Any other text is stored as the error
                                                // message.
                                                if( TextUtils.isEmpty(postResult)){
                                                    Analytics.logEvent("schedule_service", "onPostConfigurePhoto", "finish");
                                                    markPostSucceeded(post);
                                                }else {
                                                    markPostFailed(post, postResult);
                                                }
                                            }
                                        }.execute();
                                        break;
                                    default:
                                        // An unknown socialName only shows a toast and leaves the
                                        // post's status unchanged.
                                        Toast.makeText(getContext(), "unknow kind", Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            }
                        }).show();
            }
        });
        // Both icons are drawn from the Material icon font at 24dp in gray.
        scheduledTimeIcon.setImageDrawable(new IconicsDrawable(context).icon(GoogleMaterial.Icon.gmd_schedule).color(Color.GRAY).sizeDp(24));
        optionsButton.setBackground(new IconicsDrawable(context).icon(GoogleMaterial.Icon.gmd_more_vert).color(Color.GRAY).sizeDp(24));
        // The status decides which controls show. Only INIT offers Post Now. The retry row appears
        // for failed, succeeded and cancelled posts. Options are hidden while posting or once
        // cancelled; INVISIBLE keeps the button's space in the layout.
        switch (post.status) {
            case "POSTING":
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(R.string.posting);
                statusText.setTextColor(ContextCompat.getColor(context, R.color.common_bg_yellow));
                optionsButton.setVisibility(View.INVISIBLE);
                postNowButton.setVisibility(View.GONE);
                retryLayout.setVisibility(GONE);
                break;
            case "INIT":
                statusText.setVisibility(View.INVISIBLE);
                optionsButton.setVisibility(View.VISIBLE);
                postNowButton.setVisibility(View.VISIBLE);
                retryLayout.setVisibility(GONE);
                break;
            case "POST_FAILED":
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(R.string.failed);
                statusText.setTextColor(ContextCompat.getColor(context, R.color.common_bg_red));
                optionsButton.setVisibility(View.VISIBLE);
                postNowButton.setVisibility(View.GONE);
                retryLayout.setVisibility(VISIBLE);
                break;
            case "POST_SUCC":
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(R.string.succeed);
                statusText.setTextColor(ContextCompat.getColor(context, R.color.common_bg_green));
                optionsButton.setVisibility(View.VISIBLE);
                postNowButton.setVisibility(View.GONE);
                retryLayout.setVisibility(VISIBLE);
                break;
            case "CANCELLED":
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(R.string.canceled);
                statusText.setTextColor(ContextCompat.getColor(context, R.color.common_bg_red));
                optionsButton.setVisibility(View.INVISIBLE);
                postNowButton.setVisibility(View.GONE);
                retryLayout.setVisibility(VISIBLE);
                break;
        }

        // Re-attached on every bind so that the listener most recently supplied by the owner is
        // used.
        deleteButton.setOnClickListener(deleteBtnClickListener);

        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry opens the post in the editor, which is started for result with request
                // code 2 from the hosting activity, and then finishes that activity.
                new AlertDialog.Builder(context)
                        .setTitle(getResources().getString(R.string.retry_tip))
                        .setMessage(getResources().getString(R.string.retry_message))
                        .setPositiveButton((R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                openEditor(post);
                                ((Activity) context).finish();

                            }
                        })
                        .show();
            }
        });
        // Shows the stored error text only when there is one; markPostSucceeded sets it to an
        // empty string, which hides the row.
        if (!TextUtils.isEmpty(post.errorMessage)) {
            reasonText.setVisibility(VISIBLE);
            reasonText.setText(post.errorMessage);
        } else {
            reasonText.setVisibility(GONE);
        }


    }

    @Override
    public void onPostStartUploadVideo(SchedulePostModelNew post) {

    }

    @Override
    public void onPostUploadVideoFinish(SchedulePostModelNew post) {

    }

    @Override
    public void onPostStartUploadPhoto(SchedulePostModelNew post) {

    }

    @Override
    public void onPostUploadPhotoFinish(SchedulePostModelNew post) {

    }

    @Override
    public void onPostStartConfigureReel(SchedulePostModelNew post) {

    }

    @Override
    public void onPostCompleted(SchedulePostModelNew post, ResponseConfigureToReel response) {

    }

    @Override
    public void onPostFailed(SchedulePostModelNew post, ApiError error) {

    }

    /**
     * The post object itself, not an id, is sent as the post_id extra. The cast requires the
     * card's context to be an AppCompatActivity.
     */
    private void openEditor(SchedulePostModelNew post) {
        Analytics.logEvent("schedule_post", "click_option", "edit");
        final AppCompatActivity activity = (AppCompatActivity) context;
        Intent intent = new Intent(activity, NewCreatePostActivity.class);

        intent.putExtra("post_id", post);
        activity.startActivityForResult(intent,2);
    }


    /**
     * Records a successful publish. It notifies the user, broadcasts on REFRESH_POSTS_MSG_CHANNEL,
     * and then sets the status, clears the retry flag and the error text, and stamps the finish
     * time. The Firebase move happens only when postId is set, and the post is then saved locally.
     */
    final void markPostSucceeded(SchedulePostModelNew post) {
        com.d.a.a_2.b(FacebookSdk.getApplicationContext());

        NotificationHelper.notifyPostSent(post);

        Intent intent = new Intent("REFRESH_POSTS_MSG_CHANNEL");
        context.sendBroadcast(intent);

        post.status = "POST_SUCC";
        post.need_retry = false;
        post.errorMessage = "";
        // Wall-clock milliseconds since the epoch.
        post.uploadFinishDate = System.currentTimeMillis();
        if (null != post.postId) {
            DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference().child("posts_record_new");
            // Removes the post from the schedule branch, then writes the updated post under posted
            // with the same key.
            dbRef.child(post.mainAccountId).child("schedule").child(post.postId).removeValue();
            dbRef.child(post.mainAccountId).child("posted").child(post.postId).setValue(post);

        }

        post.save();
    }

    /**
     * Records a failed publish with the given error text. The status, the incremented retry count,
     * the retry flag and the error are set on the in-memory post. They are also written to
     * PostStore as a ContentValues update keyed by postId.
     */
    private void markPostFailed(SchedulePostModelNew post, String error) {
        Intent intent = new Intent("REFRESH_POSTS_MSG_CHANNEL");
        context.sendBroadcast(intent);


        ContentValues v = new ContentValues();
        v.put("status", "POST_FAILED");
        post.status = "POST_FAILED";
        // Pre-increment bumps the field and stores the new count.
        v.put("retry_count", ++post.retry_count);
        // need_retry stays true until the count passes 3. Starting from 0, the first through third
        // failures give counts 1 to 3 and true; the fourth gives 4 and false.
        if (post.retry_count > 3) {
            post.need_retry = false;
        } else {
            post.need_retry = true;
        }
        v.put("need_retry", post.need_retry);
        v.put("error_message", error);
        post.errorMessage = error;
        // The Firebase write below uses the in-memory post, which already holds these same values.
        PostStore.updatePost(context, v, post.postId);

        // As on success, a failed post also leaves the schedule branch and is stored under posted.
        if (null != post.postId) {
            DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference().child("posts_record_new");
            dbRef.child(post.mainAccountId).child("schedule").child(post.postId).removeValue();
            dbRef.child(post.mainAccountId).child("posted").child(post.postId).setValue(post);

        }
    }

    /**
     * Takes effect at the next bind, which is when the field is attached to the delete button.
     */
    public void setDeleteBtnClickListener(View.OnClickListener deleteBtnClickListener) {
        this.deleteBtnClickListener = deleteBtnClickListener;
    }
}
