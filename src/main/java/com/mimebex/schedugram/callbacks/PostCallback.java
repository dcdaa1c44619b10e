package com.mimebex.schedugram.callbacks;

import com.mimebex.schedugram.database.models.firebase.SchedulePostModelNew;
import com.prilanor.instagramPrivateApi.model.ApiError;
import com.prilanor.instagramPrivateApi.response.ResponseConfigureToReel;

/**
 * Progress of an Instagram post run by PostScheduler. The upload steps report start and finish
 * (video: onPostScheduled / onPostDeleted, photo: onPostEdited / onPostCancelled), onPostRetried
 * marks the start of the configure step, and each post ends in onPostCompleted or onPostFailed.
 */
public interface PostCallback {
    void onPostScheduled(SchedulePostModelNew post);

    void onPostDeleted(SchedulePostModelNew post);

    void onPostEdited(SchedulePostModelNew post);

    void onPostCancelled(SchedulePostModelNew post);

    void onPostRetried(SchedulePostModelNew post);

    void onPostCompleted(SchedulePostModelNew post, ResponseConfigureToReel response);

    void onPostFailed(SchedulePostModelNew post, ApiError error);
}
