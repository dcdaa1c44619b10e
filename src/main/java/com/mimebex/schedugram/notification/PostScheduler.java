/*
 * Runs scheduled posts one at a time through a private Instagram API client. addPost queues a post
 * and calls firePost, which takes the oldest pending post, marks it POSTING in PostStore and
 * routes it by media type. The photo or video path fetches the media file from Firebase Storage if
 * it is missing locally, uploads it, and then configures it with the same upload id. Each success
 * or failure handler records the outcome locally and in Firebase, clears the shared isPosting gate
 * and calls firePost again, so each finished post pulls in the next one. shareToInstagram is a
 * separate manual path that hands the local file to a system share chooser.
 */
package com.mimebex.schedugram.notification;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.mimebex.schedugram.R;
import com.mimebex.schedugram.callbacks.PostCallback;
import com.mimebex.schedugram.database.models.firebase.SchedulePostModelNew;
import com.mimebex.schedugram.util.DisplayUtils;
import com.mimebex.schedugram.util.PostStore;
import com.orhanobut.logger.Logger;
import com.prilanor.instagramPrivateApi.Instagram.DeviceIdentity;
import com.prilanor.instagramPrivateApi.Instagram.InstagramApiClient;
import com.prilanor.instagramPrivateApi.Instagram.SessionManager;
import com.prilanor.instagramPrivateApi.model.ApiError;
import com.prilanor.instagramPrivateApi.model.ImageEditParams;
import com.prilanor.instagramPrivateApi.upload.UploadConfigurePhoto;
import com.prilanor.instagramPrivateApi.upload.UploadConfigureVideo;
import com.prilanor.instagramPrivateApi.upload.UploadImage;
import com.prilanor.instagramPrivateApi.upload.UploadVideoUrl;
import com.prilanor.instagramPrivateApi.response.ResponseConfigureToReel;
import com.prilanor.instagramPrivateApi.response.ResponseUploadPhoto;
import com.prilanor.instagramPrivateApi.response.ResponseUploadVideoUrl;
import com.prilanor.instagramPrivateApi.network.BaseRequest;
import com.prilanor.instagramPrivateApi.network.ResponseCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs scheduled posts one at a time. Posts wait in pendingPosts, move to postingPosts when fired,
 * and leave postingPosts once they succeed or fail. The static isPosting flag gates firing for every
 * instance.
 */
public class PostScheduler {

    /**
     * Static, so the gate is shared by every PostScheduler; the constructor resets it to false,
     * which also reopens the gate for any other instance that has a post in flight.
     */
    private static boolean isPosting = false;

    private Context context;

    /**
     * First-in, first-out: firePost takes index 0 and addPost appends.
     */
    private List<SchedulePostModelNew> pendingPosts;
    /**
     * Holds the post that has been fired until one of the outcome handlers removes it; addPost
     * checks it along with pendingPosts when looking for duplicates.
     */
    private List<SchedulePostModelNew> postingPosts;
    private PostCallback listener;

    public PostScheduler(Context context, PostCallback listener) {
        this.context = context;
        this.listener = listener;
        pendingPosts = new ArrayList<>();
        postingPosts = new ArrayList<>();
        isPosting = false;
    }

    /**
     * Adds a post unless one with the same postId is already pending or in flight, then tries to
     * fire. For example, adding post "p1" twice while it uploads queues it once, and both calls
     * still reach firePost.
     */
    public void addPost(SchedulePostModelNew spmn) {
        ArrayList<SchedulePostModelNew> fullList = new ArrayList<>();
        fullList.addAll(pendingPosts);
        fullList.addAll(postingPosts);
        for (SchedulePostModelNew item : fullList) {
            // A null postId matches only another null postId; the new post is then taken for the
            // listed one and only firePost runs.
            if (item.postId == null && spmn.postId == null) {
                firePost();
                return;
            }
            if (spmn.postId != null && spmn.postId.equals(item.postId)) {
                Logger.t("IGSchduled").d(spmn.caption + " is already in working list, no need to load.");
                firePost();
                return;
            }
        }
        Logger.t("IGSchduled").d("add fire post: " + spmn.caption + ", status:" + spmn.status);
        pendingPosts.add(spmn);
        firePost();
    }

    /**
     * Starts at most one post per call. The empty-list branch and the busy branch do nothing.
     * Pending empty while postingPosts is non-empty and isPosting is false also falls through with
     * no action.
     */
    private void firePost() {
        Logger.t("IGSchduled").d("firePost: ");
        if(isPosting) {
            Logger.t("IGSchduled").d("One post is fired to the sky, wait for other tirgger.");
        } else if (pendingPosts.size() <= 0 && postingPosts.size() <= 0) {
            isPosting = false;
            Logger.t("IGSchduled").d("Work list is empty now, no need to fire, wait another load.");
        } else if(pendingPosts.size() > 0) {
            // The record is set to POSTING in PostStore before the media type is checked, so even
            // an unrecognised type is first stored as POSTING.
            SchedulePostModelNew spmn = pendingPosts.remove(0);
            ContentValues values = new ContentValues();
            values.put("status", "POSTING");
            PostStore.updatePost(context, values, spmn.postId);
            postingPosts.add(spmn);
            dispatchByMediaType(spmn);
        }
    }

    private void dispatchByMediaType(SchedulePostModelNew spmn) {
        Log.d("IGSchduled", "post: ");
        // A null mediaType skips the whole switch, which leaves the post in postingPosts, leaves
        // isPosting false and starts nothing else.
        if (spmn.mediaType != null) {
            // Set before the switch; an unrecognised media type clears it again in the default
            // case and moves on to the next pending post.
            isPosting = true;
            Log.d("IGSchduled", "post: schedulePostModel.mediaType = " + spmn.mediaType);
            switch (spmn.mediaType) {
                case "IMAGE":
                    spmn.status = "POSTING";
                    postPhoto(spmn);
                    break;
                case "VIDEO":
                    spmn.status = "POSTING";
                    postVideo(spmn);
                    break;
                default:
                    spmn.status = "POST_FAILED";
                    spmn.errorMessage = "Media Type Not Recongized.";
                    Log.e("IGSchduled", "media type not recognized. post=" + spmn.toString());
                    postingPosts.remove(spmn);
                    isPosting = false;
                    // Recursion here lets the next pending post start at once, because this post
                    // never reaches an outcome handler.
                    firePost();
                    break;
            }
        }
    }

    /**
     * Builds the upload request first, so its uploadId and uuid exist before the optional
     * download. Both the download callback and the direct branch then pass that same request to
     * uploadPhoto.
     */
    public void postPhoto(final SchedulePostModelNew spmn) {
        Logger.t("IGSchduled").d("post photo: " + spmn.toString());
        if (listener != null) listener.onPostStartUploadPhoto(spmn);
        final UploadImage image = new UploadImage();
        // The upload id is epoch seconds, for example 1700000000000 ms / 1000 = 1700000000.
        // The same value is reused in the configure step and in failure records.
        image.uploadId = System.currentTimeMillis() / 1000;
        image.uuid = DeviceIdentity.randomUuid();
        image.imageCompression = "{\"lib_version\":\"1348.000000\",\"lib_name\":\"uikit\",\"quality\":61}";

        // The local media path also serves as the download target, so a file fetched once is
        // reused by later attempts and by the share methods.
        final File file = new File(PostStore.getMediaPath(spmn));
        if(!file.exists()) {
            // Photos are read from "postPic_new/<postId>" in the bucket. A failed download goes to
            // markDownloadFailed, which frees the gate.
            FirebaseStorage.getInstance()
                    .getReferenceFromUrl("gs://app-bucket.example")
                    .child("postPic_new" + "/" + spmn.postId)
                    .getFile(file)
                    .addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(FileDownloadTask.TaskSnapshot snapshot) {
                            Logger.t("IGSchduled").d("download photo onSuccess");
                            uploadPhoto(image, spmn, file);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception exception) {
                            Logger.t("IGSchduled").d("download photo from firebase failed: " + exception.getMessage());
                            markDownloadFailed(spmn);
                        }
                    });
        } else {
            uploadPhoto(image, spmn, file);
        }
    }

    /**
     * Video counterpart of postPhoto. The duration comes from the post's length, and height and
     * width are sent as 0.
     */
    private void postVideo(final SchedulePostModelNew spmn) {
        Logger.t("IGSchduled").d("post video: " + spmn.toString());
        if(listener != null) listener.onPostStartUploadVideo(spmn);
        final UploadVideoUrl videoUrl = new UploadVideoUrl();
        videoUrl.uploadId = System.currentTimeMillis() / 1000;
        videoUrl.uuid = DeviceIdentity.randomUuid();
        videoUrl.setMediaType(0);
        videoUrl.setForAlbum(0);
        videoUrl.setUploadMediaDurationMs(spmn.length);
        videoUrl.setUploadMediaHeight(0);
        videoUrl.setUploadMediaWidth(0);

        final File file = new File(PostStore.getMediaPath(spmn));
        if(!file.exists()) {
            // Videos are read from "postVid/<postId>" rather than the photo folder.
            FirebaseStorage.getInstance()
                    .getReferenceFromUrl("gs://app-bucket.example")
                    .child("postVid" + "/" + spmn.postId)
                    .getFile(file)
                    .addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(FileDownloadTask.TaskSnapshot snapshot) {
                            Logger.t("IGSchduled").d("download photo onSuccess");
                            uploadVideo(videoUrl, spmn, file);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception exception) {
                            Logger.t("IGSchduled").d("download photo from firebase failed: " + exception.getMessage());
                            markDownloadFailed(spmn);
                        }
                    });
        } else {
            uploadVideo(videoUrl, spmn, file);
        }
    }

    private void uploadVideo(final UploadVideoUrl videoUrl, final SchedulePostModelNew spmn, final File file) {
        Log.d("IGSchduled", "uploadVideoUrl: ");
        // Selects the session for the post's socialId before any request, so both the upload and
        // the configure calls run under that account.
        SessionManager.getInstance().switchUser(String.valueOf(spmn.socialId));

        // Works in two steps. The first request uses videoUrl, and on success a configure request
        // reuses its uploadId and uuid, which links the two on the server side. An error from
        // either step ends in onVideoUploadFailed.
        InstagramApiClient.getInstance().requestVideoUploadUrl(videoUrl, new ResponseCallback<ResponseUploadVideoUrl>() {
            @Override
            public void onSuccess(ResponseUploadVideoUrl response, BaseRequest request) {
                Logger.t("IGSchduled").d("postUploadVideoUrl : is succeed");
                if(listener != null) {
                    Logger.e("migPostListener is null ");
                    listener.onPostUploadVideoFinish(spmn);
                }
                UploadConfigureVideo configure = new UploadConfigureVideo();
                configure.uploadId = videoUrl.uploadId;
                configure.uuid = videoUrl.uuid;
                configure.cameraPosition = spmn.cameraPosition;
                configure.caption = spmn.caption;
                configure.geotagEnabled = false;
                configure.waterfallId = DeviceIdentity.randomHexId().toLowerCase();
                configure.sourceType = spmn.videoSourceType;
                configure.trimType = 0;
                configure.posterFrameIndex = spmn.posterFrameIndex;
                configure.audioMuted = false;
                configure.videoResult = spmn.videoResult;
                configure.length = spmn.length;

                if(listener != null) listener.onPostStartConfigureReel(spmn);
                // The first argument is true for video; uploadPhoto passes false for the same
                // call.
                InstagramApiClient.getInstance().configureMedia(true, configure,
                        new ResponseCallback<ResponseConfigureToReel>() {
                            @Override
                            public void onSuccess(ResponseConfigureToReel result, BaseRequest request) {
                                Logger.t("IGSchduled").d("onSuccess: " + result);
                                ContentValues values = new ContentValues();
                                values.put("status", "POST_SUCC");
                                values.put("upload_id", result.uploadId);
                                values.put("need_retry", false);
                                values.put("error_message", "");
                                values.put("upload_finish_date", System.currentTimeMillis());
                                // The model is what goes to "posted" below, so it carries the outcome too.
                                spmn.status = "POST_SUCC";
                                spmn.need_retry = false;
                                spmn.errorMessage = "";
                                // Removed before isPosting is cleared and firePost runs, so the
                                // finished post cannot be counted as in flight.
                                postingPosts.remove(spmn);
                                PostStore.updatePost(context, values, spmn.postId);
                                // The Firebase record moves from "schedule" to "posted" under
                                // mainAccountId, and only when the post has an id.
                                if(spmn.postId != null) {
                                    DatabaseReference firebaseRef = FirebaseDatabase.getInstance().getReference()
                                            .child("posts_record_new");
                                    firebaseRef.child(spmn.mainAccountId).child("schedule").child(spmn.postId).removeValue();
                                    DatabaseReference ref = firebaseRef.child(spmn.mainAccountId).child("posted").child(spmn.postId);
                                    ref.setValue(spmn);
                                }

                                if(listener != null) listener.onPostCompleted(spmn, result);
                                Logger.d("Configure Reel Finished, result=" + result.toString());
                                // Cleared only after the local, Firebase and listener updates, so
                                // the next post starts after this one is fully recorded.
                                isPosting = false;
                                Logger.d("success post:" + spmn.caption);
                                firePost();
                            }

                            @Override
                            public void onError(ApiError error, BaseRequest request) {
                                Logger.e("onFailure: " + error.message);
                                onVideoUploadFailed(spmn, videoUrl, error);
                            }
                        });
            }

            @Override
            public void onError(ApiError error, BaseRequest request) {
                Logger.e("onFailure: " + error.message);
                onVideoUploadFailed(spmn, videoUrl, error);
            }
        });
    }

    private void uploadPhoto(final UploadImage image, final SchedulePostModelNew spmn, final File file) {
        // The photo path must switch sessions just as the video path does, before the upload
        // request.
        SessionManager.getInstance().switchUser(spmn.socialId);
        InstagramApiClient.getInstance()
                .uploadPhoto(image, spmn.mimeType, file, new ResponseCallback<ResponseUploadPhoto>() {
                    @Override
                    public void onSuccess(ResponseUploadPhoto response, BaseRequest request) {
                        if(listener != null) listener.onPostUploadPhotoFinish(spmn);
                        UploadConfigurePhoto configure = new UploadConfigurePhoto();
                        configure.uploadId = image.uploadId;
                        configure.uuid = image.uuid;
                        configure.cameraPosition = "back";
                        configure.sourceType = 0;
                        configure.caption = spmn.caption;
                        configure.geotagEnabled = false;
                        configure.waterfallId = DeviceIdentity.randomHexId().toLowerCase();
                        // Both timestamps use the same colon-separated date pattern, for example
                        // "2024:01:31 14:05:00" for a photo configured at that moment.
                        configure.dateTimeDigitized = DisplayUtils.formatDate("yyyy:MM:dd HH:mm:ss");
                        configure.dateTimeOriginal = DisplayUtils.formatDate("yyyy:MM:dd HH:mm:ss");
                        configure.sceneCaptureType = "standard";
                        configure.sceneType = 1;
                        configure.edits = new ImageEditParams();
                        configure.edits.cropZoom = 1.0f;
                        // Two entries, a zero x and a zero y centre, together with a zoom of 1.0,
                        // describe an uncropped image.
                        configure.edits.cropCenter.add(0.0f);
                        configure.edits.cropCenter.add(0.0f);
                        configure.edits.filterStrength = 1;
                        // Read only the image bounds to report the original size
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        // With inJustDecodeBounds set, no pixels are loaded. If decoding fails,
                        // BitmapFactory reports -1 for width and height, and those values are sent
                        // as the original size.
                        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                        configure.edits.cropOriginalSize.add(options.outWidth);
                        configure.edits.cropOriginalSize.add(options.outHeight);

                        if(listener != null) listener.onPostStartConfigureReel(spmn);
                        InstagramApiClient.getInstance().configureMedia(false, configure, new ResponseCallback<ResponseConfigureToReel>() {
                            @Override
                            public void onSuccess(ResponseConfigureToReel result, BaseRequest request) {
                                Logger.t("IGSchduled").d("onSuccess: " + result);
                                ContentValues values = new ContentValues();
                                values.put("status", "POST_SUCC");
                                values.put("upload_id", result.uploadId);
                                values.put("need_retry", false);
                                values.put("error_message", "");
                                values.put("upload_finish_date", System.currentTimeMillis());
                                // The model is what goes to "posted" below, so it carries the outcome too.
                                spmn.status = "POST_SUCC";
                                spmn.need_retry = false;
                                spmn.errorMessage = "";
                                postingPosts.remove(spmn);
                                PostStore.updatePost(context, values, spmn.postId);
                                if(spmn.postId != null) {
                                    DatabaseReference firebaseRef = FirebaseDatabase.getInstance().getReference()
                                            .child("posts_record_new");
                                    firebaseRef.child(spmn.mainAccountId).child("schedule").child(spmn.postId).removeValue();
                                    DatabaseReference ref = firebaseRef.child(spmn.mainAccountId).child("posted").child(spmn.postId);
                                    ref.setValue(spmn);
                                }

                                if(listener != null) listener.onPostCompleted(spmn, result);
                                Logger.d("Configure Reel Finished, result=" + result.toString());
                                isPosting = false;
                                Logger.d("success post:" + spmn.caption);
                                firePost();
                            }

                            @Override
                            public void onError(ApiError error, BaseRequest request) {
                                Logger.e("onFailure: " + error.message);
                                onPhotoUploadFailed(spmn, image, error);
                            }
                        });
                    }

                    @Override
                    public void onError(ApiError error, BaseRequest request) {
                        Logger.e("onFailure: " + error.message);
                        onPhotoUploadFailed(spmn, image, error);
                    }
                });

    }

    /**
     * Handles a failed Firebase download for either media type. The retry count goes up first.
     * Counts of 10 or less, after the increment, ask for a retry. Above that, no need_retry value
     * is written, so the stored one stays as it was. The listener is not told.
     */
    private void markDownloadFailed(SchedulePostModelNew spmn) {
        postingPosts.remove(spmn);
        ContentValues values = new ContentValues();
        values.put("status", "POST_FAILED");
        values.put("retry_count", ++spmn.retry_count);
        if (spmn.retry_count <= 10) {
            values.put("need_retry", true);
        }
        values.put("error_message", "download photo from firebase failed");
        PostStore.updatePost(context, values, spmn.postId);
        if(spmn.postId != null) {
            DatabaseReference firebaseRef = FirebaseDatabase.getInstance().getReference()
                    .child("posts_record_new");
            firebaseRef.child(spmn.mainAccountId).child("schedule").child(spmn.postId).removeValue();
            DatabaseReference ref = firebaseRef.child(spmn.mainAccountId).child("posted").child(spmn.postId);
            ref.setValue(spmn);
        }
        isPosting = false;
        firePost();
    }

    /**
     * Records a failed photo upload or configure. For example, retry_count 3 becomes 4: a network,
     * local or login error then marks need_retry true, while any other error writes no need_retry,
     * so the stored value and the model's flag stay as they were. At 10 the count becomes 11 and
     * need_retry is set false whatever the error.
     */
    private void onPhotoUploadFailed(SchedulePostModelNew spmn, UploadImage image, ApiError error) {
        postingPosts.remove(spmn);
        ContentValues values = new ContentValues();
        values.put("status", "POST_FAILED");
        values.put("retry_count", ++spmn.retry_count);
        values.put("upload_id", String.valueOf(image.uploadId));

        spmn.status = "POST_FAILED";
        // The model keeps the upload id as text, matching the value written to the store, because
        // the model itself is saved under "posted" below.
        spmn.uploadId = String.valueOf(image.uploadId);

        if(spmn.retry_count <= 10) {
            if(error.isNetworkError() || error.isLocalFailure() || error.isLoginRequired()) {
                values.put("need_retry", true);
                spmn.need_retry = true;
            }
        } else {
            values.put("need_retry", false);
            spmn.need_retry = false;
        }
        values.put("error_message", error.message);
        spmn.errorMessage = error.message;
        PostStore.updatePost(context, values, spmn.postId);
        if(spmn.postId != null) {
            DatabaseReference firebaseRef = FirebaseDatabase.getInstance().getReference()
                    .child("posts_record_new");
            firebaseRef.child(spmn.mainAccountId).child("schedule").child(spmn.postId).removeValue();
            DatabaseReference ref = firebaseRef.child(spmn.mainAccountId).child("posted").child(spmn.postId);
            ref.setValue(spmn);
        }

        if(listener != null) listener.onPostFailed(spmn, error);
        isPosting = false;
        firePost();
    }

    /**
     * Video counterpart of onPhotoUploadFailed.
     */
    private void onVideoUploadFailed(SchedulePostModelNew spmn, UploadVideoUrl videoUrl, ApiError error) {
        // Same steps and the same retry rules as the photo handler, using the video request's
        // uploadId.
        postingPosts.remove(spmn);
        ContentValues values = new ContentValues();
        values.put("status", "POST_FAILED");
        values.put("retry_count", ++spmn.retry_count);
        values.put("upload_id", String.valueOf(videoUrl.uploadId));

        spmn.status = "POST_FAILED";
        spmn.uploadId = String.valueOf(videoUrl.uploadId);

        if(spmn.retry_count <= 10) {
            if(error.isNetworkError() || error.isLocalFailure() || error.isLoginRequired()) {
                values.put("need_retry", true);
                spmn.need_retry = true;
            }
        } else {
            values.put("need_retry", false);
            spmn.need_retry = false;
        }
        values.put("error_message", error.message);
        spmn.errorMessage = error.message;
        PostStore.updatePost(context, values, spmn.postId);
        if(spmn.postId != null) {
            DatabaseReference firebaseRef = FirebaseDatabase.getInstance().getReference()
                    .child("posts_record_new");
            firebaseRef.child(spmn.mainAccountId).child("schedule").child(spmn.postId).removeValue();
            DatabaseReference ref = firebaseRef.child(spmn.mainAccountId).child("posted").child(spmn.postId);
            ref.setValue(spmn);
        }

        if(listener != null) listener.onPostFailed(spmn, error);
        Log.d("IGSchduled", "Configure Reel Failed., error=" + error.toString());

        isPosting = false;
        firePost();
    }

    /**
     * Manual fallback that does not go through the queue or isPosting. It needs the Instagram app
     * to be installed, and if it is not, it only shows a dialog whose button does nothing. A null
     * mediaType is treated as a photo. The status is set to POST_SUCC on the model when the
     * chooser opens, without waiting for a result, and nothing is written to PostStore here.
     */
    public void shareToInstagram(AppCompatActivity activity, SchedulePostModelNew spmn) {
        if (activity.getPackageManager().getLaunchIntentForPackage("com.instagram.android") == null) {
            new AlertDialog.Builder(activity)
                    .setTitle("Instagram not Installed")
                    .setMessage("You should install Instagram app first or update your Instagram app to latest version.")
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        } else {
            if (spmn.mediaType == null) spmn.mediaType = "IMAGE";
            if(spmn.mediaType.equals("IMAGE")) {
                spmn.status = "POST_SUCC";
                spmn.errorMessage = "";
                sharePhoto(activity, spmn);
            } else if (spmn.mediaType.equals("VIDEO")) {
                spmn.status = "POST_SUCC";
                spmn.errorMessage = "";
                shareVideo(activity, spmn);
            } else {
                spmn.status = "POST_FAILED";
                spmn.errorMessage = "Media Type Not Recongized.";
                Log.e("IGSchduled", "media type not recognized. post=" + spmn.toString());
            }
        }
    }

    private void sharePhoto(AppCompatActivity activity, SchedulePostModelNew spmn) {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("file://" + PostStore.getMediaPath(spmn)));
        // Request code 8 is what the activity receives in onActivityResult when the chooser
        // returns; shareVideo uses the same code.
        activity.startActivityForResult(Intent.createChooser(shareIntent, "Share to"), 8);
    }

    private void shareVideo(AppCompatActivity activity, SchedulePostModelNew spmn) {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("file://" + PostStore.getMediaPath(spmn)));
        activity.startActivityForResult(Intent.createChooser(shareIntent, "Share to"), 8);
    }
}
