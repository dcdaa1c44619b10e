// Stand-in for Twitter Kit's SessionManager (TwitterCore.getInstance().getSessionManager()). Kept
// in memory for the process.
package com.twitter.sdk.android.core;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SessionManager {

    private final Map<Long, TwitterSession> sessions = new ConcurrentHashMap<>();
    private volatile TwitterSession activeSession;

    SessionManager() {
    }

    public TwitterSession getActiveSession() {
        return activeSession;
    }

    /** A read-only view; callers may clear sessions while walking it. */
    public Map<Long, TwitterSession> getSessionMap() {
        return Collections.unmodifiableMap(sessions);
    }

    public synchronized void clearSession(long id) {
        if (activeSession != null && activeSession.getUserId() == id) {
            activeSession = null;
        }
        sessions.remove(id);
    }

    /** Stores the session and makes it the active one. */
    public synchronized void setActiveSession(TwitterSession session) {
        sessions.put(session.getUserId(), session);
        activeSession = session;
    }
}
