/*
 * Holds the active account and its credential in memory and saves each logged-in account as Gson
 * JSON in a CookiePreferences store keyed by user id. The store also holds one extra entry,
 * current_logged_user, naming the active id. activateUser sets the in-memory session and then
 * saves it. switchUser loads a saved account by id or, failing that, clears the session and keeps
 * a copy of the last user in previousUser. logout and clearAllUsers delete entries and end with
 * switchUser(null). A single listener hears session changes, and getInstance returns null until
 * init has run.
 */
package com.prilanor.instagramPrivateApi.Instagram;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.prilanor.instagramPrivateApi.model.Credential;
import com.prilanor.instagramPrivateApi.model.LoggedInUser;
import com.prilanor.instagramPrivateApi.model.User;

import java.util.ArrayList;
import java.util.Collection;

import net.grandcentrix.tray.core.TrayItem;

public class SessionManager {
    /**
     * previousUsername and previousUser are filled only when switchUser clears a session that had
     * a user, and nothing here resets them.
     */
    public String previousUsername;
    public User previousUser;
    private User currentUser;
    private Credential currentCredentials;
    private static SessionManager instance;
    private static Gson gson;
    /**
     * Static, but assigned in the constructor, so it is null until init runs.
     */
    private static CookiePreferences store;
    /**
     * Cached copy of the current_logged_user entry. Empty means the entry has not been read yet or
     * no user is active.
     */
    private String loggedInUserId;

    public User getCurrentUser() {
        return currentUser;
    }

    public Credential getCredentials() {
        return currentCredentials;
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new SessionManager(context);
        }
    }

    public interface UserChangeListener {
        void onUserChanged(User user);
    }

    private UserChangeListener listener;

    public void setListener(UserChangeListener listener) {
        this.listener = listener;
    }

    public static SessionManager getInstance() {
        return instance;
    }

    private SessionManager(Context context) {
        gson = new Gson();
        store = new CookiePreferences(context, "logged_in_user_list", 1);
        loggedInUserId = getLoggedInUserId();
    }

    public void restoreSession() {
        switchUser(getLoggedInUserId());
    }

    public boolean isLoggedIn() {
        // A userId of zero counts as not logged in, matching the checks in setActiveSession and
        // storeUser.
        return currentCredentials != null && currentUser != null && currentUser.userId != 0;
    }

    public boolean hasSavedUser(String userId) {
        return !TextUtils.isEmpty(userId) && store.contains(userId);
    }

    /**
     * The user is saved and marked current only after setActiveSession accepts it, and that method
     * already checked every field storeUser requires.
     */
    public boolean activateUser(LoggedInUser user) { //call when login

        //set session value
        if (setActiveSession(user)) {

            if (saveUser(user)) {
                setLoggedInUserId(String.valueOf(user.user.userId));
                return true;
            }
        }

        return false;
    }

    /**
     * On success the listener is notified twice: once inside setActiveSession and again at the
     * end. A null, empty or unknown id, or a stored entry lacking a credential or a nonzero
     * userId, clears the session instead.
     */
    public boolean switchUser(String userId) {
        boolean switched = false;
        if (!TextUtils.isEmpty(userId)) {
            LoggedInUser user = loadUser(userId);
            switched = setActiveSession(user);
        }

        if (switched) {
            setLoggedInUserId(userId);
        } else {
            if (currentUser != null) {
                previousUsername = currentUser.username;
                // The copy holds only the listed profile fields and no credential.
                previousUser = new User();
                previousUser.userId = currentUser.userId;
                previousUser.username = currentUser.username;
                previousUser.fullName = currentUser.fullName;
                previousUser.profilePicUrl = currentUser.profilePicUrl;
                previousUser.isPrivate = currentUser.isPrivate;
                previousUser.isVerified = currentUser.isVerified;
                previousUser.profilePicId = currentUser.profilePicId;
            }
            currentCredentials = null;
            currentUser = null;
        }

        if (listener != null) {
            listener.onUserChanged(currentUser);
        }

        return switched;
    }

    public boolean setActiveSession(LoggedInUser user) {
        if (user != null) {
            User u = user.user;
            Credential credential = user.credential;
            if (u != null
                    && u.userId != 0
                    && credential != null) {
                currentCredentials = credential;
                currentUser = u;
                if (listener != null) {
                    listener.onUserChanged(currentUser);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * removeUser clears the logged-in id when it deletes the active account. switchUser(null) then
     * clears memory and notifies the listener with null. The result is always true.
     */
    public boolean logout() {
        removeUser(getLoggedInUserId());
        clearLoggedInUserId();
        switchUser(null);
        return true;
    }

    public void clearLoggedInUserId() {
        setLoggedInUserId("");
    }

    /**
     * Reads the store only while the cached id is empty, so after clearLoggedInUserId every call
     * reads the store again.
     */
    public String getLoggedInUserId() {
        if (TextUtils.isEmpty(loggedInUserId)) {
            loggedInUserId = store.getString("current_logged_user", "");
        }
        return loggedInUserId;
    }

    /**
     * Updates both the cache and the persisted entry, so getLoggedInUserId and restoreSession
     * agree.
     */
    public void setLoggedInUserId(String userId) {
        loggedInUserId = userId;
        store.put("current_logged_user", userId);
    }

    /**
     * Every store entry except current_logged_user is treated as a saved account, and empty values
     * are skipped.
     */
    public ArrayList<LoggedInUser> getSavedUsers() {
        final Collection<TrayItem> users = store.getAll();
        if (users == null) {
            return null;
        }
        ArrayList<LoggedInUser> list = new ArrayList<>();
        for (TrayItem item : users) {
            if (!TextUtils.equals(item.key(), "current_logged_user")) {
                String json = item.value();
                if (!TextUtils.isEmpty(json)) {
                    LoggedInUser user = gson.fromJson(json, LoggedInUser.class);
                    list.add(user);
                }
            }
        }
        return list;
    }

    public boolean removeUser(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        deleteSavedUser(userId);
        if (TextUtils.equals(userId, getLoggedInUserId())) {
            clearLoggedInUserId();
        }
        return true;
    }

    public boolean saveUser(LoggedInUser user) {
        if (user == null) {
            return false;
        }
        storeUser(user);
        return true;
    }

    public void clearAllUsers() {
        final ArrayList<LoggedInUser> users = getSavedUsers();
        // When there are no saved users, nothing happens and the in-memory session is left as it
        // is.
        if (users != null && !users.isEmpty()) {
            for (LoggedInUser user : users) {
                // removeUser also clears the logged-in id when it removes the active user.
                removeUser(String.valueOf(user.user.userId));
            }
            // switchUser(null) clears the in-memory session and notifies the listener.
            switchUser(null);
        }
    }

    public void storeUser(LoggedInUser user) {
        // Incomplete accounts are dropped without notice, so only entries that setActiveSession
        // would accept are ever written.
        if (user == null || user.user == null || user.credential == null || user.user.userId == 0) return;
        String json = gson.toJson(user);
        store.put(String.valueOf(user.user.userId), json);
    }

    public void deleteSavedUser(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            store.remove(userId);
        }
    }

    /**
     * Returns null for an empty id or a missing entry, which makes switchUser clear the session.
     */
    public LoggedInUser loadUser(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            String json = store.getString(userId, "");
            if (!TextUtils.isEmpty(json)) {
                return gson.fromJson(json, LoggedInUser.class);
            }
        }
        return null;
    }
}
