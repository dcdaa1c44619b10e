/*
 * Tests the Instagram private API library on a plain Robolectric application against one shared
 * InstagramApiStandIn server. Before each test it nulls the library's static singletons,
 * initializes the client again, and registers a new numbered user, so no test inherits another
 * test's session or cookies. Requests answer through callbacks, and Reply blocks up to 10 s for
 * that single answer and then hands back either the data or the ApiError. The tests cover login
 * with per-user cookie jars and session restore, photo upload and configure, error answers,
 * session reset on login_required, cookie expiry and a Parcel round trip.
 */
package com.prilanor.instagramPrivateApi.Instagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import com.prilanor.instagramPrivateApi.model.ApiError;
import com.prilanor.instagramPrivateApi.model.FeedItem;
import com.prilanor.instagramPrivateApi.model.ImageEditParams;
import com.prilanor.instagramPrivateApi.model.LoggedInUser;
import com.prilanor.instagramPrivateApi.network.BaseRequest;
import com.prilanor.instagramPrivateApi.network.ResponseCallback;
import com.prilanor.instagramPrivateApi.network.ResponseHandler;
import com.prilanor.instagramPrivateApi.network.cookies.CookieStoreAdapter;
import com.prilanor.instagramPrivateApi.network.HttpClientProvider;
import com.prilanor.instagramPrivateApi.response.ResponseConfigureToReel;
import com.prilanor.instagramPrivateApi.response.ResponseUploadPhoto;
import com.prilanor.instagramPrivateApi.upload.UploadConfigurePhoto;
import com.prilanor.instagramPrivateApi.upload.UploadImage;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.ResponseBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import standin.instagram.InstagramApiStandIn;

// The library runs on a plain Application: it needs nothing of the app's.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InstagramApiClientTest {
    /**
     * The server and the counter are static and outlive each test; the counter keeps usernames
     * unique on the shared server.
     */
    private static final InstagramApiStandIn server = InstagramApiStandIn.shared();
    private static final AtomicInteger users = new AtomicInteger();

    private Application app;
    private InstagramApiClient client;
    private String username;
    private InstagramApiStandIn.Account account;

    @Before
    public void setUp() throws Exception {
        // The library keeps process-wide singletons; each test starts them on its own application.
        clearStatic(InstagramApiClient.class, "instance");
        clearStatic(SessionManager.class, "instance");
        clearStatic(HttpClientProvider.class, "httpClient");
        app = RuntimeEnvironment.getApplication();
        InstagramApiClient.init(app);
        client = InstagramApiClient.getInstance();
        // incrementAndGet gives the first test the suffix 1, the next 2, and so on.
        username = "ann" + users.incrementAndGet();
        account = server.addUser(username, "s3cret", "Ann Example");
    }

    @Test
    public void loginPersistsSessionAndSwitchesToTheUsersCookieJar() throws Exception {
        Reply<LoggedInUser> login = new Reply<LoggedInUser>().call(r -> client.login(username, "s3cret", r));

        assertEquals(account.pk, login.data().user.userId);
        String pk = String.valueOf(account.pk);
        assertEquals(pk, login.data().credential.uid);
        // The session cookies came in on the "login" jar and now live in the user's own jar.
        assertTrue(app.getSharedPreferences("Instagram_Cookies_Prefs" + pk, 0).contains("sessionid@127.0.0.1"));
        assertTrue(hasCookie("sessionid"));
        // Switching to the "login" jar and back to pk reloads the user's jar, and sessionid is
        // still there afterwards.
        HttpClientProvider.switchUser("login");
        HttpClientProvider.switchUser(pk);
        assertTrue(hasCookie("sessionid"));

        // Nulling the SessionManager singleton and initializing it again acts like a restart, so
        // restoreSession must rebuild the user from saved state.
        clearStatic(SessionManager.class, "instance");
        SessionManager.init(app);
        SessionManager.getInstance().restoreSession();
        assertTrue(SessionManager.getInstance().isLoggedIn());
        assertEquals(username, SessionManager.getInstance().getCurrentUser().username);
    }

    @Test
    public void uploadedPhotoIsConfiguredIntoMediaWithTheCaption() throws Exception {
        new Reply<LoggedInUser>().call(r -> client.login(username, "s3cret", r)).data();
        File photo = File.createTempFile("photo", ".jpg");
        // Seven bytes that open with FF D8 and close with FF D9, the JPEG start and end markers;
        // the test only compares them byte for byte.
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        Files.write(photo.toPath(), bytes);
        UploadImage image = new UploadImage();
        // The service's upload ids are millisecond timestamps.
        image.uploadId = 1700000000000L + users.get();
        image.uuid = DeviceIdentity.randomUuid();
        image.imageCompression = "{\"quality\":61}";

        ResponseUploadPhoto uploaded = new Reply<ResponseUploadPhoto>()
                .call(r -> client.uploadPhoto(image, "image/jpeg", photo, r)).data();
        // The server keeps the exact bytes under the upload id it returned.
        assertArrayEquals(bytes, server.uploadedBytes(uploaded.uploadId));

        UploadConfigurePhoto configure = new UploadConfigurePhoto();
        // Configure needs the upload id from the response, parsed to a long, and the same uuid
        // that was used for the upload.
        configure.uploadId = Long.parseLong(uploaded.uploadId);
        configure.uuid = image.uuid;
        configure.caption = "Sunset at the pier #1";
        FeedItem media = new Reply<ResponseConfigureToReel>()
                .call(r -> client.configureMedia(false, configure, r)).data().media;
        assertEquals("Sunset at the pier #1", media.caption.text);
        assertEquals(account.pk, media.user.userId);
        // The account holds exactly one media item after configure.
        assertEquals(1, account.media.size());
    }

    @Test
    public void wrongPasswordReachesOnErrorWithTheServersMessage() throws Exception {
        ApiError error = new Reply<LoggedInUser>().call(r -> client.login(username, "guess", r)).error();

        // A wrong password comes back as a 400 and leaves no one logged in.
        assertTrue(error.isWrongPassword());
        assertEquals(400, error.code);
        assertFalse(SessionManager.getInstance().isLoggedIn());
    }

    @Test
    public void loginRequiredAnswerResetsTheSession() throws Exception {
        new Reply<LoggedInUser>().call(r -> client.login(username, "s3cret", r)).data();
        // With its sessions ended, the server answers the next request with login_required.
        server.endSessions();
        UploadImage image = new UploadImage();
        // Upload id 1 and an empty temp file are enough here, because the server refuses the
        // request before it uses either.
        image.uploadId = 1;
        image.uuid = DeviceIdentity.randomUuid();
        image.imageCompression = "{\"quality\":61}";
        File photo = File.createTempFile("photo", ".jpg");

        ApiError error = new Reply<ResponseUploadPhoto>()
                .call(r -> client.uploadPhoto(image, "image/jpeg", photo, r)).error();

        assertTrue(error.isLoginRequired());
        SessionManager session = SessionManager.getInstance();
        // The reset logs out, sets the logged-in id to "", and drops the saved user, but keeps the
        // username in previousUsername.
        assertFalse(session.isLoggedIn());
        assertEquals("", session.getLoggedInUserId());
        assertNull(session.loadUser(String.valueOf(account.pk)));
        assertEquals(username, session.previousUsername);
    }

    @Test
    public void removingAnotherSavedAccountKeepsTheActiveOne() throws Exception {
        new Reply<LoggedInUser>().call(r -> client.login(username, "s3cret", r)).data();
        String other = username + "b";
        server.addUser(other, "pw", "Bo Example");
        new Reply<LoggedInUser>().call(r -> client.login(other, "pw", r)).data();

        // The first account is removed while the second is active, so after a restart the second
        // is still restored.
        SessionManager.getInstance().removeUser(String.valueOf(account.pk));

        clearStatic(SessionManager.class, "instance");
        SessionManager.init(app);
        SessionManager.getInstance().restoreSession();
        assertTrue(SessionManager.getInstance().isLoggedIn());
        assertEquals(other, SessionManager.getInstance().getCurrentUser().username);
    }

    @Test
    public void cookieJarDropsDeletedCookiesKeepsSessionOnesAndClearsAUsersJar() throws Exception {
        CookieStoreAdapter jar = HttpClientProvider.getCookieStore();
        HttpUrl url = HttpUrl.get(server.baseUrl());
        // mid gets a Max-Age of 3600 s, while rur has no expiry and so is a session cookie.
        jar.saveFromResponse(url, Arrays.asList(Cookie.parse(url, "mid=m1; Max-Age=3600"), Cookie.parse(url, "rur=FRC")));
        // Max-Age=0 deletes mid, which leaves only rur, printed with its default path.
        jar.saveFromResponse(url, Arrays.asList(Cookie.parse(url, "mid=; Max-Age=0")));
        assertEquals("[rur=FRC; path=/]", jar.loadForRequest(url).toString());

        new Reply<LoggedInUser>().call(r -> client.login(username, "s3cret", r)).data();
        // Clearing the user's cookies by pk also empties the current jar, so sessionid is gone.
        HttpClientProvider.clearUserCookies(String.valueOf(account.pk));
        assertFalse(hasCookie("sessionid"));
    }

    @Test
    public void emptyErrorBodyReachesOnError() throws Exception {
        // The Retrofit call only supplies a Call for handleResponse and is never executed.
        Call<?> call = new Retrofit.Builder().baseUrl(server.baseUrl()).addConverterFactory(GsonConverterFactory.create())
                .build().create(InstagramPrivateApiServer.class).login(new HashMap<>());
        Reply<Object> reply = new Reply<>();

        // A 502 with an empty body still reaches onError with its code instead of failing while
        // parsing the body.
        ResponseHandler.handleResponse(call, Response.error(502, ResponseBody.create(null, "")), reply, null, null, null);
        assertEquals(502, reply.error().code);
    }

    @Test
    public void editParamsWithoutZoomParcel() {
        Parcel parcel = Parcel.obtain();
        // A default ImageEditParams has no cropZoom to write.
        new ImageEditParams().writeToParcel(parcel, 0);
        // The read position is rewound to the start before the object is read back.
        parcel.setDataPosition(0);
        // The null cropZoom survives the round trip as null.
        assertNull(ImageEditParams.CREATOR.createFromParcel(parcel).cropZoom);
    }

    private boolean hasCookie(String name) {
        for (Cookie cookie : HttpClientProvider.getCookieStore().getCookieStore().getCookies()) {
            if (cookie.name().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Nulls a private static field through reflection, so the next init or first use builds a new
     * instance.
     */
    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Waits for the one answer a request gets. */
    private static class Reply<T> implements ResponseCallback<T> {
        /**
         * A latch of one lets the first callback release a waiting data() or error() call.
         */
        private final CountDownLatch done = new CountDownLatch(1);
        private T data;
        private ApiError error;

        /**
         * Runs the request with this object as its callback and returns this for chaining. The
         * answer may arrive on another thread, which is why the getters wait.
         */
        Reply<T> call(java.util.function.Consumer<ResponseCallback<T>> request) {
            request.accept(this);
            return this;
        }

        @Override
        public void onSuccess(T data, BaseRequest request) {
            this.data = data;
            done.countDown();
        }

        @Override
        public void onError(ApiError error, BaseRequest request) {
            this.error = error;
            done.countDown();
        }

        T data() throws InterruptedException {
            assertTrue(done.await(10, TimeUnit.SECONDS));
            // If an error came back instead, the assertion fails with the error's text as its
            // message.
            assertNull(error == null ? null : error.toString(), error);
            return data;
        }

        ApiError error() throws InterruptedException {
            assertTrue(done.await(10, TimeUnit.SECONDS));
            // An error is required here, so a success answer fails this assertion.
            assertNotNull(error);
            return error;
        }
    }
}
