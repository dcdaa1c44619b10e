// Stand-in for Instagram's private API (https://i.instagram.com/, which InstagramApiClient calls):
// a JDK HttpServer on 127.0.0.1 at a free port that keeps accounts with passwords, login sessions
// (csrftoken + sessionid cookies), uploaded photos, requested video uploads and the media items
// configured from them, in memory. Point the client at it with -Dinstagram.api.url=<baseUrl()>.
package standin.instagram;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InstagramApiStandIn {
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

    private final HttpServer server;
    /**
     * Accounts, sessions and uploads live only in these maps, so they last as long as this object,
     * while the real service keeps them stored.
     */
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, Upload> uploads = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(17841400000L);
    private final SecureRandom random = new SecureRandom();

    public static class Account {
        public final long pk;
        public final String username;
        final String password;
        final String fullName;
        public final List<JsonObject> media = Collections.synchronizedList(new ArrayList<JsonObject>());
        /** Set: a login with the right password is answered with a checkpoint (a new device to confirm). */
        public volatile boolean checkpointRequired;

        Account(long pk, String username, String password, String fullName) {
            this.pk = pk;
            this.username = username;
            this.password = password;
            this.fullName = fullName;
        }
    }

    private static class Session {
        final Account account;
        final String csrfToken;

        Session(Account account, String csrfToken) {
            this.account = account;
            this.csrfToken = csrfToken;
        }
    }

    private static class Upload {
        final Account owner;
        final boolean video;
        byte[] bytes;
        final String contentType;
        final int width;
        final int height;

        Upload(Account owner, boolean video, byte[] bytes, String contentType, int width, int height) {
            this.owner = owner;
            this.video = video;
            this.bytes = bytes;
            this.contentType = contentType;
            this.width = width;
            this.height = height;
        }
    }

    /** A request that is answered with an error body instead of the endpoint's reply. */
    private static class Failure extends Exception {
        final int status;
        final JsonObject body = new JsonObject();

        Failure(int status, String message, String errorType) {
            super(message);
            this.status = status;
            body.addProperty("message", message);
            body.addProperty("status", "fail");
            body.addProperty("error_type", errorType);
        }
    }

    private interface Endpoint {
        JsonObject handle(HttpExchange exchange, byte[] body) throws Failure, IOException;
    }

    private static InstagramApiStandIn shared;

    /** The port of instagram.api.url where the build points it at this machine (pom.xml), else any free one. */
    private static int configuredPort() {
        java.net.URI uri = java.net.URI.create(System.getProperty("instagram.api.url", "https://i.instagram.com/"));
        return "127.0.0.1".equals(uri.getHost()) ? uri.getPort() : 0;
    }

    /**
     * One stand-in for the process, which also points InstagramApiClient at it: the client reads
     * instagram.api.url once, when its class loads.
     */
    public static synchronized InstagramApiStandIn shared() {
        if (shared == null) {
            try {
                shared = new InstagramApiStandIn();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty("instagram.api.url", shared.baseUrl());
        }
        return shared;
    }

    public InstagramApiStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), configuredPort()), 0);
        route("/api/v1/accounts/login/", this::login);
        route("/api/v1/upload/photo/", this::uploadPhoto);
        route("/api/v1/upload/video/", this::requestVideoUpload);
        route("/api/v1/media/configure/", this::configure);
        // The stored media: a video upload url takes the video's bytes, a GET returns the bytes.
        route("/media/", (exchange, body) -> {
            Upload upload = uploads.get(exchange.getRequestURI().getPath().substring("/media/".length()));
            if (upload == null || (upload.bytes == null && !upload.video)) {
                throw new Failure(404, "Media not found", "not_found");
            }
            if (!"GET".equals(exchange.getRequestMethod())) {
                if (!upload.video || session(exchange, null, false).account != upload.owner) {
                    throw new Failure(403, "Not allowed", "not_allowed");
                }
                upload.bytes = body;
                return ok();
            }
            send(exchange, 200, upload.contentType, upload.bytes == null ? new byte[0] : upload.bytes);
            return null;
        });
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public Account addUser(String username, String password, String fullName) {
        Account account = new Account(ids.incrementAndGet(), username, password, fullName);
        accounts.put(username.toLowerCase(), account);
        return account;
    }

    /** Ends every login session, as the real service does when it logs a device out. */
    public void endSessions() {
        sessions.clear();
    }

    public byte[] uploadedBytes(String uploadId) {
        Upload upload = uploads.get(uploadId);
        return upload == null ? null : upload.bytes;
    }

    private void route(String path, Endpoint endpoint) {
        server.createContext(path, exchange -> {
            byte[] body = readAll(exchange.getRequestBody());
            try {
                JsonObject reply = endpoint.handle(exchange, body);
                if (reply != null) {
                    send(exchange, 200, reply);
                }
            } catch (Failure failure) {
                send(exchange, failure.status, failure.body);
            } catch (RuntimeException e) {
                send(exchange, 400, new Failure(400, "Invalid Parameters", "invalid_request").body);
            }
        });
    }

    private JsonObject login(HttpExchange exchange, byte[] body) throws Failure {
        JsonObject request = signedBody(form(body).get("signed_body"));
        Account account = accounts.get(text(request, "username").toLowerCase());
        if (account == null) {
            throw new Failure(400, "The username you entered doesn't appear to belong to an account. "
                    + "Please check your username and try again.", "invalid_user");
        }
        if (!account.password.equals(text(request, "password"))) {
            throw new Failure(400, "The password you entered is incorrect. Please try again.", "bad_password");
        }
        if (account.checkpointRequired) {
            // The checkpoint is only reported: no route serves the challenge url, so nothing here
            // can confirm the device, and a test has to clear checkpointRequired itself, unlike
            // the real service, which serves the challenge.
            Failure failure = new Failure(400, "checkpoint_required", "checkpoint_challenge_required");
            failure.body.addProperty("checkpoint_url", baseUrl() + "challenge/" + account.pk + "/");
            failure.body.addProperty("lock", false);
            throw failure;
        }
        Session session = new Session(account, token());
        String sessionId = account.pk + "%3A" + token();
        sessions.put(sessionId, session);
        exchange.getResponseHeaders().add("Set-Cookie", "csrftoken=" + session.csrfToken + "; Max-Age=31449600; Path=/");
        exchange.getResponseHeaders().add("Set-Cookie", "sessionid=" + sessionId + "; Max-Age=7776000; Path=/; HttpOnly");
        JsonObject reply = ok();
        reply.add("logged_in_user", user(account));
        return reply;
    }

    private JsonObject uploadPhoto(HttpExchange exchange, byte[] body) throws Failure {
        Map<String, String[]> parts = multipart(exchange, body);
        Session session = session(exchange, partText(parts, "_csrftoken"));
        String[] photo = parts.get("photo");
        String uploadId = partText(parts, "upload_id");
        if (photo == null || uploadId.isEmpty()) {
            throw new Failure(400, "Invalid Parameters", "invalid_request");
        }
        // The photo is stored exactly as sent and never decoded, so its width and height stay 0
        // here; the real service reads the image and reports its actual size.
        byte[] bytes = photo[1].getBytes(StandardCharsets.ISO_8859_1);
        uploads.put(uploadId, new Upload(session.account, false, bytes, photo[0], 0, 0));
        JsonObject reply = ok();
        reply.addProperty("upload_id", uploadId);
        return reply;
    }

    private JsonObject requestVideoUpload(HttpExchange exchange, byte[] body) throws Failure {
        Map<String, String> fields = form(body);
        Session session = session(exchange, fields.get("_csrftoken"));
        String uploadId = fields.get("upload_id");
        uploads.put(uploadId, new Upload(session.account, true, null, "video/mp4",
                Integer.parseInt(fields.get("upload_media_width")), Integer.parseInt(fields.get("upload_media_height"))));
        JsonObject url = new JsonObject();
        url.addProperty("url", baseUrl() + "media/" + uploadId);
        url.addProperty("job", token());
        JsonArray urls = new JsonArray();
        urls.add(url);
        JsonObject reply = ok();
        reply.addProperty("upload_id", uploadId);
        reply.add("video_upload_urls", urls);
        return reply;
    }

    private JsonObject configure(HttpExchange exchange, byte[] body) throws Failure {
        JsonObject request = signedBody(partText(multipart(exchange, body), "signed_body"));
        boolean video = String.valueOf(exchange.getRequestURI().getQuery()).contains("video=1");
        Account account = session(exchange, text(request, "_csrftoken")).account;
        String uploadId = text(request, "upload_id");
        Upload upload = uploads.get(uploadId);
        if (!String.valueOf(account.pk).equals(text(request, "_uid"))
                || upload == null || upload.owner != account || upload.video != video) {
            throw new Failure(400, "Invalid Parameters", "invalid_request");
        }
        long mediaPk = ids.incrementAndGet();
        long now = System.currentTimeMillis() / 1000;
        JsonObject media = new JsonObject();
        media.addProperty("pk", String.valueOf(mediaPk));
        media.addProperty("id", mediaPk + "_" + account.pk);
        // The shortcode here is the media pk written in base 36, unlike the real service's codes,
        // which use a 64-character alphabet.
        media.addProperty("code", Long.toString(mediaPk, 36));
        media.addProperty("taken_at", now);
        media.addProperty("media_type", video ? 2 : 1);
        media.add("user", user(account));
        String captionText = text(request, "caption");
        if (!captionText.isEmpty()) {
            JsonObject caption = new JsonObject();
            caption.addProperty("pk", ids.incrementAndGet());
            caption.addProperty("text", captionText);
            caption.addProperty("user_id", account.pk);
            caption.addProperty("media_id", mediaPk);
            caption.addProperty("created_at", now);
            caption.addProperty("created_at_utc", now);
            caption.addProperty("type", 1);
            caption.addProperty("status", "Active");
            caption.add("user", user(account));
            media.add("caption", caption);
        }
        // Lists a single candidate that points at the stored upload, where the real service lists
        // several renditions of each media item.
        JsonArray candidates = new JsonArray();
        JsonObject candidate = new JsonObject();
        candidate.addProperty("url", baseUrl() + "media/" + uploadId);
        if (video) {
            candidate.addProperty("width", upload.width);
            media.add("video_versions", candidates);
            // The duration is the client's own length field, or 0 without one, and is not measured
            // from the uploaded video as the real service does.
            media.addProperty("video_duration", request.has("length") ? request.get("length").getAsFloat() : 0f);
        } else {
            JsonArray size = request.has("edits") ? request.getAsJsonObject("edits").getAsJsonArray("crop_original_size") : null;
            candidate.addProperty("width", size != null && size.size() == 2 ? size.get(0).getAsInt() : upload.width);
            candidate.addProperty("height", size != null && size.size() == 2 ? size.get(1).getAsInt() : upload.height);
            JsonObject versions = new JsonObject();
            versions.add("candidates", candidates);
            media.add("image_versions2", versions);
        }
        candidates.add(candidate);
        account.media.add(media);
        JsonObject reply = ok();
        reply.add("media", media);
        reply.addProperty("upload_id", uploadId);
        return reply;
    }

    /** The session of the sessionid cookie; every call but login needs one, with its csrf token. */
    private Session session(HttpExchange exchange, String csrfToken) throws Failure {
        return session(exchange, csrfToken, true);
    }

    private Session session(HttpExchange exchange, String csrfToken, boolean checkCsrf) throws Failure {
        Session session = null;
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        // A session stays valid until endSessions, whatever the cookie's Max-Age, while the real
        // service can end sessions on its own.
        for (String cookie : cookies == null ? new String[0] : cookies.split(";\\s*")) {
            if (cookie.startsWith("sessionid=")) {
                session = sessions.get(cookie.substring("sessionid=".length()));
            }
        }
        if (session == null) {
            Failure failure = new Failure(403, "login_required", "login_required");
            failure.body.addProperty("error_title", "You've Been Logged Out");
            throw failure;
        }
        if (checkCsrf && !session.csrfToken.equals(csrfToken)) {
            throw new Failure(403, "CSRF token missing or incorrect", "csrf_error");
        }
        return session;
    }

    private JsonObject user(Account account) {
        JsonObject user = new JsonObject();
        user.addProperty("pk", account.pk);
        user.addProperty("username", account.username);
        user.addProperty("full_name", account.fullName);
        user.addProperty("profile_pic_url", ""); // no pictures are kept
        // Every account is reported public and unverified, whatever a real account's settings
        // would give.
        user.addProperty("is_private", false);
        user.addProperty("is_verified", false);
        // Counts only the media configured through this server since it started.
        user.addProperty("media_count", account.media.size());
        return user;
    }

    private static JsonObject ok() {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "ok");
        return reply;
    }

    private String token() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** "<signature>.<json>", as the client signs its bodies; the json is what is read. */
    private static JsonObject signedBody(String signed) {
        return JsonParser.parseString(signed.substring(signed.indexOf('.') + 1)).getAsJsonObject();
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static Map<String, String> form(byte[] body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    /** Parts of a multipart/form-data body by name: {content type, content as ISO-8859-1 text}. */
    private static Map<String, String[]> multipart(HttpExchange exchange, byte[] body) {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length()).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        Map<String, String[]> parts = new HashMap<>();
        for (String part : text.split(Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            Matcher name = PART_NAME.matcher(headerEnd < 0 ? "" : part.substring(0, headerEnd));
            if (name.find() && part.endsWith("\r\n")) {
                String contentType = null;
                for (String header : part.substring(0, headerEnd).split("\r\n")) {
                    if (header.toLowerCase().startsWith("content-type:")) {
                        contentType = header.substring("content-type:".length()).trim();
                    }
                }
                parts.put(name.group(1), new String[]{contentType, part.substring(headerEnd + 4, part.length() - 2)});
            }
        }
        return parts;
    }

    private static String partText(Map<String, String[]> parts, String name) {
        String[] part = parts.get(name);
        return part == null ? "" : new String(part[1].getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, JsonObject reply) throws IOException {
        send(exchange, status, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
