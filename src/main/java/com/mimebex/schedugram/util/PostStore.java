/*
 * Reads and writes scheduled posts and linked social accounts. Posts go through the content
 * provider table posts_record_new. getPendingPosts turns rows into SchedulePostModelNew objects,
 * and toContentValues turns an object back into a row, so both must use the same column names.
 * Accounts are read either straight from the ActiveAndroid table or through the provider's
 * social_account URI. getMediaPath works out where a post's media file lives on external storage.
 */
package com.mimebex.schedugram.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.activeandroid.query.Select;
import com.orhanobut.logger.Logger;
import com.mimebex.schedugram.database.models.firebase.SchedulePostModelNew;
import com.mimebex.schedugram.database.models.firebase.SocialAccount;

import java.util.ArrayList;
import java.util.List;

public class PostStore {
    public static final String SOCIAL_ACCOUNT_URI = "content://com.mimebex.schedugram/social_account".toLowerCase();

    /**
     * A post with a postId and a remote picUrl uses a derived file under Scheduler on external
     * storage, named after the postId. The extension is .jpeg only when mediaType is exactly IMAGE
     * and .mp4 otherwise, including for a null mediaType. For postId p1 and IMAGE the path is
     * <external storage>/Scheduler/p1.jpeg. Any other post uses its stored mediaPath, with null
     * turned into an empty string.
     */
    public static String getMediaPath(SchedulePostModelNew spmn) {
        if (spmn.postId != null && !TextUtils.isEmpty(spmn.picUrl)) {
            return spmn.mediaType != null && spmn.mediaType.equals("IMAGE") ? (Environment.getExternalStorageDirectory() + "/Scheduler/" + spmn.postId + ".jpeg") : (Environment.getExternalStorageDirectory() + "/Scheduler/" + spmn.postId + ".mp4");
        }
        return spmn.mediaPath == null ? "" : spmn.mediaPath;
    }

    /**
     * Reads the ActiveAndroid table directly rather than going through the content provider that
     * findSocialAccount uses.
     */
    public static List<SocialAccount> getAllSocialAccounts() {
        return new Select().from(SocialAccount.class).execute();
    }

    public static List<SchedulePostModelNew> getPendingPosts(ContentResolver contentResolver) {
        // Pending means INIT, POST_FAILED or POSTING, so failed posts and posts still marked as
        // posting are both returned. A null projection returns every column.
        Cursor cursor = contentResolver.query(Uri.parse("content://com.mimebex.schedugram/posts_record_new"), null, "status = ? or status = ? or status = ?", new String[]{"INIT", "POST_FAILED", "POSTING"}, null);
        List<SchedulePostModelNew> posts = new ArrayList<>();
        // A null or empty cursor yields an empty list, never null.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                SchedulePostModelNew spmn = new SchedulePostModelNew();
                spmn.caption = cursor.getString(cursor.getColumnIndex("caption"));
                spmn.postId = cursor.getString(cursor.getColumnIndex("post_id"));
                spmn.socialId = cursor.getString(cursor.getColumnIndex("social_id"));
                spmn.socialName = cursor.getString(cursor.getColumnIndex("social_name"));
                spmn.userName = cursor.getString(cursor.getColumnIndex("user_name"));
                spmn.profileUrl = cursor.getString(cursor.getColumnIndex("profile_url"));
                spmn.uploadId = cursor.getString(cursor.getColumnIndex("upload_id"));
                spmn.picUrl = cursor.getString(cursor.getColumnIndex("pic_url"));
                spmn.mediaType = cursor.getString(cursor.getColumnIndex("media_type"));
                spmn.mimeType = cursor.getString(cursor.getColumnIndex("mime_type"));
                spmn.mediaPath = cursor.getString(cursor.getColumnIndex("media_path"));
                spmn.scheduledDate = cursor.getLong(cursor.getColumnIndex("scheduled_date"));
                spmn.lastPostDate = cursor.getLong(cursor.getColumnIndex("last_post_date"));
                spmn.uploadFinishDate = cursor.getLong(cursor.getColumnIndex("upload_finish_date"));
                spmn.status = cursor.getString(cursor.getColumnIndex("status"));
                spmn.errorMessage = cursor.getString(cursor.getColumnIndex("error_message"));
                spmn.timezone = cursor.getString(cursor.getColumnIndex("timezone"));
                spmn.created_at = cursor.getLong(cursor.getColumnIndex("created_at"));
                // need_retry is written from a boolean and read back as a number greater than
                // zero.
                spmn.need_retry = cursor.getInt(cursor.getColumnIndex("need_retry")) > 0;
                spmn.retry_count = cursor.getInt(cursor.getColumnIndex("retry_count"));
                spmn.accountId = cursor.getString(cursor.getColumnIndex("account_id"));
                spmn.mainAccountId = cursor.getString(cursor.getColumnIndex("main_account_id"));
                posts.add(spmn);
            } while (cursor.moveToNext());
        }
        // Closes the cursor once every row has been copied.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return posts;
    }

    /**
     * Copies every field that getPendingPosts reads, under the same column names. No row id is
     * set, so the insert adds a new row.
     */
    public static ContentValues toContentValues(SchedulePostModelNew spmn) {
        Logger.d((Object) "buildPostModel");
        ContentValues values = new ContentValues();
        values.put("caption", spmn.caption);
        values.put("post_id", spmn.postId);
        values.put("social_id", spmn.socialId);
        values.put("user_name", spmn.userName);
        values.put("profile_url", spmn.profileUrl);
        values.put("upload_id", spmn.uploadId);
        values.put("pic_url", spmn.picUrl);
        values.put("media_type", spmn.mediaType);
        values.put("mime_type", spmn.mimeType);
        values.put("media_path", spmn.mediaPath);
        values.put("scheduled_date", spmn.scheduledDate);
        values.put("last_post_date", spmn.lastPostDate);
        values.put("upload_finish_date", spmn.uploadFinishDate);
        values.put("status", spmn.status);
        values.put("error_message", spmn.errorMessage);
        values.put("timezone", spmn.timezone);
        values.put("created_at", spmn.created_at);
        values.put("need_retry", spmn.need_retry);
        values.put("retry_count", spmn.retry_count);
        values.put("account_id", spmn.accountId);
        values.put("main_account_id", spmn.mainAccountId);
        // Social_name can be null; fall back to instagram
        values.put("social_name", TextUtils.isEmpty(spmn.socialName) ? "instagram" : spmn.socialName);
        return values;
    }

    public static void insertPost(Context context, SchedulePostModelNew spmn) {
        context.getContentResolver().insert(Uri.parse("content://com.mimebex.schedugram/posts_record_new"), toContentValues(spmn));
    }

    /**
     * values may hold only the columns to change; every row whose post_id matches is updated.
     */
    public static void updatePost(Context context, ContentValues values, String postId) {
        context.getContentResolver().update(Uri.parse("content://com.mimebex.schedugram/posts_record_new"), values, "post_id = ?", new String[]{postId});
    }

    /**
     * Returns null when no row matches. If several rows share the social id, the last one read
     * wins, because each pass replaces socialAccount.
     */
    public static SocialAccount findSocialAccount(Context context, String socialId) {
        SocialAccount socialAccount = null;
        Cursor cursor = context.getContentResolver().query(Uri.parse(SOCIAL_ACCOUNT_URI), null, "social_id = ?", new String[]{socialId}, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                socialAccount = new SocialAccount();
                socialAccount.socialName = cursor.getString(cursor.getColumnIndex("social_name"));
                socialAccount.socialId = cursor.getString(cursor.getColumnIndex("social_id"));
                socialAccount.profileUrl = cursor.getString(cursor.getColumnIndex("profile_url"));
                socialAccount.fullName = cursor.getString(cursor.getColumnIndex("full_name"));
                socialAccount.accountId = cursor.getString(cursor.getColumnIndex("account_id"));
                socialAccount.accessToken = cursor.getString(cursor.getColumnIndex("access_token"));
                // Reads the secret by the column name access_tokensercet, the same spelling
                // SocialAccount uses.
                socialAccount.accessTokenSecret = cursor.getString(cursor.getColumnIndex("access_tokensercet"));
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return socialAccount;
    }
}
