/*
 * Connects a stored Facebook login to Graph API calls. fetchFacebookAccount reads the logged-in
 * profile, turns its access token into JSON with serializeAccessToken, and saves the result as a
 * SocialAccount both locally and in Firebase. postToFacebook later parses that JSON back with
 * deserializeAccessToken and installs it as the SDK's current token. It then posts either plain
 * text or a captioned photo to the user's feed. The two token methods must agree on keys and
 * version for this round trip to work.
 */
package com.mimebex.schedugram.util;

import android.os.Bundle;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.mimebex.schedugram.callbacks.TextCallback;
import com.mimebex.schedugram.database.models.firebase.SchedulePostModelNew;
import com.mimebex.schedugram.database.models.firebase.SocialAccount;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookUtils {

    /**
     * Every request runs asynchronously. Without picUrl, the caption goes to /me/feed and
     * requestCallback gets the response. With picUrl, the photo is first uploaded by URL to
     * /me/photos. If that succeeds, a second /me/feed post carrying the caption attaches the new
     * photo and reports to requestCallback; if it fails, textCallback receives the error message
     * instead.
     */
    public static void postToFacebook(final SocialAccount socialAccount, final SchedulePostModelNew schedulePostModelNew, final TextCallback textCallback, final GraphRequest.Callback requestCallback) {
        Logger.t("facebookUtils").d((Object) ("postFacebookPhoto: " + schedulePostModelNew.toString()));


        // Both paths install the account's stored token as the global token their requests use.
        if (TextUtils.isEmpty(schedulePostModelNew.picUrl)) {
            Bundle params = new Bundle();
            params.putString("message", schedulePostModelNew.caption);
            JSONObject privacyField = new JSONObject();
            try {
                privacyField.put("value", "EVERYONE");
                // If accessToken is not valid JSON, the current token is left as it was and the
                // request below still runs with it.
                com.facebook.AccessToken.setCurrentAccessToken(deserializeAccessToken(new JSONObject(socialAccount.accessToken)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // privacy is sent as the JSON text {"value":"EVERYONE"}.
            params.putString("privacy", privacyField.toString());
            GraphRequest request = new GraphRequest(
                    com.facebook.AccessToken.getCurrentAccessToken(),
                    "/me/feed",
                    params,
                    HttpMethod.POST,
                    requestCallback
            );
            request.executeAsync();
            return;
        }

        Bundle params = new Bundle();
        params.putString("url", schedulePostModelNew.picUrl);
        // no_story stops the upload from creating its own feed story, so only the captioned post
        // from the callback appears.
        params.putString("no_story", "true");
        try {
            JSONObject jsonObject = new JSONObject(socialAccount.accessToken);
            com.facebook.AccessToken.setCurrentAccessToken(deserializeAccessToken(jsonObject));
            GraphRequest request = new GraphRequest(
                    com.facebook.AccessToken.getCurrentAccessToken(),
                    "/me/photos",
                    params,
                    HttpMethod.POST,
                    new GraphRequest.Callback()
                    {
                        @Override
                        public void onCompleted(GraphResponse response)
                        {
                            Logger.d((Object) ("photos:" + response.toString()));
                            // Success needs both a JSON body and no error; any other outcome goes
                            // to textCallback.
                            if (response.getJSONObject() != null && response.getError() == null) {
                                Bundle params = new Bundle();
                                params.putString("message", schedulePostModelNew.caption);
                                JSONObject privacyField = new JSONObject();
                                try {
                                    privacyField.put("value", "EVERYONE");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The upload's id is read as a long and turned back into text, so
                                // an id of 123 becomes "123" and a missing id becomes "0".
                                params.putString("object_attachment", String.valueOf(response.getJSONObject().optLong("id")));
                                // Uses the token installed before the upload, which is still
                                // current unless another call replaced it in the meantime.
                                GraphRequest request = new GraphRequest(
                                        com.facebook.AccessToken.getCurrentAccessToken(),
                                        "/me/feed",
                                        params,
                                        HttpMethod.POST,
                                        requestCallback
                                );
                                request.executeAsync();
                            } else {
                                textCallback.onText(response.getError().getErrorMessage());
                            }
                        }
                    }
            );
            request.executeAsync();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks Facebook for the logged-in profile with the given token. A null user skips everything,
     * including the callback. Otherwise it builds a SocialAccount with socialName facebook, the
     * app's account id and the serialized token. It saves this to the local table, where the
     * unique social_id replaces any earlier row, and writes it to Firebase at
     * social_account/<socialId>. callback.onComplete then runs if a callback was given.
     */
    public static void fetchFacebookAccount(final com.facebook.AccessToken accessToken, final TextCallback callback)
    {
        GraphRequest request=GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback()
                {
                    @Override
                    public void onCompleted(JSONObject user,GraphResponse response)
                    {
                        if(user!=null)
                        {
                            final String id=user.optString("id");
                            final String name=user.optString("name");
                            JSONObject picture=user.optJSONObject("picture");
                            JSONObject data=picture.optJSONObject("data");
                            // The profile picture URL comes from picture.data.url in the response.
                            final String url=data.optString("url");

                            SocialAccount socialAccount=new SocialAccount();
                            socialAccount.socialId=id;
                            socialAccount.socialName = "facebook";
                            socialAccount.username=name;
                            socialAccount.profileUrl=url;
                            socialAccount.accountId= AppPrefs.getAccountId();
                            try {
                                // If serialization throws, accessToken stays null and the account
                                // is still saved.
                                socialAccount.accessToken = serializeAccessToken(accessToken).toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            socialAccount.save();
                            // setValue replaces the whole node for this social id, so fields
                            // written elsewhere under it are lost.
                            com.google.firebase.database.FirebaseDatabase.getInstance().getReference("social_account").child(String.valueOf(socialAccount.socialId)).setValue(socialAccount);

                            if (callback != null) {
                                callback.onComplete();
                            }

                        }
                    }
                }
        );
        Bundle parameters=new Bundle();
        // picture must stay in this list, since the callback reads picture.data.url.
        parameters.putString("fields", "id,name,link,gender,birthday,email,picture,locale,updated_time,timezone,age_range,first_name,last_name");
        request.setParameters(parameters);
        request.executeAsync();

    }

    /**
     * Writes format version 1, with both dates as epoch milliseconds and the token source as its
     * enum name. deserializeAccessToken reads back exactly these keys.
     */
    public static JSONObject serializeAccessToken(com.facebook.AccessToken accessToken) throws JSONException
    {
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("version", 1);
        jsonObject.put("token", accessToken.getToken());
        jsonObject.put("expires_at", accessToken.getExpires().getTime());
        jsonObject.put("permissions", new JSONArray(accessToken.getPermissions()));
        jsonObject.put("declined_permissions", new JSONArray(accessToken.getDeclinedPermissions()));
        jsonObject.put("last_refresh", accessToken.getLastRefresh().getTime());
        jsonObject.put("source", accessToken.getSource().name());
        jsonObject.put("application_id", accessToken.getApplicationId());
        jsonObject.put("user_id", accessToken.getUserId());

        return jsonObject;
    }

    /**
     * Rebuilds the token from the JSON made by serializeAccessToken. A version above 1 throws
     * FacebookException, which is unchecked and so not covered by the JSONException declaration. A
     * missing key throws JSONException, and an unknown source name throws IllegalArgumentException
     * from valueOf.
     */
    public static com.facebook.AccessToken deserializeAccessToken(JSONObject jsonObject)
            throws JSONException
    {
        int version=jsonObject.getInt("version");
        if(version>1)
            throw new FacebookException("Unknown AccessToken serialization format.");
        String token=jsonObject.getString("token");
        Date expiresAt=new Date(jsonObject.getLong("expires_at"));
        JSONArray jsonArray=jsonObject.getJSONArray("permissions");
        JSONArray declinesArray=jsonObject.getJSONArray("declined_permissions");
        Date lastRefresh=new Date(jsonObject.getLong("last_refresh"));
        com.facebook.AccessTokenSource accessTokenSource=com.facebook.AccessTokenSource.valueOf(jsonObject.getString("source"));
        String applicationId=jsonObject.getString("application_id");
        String userId=jsonObject.getString("user_id");

        // The constructor takes token, application id, user id, permissions, declined permissions,
        // source, expiry and last refresh, an order unlike the JSON's.
        return new com.facebook.AccessToken(token, applicationId, userId,
                com.facebook.internal.Utility.jsonArrayToStringList(jsonArray), com.facebook.internal.Utility.jsonArrayToStringList(declinesArray), accessTokenSource, expiresAt, lastRefresh);
    }
}
