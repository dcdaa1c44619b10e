package com.mimebex.schedugram.callbacks;

import com.mimebex.schedugram.database.models.firebase.SchedulePostModelNew;
import com.prilanor.instagramPrivateApi.model.ApiError;
import com.prilanor.instagramPrivateApi.response.ResponseConfigureToReel;

/**
 * Progress of an Instagram post run by PostScheduler. The upload steps report start and finish
 * (video: onPostStartUploadVideo / onPostUploadVideoFinish, photo: onPostStartUploadPhoto /
 * onPostUploadPhotoFinish), onPostStartConfigureReel marks the start of the configure step, and
 * each post ends in onPostCompleted or onPostFailed.
 */
public interface PostCallback {
    void onPostStartUploadVideo(SchedulePostModelNew post);

    void onPostUploadVideoFinish(SchedulePostModelNew post);

    void onPostStartUploadPhoto(SchedulePostModelNew post);

    void onPostUploadPhotoFinish(SchedulePostModelNew post);

    /**
     * Comes after the upload of either kind has finished.
     */
    void onPostStartConfigureReel(SchedulePostModelNew post);

    /**
     * response is the reply to the configure step.
     */
    void onPostCompleted(SchedulePostModelNew post, ResponseConfigureToReel response);

    /**
     * Sent instead of onPostCompleted; no post gets both.
     */
    void onPostFailed(SchedulePostModelNew post, ApiError error);
}
