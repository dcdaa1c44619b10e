// Stand-in for Facebook's Graph API servers: a small in-process graph that keeps users, the access
// tokens it issued (with their permissions), and each user's photos and feed posts. GraphRequest
// sends its requests here. Tests may add users, sign someone in (token(..)), read what was posted
// (feed / photos).
package com.facebook;

import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class GraphStandIn {

    private static final long TOKEN_LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;

    private static final class User {
        final String id;
        String name;
        String pictureUrl;
        final List<JSONObject> feed = new ArrayList<>();
        final List<JSONObject> photos = new ArrayList<>();

        User(String id, String name, String pictureUrl) {
            this.id = id;
            this.name = name;
            this.pictureUrl = pictureUrl;
        }
    }

    private static final class Grant {
        final String userId;
        final Set<String> permissions;

        Grant(String userId, Set<String> permissions) {
            this.userId = userId;
            this.permissions = permissions;
        }
    }

    private static final Map<String, User> users = new HashMap<>();
    private static final Map<String, Grant> grants = new HashMap<>();
    private static long lastId = 100000000000L;

    private GraphStandIn() {
    }

    /** Adds the user, or renames it and changes its picture. */
    public static synchronized void putUser(String id, String name, String pictureUrl) {
        User user = users.get(id);
        if (user == null) {
            users.put(id, new User(id, name, pictureUrl == null ? "" : pictureUrl));
        } else {
            user.name = name;
            user.pictureUrl = pictureUrl == null ? "" : pictureUrl;
        }
    }

    /**
     * Signs the user in as the login dialog does once the user agrees: adds the user when unknown
     * and issues a token for the permissions asked for.
     */
    public static synchronized AccessToken token(String userId, String name, Collection<String> permissions) {
        if (!users.containsKey(userId)) {
            putUser(userId, name, "");
        }
        String token = "EAA" + UUID.randomUUID().toString().replace("-", "");
        Set<String> granted = new HashSet<>(permissions);
        grants.put(token, new Grant(userId, granted));
        Date now = new Date();
        String applicationId = FacebookSdk.applicationId() != null ? FacebookSdk.applicationId() : "stand-in";
        return new AccessToken(token, applicationId, userId, granted, null, AccessTokenSource.WEB_VIEW,
                new Date(now.getTime() + TOKEN_LIFETIME_MS), now);
    }

    /** The user's feed posts, oldest first (copies). */
    public static synchronized List<JSONObject> feed(String userId) {
        User user = users.get(userId);
        return user == null ? new ArrayList<JSONObject>() : copy(user.feed);
    }

    /** The user's photos, oldest first (copies). */
    public static synchronized List<JSONObject> photos(String userId) {
        User user = users.get(userId);
        return user == null ? new ArrayList<JSONObject>() : copy(user.photos);
    }

    /** Who the token was issued to, as the Graph API's token check answers: id, name, picture URL; null when unknown. */
    public static synchronized String[] userOf(String token) {
        Grant grant = grants.get(token);
        User user = grant == null ? null : users.get(grant.userId);
        return user == null ? null : new String[]{user.id, user.name, user.pictureUrl};
    }

    static synchronized GraphResponse answer(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod method) {
        try {
            return new GraphResponse(route(accessToken, graphPath, parameters, method), null);
        } catch (GraphError e) {
            return new GraphResponse(null, e.error);
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookRequestError(500, 1, "GraphMethodException", e.getMessage()));
        }
    }

    private static JSONObject route(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod method)
            throws JSONException, GraphError {
        if (accessToken == null) {
            throw new GraphError(400, 2500, "OAuthException",
                    "An active access token must be used to query information about the current user.");
        }
        // The token's expiry is not checked here, while the Graph API rejects an expired token
        // with error code 190.
        Grant grant = grants.get(accessToken.getToken());
        if (grant == null) {
            throw new GraphError(400, 190, "OAuthException", "Invalid OAuth access token.");
        }
        String[] parts = graphPath.replaceAll("^/+|/+$", "").split("/");
        String nodeId = "me".equals(parts[0]) ? grant.userId : parts[0];
        User node = users.get(nodeId);
        if (node == null) {
            throw new GraphError(404, 803, "OAuthException",
                    "(#803) Some of the aliases you requested do not exist: " + parts[0]);
        }
        String edge = parts.length > 1 ? parts[1] : "";
        if (parts.length > 2 || (!edge.isEmpty() && !"feed".equals(edge) && !"photos".equals(edge))) {
            throw new GraphError(400, 2500, "OAuthException", "Unknown path components: " + graphPath);
        }
        if (edge.isEmpty() && method == HttpMethod.GET) {
            return userFields(node, parameters.getString("fields", "id,name"));
        }
        // GET on the feed or photos edge is refused here, although the Graph API lists a node's
        // posts and photos there; tests read them through feed(..) and photos(..) instead.
        if (edge.isEmpty() || method != HttpMethod.POST) {
            throw new GraphError(400, 100, "GraphMethodException", "(#100) Unsupported request: "
                    + method + " " + graphPath);
        }
        if (!node.id.equals(grant.userId) || !grant.permissions.contains("publish_actions")) {
            throw new GraphError(403, 200, "OAuthException",
                    "(#200) The user hasn't authorized the application to perform this action");
        }
        return "photos".equals(edge) ? postPhoto(node, parameters) : postFeed(node, parameters);
    }

    private static JSONObject userFields(User user, String fields) throws JSONException {
        // Only name and picture are recognised and any other requested field is dropped silently,
        // while the Graph API supports many more fields and rejects one that does not exist.
        List<String> wanted = Arrays.asList(fields.split("\\s*,\\s*"));
        // Like the Graph API, the id always comes back.
        JSONObject result = new JSONObject().put("id", user.id);
        if (wanted.contains("name")) {
            result.put("name", user.name);
        }
        if (wanted.contains("picture")) {
            JSONObject data = new JSONObject()
                    .put("height", 50).put("width", 50)
                    .put("is_silhouette", user.pictureUrl.isEmpty())
                    .put("url", user.pictureUrl);
            result.put("picture", new JSONObject().put("data", data));
        }
        return result;
    }

    private static JSONObject postPhoto(User user, Bundle parameters) throws JSONException, GraphError {
        // Only a url parameter is accepted, while the Graph API also takes the image as a
        // multipart source upload.
        String url = parameters.getString("url");
        if (TextUtils.isEmpty(url)) {
            throw new GraphError(400, 324, "OAuthException", "(#324) Requires upload file");
        }
        // Here created_time is epoch milliseconds, on photos and on feed posts alike, while the
        // Graph API gives an ISO 8601 time string.
        JSONObject photo = new JSONObject()
                .put("id", String.valueOf(++lastId))
                .put("url", url)
                .put("created_time", System.currentTimeMillis());
        putIfPresent(photo, parameters, "caption");
        user.photos.add(photo);
        JSONObject result = new JSONObject().put("id", photo.getString("id"));
        // Without no_story the upload makes its own feed story, as on Facebook.
        if (!"true".equals(parameters.getString("no_story"))) {
            Bundle story = new Bundle();
            story.putString("object_attachment", photo.getString("id"));
            result.put("post_id", postFeed(user, story).getString("id"));
        }
        return result;
    }

    private static JSONObject postFeed(User user, Bundle parameters) throws JSONException, GraphError {
        String message = parameters.getString("message");
        String attachment = parameters.getString("object_attachment");
        if (TextUtils.isEmpty(message) && TextUtils.isEmpty(attachment)) {
            throw new GraphError(400, 100, "OAuthException", "(#100) Missing message or attachment");
        }
        if (!TextUtils.isEmpty(attachment) && findPhoto(user, attachment) == null) {
            throw new GraphError(400, 100, "OAuthException",
                    "(#100) param object_attachment must be a valid photo id");
        }
        JSONObject post = new JSONObject()
                .put("id", user.id + "_" + (++lastId))
                .put("created_time", System.currentTimeMillis());
        putIfPresent(post, parameters, "message");
        putIfPresent(post, parameters, "object_attachment");
        putIfPresent(post, parameters, "privacy");
        user.feed.add(post);
        return new JSONObject().put("id", post.getString("id"));
    }

    private static JSONObject findPhoto(User user, String id) {
        for (JSONObject photo : user.photos) {
            if (photo.optString("id").equals(id)) {
                return photo;
            }
        }
        return null;
    }

    private static void putIfPresent(JSONObject target, Bundle parameters, String key) throws JSONException {
        if (parameters.getString(key) != null) {
            target.put(key, parameters.getString(key));
        }
    }

    private static List<JSONObject> copy(List<JSONObject> items) {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject item : items) {
            try {
                result.add(new JSONObject(item.toString()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return result;
    }

    private static final class GraphError extends Exception {
        final FacebookRequestError error;

        GraphError(int status, int code, String type, String message) {
            super(message);
            error = new FacebookRequestError(status, code, type, message);
        }
    }
}
