/*
 * Collects the accounts, caption, picture and time for a scheduled post, one post per chosen
 * account, or reloads an existing post for editing. A picked image goes through CropImageActivity
 * first, and the date and time pickers write into one shared Calendar. savePost checks the input
 * and builds the posts, then either stores them right away or first uploads each post's picture
 * and stores them all when the last upload succeeds. The activity implements PickerCallback so
 * TimePickerFragment can report the chosen time to onTimeSet.
 */
package com.mimebex.schedugram.activities;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.UploadTask;
import com.mimebex.schedugram.R;
import com.mimebex.schedugram.adapter.AccountImageAdapter;
import com.mimebex.schedugram.adapter.AccountSpinnerAdapter;
import com.mimebex.schedugram.adapter.CheckoutAccountAdapter;
import com.mimebex.schedugram.callbacks.PickerCallback;
import com.mimebex.schedugram.database.models.firebase.SchedulePostModelNew;
import com.mimebex.schedugram.database.models.firebase.SocialAccount;
import com.mimebex.schedugram.fragments.TimePickerFragment;
import com.mimebex.schedugram.util.AppPrefs;
import com.mimebex.schedugram.util.DisplayUtils;
import com.mimebex.schedugram.util.PostStore;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Creates a scheduled post for one or more accounts, or edits the post given in the "post_id"
 * extra (one account, chosen in a spinner). Saving uploads the picture to Storage under
 * postPic_new/<post id>, stores each post in the local table and under
 * posts_record_new/<main account id>/schedule/<post id>, records today as the last post day and
 * returns RESULT_OK.
 */
public class NewCreatePostActivity extends BaseActivity implements PickerCallback {

    /**
     * A picked picture is always sent on to cropping, so only REQUEST_CROP_IMAGE results reach
     * showImage.
     */
    private static final int REQUEST_PICK_IMAGE = 1;
    private static final int REQUEST_CROP_IMAGE = 2;
    // the bucket PostScheduler downloads post pictures from
    private static final String STORAGE_BUCKET = "gs://app-bucket.example";

    /**
     * Null when creating; when editing, buildPost changes this same object, so the stored post
     * keeps its id.
     */
    private SchedulePostModelNew editingPost;
    private List<SocialAccount> accounts;
    /**
     * Filled only by the dialog's OK; the grid adapter shows this list, so it is changed in place,
     * never replaced.
     */
    private final List<SocialAccount> selectedAccounts = new ArrayList<>();
    private AccountImageAdapter selectedAccountsAdapter;
    private Spinner accountSpinner;
    private ImageView imageView;
    private EditText captionEdit;
    private TextView scheduledTimeText;
    private String imagePath;
    /**
     * The one time that every picker writes into and that buildPost reads; date and time fields
     * are set by separate pickers.
     */
    private final Calendar scheduledTime = Calendar.getInstance();
    /**
     * Counts the uploads still running for the current save; uploadFailed makes a failure be
     * reported once and keeps the posts from being stored.
     */
    private int pendingUploads;
    private boolean uploadFailed;

    @Override
    void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_new_create_post);
        editingPost = getIntent().getParcelableExtra("post_id");
        accounts = PostStore.getAllSocialAccounts();

        GridView accountsGrid = (GridView) findViewById(R.id.gv_selected_accounts);
        accountSpinner = (Spinner) findViewById(R.id.sp_account);
        imageView = (ImageView) findViewById(R.id.iv_post_image);
        captionEdit = (EditText) findViewById(R.id.et_caption);
        scheduledTimeText = (TextView) findViewById(R.id.tv_scheduled_time);

        if (editingPost == null) {
            setTitle(R.string.title_activity_new_post);
            accountSpinner.setVisibility(View.GONE);
            selectedAccountsAdapter = new AccountImageAdapter(this, selectedAccounts);
            accountsGrid.setAdapter(selectedAccountsAdapter);
            accountsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    chooseAccounts();
                }
            });
            // A new post starts one hour ahead, e.g. 14:37:52 now becomes 15:37:00 once the
            // seconds are cleared below.
            scheduledTime.add(Calendar.HOUR_OF_DAY, 1);
        } else {
            setTitle(R.string.title_activity_edit_post);
            accountsGrid.setVisibility(View.GONE);
            findViewById(R.id.btn_choose_accounts).setVisibility(View.GONE);
            accountSpinner.setAdapter(new AccountSpinnerAdapter(this, R.layout.spinner_item_account, accounts));
            // Selects the account whose socialId matches the post; with no match the spinner keeps
            // its first item.
            for (int i = 0; i < accounts.size(); i++) {
                if (accounts.get(i).socialId.equals(editingPost.socialId)) {
                    accountSpinner.setSelection(i);
                }
            }
            captionEdit.setText(editingPost.caption);
            if (editingPost.scheduledDate != null) {
                scheduledTime.setTimeInMillis(editingPost.scheduledDate);
            }
            // The picture is shown only if it is still on the device; showImage also sets
            // imagePath, so saving it unchanged uploads it again and copyMedia finds source equal
            // to target.
            String mediaPath = PostStore.getMediaPath(editingPost);
            if (new File(mediaPath).exists()) {
                showImage(mediaPath);
            }
        }
        // Seconds and milliseconds are cleared so the post is due on a whole minute.
        scheduledTime.set(Calendar.SECOND, 0);
        scheduledTime.set(Calendar.MILLISECOND, 0);
        showScheduledTime();

        // This button is hidden in edit mode, so the dialog, whose OK refreshes the grid adapter
        // made only for new posts, opens only when creating.
        findViewById(R.id.btn_choose_accounts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseAccounts();
            }
        });
        findViewById(R.id.btn_pick_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICK_IMAGE);
            }
        });
        findViewById(R.id.btn_pick_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate();
            }
        });
        findViewById(R.id.btn_save_post).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePost();
            }
        });
    }

    /**
     * The accounts as checkable rows; OK makes the checked ones the post's accounts.
     */
    private void chooseAccounts() {
        final CheckoutAccountAdapter adapter = new CheckoutAccountAdapter(accounts, this, selectedAccounts);
        ListView listView = new ListView(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Checked states are kept by CheckoutAccountAdapter, not by the list view, so a
                // tap flips the state at that row and the redraw shows it.
                SparseBooleanArray states = CheckoutAccountAdapter.getCheckedStates();
                states.put(position, !states.get(position));
                adapter.notifyDataSetChanged();
            }
        });
        new AlertDialog.Builder(this)
                .setTitle(R.string.choose_accounts)
                .setView(listView)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The list is rebuilt from the checked positions in account order; Cancel
                        // leaves selectedAccounts as it was.
                        SparseBooleanArray states = CheckoutAccountAdapter.getCheckedStates();
                        selectedAccounts.clear();
                        for (int i = 0; i < accounts.size(); i++) {
                            if (states.get(i)) {
                                selectedAccounts.add(accounts.get(i));
                            }
                        }
                        selectedAccountsAdapter.notifyDataSetChanged();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * The day first, then the time through TimePickerFragment, which reports to onTimeSet.
     */
    private void pickDate() {
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Only year, month and day change here; hour and minute stay until onTimeSet.
                // DatePicker months start at 0, as Calendar's do.
                scheduledTime.set(year, month, dayOfMonth);
                showScheduledTime();
                new TimePickerFragment().show(getFragmentManager(), "timePicker");
            }
        }, scheduledTime.get(Calendar.YEAR), scheduledTime.get(Calendar.MONTH), scheduledTime.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Called by TimePickerFragment through PickerCallback after the date was chosen.
        scheduledTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
        scheduledTime.set(Calendar.MINUTE, minute);
        showScheduledTime();
    }

    private void showScheduledTime() {
        // 24-hour format in the device's time zone, matching what scheduledTime holds.
        scheduledTimeText.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(scheduledTime.getTime()));
    }

    private void showImage(String path) {
        // imagePath is the file savePost copies and uploads; the view only previews it.
        imagePath = path;
        imageView.setImageBitmap(BitmapFactory.decodeFile(path));
        imageView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or crop leaves the current picture as it is.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_PICK_IMAGE && data.getData() != null) {
            Intent crop = new Intent(this, CropImageActivity.class);
            // The picked content URI goes to the crop screen as intent data, which
            // CropImageActivity loads.
            crop.setData(data.getData());
            startActivityForResult(crop, REQUEST_CROP_IMAGE);
        } else if (requestCode == REQUEST_CROP_IMAGE) {
            String path = data.getStringExtra(CropImageActivity.EXTRA_IMAGE_PATH);
            if (path != null) {
                showImage(path);
            }
        }
    }

    private void savePost() {
        List<SocialAccount> postAccounts = new ArrayList<>();
        if (editingPost == null) {
            postAccounts.addAll(selectedAccounts);
        } else if (accountSpinner.getSelectedItemPosition() >= 0 && !accounts.isEmpty()) {
            postAccounts.add(accounts.get(accountSpinner.getSelectedItemPosition()));
        }
        String caption = captionEdit.getText().toString();
        if (postAccounts.isEmpty()) {
            Toast.makeText(this, R.string.post_needs_account, Toast.LENGTH_LONG).show();
            return;
        }
        // A post needs a non-blank caption or a picture; e.g. a caption of only spaces and no
        // picture is refused.
        if (TextUtils.isEmpty(caption.trim()) && imagePath == null) {
            Toast.makeText(this, R.string.post_needs_content, Toast.LENGTH_LONG).show();
            return;
        }

        final List<SchedulePostModelNew> posts = new ArrayList<>();
        // When creating, each account gets its own post with its own id and media copy; when
        // editing the list holds the one edited post.
        for (SocialAccount account : postAccounts) {
            posts.add(buildPost(account, caption));
        }
        // The loading dialog stays up until storePosts or the first failed upload dismisses it.
        showLoading();
        if (imagePath == null) {
            storePosts(posts);
            return;
        }
        // the posts are stored once every picture is in Storage
        pendingUploads = posts.size();
        uploadFailed = false;
        // Each post's own media file is uploaded under its own id, so three accounts mean three
        // uploads; these listeners run on the main thread, so the counter is only touched there.
        for (SchedulePostModelNew post : posts) {
            FirebaseStorage.getInstance().getReferenceFromUrl(STORAGE_BUCKET)
                    .child("postPic_new" + "/" + post.postId)
                    .putFile(Uri.fromFile(new File(post.mediaPath)))
                    .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot snapshot) {
                            // E.g. with three uploads the count goes 2, 1, 0 and only the third
                            // success stores; once any upload has failed, later successes still
                            // count down but store nothing.
                            if (--pendingUploads == 0 && !uploadFailed) {
                                storePosts(posts);
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Logger.e(e, "upload post picture");
                            // Several uploads can fail; only the first dismisses the dialog and
                            // shows the toast, and the screen stays open so save can be pressed
                            // again.
                            if (!uploadFailed) {
                                uploadFailed = true;
                                dismissProgress();
                                Toast.makeText(NewCreatePostActivity.this, R.string.post_upload_failed, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
        }
    }

    /**
     * An edited post keeps its id (and creation time), so storing it replaces the old one.
     */
    private SchedulePostModelNew buildPost(SocialAccount account, String caption) {
        SchedulePostModelNew post = editingPost != null ? editingPost : new SchedulePostModelNew();
        // An edited post already has its id and creation time; a new one gets a random id and the
        // current time.
        if (post.postId == null) {
            post.postId = UUID.randomUUID().toString();
        }
        if (post.created_at == null) {
            post.created_at = System.currentTimeMillis();
        }
        // Account, caption and time are overwritten even on an edited post, and status, error and
        // retry fields are reset so it is scheduled afresh.
        post.socialId = account.socialId;
        post.socialName = account.socialName;
        post.userName = account.username;
        post.profileUrl = account.profileUrl;
        post.caption = caption;
        post.scheduledDate = scheduledTime.getTimeInMillis();
        post.status = SchedulePostModelNew.SCHEDULE_STATUS_INIT;
        post.errorMessage = "";
        post.need_retry = false;
        post.retry_count = 0;
        // The device's zone ID is stored next to the schedule's epoch milliseconds.
        post.timezone = TimeZone.getDefault().getID();
        post.accountId = AppPrefs.getUserId();
        post.mainAccountId = AppPrefs.getMainAccountId();
        // without a new picture an edited post keeps its media
        if (imagePath != null) {
            post.mediaType = SchedulePostModelNew.IMAGE_TYPE;
            post.mimeType = "image/jpeg";
            // picUrl names the same Storage path that savePost uploads the picture to.
            post.picUrl = STORAGE_BUCKET + "/postPic_new/" + post.postId;
            // kept where PostStore looks for the post's media, so the poster finds it without a download
            post.mediaPath = copyMedia(imagePath, PostStore.getMediaPath(post));
        }
        return post;
    }

    /**
     * Returns the copy's path, or the source's when it can't be copied.
     */
    private String copyMedia(String source, String target) {
        // An edited post whose picture was not changed already lives at the target path, so
        // nothing is copied.
        if (source.equals(target)) {
            return target;
        }
        try {
            File targetFile = new File(target);
            // The folder for the media path may not exist yet.
            targetFile.getParentFile().mkdirs();
            InputStream in = new FileInputStream(source);
            OutputStream out = new FileOutputStream(targetFile);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                in.close();
                out.close();
            }
            return target;
        } catch (IOException e) {
            Logger.e(e, "copy post picture");
            // Falling back to the source keeps the post usable: the upload and the stored
            // mediaPath then both use the picked file.
            return source;
        }
    }

    private void storePosts(List<SchedulePostModelNew> posts) {
        DatabaseReference postsRef = FirebaseDatabase.getInstance().getReference().child("posts_record_new");
        for (SchedulePostModelNew post : posts) {
            // Each post is written locally and then under its main account's schedule node; an
            // edited post writes the same id and so replaces its earlier entry.
            PostStore.insertPost(this, post);
            postsRef.child(post.mainAccountId).child("schedule").child(post.postId).setValue(post.toMap());
            if (editingPost != null) {
                // a retried post comes back from "posted"
                postsRef.child(post.mainAccountId).child("posted").child(post.postId).removeValue();
            }
        }

        // Today's date goes both to the preferences and to account/<user id>/last_post_date in the
        // database.
        String today = DisplayUtils.getTodayDate();
        AppPrefs.setLastPostDate(today);
        FirebaseDatabase.getInstance().getReference().child("account").child(AppPrefs.getUserId())
                .child("last_post_date").setValue(today);

        dismissProgress();
        setResult(RESULT_OK);
        // opened by a card's retry, whose screen has finished: go back to the lists
        if (editingPost != null && isTaskRoot()) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }
}
