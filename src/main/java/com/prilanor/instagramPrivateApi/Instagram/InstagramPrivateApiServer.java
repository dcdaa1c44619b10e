/*
 * Declares the private API's POST calls as a Retrofit interface: login, two-factor login, the
 * video upload url request, photo upload and media configure. The form-encoded calls send each map
 * entry as one form field. The photo upload and configure calls send a multipart body instead, and
 * configure also carries the video flag as a query parameter. Each method only builds a Call;
 * nothing is sent until the caller executes or enqueues it.
 */
package com.prilanor.instagramPrivateApi.Instagram;

import com.prilanor.instagramPrivateApi.response.ResponseLogin;
import com.prilanor.instagramPrivateApi.response.ResponseTwoFactorLogin;
import com.prilanor.instagramPrivateApi.response.ResponseConfigureToReel;
import com.prilanor.instagramPrivateApi.response.ResponseUploadPhoto;
import com.prilanor.instagramPrivateApi.response.ResponseUploadVideoUrl;

import java.util.Map;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Endpoints of the private API, relative to InstagramApiClient's base url.
 */
public interface InstagramPrivateApiServer {

    /**
     * The caller must have built and signed the whole body before this call, since the map is sent
     * as given.
     */
    @FormUrlEncoded
    @POST("api/v1/accounts/login/")
    Call<ResponseLogin> login(@FieldMap Map<String, String> signedBody);

    @FormUrlEncoded
    @POST("api/v1/accounts/two_factor_login/")
    Call<ResponseTwoFactorLogin> loginWithTwoFactor(@FieldMap Map<String, String> signedBody);

    @FormUrlEncoded
    @POST("api/v1/upload/video/")
    Call<ResponseUploadVideoUrl> postUploadVideoUrl(@FieldMap Map<String, String> fields);

    @POST("api/v1/upload/photo/")
    Call<ResponseUploadPhoto> postUploadPhoto(@Body MultipartBody body);

    // video is 1 for a video, 0 for a photo.
    @POST("api/v1/media/configure/")
    Call<ResponseConfigureToReel> postConfigureMedia(@Query("video") int video, @Body MultipartBody signedBody);
}
