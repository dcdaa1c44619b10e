// Stand-in for the Facebook SDK's AccessToken under the name the app calls (a_2): the current
// token (a() / a(token)) and the getters FacebookUtils serialises: b token, c expires, d permissions,
// e declined permissions, f source, g last refresh, h application id, i user id.
package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class a_2 {

    private static a_2 current;

    private final String token;
    private final String applicationId;
    private final String userId;
    private final Set<String> permissions;
    private final Set<String> declinedPermissions;
    private final d_2 source;
    private final Date expires;
    private final Date lastRefresh;

    public a_2(String token, String applicationId, String userId, Collection<String> permissions,
               Collection<String> declinedPermissions, d_2 source, Date expires, Date lastRefresh) {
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
    public static synchronized a_2 a() {
        return current;
    }

    public static synchronized void a(a_2 token) {
        current = token;
    }

    public String b() {
        return token;
    }

    public Date c() {
        return expires;
    }

    public Set<String> d() {
        return permissions;
    }

    public Set<String> e() {
        return declinedPermissions;
    }

    public d_2 f() {
        return source;
    }

    public Date g() {
        return lastRefresh;
    }

    public String h() {
        return applicationId;
    }

    public String i() {
        return userId;
    }

    @Override
    public String toString() {
        return "{AccessToken token:" + token + " userId:" + userId + " permissions:" + permissions + "}";
    }
}
