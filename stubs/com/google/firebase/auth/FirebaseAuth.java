// Stand-in for Firebase Auth's FirebaseAuth, per default app: signs in with the credential it is
// given and keeps that user until signOut. The uid is derived from the provider and the user's id
// (Google: the "sub" of the ID token, which also gives name, email and picture; Facebook/Twitter:
// the user the provider's stand-in issued the token to, else the token itself). Results and state
// events come on the main looper.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.facebook.GraphStandIn;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.TwitterCore;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    private final FirebaseApp app;
    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Kept in memory only, whereas Firebase Auth persists the signed-in user across process
     * restarts.
     */
    private FirebaseUser currentUser;
    private Exception nextFailure;

    private FirebaseAuth(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseAuth getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) instance = new FirebaseAuth(app);
        return instance;
    }

    /** Test hook: the next sign-in fails with this exception. */
    public static void failNextSignIn(Exception failure) {
        FirebaseAuth auth = getInstance();
        synchronized (auth) {
            auth.nextFailure = failure;
        }
    }

    public void addAuthStateListener(final AuthStateListener listener) {
        listeners.add(listener);
        post(listener);
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        Task<AuthResult> task = new Task<>();
        FirebaseUser user;
        synchronized (this) {
            Exception failure = nextFailure;
            nextFailure = null;
            try {
                if (failure != null) throw failure;
                user = userFor(credential);
            } catch (Exception e) {
                task.setException(e);
                return task;
            }
            currentUser = user;
        }
        for (AuthStateListener listener : listeners) post(listener);
        task.setResult(new AuthResult(user));
        return task;
    }

    public void signOut() {
        synchronized (this) {
            currentUser = null;
        }
        for (AuthStateListener listener : listeners) post(listener);
    }

    private FirebaseUser userFor(AuthCredential credential) throws Exception {
        if (credential.token == null || credential.token.isEmpty()) {
            // Firebase Auth fails such a sign-in with FirebaseAuthInvalidCredentialsException;
            // this stub uses IllegalArgumentException.
            throw new IllegalArgumentException("The supplied auth credential is malformed or has expired.");
        }
        if ("google.com".equals(credential.provider)) {
            String[] parts = credential.token.split("\\.");
            if (parts.length < 2) throw new IllegalArgumentException("The supplied auth credential is malformed or has expired.");
            // The payload is read as it stands: Firebase's servers check the token's Google
            // signature, and this stub does not.
            JSONObject claims = new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE), StandardCharsets.UTF_8));
            return new FirebaseUser(uid(credential.provider, claims.getString("sub")), claims.optString("name", null),
                    claims.optString("email", null), claims.optString("picture", null));
        }
        String[] known = providerUser(credential);
        // Firebase rejects a token its provider does not recognise; here such a token still signs
        // in, and the token itself stands in for the user id.
        if (known == null) return new FirebaseUser(uid(credential.provider, credential.token), null, null, null);
        return new FirebaseUser(uid(credential.provider, known[0]), known[1], known[2], known[3]);
    }

    /** Asks the provider who the token belongs to, as Firebase does with the provider's servers. */
    private static String[] providerUser(AuthCredential credential) {
        if ("facebook.com".equals(credential.provider)) {
            String[] user = GraphStandIn.userOf(credential.token);
            return user == null ? null : new String[]{user[0], user[1], null, user[2].isEmpty() ? null : user[2]};
        }
        for (TwitterSession session : TwitterCore.getInstance().getSessionManager().getSessionMap().values()) {
            if (session.getAuthToken().token.equals(credential.token) && session.getAuthToken().secret.equals(credential.secret)) {
                return new String[]{String.valueOf(session.getUserId()), session.getUserName(), null, null};
            }
        }
        return null;
    }

    private static String uid(String provider, String userId) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest((provider + ":" + userId).getBytes(StandardCharsets.UTF_8));
        StringBuilder uid = new StringBuilder();
        // Firebase's servers assign uids; this one is derived: the SHA-256 of "provider:userId",
        // whose first 14 bytes give 28 hex digits.
        for (int k = 0; uid.length() < 28; k++) uid.append(String.format("%02x", digest[k]));
        return uid.toString();
    }

    private void post(final AuthStateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener)) listener.onAuthStateChanged(FirebaseAuth.this);
            }
        });
    }

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }
}
