/*
 * Stand-in for the app's music server, which can't be had here: the method API, the token endpoint,
 * the o2 endpoint and the social sign-in start pages, the signup API, the photo upload, the audio
 * streams and the images. A small HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver) that
 * holds users, tracks, playlists, tags, follows, subscriptions, push tokens, uploaded images and
 * listen stats in memory, seeded from seed.json beside this file; writes change that state and later
 * reads show it. Requests are checked with the signing keys of ru.pelraro.mymusic.utils.Constants.
 * Paths: /api and /upload (method API), /oauth/token, /o2/token, /o2/code, /cgi-bin/oauth2_{vk,ok,vk_token}
 * (social start pages), /signup/..., /audio/MID.mp3 and /sample/MID.mp3 (byte ranges), /img/...,
 * /stats/... (counter pings, HEAD or GET).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import ru.pelraro.mymusic.utils.Constants;

public class MusicServer {
    private static final File SEED = new File("stubs/server/seed.json");
    /** Seconds the client may keep its list of playlists before asking again (X-Expires). */
    private static final String EXPIRES = "3600";
    /** Methods that act for a signed-in user; without a session they answer error 200. */
    private static final java.util.Set<String> USER_METHODS = new java.util.HashSet<>(java.util.Arrays.asList(
            "audioplaylist.create", "audioplaylist.edit", "audioplaylist.delete", "audioplaylist.resort",
            "audioplaylist.link_track", "audioplaylist.unlink_track", "audioplaylist.subscribe",
            "audioplaylist.unsubscribe", "audio.link", "friends.add", "friends.delete", "users.createMy",
            "users.setOnline", "audio.import", "audio.import_process", "mobile.register", "mobile.install",
            "mobile.unregister", "photos.upload"));

    private final HttpServer http;
    private final String base;
    private final Random random = new Random();

    final Map<String, JSONObject> users = new LinkedHashMap<>();
    final Map<String, JSONObject> tracks = new LinkedHashMap<>();
    final Map<String, JSONObject> playlists = new LinkedHashMap<>();
    final Map<Integer, String> tags = new LinkedHashMap<>();
    final List<String[]> follows = new ArrayList<>();
    final List<String[]> subscriptions = new ArrayList<>();
    /** Tracks added to playlists ({uid, mid}), in the order they were added. */
    final List<String[]> additions = new ArrayList<>();
    final Map<String, String> accessTokens = new HashMap<>();
    final Map<String, String> refreshTokens = new HashMap<>();
    final Map<String, String> o2Codes = new HashMap<>();
    /** Images uploaded with photos.upload, by pid. */
    final Map<String, byte[]> images = new HashMap<>();
    final Map<String, String> pushTokens = new HashMap<>();
    final Map<String, JSONObject> pendingSignups = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final List<Map<String, String>> stats = new ArrayList<>();
    final List<String> calls = new ArrayList<>();
    int counterPings;
    /** The apps.config answer; a run may change it. */
    public JSONObject config;
    long lastModified = System.currentTimeMillis() / 1000 * 1000;
    private int nextId = 100;

    public static MusicServer start(int port) throws IOException {
        return new MusicServer(port);
    }

    private MusicServer(int port) throws IOException {
        try {
            seed(new JSONObject(new String(Files.readAllBytes(SEED.toPath()), StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            throw new IOException("Bad seed " + SEED, e);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    public String getBaseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
    }

    /** The SMS code the server sent to a phone during sign-up, as the user would read it. */
    public synchronized String getSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    public synchronized List<Map<String, String>> getStats() {
        return new ArrayList<>(stats);
    }

    public synchronized List<String> getCalls() {
        return new ArrayList<>(calls);
    }

    public synchronized int getCounterPings() {
        return counterPings;
    }

    public synchronized String getPushToken(String uid) {
        return pushTokens.get(uid);
    }

    public synchronized JSONObject getPlaylist(String paid) {
        return playlists.get(paid);
    }

    /** An image uploaded with photos.upload, by pid. */
    public synchronized byte[] getImage(String pid) {
        return images.get(pid);
    }

    public synchronized boolean isFollowing(String uid, String other) {
        return indexOf(follows, uid, other) >= 0;
    }

    /** Marks a user SUSPEND or MRIM_DISABLED (null clears it): the method API then refuses the user's session (701 / 108). */
    public synchronized void setUserState(String uid, String state) throws JSONException {
        users.get(uid).put("state", state);
    }

    public synchronized boolean isSubscribed(String uid, String paid) {
        return indexOf(subscriptions, uid, paid) >= 0;
    }

    /** Adds a track to the catalogue, like the seed's (owner 1002, 200 s). */
    public synchronized void addTrack(String mid, String artist, String title, int tag) throws JSONException {
        tracks.put(mid, new JSONObject().put("mid", mid).put("artist", artist).put("title", title).put("duration", 200)
                .put("tags", new JSONArray().put(tag)).put("owner", "1002"));
    }

    /** Adds a track of the given length that is served whole, not cut to 10 s (owner 1002, no tag). */
    public synchronized void addWholeTrack(String mid, String artist, String title, int seconds) throws JSONException {
        tracks.put(mid, new JSONObject().put("mid", mid).put("artist", artist).put("title", title).put("duration", seconds)
                .put("tags", new JSONArray()).put("owner", "1002").put("whole", 1));
    }

    /** Makes every issued access token unknown, as after its expiry; refresh tokens stay valid. */
    public synchronized void expireAccessTokens() {
        accessTokens.clear();
    }

    private void seed(JSONObject seed) throws JSONException {
        JSONArray list = seed.getJSONArray("users");
        for (int i = 0; i < list.length(); i++) {
            users.put(list.getJSONObject(i).getString("uid"), list.getJSONObject(i));
        }
        list = seed.getJSONArray("tags");
        for (int i = 0; i < list.length(); i++) {
            tags.put(list.getJSONObject(i).getInt("tid"), list.getJSONObject(i).getString("val"));
        }
        list = seed.getJSONArray("tracks");
        for (int i = 0; i < list.length(); i++) {
            tracks.put(list.getJSONObject(i).getString("mid"), list.getJSONObject(i));
        }
        list = seed.getJSONArray("playlists");
        for (int i = 0; i < list.length(); i++) {
            playlists.put(list.getJSONObject(i).getString("paid"), list.getJSONObject(i));
        }
        for (String key : new String[]{"follows", "subscriptions"}) {
            list = seed.getJSONArray(key);
            for (int i = 0; i < list.length(); i++) {
                String[] pair = {list.getJSONArray(i).getString(0), list.getJSONArray(i).getString(1)};
                (key.equals("follows") ? follows : subscriptions).add(pair);
            }
        }
        config = seed.getJSONObject("config");
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = parseQuery(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(parseQuery(new String(body, StandardCharsets.UTF_8)));
            }
            synchronized (this) {
                calls.add(ex.getRequestMethod() + " " + path + " " + params.get("method"));
            }
            if (path.equals("/api")) {
                api(ex, params, null);
            } else if (path.equals("/upload")) {
                api(ex, params, part(body, type, "img_file"));
            } else if (path.equals("/oauth/token")) {
                token(ex, params);
            } else if (path.startsWith("/signup/")) {
                signup(ex, path.substring("/signup/".length()), params);
            } else if (path.equals("/o2/token")) {
                o2Token(ex, params);
            } else if (path.startsWith("/cgi-bin/oauth2_")) {
                socialStart(ex, path.substring("/cgi-bin/oauth2_".length()), params);
            } else if (path.startsWith("/audio/") || path.startsWith("/sample/")) {
                audio(ex);
            } else if (path.startsWith("/img/")) {
                byte[] image;
                synchronized (this) {
                    image = images.get(params.get("id"));
                }
                send(ex, 200, image != null ? "image/jpeg" : "image/png", image != null ? image : png(String.valueOf(params.get("id")).hashCode()));
            } else if (path.startsWith("/hockey/")) {
                send(ex, 202, "text/plain", "accepted".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/stats/")) {
                synchronized (this) {
                    counterPings++;
                }
                send(ex, 200, "image/gif", new byte[0]);
            } else if (path.equals("/o2/code")) {
                // Where the social sign-in lands; the app's web view reads the code from the address.
                send(ex, 200, "text/html; charset=utf-8", "<html><body>OK</body></html>".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/html; charset=utf-8", ("<html><body>Not found: " + path + "</body></html>")
                        .getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json", error(1, String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static Map<String, String> parseQuery(String query) throws IOException {
        Map<String, String> map = new TreeMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    /** The content of the named part of a multipart/form-data body, or null. */
    static byte[] part(byte[] body, String type, String name) {
        int at = type == null || !type.startsWith("multipart/") ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        String delimiter = "--" + type.substring(at + 9).split(";")[0].replace("\"", "").trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String section : text.split(java.util.regex.Pattern.quote(delimiter))) {
            int end = section.indexOf("\r\n\r\n");
            if (end > 0 && section.substring(0, end).contains("name=\"" + name + "\"") && section.endsWith("\r\n")) {
                return section.substring(end + 4, section.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        }
    }

    private static void sendJson(HttpExchange ex, int code, Object json) throws IOException {
        send(ex, code, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject error(int code, String message) {
        try {
            return new JSONObject().put("error", new JSONObject().put("error_code", code).put("error_msg", message));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- method API

    private void api(HttpExchange ex, Map<String, String> params, byte[] upload) throws Exception {
        String sig = params.remove("sig");
        String uid = null;
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            signed.append(e.getKey()).append('=').append(e.getValue());
        }
        if (params.containsKey("session_key")) {
            synchronized (this) {
                uid = accessTokens.get(params.get("session_key"));
            }
            if (uid == null) {
                sendJson(ex, 401, error(102, "Authorization failed"));
                return;
            }
            if (!md5(uid + signed + Constants.PRIVATE_KEY).equals(sig)) {
                sendJson(ex, 400, error(104, "Incorrect signature"));
                return;
            }
        } else if (!md5(signed + Constants.SECRET_KEY).equals(sig)) {
            sendJson(ex, 400, error(104, "Incorrect signature"));
            return;
        }
        String state;
        synchronized (this) {
            state = uid == null ? "" : users.get(uid).optString("state");
        }
        if (state.equals("SUSPEND") || state.equals("MRIM_DISABLED")) {
            sendJson(ex, 400, state.equals("SUSPEND") ? error(701, "User is banned") : error(108, "Login type disabled"));
            return;
        }
        String method = params.get("method");
        if (method == null) {
            sendJson(ex, 400, error(100, "Invalid params"));
            return;
        }
        method = method.endsWith("_free") ? method.substring(0, method.length() - 5) : method;
        Object result;
        Map<String, String> headers = new HashMap<>();
        if (uid == null && USER_METHODS.contains(method)) {
            sendJson(ex, 400, error(200, "Permission failed"));
            return;
        }
        synchronized (this) {
            result = call(method, params, uid, upload, ex.getRequestHeaders().getFirst("If-Modified-Since"), headers);
        }
        if (result == null) {
            sendJson(ex, 400, error(3, "Unknown method: " + method));
            return;
        }
        if (result instanceof Integer) {
            ex.getResponseHeaders().set("Last-Modified", httpDate(lastModified));
            ex.getResponseHeaders().set("X-Expires", EXPIRES);
            send(ex, (Integer) result, "application/json", new byte[0]);
            return;
        }
        for (Map.Entry<String, String> h : headers.entrySet()) {
            ex.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        if (result instanceof JSONObject && ((JSONObject) result).has("error")) {
            sendJson(ex, 400, result);
        } else {
            sendJson(ex, 200, result);
        }
    }

    private static String httpDate(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(millis));
    }

    private static long parseHttpDate(String text) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            return format.parse(text).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    private Object call(String method, Map<String, String> p, String uid, byte[] upload, String ifModifiedSince,
                        Map<String, String> headers) throws Exception {
        String[] sizes = p.containsKey("mhmw") ? p.get("mhmw").split(",") : new String[0];
        int limit = p.containsKey("limit") ? Integer.parseInt(p.get("limit")) : 50;
        int offset = p.containsKey("offset") ? Integer.parseInt(p.get("offset")) : 0;
        String paid = p.get("paid");
        int trackLimit = p.containsKey("limit_track") ? Integer.parseInt(p.get("limit_track")) : limit;
        int playlistLimit = p.containsKey("limit_playlist") ? Integer.parseInt(p.get("limit_playlist")) : limit;
        switch (method) {
            case "apps.config":
                return config;
            case "audioplaylist.show":
                if (paid != null) {
                    return playlists.containsKey(paid)
                            ? new JSONObject().put("data", new JSONArray().put(playlistJson(playlists.get(paid), uid, sizes)))
                            : error(202, "Access denied");
                }
                if (ifModifiedSince != null && parseHttpDate(ifModifiedSince) >= lastModified) {
                    return 304;
                }
                headers.put("Last-Modified", httpDate(lastModified));
                headers.put("X-Expires", EXPIRES);
                return page(myPlaylists(p.containsKey("uid2") ? p.get("uid2") : uid, uid, sizes), offset, limit, "data");
            case "audioplaylist.catalogue": {
                JSONArray list = new JSONArray();
                for (JSONObject playlist : playlists.values()) {
                    if (hasTags(playlist.getJSONArray("tags"), p.get("tags"))) {
                        list.put(playlistJson(playlist, uid, sizes));
                    }
                }
                return page(list, offset, limit, "data");
            }
            case "audioplaylist.search": {
                JSONArray list = new JSONArray();
                for (JSONObject playlist : playlists.values()) {
                    if (matches(playlist.getString("name") + " " + playlist.optString("desc"), p.get("query"))) {
                        list.put(playlistJson(playlist, uid, sizes));
                    }
                }
                JSONObject page = page(list, offset, limit, "playlists");
                JSONObject pagination = (JSONObject) page.remove("pagination");
                return page.put("total", pagination.getInt("total")).put("next", pagination.getInt("next_offset"));
            }
            case "audioplaylist.similar_playlists": {
                JSONArray list = new JSONArray();
                JSONObject of = playlists.get(paid);
                for (JSONObject playlist : playlists.values()) {
                    if (of != null && playlist != of && sharesTag(of.getJSONArray("tags"), playlist.getJSONArray("tags"))) {
                        list.put(playlistJson(playlist, uid, sizes));
                    }
                }
                return page(list, offset, limit, "playlists");
            }
            case "audioplaylist.create":
            case "audioplaylist.edit": {
                JSONObject playlist = method.endsWith("create") ? new JSONObject() : playlists.get(paid);
                if (playlist == null || (method.endsWith("edit") && !uid.equals(playlist.getString("owner")))) {
                    return error(202, "Access denied");
                }
                if (method.endsWith("create")) {
                    playlist.put("paid", "p" + (++nextId)).put("owner", uid).put("tracks", new JSONArray());
                    playlists.put(playlist.getString("paid"), playlist);
                }
                playlist.put("name", p.get("name")).put("desc", p.containsKey("description") ? p.get("description") : "");
                JSONArray tagIds = new JSONArray();
                if (p.get("tags") != null) {
                    for (String tid : p.get("tags").split(",")) {
                        if (!tid.trim().isEmpty()) {
                            tagIds.put(Integer.parseInt(tid.trim()));
                        }
                    }
                }
                playlist.put("tags", tagIds);
                if (p.get("cover") != null) {
                    playlist.put("cover", p.get("cover"));
                }
                touch();
                return new JSONArray().put(playlistJson(playlist, uid, sizes));
            }
            case "audioplaylist.delete": {
                JSONObject playlist = playlists.get(paid);
                if (playlist == null || !playlist.getString("owner").equals(uid)) {
                    return error(202, "Access denied");
                }
                playlists.remove(paid);
                for (int at; (at = indexOfPlaylist(subscriptions, paid)) >= 0; ) {
                    subscriptions.remove(at);
                }
                touch();
                return new JSONObject();
            }
            case "audioplaylist.resort": {
                JSONObject playlist = owned(paid, uid);
                if (playlist == null) {
                    return error(202, "Access denied");
                }
                JSONArray order = playlist.getJSONArray("tracks");
                // Each "after,mid" pair moves mid right after "after" ("0": to the top).
                for (String move : p.get("mids").split(";")) {
                    String[] pair = move.split(",");
                    if (pair.length < 2) {
                        continue;
                    }
                    List<String> mids = strings(order);
                    mids.remove(pair[1]);
                    mids.add(pair[0].equals("0") ? 0 : mids.indexOf(pair[0]) + 1, pair[1]);
                    order = new JSONArray(mids);
                }
                playlist.put("tracks", order);
                touch();
                return new JSONObject();
            }
            case "audioplaylist.link_track":
            case "audioplaylist.unlink_track": {
                JSONObject playlist = owned(paid, uid);
                if (playlist == null || !tracks.containsKey(p.get("mid"))) {
                    return error(playlist == null ? 202 : 100, playlist == null ? "Access denied" : "Invalid params");
                }
                List<String> mids = strings(playlist.getJSONArray("tracks"));
                if (method.endsWith("unlink_track")) {
                    mids.remove(p.get("mid"));
                } else if (!mids.contains(p.get("mid"))) {
                    mids.add(p.get("mid"));
                    additions.add(new String[]{uid, p.get("mid")});
                }
                playlist.put("tracks", new JSONArray(mids));
                touch();
                return new JSONObject();
            }
            case "audioplaylist.subscribe":
            case "audioplaylist.unsubscribe": {
                if (!playlists.containsKey(paid)) {
                    return error(202, "Access denied");
                }
                int at = indexOf(subscriptions, uid, paid);
                if (method.endsWith(".subscribe") && at < 0) {
                    subscriptions.add(new String[]{uid, paid});
                } else if (method.endsWith("unsubscribe") && at >= 0) {
                    subscriptions.remove(at);
                }
                touch();
                return new JSONObject();
            }
            case "audioplaylist.subscribers": {
                JSONArray list = new JSONArray();
                for (String[] s : subscriptions) {
                    if (s[1].equals(paid)) {
                        list.put(userJson(s[0], uid));
                    }
                }
                // A bare array: the client pages by limit and offset itself, when it sends them.
                return p.containsKey("limit") ? page(list, offset, limit, "data").getJSONArray("data") : list;
            }
            case "audioplaylist.tags": {
                JSONArray list = new JSONArray();
                for (Map.Entry<Integer, String> tag : tags.entrySet()) {
                    list.put(new JSONObject().put("tid", tag.getKey()).put("val", tag.getValue()));
                }
                return list;
            }
            case "audioplaylist.suggests": {
                JSONArray list = new JSONArray();
                for (JSONObject track : tracks.values()) {
                    for (String text : new String[]{track.getString("artist"), track.getString("title")}) {
                        if (matches(text, p.get("query")) && !strings(list).contains(text)) {
                            list.put(text);
                        }
                    }
                }
                return new JSONObject().put("suggests", list);
            }
            case "audioplaylist.tracks": {
                JSONObject playlist = playlists.get(paid);
                if (playlist == null) {
                    return error(202, "Access denied");
                }
                JSONObject page = page(tracksJson(strings(playlist.getJSONArray("tracks")), uid, sizes), offset, limit, "tracks");
                JSONObject data = new JSONObject().put("tracks", page.remove("tracks")).put("playlist", playlistJson(playlist, uid, sizes));
                return page.put("data", data);
            }
            case "audioplaylist.user_tracks":
                return page(tracksJson(userTracks(p.containsKey("uid2") ? p.get("uid2") : uid), uid, sizes), offset, limit, "data");
            case "audio.search": {
                List<String> found = new ArrayList<>();
                for (JSONObject track : tracks.values()) {
                    if (matches(track.getString("artist") + " " + track.getString("title"), p.get("query"))) {
                        found.add(track.getString("mid"));
                    }
                }
                JSONObject page = page(tracksJson(found, uid, sizes), offset, limit, "result");
                return page.put("offset", ((JSONObject) page.remove("pagination")).getInt("next_offset")).put("total", found.size());
            }
            case "audioplaylist.similar_tracks": {
                JSONObject of = tracks.get(p.get("mid"));
                List<String> found = new ArrayList<>();
                for (JSONObject track : tracks.values()) {
                    if (of != null && track != of && sharesTag(of.getJSONArray("tags"), track.getJSONArray("tags"))) {
                        found.add(track.getString("mid"));
                    }
                }
                JSONObject page = page(tracksJson(found, uid, sizes), offset, limit, "tracks");
                return page.put("offset", ((JSONObject) page.remove("pagination")).getInt("next_offset")).put("total", found.size());
            }
            case "audioplaylist.by_mids":
            case "audio.by_mids":
                return tracksJson(java.util.Arrays.asList(p.get("mids").split(",")), uid, sizes);
            case "audioplaylist.popular_tracks":
                // The viewer's most listened tracks.
                return page(tracksJson(listened(java.util.Collections.singletonList(uid), false), uid, sizes), offset, limit, "tracks");
            case "audioplaylist.recent_tracks":
                return page(tracksJson(listened(java.util.Collections.singletonList(uid), true), uid, sizes), offset, limit, "tracks");
            case "audioplaylist.last_append_tracks": {
                // The viewer's tracks, last added first (the seeded ones after, from the end).
                List<String> mine = userTracks(uid);
                java.util.Collections.reverse(mine);
                List<String> last = new ArrayList<>();
                for (int i = additions.size() - 1; i >= 0; i--) {
                    String mid = additions.get(i)[1];
                    if (additions.get(i)[0].equals(uid) && mine.contains(mid) && !last.contains(mid)) {
                        last.add(mid);
                    }
                }
                mine.removeAll(last);
                last.addAll(mine);
                return page(tracksJson(last, uid, sizes), offset, limit, "tracks");
            }
            case "audioplaylist.friends_popular_tracks": {
                List<String> followed = new ArrayList<>();
                for (String[] f : follows) {
                    if (f[0].equals(uid)) {
                        followed.add(f[1]);
                    }
                }
                return page(tracksJson(listened(followed, false), uid, sizes), offset, limit, "tracks");
            }
            case "audioplaylist.recommendation": {
                // Tracks the viewer lacks, those sharing a tag with the viewer's own first.
                List<String> mine = userTracks(uid);
                JSONArray mineTags = new JSONArray();
                for (String mid : mine) {
                    JSONArray t = tracks.get(mid).getJSONArray("tags");
                    for (int i = 0; i < t.length(); i++) {
                        mineTags.put(t.getInt(i));
                    }
                }
                List<String> near = new ArrayList<>();
                List<String> far = new ArrayList<>();
                for (JSONObject track : tracks.values()) {
                    if (!mine.contains(track.getString("mid"))) {
                        (sharesTag(track.getJSONArray("tags"), mineTags) ? near : far).add(track.getString("mid"));
                    }
                }
                near.addAll(far);
                return new JSONObject().put("tracks", tracksJson(near, uid, sizes));
            }
            case "audioplaylist.rcmd_by_tag":
            case "audioplaylist.hot_rcmd_by_tag": {
                // One cluster per tag; the hot ones list the most listened tracks of all users first.
                JSONArray clusters = new JSONArray();
                List<String> order = method.startsWith("audioplaylist.hot") ? listened(new ArrayList<>(users.keySet()), false)
                        : new ArrayList<String>();
                for (String mid : tracks.keySet()) {
                    if (!order.contains(mid)) {
                        order.add(mid);
                    }
                }
                for (Map.Entry<Integer, String> tag : tags.entrySet()) {
                    List<String> mids = new ArrayList<>();
                    for (String mid : order) {
                        if (mids.size() < trackLimit && sharesTag(tracks.get(mid).getJSONArray("tags"), new JSONArray().put(tag.getKey()))) {
                            mids.add(mid);
                        }
                    }
                    JSONArray lists = new JSONArray();
                    for (JSONObject playlist : playlists.values()) {
                        if (lists.length() < playlistLimit && sharesTag(playlist.getJSONArray("tags"), new JSONArray().put(tag.getKey()))) {
                            lists.put(playlistJson(playlist, uid, sizes));
                        }
                    }
                    clusters.put(new JSONObject().put("tracks", tracksJson(mids, uid, sizes)).put("playlists", lists)
                            .put("tags", new JSONArray().put(new JSONObject().put("tid", tag.getKey()).put("val", tag.getValue())))
                            .put("caption", tag.getValue()).put("content", tag.getValue()));
                }
                return clusters;
            }
            case "audioplaylist.hot_rcmd_by_top_artist": {
                // The artist with most tracks among the viewer's own (among all tracks if none).
                List<String> pool = userTracks(uid);
                if (pool.isEmpty()) {
                    pool = new ArrayList<>(tracks.keySet());
                }
                Map<String, Integer> count = new LinkedHashMap<>();
                for (String mid : pool) {
                    String name = tracks.get(mid).getString("artist");
                    count.put(name, count.containsKey(name) ? count.get(name) + 1 : 1);
                }
                String top = null;
                for (Map.Entry<String, Integer> e : count.entrySet()) {
                    top = top == null || e.getValue() > count.get(top) ? e.getKey() : top;
                }
                List<String> mids = new ArrayList<>();
                JSONArray artistTags = new JSONArray();
                for (JSONObject track : tracks.values()) {
                    if (track.getString("artist").equals(top)) {
                        if (mids.size() < trackLimit) {
                            mids.add(track.getString("mid"));
                        }
                        for (int i = 0; i < track.getJSONArray("tags").length(); i++) {
                            String tag = tags.get(track.getJSONArray("tags").getInt(i));
                            if (!strings(artistTags).contains(tag)) {
                                artistTags.put(tag);
                            }
                        }
                    }
                }
                JSONArray lists = new JSONArray();
                for (JSONObject playlist : playlists.values()) {
                    List<String> in = strings(playlist.getJSONArray("tracks"));
                    in.retainAll(mids);
                    if (lists.length() < playlistLimit && !in.isEmpty()) {
                        lists.put(playlistJson(playlist, uid, sizes));
                    }
                }
                String aid = "a" + Math.abs(top.hashCode());
                JSONObject artist = new JSONObject().put("aid", aid).put("name", top).put("tags", artistTags)
                        .put("filed_avatar_url", images(aid, sizes));
                return new JSONObject().put("artist", artist).put("tracks", tracksJson(mids, uid, sizes))
                        .put("playlists", lists).put("caption", top).put("content", top);
            }
            case "audio.link": {
                JSONObject playlist = defaultPlaylist(uid);
                List<String> mids = strings(playlist.getJSONArray("tracks"));
                int added = 0;
                for (String mid : p.get("mids").split(",")) {
                    if (tracks.containsKey(mid) && !mids.contains(mid)) {
                        mids.add(mid);
                        additions.add(new String[]{uid, mid});
                        added++;
                    }
                }
                playlist.put("tracks", new JSONArray(mids));
                touch();
                return new JSONObject().put("linkAudio", added);
            }
            case "users.getInfo": {
                JSONArray list = new JSONArray();
                for (String id : (p.containsKey("uids") ? p.get("uids") : String.valueOf(uid)).split(",")) {
                    if (users.containsKey(id)) {
                        list.put(userJson(id, uid));
                    }
                }
                return list;
            }
            case "users.followers":
            case "users.following": {
                String of = p.containsKey("uid2") ? p.get("uid2") : uid;
                boolean followers = method.endsWith("followers");
                JSONArray list = new JSONArray();
                for (String[] f : follows) {
                    if ((followers ? f[1] : f[0]).equals(of)) {
                        list.put(userJson(followers ? f[0] : f[1], uid));
                    }
                }
                return page(list, offset, limit, followers ? "followers" : "following");
            }
            case "friends.add":
            case "friends.delete": {
                String other = p.get("uid");
                if (!users.containsKey(other)) {
                    return error(100, "Invalid params");
                }
                int at = indexOf(follows, uid, other);
                if (method.endsWith("add") && at < 0) {
                    follows.add(new String[]{uid, other});
                } else if (method.endsWith("delete") && at >= 0) {
                    follows.remove(at);
                }
                return new JSONObject().put("is_subcribe", method.endsWith("add") ? 1 : 0);
            }
            case "users.createMy":
                return new JSONObject().put("create_my", 1);
            case "users.setOnline":
                users.get(uid).put("lastVisit", System.currentTimeMillis() / 1000);
                return new JSONObject();
            case "audio.import": {
                JSONObject user = users.get(uid);
                String resource = p.get("resource");
                if (user.has("import_" + resource)) {
                    return new JSONObject().put("import", "process");
                }
                if (!defaultPlaylistOf(uid, resource).isPresent()) {
                    JSONObject playlist = new JSONObject().put("paid", "p" + (++nextId)).put("owner", uid)
                            .put("name", resource.toUpperCase(Locale.US)).put("desc", "").put("tags", new JSONArray())
                            .put("import_" + resource, 1).put("tracks", new JSONArray(new ArrayList<>(tracks.keySet()).subList(0, 5)));
                    playlists.put(playlist.getString("paid"), playlist);
                    touch();
                }
                user.put("import_" + resource, "progress");
                return new JSONObject().put("import", "create");
            }
            case "audio.import_process": {
                String status = users.get(uid).optString("import_" + p.get("resource"), "nothing");
                if (status.equals("progress")) {
                    // The import task runs until the next poll, which finds it done and gone.
                    users.get(uid).put("import_" + p.get("resource"), "done");
                } else if (status.equals("done")) {
                    // What it brought is in her collection from then on: lists loaded before are stale.
                    touch();
                }
                return new JSONObject().put("task_exists", status.equals("progress") ? 1 : 0).put("status", status)
                        .put("total", 5).put("imported", status.equals("done") ? 5 : 0);
            }
            case "mobile.register":
            case "mobile.install":
                pushTokens.put(uid, p.get("token"));
                return new JSONObject();
            case "mobile.unregister":
                pushTokens.remove(uid);
                return new JSONObject();
            case "stat.consumer": {
                Map<String, String> stat = new TreeMap<>(p);
                stat.keySet().removeAll(java.util.Arrays.asList("app_id", "ctime", "secure", "session_key", "method"));
                if (uid != null) {
                    stat.put("uid", uid);
                }
                stats.add(stat);
                return new JSONObject();
            }
            case "photos.upload": {
                if (upload == null) {
                    return error(100, "Invalid params: no img_file");
                }
                String pid = "c" + (++nextId);
                images.put(pid, upload);
                return new JSONObject().put("pid", pid).put("src_filed", base + "/img/cover?id=" + pid)
                        .put("src_small", base + "/img/cover?id=" + pid + "&size=small");
            }
            default:
                return null;
        }
    }

    private void touch() {
        lastModified = Math.max(lastModified + 1000, System.currentTimeMillis() / 1000 * 1000);
    }

    private JSONObject owned(String paid, String uid) throws JSONException {
        JSONObject playlist = playlists.get(paid);
        return playlist != null && playlist.getString("owner").equals(uid) ? playlist : null;
    }

    private java.util.Optional<JSONObject> defaultPlaylistOf(String uid, String importFrom) throws JSONException {
        for (JSONObject playlist : playlists.values()) {
            if (playlist.getString("owner").equals(uid)
                    && (importFrom == null ? playlist.optInt("default") == 1 : playlist.optInt("import_" + importFrom) == 1)) {
                return java.util.Optional.of(playlist);
            }
        }
        return java.util.Optional.empty();
    }

    private JSONObject defaultPlaylist(String uid) throws JSONException {
        java.util.Optional<JSONObject> found = defaultPlaylistOf(uid, null);
        if (found.isPresent()) {
            return found.get();
        }
        JSONObject playlist = new JSONObject().put("paid", "p" + (++nextId)).put("owner", uid).put("name", "")
                .put("desc", "").put("tags", new JSONArray()).put("default", 1).put("tracks", new JSONArray());
        playlists.put(playlist.getString("paid"), playlist);
        return playlist;
    }

    private JSONArray myPlaylists(String of, String viewer, String[] sizes) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject playlist : playlists.values()) {
            if (playlist.getString("owner").equals(of) || indexOf(subscriptions, of, playlist.getString("paid")) >= 0) {
                list.put(playlistJson(playlist, viewer, sizes));
            }
        }
        return list;
    }

    /**
     * Tracks the given users listened to (stat.consumer audio_listen), most listened first, or
     * last listened first when recent.
     */
    private List<String> listened(List<String> who, boolean recent) {
        final Map<String, Integer> count = new HashMap<>();
        List<String> order = new ArrayList<>();
        for (int i = stats.size() - 1; i >= 0; i--) {
            Map<String, String> stat = stats.get(i);
            String statid = stat.get("statid");
            if ("audio_listen".equals(stat.get("action")) && who.contains(stat.get("uid")) && statid != null
                    && tracks.containsKey(statid.substring(1))) {
                String mid = statid.substring(1);
                count.put(mid, count.containsKey(mid) ? count.get(mid) + 1 : 1);
                if (!order.contains(mid)) {
                    order.add(mid);
                }
            }
        }
        if (!recent) {
            java.util.Collections.sort(order, (a, b) -> count.get(b) - count.get(a));
        }
        return order;
    }

    private List<String> userTracks(String uid) throws JSONException {
        List<String> mids = new ArrayList<>();
        for (JSONObject playlist : playlists.values()) {
            if (playlist.getString("owner").equals(uid)) {
                for (String mid : strings(playlist.getJSONArray("tracks"))) {
                    if (!mids.contains(mid)) {
                        mids.add(mid);
                    }
                }
            }
        }
        return mids;
    }

    private static JSONObject page(JSONArray all, int offset, int limit, String key) throws JSONException {
        JSONArray part = new JSONArray();
        for (int i = offset; i < Math.min(all.length(), offset + limit); i++) {
            part.put(all.get(i));
        }
        int next = Math.min(all.length(), offset + limit);
        return new JSONObject().put(key, part).put("pagination", new JSONObject().put("total", all.length()).put("next_offset", next));
    }

    private static List<String> strings(JSONArray array) throws JSONException {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }

    private static int indexOfPlaylist(List<String[]> pairs, String paid) {
        for (int i = 0; i < pairs.size(); i++) {
            if (pairs.get(i)[1].equals(paid)) {
                return i;
            }
        }
        return -1;
    }

    private static int indexOf(List<String[]> pairs, String a, String b) {
        for (int i = 0; i < pairs.size(); i++) {
            if (pairs.get(i)[0].equals(a) && pairs.get(i)[1].equals(b)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean matches(String text, String query) {
        return query != null && !query.isEmpty() && text.toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT));
    }

    private static boolean sharesTag(JSONArray a, JSONArray b) throws JSONException {
        for (int i = 0; i < a.length(); i++) {
            for (int j = 0; j < b.length(); j++) {
                if (a.getInt(i) == b.getInt(j)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean hasTags(JSONArray tagIds, String wanted) throws JSONException {
        if (wanted == null || wanted.replace(",", "").isEmpty()) {
            return true;
        }
        for (String tid : wanted.split(",")) {
            if (!tid.isEmpty() && !sharesTag(tagIds, new JSONArray().put(Integer.parseInt(tid)))) {
                return false;
            }
        }
        return true;
    }

    private JSONObject images(String id, String[] sizes) throws JSONException {
        JSONObject map = new JSONObject();
        for (String size : sizes) {
            map.put(size, base + "/img/cover?id=" + id + "&size=" + size);
        }
        return map;
    }

    private JSONArray tracksJson(List<String> mids, String viewer, String[] sizes) throws JSONException {
        List<String> mine = viewer == null ? new ArrayList<>() : userTracks(viewer);
        JSONArray list = new JSONArray();
        for (String mid : mids) {
            JSONObject t = tracks.get(mid);
            if (t == null) {
                continue;
            }
            list.put(new JSONObject().put("mid", mid).put("artist", t.getString("artist")).put("title", t.getString("title"))
                    .put("duration", t.getInt("duration")).put("size", mp3(served(t), false).length)
                    .put("owner", t.getString("owner")).put("uploader", t.getString("owner"))
                    .put("link", base + "/audio/" + mid + ".mp3?session_key=")
                    .put("link_sample", base + "/sample/" + mid + ".mp3")
                    .put("statid", "s" + mid).put("user_track_id", mid)
                    .put("is_added", mine.contains(mid) ? 1 : 0)
                    .put("high_quality", t.optInt("high_quality")).put("is_copyrighted", t.optInt("is_copyrighted"))
                    .put("img", images(mid, sizes)));
        }
        return list;
    }

    private JSONObject playlistJson(JSONObject pl, String viewer, String[] sizes) throws JSONException {
        String paid = pl.getString("paid");
        JSONArray tagList = new JSONArray();
        JSONArray tagIds = pl.getJSONArray("tags");
        for (int i = 0; i < tagIds.length(); i++) {
            tagList.put(new JSONObject().put("tid", tagIds.getInt(i)).put("val", tags.get(tagIds.getInt(i))));
        }
        int subscribers = 0;
        for (String[] s : subscriptions) {
            subscribers += s[1].equals(paid) ? 1 : 0;
        }
        String cover = pl.optString("cover", paid);
        JSONObject json = new JSONObject().put("paid", paid).put("name", pl.getString("name")).put("desc", pl.optString("desc"))
                .put("cover_url_filed", sizes.length == 0 ? (Object) (base + "/img/cover?id=" + cover) : images(cover, sizes))
                .put("cover_id", cover).put("tags", tagList).put("owner", userJson(pl.getString("owner"), viewer))
                .put("is_added", pl.getString("owner").equals(viewer) || indexOf(subscriptions, viewer, paid) >= 0 ? 1 : 0)
                .put("is_default_by_owner", pl.optInt("default"))
                .put("import_vk", pl.optInt("import_vk")).put("import_ok", pl.optInt("import_ok"))
                .put("is_deleted", 0).put("auto_tags", 0).put("tracks_cnt", pl.getJSONArray("tracks").length())
                .put("ref_cnt", subscribers).put("play_cnt", 0).put("last_modify_time", lastModified / 1000);
        return json;
    }

    JSONObject userJson(String uid, String viewer) throws JSONException {
        JSONObject u = users.get(uid);
        int followers = 0;
        int following = 0;
        for (String[] f : follows) {
            followers += f[1].equals(uid) ? 1 : 0;
            following += f[0].equals(uid) ? 1 : 0;
        }
        String pic = base + "/img/avatar?id=" + uid;
        return new JSONObject().put("uid", uid).put("id", uid).put("email", u.getString("email"))
                .put("name", u.getString("firstName") + " " + u.getString("lastName"))
                .put("firstName", u.getString("firstName")).put("lastName", u.getString("lastName"))
                .put("nick", u.getString("firstName")).put("fullName", u.getString("firstName") + " " + u.getString("lastName"))
                .put("gender", u.optInt("gender")).put("hasPic", 1).put("pic", pic).put("picSmall", pic).put("picBig", pic)
                .put("filed_avatar_url", pic)
                .put("followersCount", followers).put("followingCount", following).put("audioCount", userTracks(uid).size())
                .put("lastVisit", u.optLong("lastVisit"))
                .put("isOnline", System.currentTimeMillis() / 1000 - u.optLong("lastVisit") < 900 ? 1 : 0)
                .put("isFollowing", viewer != null && indexOf(follows, viewer, uid) >= 0 ? 1 : 0)
                .put("isFollower", viewer != null && indexOf(follows, uid, viewer) >= 0 ? 1 : 0)
                .put("defaultPaid", defaultPlaylistOf(uid, null).isPresent() ? defaultPlaylistOf(uid, null).get().getString("paid") : "");
    }

    // ---------------------------------------------------------------- token endpoint, o2, social pages

    private synchronized JSONObject issueTokens(String uid) throws JSONException {
        String access = "a" + uid + "x" + Long.toHexString(random.nextLong());
        String refresh = "r" + uid + "x" + Long.toHexString(random.nextLong());
        accessTokens.put(access, uid);
        refreshTokens.put(refresh, uid);
        // The answer gives expires_in 3600, but in this stub the access token is still accepted by
        // the method API after that time, until expireAccessTokens clears every token. Under OAuth
        // 2.0, by contrast, expires_in gives the access token's lifetime in seconds.
        return new JSONObject().put("access_token", access).put("refresh_token", refresh).put("expires_in", 3600)
                .put("x_mailru_vid", uid);
    }

    private void token(HttpExchange ex, Map<String, String> p) throws Exception {
        String grant = String.valueOf(p.get("grant_type"));
        String uid = null;
        synchronized (this) {
            switch (grant) {
                case "password":
                    for (JSONObject user : users.values()) {
                        if (user.getString("email").equalsIgnoreCase(String.valueOf(p.get("username")))
                                && user.getString("password").equals(p.get("password"))) {
                            uid = user.getString("uid");
                        }
                    }
                    break;
                case "refresh_token":
                case "app_refresh_token":
                    uid = refreshTokens.get(p.get("refresh_token"));
                    break;
                case "cookie":
                    uid = accessTokens.get(p.get("cookie"));
                    break;
                case "access_token":
                    uid = socialUser(o2Codes.get(p.get("access_token")));
                    break;
                default:
                    break;
            }
        }
        if (uid == null) {
            sendJson(ex, 400, new JSONObject().put("error", "invalid_grant"));
        } else if (users.get(uid).has("state")) {
            sendJson(ex, 400, new JSONObject().put("error", "invalid_request").put("error_description", users.get(uid).getString("state")));
        } else {
            sendJson(ex, 200, issueTokens(uid));
        }
    }

    /** The local user behind a social identity such as "vk:2001", made on its first sign-in. */
    private String socialUser(String identity) throws JSONException {
        if (identity == null) {
            return null;
        }
        String[] parts = identity.split(":");
        String uid = parts[0] + parts[1];
        if (!users.containsKey(uid)) {
            users.put(uid, new JSONObject().put("uid", uid).put("email", parts[1] + "@" + parts[0]).put("password", "")
                    .put("firstName", parts[0].toUpperCase(Locale.US)).put("lastName", parts[1]).put("gender", 0));
            defaultPlaylist(uid);
        }
        return uid;
    }

    private void o2Token(HttpExchange ex, Map<String, String> p) throws Exception {
        String identity;
        synchronized (this) {
            // A code is good once.
            identity = o2Codes.remove("code:" + p.get("code"));
            if (identity != null) {
                String token = "o2" + Long.toHexString(random.nextLong());
                o2Codes.put(token, identity);
                sendJson(ex, 200, new JSONObject().put("access_token", token));
                return;
            }
        }
        sendJson(ex, 400, new JSONObject().put("error", "invalid_grant").put("error_code", 400).put("error_description", "invalid code"));
    }

    /**
     * The VK or OK sign-in page (oauth2_vk, oauth2_ok; oauth2_vk_token takes a VK access token):
     * signs the visitor in with the social account named by "login", by the token given, or else the
     * network's test account 2001, and redirects to the o2 code page with a code for the o2client.
     * The code is both a query parameter and between '&'s, as the web views and OAuth2Request read it.
     */
    private void socialStart(HttpExchange ex, String page, Map<String, String> p) throws IOException {
        String network = page.replace("_token", "");
        String token = p.containsKey("access_token") ? p.get("access_token") : p.get("token");
        String account = p.containsKey("login") ? p.get("login")
                : token != null ? String.valueOf(10000 + Math.abs(token.hashCode() % 90000)) : "2001";
        String code = Long.toHexString(random.nextLong());
        synchronized (this) {
            o2Codes.put("code:" + code, network + ":" + account);
        }
        ex.getResponseHeaders().set("Location", Constants.getO2CodeUrl() + "?o2client="
                + java.net.URLEncoder.encode(String.valueOf(p.get("o2client")), "UTF-8") + "&code=" + code + "&");
        send(ex, 302, "text/html", new byte[0]);
    }

    // ---------------------------------------------------------------- signup API

    private void signup(HttpExchange ex, String path, Map<String, String> p) throws Exception {
        JSONObject answer = new JSONObject();
        synchronized (this) {
            switch (path) {
                case "user/exists": {
                    // Free addresses on the service's domains made from the name and birth year.
                    JSONObject name = p.containsKey("name") ? new JSONObject(p.get("name")) : new JSONObject();
                    String first = latin(name.optString("first"));
                    String last = latin(name.optString("last"));
                    String year = p.containsKey("birthday") ? new JSONObject(p.get("birthday")).optString("year") : "";
                    JSONArray alternatives = new JSONArray();
                    if (!first.isEmpty() || !last.isEmpty()) {
                        String both = first.isEmpty() || last.isEmpty() ? first + last : first + "." + last;
                        for (String login : new String[]{both, both + year, last + "." + first, first + "_" + last + year}) {
                            for (String domain : Constants.EMAIL_DOMAINS) {
                                String email = login + domain;
                                if (login.matches("[a-z][a-z0-9._]*[a-z0-9]") && !login.contains("._") && emailTaken(email) == null && !strings(alternatives).contains(email)
                                        && alternatives.length() < 5) {
                                    alternatives.put(email);
                                }
                            }
                        }
                    }
                    boolean exists = emailTaken(String.valueOf(p.get("email"))) != null;
                    answer.put("status", 200).put("body", new JSONObject().put("exists", String.valueOf(exists))
                            .put("alternatives", alternatives));
                    break;
                }
                case "user/signup": {
                    String email = p.get("login") + "@" + p.get("domain");
                    JSONObject name = new JSONObject(p.containsKey("name") ? p.get("name") : "{}");
                    JSONArray phones = new JSONArray(p.containsKey("phones") ? p.get("phones") : "[]");
                    JSONObject errors = new JSONObject();
                    for (String[] field : new String[][]{{"name.first", name.optString("first")}, {"name.last", name.optString("last")},
                            {"login", p.get("login")}, {"password", p.get("password")},
                            {"phones[0].phone", phones.length() > 0 ? phones.getJSONObject(0).optString("phone") : null}}) {
                        if (field[1] == null || field[1].trim().isEmpty()) {
                            errors.put(field[0], new JSONObject().put("error", "required"));
                        }
                    }
                    if (emailTaken(email) != null) {
                        errors.put("login", new JSONObject().put("error", "exists"));
                    }
                    if (!errors.has("password") && p.get("password").matches("\\d*")) {
                        errors.put("password", new JSONObject().put("error", "invalid_only_digits"));
                    } else if (!errors.has("password") && p.get("password").equalsIgnoreCase(String.valueOf(p.get("login")))) {
                        errors.put("password", new JSONObject().put("error", "invalid_as_username"));
                    }
                    if (errors.length() > 0) {
                        answer.put("status", 400).put("body", errors);
                        break;
                    }
                    String phone = phones.getJSONObject(0).getString("phone");
                    String regId = "reg" + (++nextId);
                    pendingSignups.put(regId, new JSONObject().put("email", email).put("password", p.get("password"))
                            .put("firstName", name.optString("first")).put("lastName", name.optString("last"))
                            .put("gender", "female".equals(p.get("sex")) ? 1 : 0).put("phone", phone));
                    answer.put("status", 200).put("body", regId);
                    break;
                }
                case "tokens/send": {
                    JSONObject token = new JSONObject(p.get("reg_token"));
                    JSONObject pending = pendingSignups.get(token.getString("id"));
                    if (pending == null) {
                        answer.put("status", 400).put("body", new JSONObject().put("reg_token.value", new JSONObject().put("error", "invalid")));
                        break;
                    }
                    String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
                    pending.put("code", code);
                    smsCodes.put(token.optString("address", pending.getString("phone")), code);
                    answer.put("status", 200).put("body", "sent");
                    break;
                }
                case "user/signup/confirm": {
                    JSONObject token = new JSONObject(p.get("reg_token"));
                    JSONObject pending = pendingSignups.get(token.getString("id"));
                    if (pending == null || !pending.optString("code").equals(token.optString("value"))) {
                        answer.put("status", 400).put("body", new JSONObject().put("reg_token.value", new JSONObject().put("error", "invalid")));
                        break;
                    }
                    pendingSignups.remove(token.getString("id"));
                    String uid = String.valueOf(1000 + (++nextId));
                    pending.put("uid", uid);
                    users.put(uid, pending);
                    defaultPlaylist(uid);
                    answer.put("status", 200).put("body", uid);
                    break;
                }
                default:
                    sendJson(ex, 404, new JSONObject().put("status", 404).put("body", "unknown"));
                    return;
            }
        }
        sendJson(ex, 200, answer);
    }

    /** The user with this e-mail, or null. */
    private JSONObject emailTaken(String email) throws JSONException {
        for (JSONObject user : users.values()) {
            if (user.getString("email").equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    private static final String CYRILLIC = "абвгдеёжзийклмнопрстуфхцчшщъыьэюя";
    private static final String[] LATIN = {"a", "b", "v", "g", "d", "e", "e", "zh", "z", "i", "y", "k", "l", "m", "n", "o",
            "p", "r", "s", "t", "u", "f", "kh", "ts", "ch", "sh", "sch", "", "y", "", "e", "yu", "ya"};

    /** A name as it may stand in a login: lower case Latin letters and digits. */
    static String latin(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toLowerCase(Locale.ROOT).toCharArray()) {
            int at = CYRILLIC.indexOf(c);
            if (at >= 0) {
                sb.append(LATIN[at]);
            } else if ((c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- media

    private void audio(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String mid = path.substring(path.lastIndexOf('/') + 1).replace(".mp3", "");
        JSONObject track;
        synchronized (this) {
            track = tracks.get(mid);
        }
        if (track == null) {
            send(ex, 404, "text/plain", "no such track".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] data = mp3(path.startsWith("/sample/") ? 10 : served(track), true);
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range == null || !range.startsWith("bytes=")) {
            send(ex, 200, "audio/mpeg", data);
            return;
        }
        // "bytes=F-", "bytes=F-T" (T clipped to the end) and the suffix form "bytes=-N" (last N bytes).
        String[] bounds = range.substring(6).split(",")[0].trim().split("-", -1);
        int from = bounds[0].isEmpty() ? Math.max(0, data.length - Integer.parseInt(bounds[1])) : Integer.parseInt(bounds[0]);
        int to = bounds[0].isEmpty() || bounds[1].isEmpty() ? data.length - 1 : Math.min(Integer.parseInt(bounds[1]), data.length - 1);
        if (from > to) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
            send(ex, 416, "audio/mpeg", new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        byte[] part = new byte[to - from + 1];
        System.arraycopy(data, from, part, 0, part.length);
        send(ex, 206, "audio/mpeg", part);
    }

    /** The seconds of a track that are served: all for a track added whole, else at most 10, so a file stays small. */
    private static int served(JSONObject track) {
        int seconds = track.optInt("duration");
        return track.optInt("whole") == 1 ? seconds : Math.min(seconds, 10);
    }

    /**
     * A silent MPEG-1 Layer III stream (128 kbit/s, 44.1 kHz): frames of 417 bytes, 26 ms each, each
     * with its number in its last two bytes, so a cut shows which frames it holds.
     */
    static byte[] mp3(int seconds, boolean build) {
        int frames = seconds * 1000 / 26;
        if (!build) {
            return new byte[frames * 417];
        }
        byte[] data = new byte[frames * 417];
        for (int f = 0; f < frames; f++) {
            data[f * 417] = (byte) 0xFF;
            data[f * 417 + 1] = (byte) 0xFB;
            data[f * 417 + 2] = (byte) 0x90;
            data[f * 417 + 3] = (byte) 0x64;
            data[f * 417 + 415] = (byte) (f >> 8);
            data[f * 417 + 416] = (byte) f;
        }
        return data;
    }

    /** A 16x16 PNG of one colour picked from the seed. */
    static byte[] png(int seed) {
        try {
            int rgb = 0x404040 | (seed & 0xBFBFBF);
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < 16; y++) {
                raw.write(0);
                for (int x = 0; x < 16; x++) {
                    raw.write(rgb >> 16);
                    raw.write(rgb >> 8);
                    raw.write(rgb);
                }
            }
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (java.util.zip.DeflaterOutputStream out = new java.util.zip.DeflaterOutputStream(z)) {
                out.write(raw.toByteArray());
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            chunk(png, "IHDR", new byte[]{0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0});
            chunk(png, "IDAT", z.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes(StandardCharsets.US_ASCII));
        out.write(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    public static void main(String[] args) throws Exception {
        MusicServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("music server stand-in at " + server.getBaseUrl());
    }
}
