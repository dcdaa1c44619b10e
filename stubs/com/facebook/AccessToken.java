// Stand-in for the Facebook SDK's AccessToken: the current token and the getters FacebookUtils
// serialises.
package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class AccessToken {

    private static AccessToken current;

    private final String token;
    private final String applicationId;
    private final String userId;
    private final Set<String> permissions;
    private final Set<String> declinedPermissions;
    private final AccessTokenSource source;
    private final Date expires;
    private final Date lastRefresh;

    public AccessToken(String token, String applicationId, String userId, Collection<String> permissions,
                       Collection<String> declinedPermissions, AccessTokenSource source, Date expires, Date lastRefresh) {
        this.token = token;
        this.applicationId = applicationId;
        this.userId = userId;
        this.permissions = Collections.unmodifiableSet(
                permissions == null ? new HashSet<String>() : new HashSet<>(permissions));
        this.declinedPermissions = Collections.unmodifiableSet(
                declinedPermissions == null ? new HashSet<String>() : new HashSet<>(declinedPermissions));
        this.source = source;
        this.expires = expires;
        this.lastRefresh = lastRefresh;
    }

    /** The current token, or null when nobody is signed in. */
    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    /**
     * The token is held only in memory here, while the SDK also caches it in shared preferences
     * and broadcasts the change.
     */
    public static synchronized void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getToken() {
        return token;
    }

    public Date getExpires() {
        return expires;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public Set<String> getDeclinedPermissions() {
        return declinedPermissions;
    }

    public AccessTokenSource getSource() {
        return source;
    }

    public Date getLastRefresh() {
        return lastRefresh;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        // The raw token is printed here, while the SDK's toString shows ACCESS_TOKEN_REMOVED
        // unless token logging is enabled.
        return "{AccessToken token:" + token + " userId:" + userId + " permissions:" + permissions + "}";
    }
}
