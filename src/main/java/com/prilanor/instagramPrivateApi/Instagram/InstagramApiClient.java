/*
 * Singleton client that signs request bodies, sends login, two-factor and media upload calls
 * through a Retrofit service, and turns successful logins into a saved session. init builds the
 * one instance: it prepares DeviceIdentity and SessionManager, restores the last session,
 * registers itself as the user-change listener and creates the service over the client from
 * HttpClientProvider. Each request reads the csrftoken cookie for the API host from the shared
 * cookie store. Signed requests wrap their JSON body with a signature and a key version. Every
 * call then goes to enqueue, which returns a BaseRequest wrapper and routes results through
 * ResponseHandler. The login converters call saveAccount, and the resulting session change reaches
 * onUserChanged, which calls HttpClientProvider.switchUser with the user id.
 */
package com.prilanor.instagramPrivateApi.Instagram;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.prilanor.instagramPrivateApi.analytics.Analytics;
import com.prilanor.instagramPrivateApi.model.Pair;
import com.prilanor.instagramPrivateApi.model.Credential;
import com.prilanor.instagramPrivateApi.model.LoggedInUser;
import com.prilanor.instagramPrivateApi.model.User;
import com.prilanor.instagramPrivateApi.upload.UploadConfigure;
import com.prilanor.instagramPrivateApi.upload.UploadConfigurePhoto;
import com.prilanor.instagramPrivateApi.upload.UploadConfigureVideo;
import com.prilanor.instagramPrivateApi.upload.UploadImage;
import com.prilanor.instagramPrivateApi.upload.UploadVideoUrl;
import com.prilanor.instagramPrivateApi.response.BaseResponse;
import com.prilanor.instagramPrivateApi.response.ResponseLogin;
import com.prilanor.instagramPrivateApi.response.ResponseTwoFactorLogin;
import com.prilanor.instagramPrivateApi.response.ResponseConfigureToReel;
import com.prilanor.instagramPrivateApi.response.ResponseUploadPhoto;
import com.prilanor.instagramPrivateApi.response.ResponseUploadVideoUrl;
import com.prilanor.instagramPrivateApi.network.BaseRequest;
import com.prilanor.instagramPrivateApi.network.CallRequest;
import com.prilanor.instagramPrivateApi.network.ResponseCallback;
import com.prilanor.instagramPrivateApi.network.ResponseHandler;
import com.prilanor.instagramPrivateApi.network.HttpClientProvider;
import com.prilanor.instagramPrivateApi.network.cookies.CookieStoreAdapter;
import com.prilanor.instagramPrivateApi.signature.SignatureUtils;

import okhttp3.Cookie;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.TreeMap;

public class InstagramApiClient implements SessionManager.UserChangeListener {
    /**
     * The instagram.api.url system property can override the base URL. Its host is also what the
     * cookie lookups match against, so changing it changes which cookies are read.
     */
    private static final String BASE_API_URL = System.getProperty("instagram.api.url", "https://i.instagram.com/");
    private static final String SIGNED_BODY_KEY = "signed_body";
    private static final String SIGNATURE_KEY_VERSION = "ig_sig_key_version";
    private static final String API_KEY = "YOUR_SIGNATURE_KEY";
    /**
     * Sent next to every signed body under ig_sig_key_version.
     */
    private static final String SIGNATURE_KEY_VERSION_NUMBER = "5";

    /**
     * Set once by init. getInstance returns null until then.
     */
    private static InstagramApiClient instance;

    private InstagramPrivateApiServer api;
    private SessionManager sessionManager;
    private Retrofit retrofit;
    private boolean debugMode = true;
    /**
     * Counts login requests sent since the last successful login. The value goes into the login
     * body, and both the login converter and saveAccount reset it to 0.
     */
    int loginAttempts = 0;

    public static void init(Context context) {
        init(context, false);
    }

    public static void init(Context context, boolean debugMode) {
        // Later init calls are ignored, including their debugMode argument.
        if (instance == null) {
            instance = new InstagramApiClient(context, debugMode);
        }
    }

    public static InstagramApiClient getInstance() {
        return instance;
    }

    /**
     * Order matters here: DeviceIdentity and SessionManager must be ready before restoreSession,
     * and debugMode must be assigned before the HTTP client is built with it.
     */
    private InstagramApiClient(Context context, boolean debug) {
        DeviceIdentity.initPreferences(context);
        SessionManager.init(context);
        sessionManager = SessionManager.getInstance();
        sessionManager.restoreSession();
        // restoreSession runs before this object becomes the listener, so its notification reaches
        // no one. The explicit switch after the client is built makes up for that.
        sessionManager.setListener(this);
        ResponseHandler.initGson();

        this.debugMode = debug;

        // The scalars converter is listed first, so String responses come back raw and other types
        // fall through to Gson.
        retrofit = new Retrofit.Builder()
                .baseUrl(BASE_API_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(HttpClientProvider.createHttpClient(context, debugMode))
                .build();
        // Points the HTTP client at the restored user's id only after the client exists.
        if (sessionManager.getCurrentUser() != null) {
            HttpClientProvider.switchUser(String.valueOf(sessionManager.getCurrentUser().userId));
        }

        api = retrofit.create(InstagramPrivateApiServer.class);

        Analytics.init(context.getApplicationContext());
        try {
            SignatureUtils.signingKey = API_KEY;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Collects the API host's cookies into a credential; null when there is no csrf token.
    private static Credential buildCredential() {
        CookieStoreAdapter cs = HttpClientProvider.getCookieStore();
        final String instagramHost = Uri.parse(BASE_API_URL).getHost();
        StringBuilder cookieString = new StringBuilder();
        String csrfToken = null;
        if (cs != null && cs.getCookieStore() != null) {
            for (Cookie c : cs.getCookieStore().getCookies()) {
                String domain = c.domain().toLowerCase();
                // The prefix match on the cookie domain accepts the host itself but not a cookie
                // set for a parent domain of the host.
                if (domain.startsWith(instagramHost)) {
                    String key = c.name();
                    String value = c.value();
                    cookieString.append(key)
                            .append("=")
                            .append(value)
                            .append(";");
                    if (TextUtils.equals(key, "csrftoken")) {
                        csrfToken = value;
                    }
                }
            }
        }
        Credential credential = null;
        if (cookieString.length() > 0
                && !TextUtils.isEmpty(csrfToken)) {
            // Drops the trailing semicolon. For example, cookies a=1 and csrftoken=x give
            // "a=1;csrftoken=x".
            cookieString.deleteCharAt(cookieString.length() - 1);
            credential = new Credential();
            credential.cookie = cookieString.toString();
            credential.csrfToken = csrfToken;
        }
        return credential;
    }

    /**
     * This is called from the login converters after a successful response, so the cookie store
     * already holds the session cookies that buildCredential collects. If no csrftoken cookie is
     * present, the credential is null and activateUser will not set the session.
     */
    public LoggedInUser saveAccount(User user) {
        Credential credential = buildCredential();
        if (user != null && credential != null) {
            // The credential's uid is the user's numeric id as text.
            credential.uid = String.valueOf(user.userId);
        }

        LoggedInUser loggedInUser = new LoggedInUser();
        loggedInUser.user = user;
        loggedInUser.credential = credential;

        // This dereferences user.userId even though the null check above allows user to be null, so a
        // response without a user object throws here.
        HttpClientProvider.migrateCookies(String.valueOf(user.userId));

        // activateUser stores the account and marks it current only when the credential is
        // non-null and userId is nonzero. Its boolean result is not checked here, and the
        // LoggedInUser is returned either way.
        sessionManager.activateUser(loggedInUser);
        loginAttempts = 0;
        return loggedInUser;
    }

    public BaseRequest login(String userName,
                             String password,
                             ResponseCallback<LoggedInUser> callback) {
        // Selects a separate "login" user slot while no account id is known yet. saveAccount later
        // calls migrateCookies with the real id.
        HttpClientProvider.switchUser("login");
        // Only user-supplied text goes through JSONObject.quote. The UUID, csrf token and counter
        // are produced by this code. device_id and _uuid carry the same stored UUID, and the token
        // is the literal text missing when no csrftoken cookie exists.
        String body =
                "{\"_uuid\":\"" + DeviceIdentity.getDeviceUuid() + "\"," +
                        "\"password\":" + JSONObject.quote(password) + "," +
                        "\"username\":" + JSONObject.quote(userName) + "," +
                        "\"device_id\":\"" + DeviceIdentity.getDeviceUuid() + "\"," +
                        "\"_csrftoken\":\"" + getCsrfToken() + "\"," +
                        "\"login_attempt_count\":\"" + loginAttempts + "\"}";
        // Incremented after the body is built, so the first attempt sends 0 and one retry after a
        // failure sends 1.
        ++loginAttempts;

        // The pair list from buildSignedBody is turned into a parameter map for the form request.
        final Call<ResponseLogin> call = api.login(HttpClientProvider.toParamMap(buildSignedBody(body)));
        return enqueue(call, callback, new ResponseHandler.Converter<ResponseLogin, LoggedInUser>() {
            @Override
            public LoggedInUser convert(ResponseLogin responseLogin) {
                final User user = responseLogin.loggedInUser;
                loginAttempts = 0;
                return saveAccount(user);
            }
        }, new ResponseHandler.JsonParser() {
            @Override
            public BaseResponse parse(String jsonResponse) {
                return parseTwoFactorResponse(jsonResponse);
            }

            public ResponseTwoFactorLogin parseTwoFactorResponse(String response) {
                Gson gson = new Gson();
                return gson.fromJson(response, ResponseTwoFactorLogin.class);
            }
        });
    }

    public BaseRequest loginWithTwoFactor(String verificationCode,
                                          String username,
                                          String twoFactorIdentifier,
                                          ResponseCallback<LoggedInUser> callback) {
        // The body mirrors login but carries the verification code and identifier instead of the
        // password. No attempt counter is sent here; saveAccount resets loginAttempts on success.
        String body = "{\"verification_code\":" + JSONObject.quote(verificationCode) + "," +
                "\"_uuid\":\"" + DeviceIdentity.getDeviceUuid() + "\"," +
                "\"username\":" + JSONObject.quote(username) + "," +
                "\"device_id\":\"" + DeviceIdentity.getDeviceUuid() + "\"," +
                "\"two_factor_identifier\":" + JSONObject.quote(twoFactorIdentifier) + "," +
                "\"_csrftoken\":\"" + getCsrfToken() + "\"}";

        final Call<ResponseTwoFactorLogin> call = api.loginWithTwoFactor(HttpClientProvider.toParamMap(buildSignedBody(body)));
        return enqueue(call, callback, new ResponseHandler.Converter<ResponseTwoFactorLogin, LoggedInUser>() {
            @Override
            public LoggedInUser convert(ResponseTwoFactorLogin responseTwoFactorLogin) {
                final User user = responseTwoFactorLogin.loggedInUser;
                return saveAccount(user);
            }
        });
    }

    public BaseRequest requestVideoUploadUrl(UploadVideoUrl uploadVideoUrl, ResponseCallback<ResponseUploadVideoUrl> callback) {
        // Unlike the login calls, this body is sent unsigned as a plain map. The TreeMap keeps the
        // keys in sorted order.
        TreeMap<String,String> requestMap = new TreeMap<>();
        requestMap.put("upload_media_height",String.valueOf(uploadVideoUrl.getUploadMediaHeight()));
        requestMap.put("_uuid",uploadVideoUrl.uuid);
        requestMap.put("upload_id",String.valueOf(uploadVideoUrl.uploadId));
        requestMap.put("media_type",String.valueOf(uploadVideoUrl.mediaType));
        requestMap.put("upload_media_width",String.valueOf(uploadVideoUrl.getUploadMediaWidth()));
        requestMap.put("upload_media_duration_ms",String.valueOf(uploadVideoUrl.getUploadMediaDurationMs()));
        // Falls back to the text missing when the cookie store has no csrftoken for the API host.
        requestMap.put("_csrftoken",getCsrfToken());
        final Call<ResponseUploadVideoUrl> call = api.postUploadVideoUrl(requestMap);
        return enqueue(call,callback);
    }

    //图片上传
    public BaseRequest uploadPhoto(UploadImage uploadImage,
                                   String type,
                                   File photo,
                                   ResponseCallback<ResponseUploadPhoto> callback) {

        // Uses a fixed multipart boundary rather than a generated one.
        MultipartBody.Builder builder = new MultipartBody.Builder("Boundary+0xAbCdEfGbOuNdArY");
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("_csrftoken", getCsrfToken());
        builder.addFormDataPart("image_compression", uploadImage.imageCompression);
        builder.addFormDataPart("_uuid", uploadImage.uuid);
        builder.addFormDataPart("upload_id", String.valueOf(uploadImage.uploadId));
        // The photo part is added with explicit headers, so its form name and filename are both
        // photo. type is parsed as the part's media type, and the file's bytes form the part body.
        builder.addPart(MultipartBody.Part.create(Headers.of("Content-Disposition", "form-data; name=\"photo\"; filename=\"" + "photo" + "\"", "Content-Transfer-Encoding", "binary"), RequestBody.create(MediaType.parse(type), photo)));
        MultipartBody body = builder.build();

        final Call<ResponseUploadPhoto> call = api.postUploadPhoto(body);
        return enqueue(call,callback);

    }

    public BaseRequest configureMedia(boolean isVideo,UploadConfigure uploadConfigure, ResponseCallback<ResponseConfigureToReel> callback) {
        // Mutates the caller's object with the current uid and csrf token before serialising it.
        // The uid is an empty string when no session is active.
        uploadConfigure.uid = getUserId();
        uploadConfigure.csrfToken = getCsrfToken();
        Gson gson = new Gson();
        // The casts only enforce the subtype, since Gson serialises by runtime class. Passing
        // isVideo true with a photo configuration throws ClassCastException.
        String json = isVideo ? gson.toJson((UploadConfigureVideo) uploadConfigure) : gson.toJson((UploadConfigurePhoto) uploadConfigure);
        // isVideo is passed to the service as 1 or 0 alongside the signed JSON body.
        Call<ResponseConfigureToReel> call = api.postConfigureMedia(isVideo ? 1 : 0, HttpClientProvider.toRequestBody(buildSignedBody(json)));
        return enqueue(call,callback);
    }

    private String getUserId() {
        final Credential credential = sessionManager.getCredentials();
        return (credential == null) ? "" : credential.uid;
    }

    private String getCsrfToken() {
        final String host = Uri.parse(BASE_API_URL).getHost();
        return getCookieValue(host);
    }

    /**
     * Returns the value of the csrftoken cookie for the given host.
     * @param host Host.
     * @return Cookie value, or "missing" when there is none.
     */
    private String getCookieValue(final String host) {
        final CookieStoreAdapter cs = HttpClientProvider.getCookieStore();
        if (cs != null && cs.getCookieStore() != null) {
            for (Cookie c : cs.getCookieStore().getCookies()) {
                String domain = c.domain().toLowerCase();
                // Uses the same prefix match as buildCredential. If several cookies match, the
                // first csrftoken found is returned.
                if (domain.startsWith(host)) {
                    String key = c.name();
                    if (key.equals("csrftoken")) {
                        return c.value();
                    }
                }
            }
        }
        return "missing";
    }

    private BaseRequest wrapCall(Call call) {
        return new CallRequest(call);
    }

    /**
     * The signed form is the signature, a dot, then the unchanged JSON, for example "<sig>.{...}".
     * An empty body gives null.
     */
    private String signBody(String unsignedBody) {
        return !TextUtils.isEmpty(unsignedBody) ?
                SignatureUtils.sign(unsignedBody) + "." + unsignedBody : null;
    }

    private ArrayList<Pair> buildSignedBody(String unsignedBody) {
        return addSignature(unsignedBody, null);
    }

    /**
     * A list that already has entries is appended to, while a null or empty list is replaced by a
     * new one. The result holds the key-version pair followed by the signed-body pair. An empty
     * body returns null instead.
     */
    private ArrayList<Pair> addSignature(String unsignedBody, ArrayList<Pair> pairs) {
        if (!TextUtils.isEmpty(unsignedBody)) {
            String signedBody = signBody(unsignedBody);
            if (pairs == null || pairs.isEmpty()) {
                pairs = new ArrayList<Pair>();
            }
            pairs.add(new Pair(SIGNATURE_KEY_VERSION, SIGNATURE_KEY_VERSION_NUMBER));
            pairs.add(new Pair(SIGNED_BODY_KEY, signedBody));
            return pairs;
        } else {
            return null;
        }
    }

    private BaseRequest enqueue(final Call call, ResponseCallback callback) {
        return enqueue(call, callback, null, null);
    }

    private BaseRequest enqueue(final Call call, ResponseCallback callback, ResponseHandler.Converter converter) {
        return enqueue(call, callback, converter, null);
    }

    private BaseRequest enqueue(final Call call, final ResponseCallback callback, final ResponseHandler.Converter converter, final ResponseHandler.JsonParser parser) {
        // A null call returns null, and no callback ever fires.
        if (call == null) return null;

        // The wrapper is created before enqueueing, so ResponseHandler receives the same
        // BaseRequest that is returned to the caller.
        final BaseRequest br = wrapCall(call);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                ResponseHandler.handleResponse(call, response, callback, br, converter, parser);
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                ResponseHandler.handleFailure(call, t, callback, br);
            }
        });
        return br;
    }

    @Override
    public void onUserChanged(User user) {
        if (user == null) {
            HttpClientProvider.switchUser(null);
        } else {
            HttpClientProvider.switchUser(String.valueOf(user.userId));
        }
    }
}
