// Stand-in for Twitter Kit's SessionManager (the app reaches it as u.a().f()): b() is
// getActiveSession, c() getSessionMap, c(id) clearSession. Kept in memory for the process.
package com.twitter.sdk.android.core;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SessionManager {

    private final Map<Long, TwitterSession> sessions = new ConcurrentHashMap<>();
    private volatile TwitterSession activeSession;

    SessionManager() {
    }

    public TwitterSession b() {
        return activeSession;
    }

    /** A read-only view; callers may clear sessions while walking it. */
    public Map<Long, TwitterSession> c() {
        return Collections.unmodifiableMap(sessions);
    }

    public synchronized void c(long id) {
        if (activeSession != null && activeSession.getUserId() == id) {
            activeSession = null;
        }
        sessions.remove(id);
    }

    /** setActiveSession: stores the session and makes it the active one. */
    public synchronized void a(TwitterSession session) {
        sessions.put(session.getUserId(), session);
        activeSession = session;
    }
}
