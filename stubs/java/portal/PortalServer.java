/*
 * STAND-IN for the middleware portal's REST API, which cannot be had here. A small working
 * replacement on loopback: it serves the calls that the app makes under /stalker_portal/ from the
 * data file stubs/portal-data.json, with real state (sign-in tokens, each user's favourites, kept
 * in memory while it runs).
 *
 * Start: java portal.PortalServer PORT [DATA_FILE]   (see README.md)
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves the portal's REST calls under /stalker_portal on the loopback address from a JSON data
 * file, with every reply a JSON object whose status is "ok" with results or "error" with a
 * message. handle() routes each request in a fixed order. POST /auth/token goes to signIn, which
 * hands out a random bearer token held in memory with no expiry. Every other call needs that
 * token, or it gets 401. A /api/v2/users/{id}/ path is refused with 403 when the id differs from
 * the token's user. Such paths otherwise go to userCall, which serves a channel link and per-user
 * favourites. Any other GET goes to catalogue, which serves lists, EPG and video links. An
 * unmatched call gets 404, and any exception gets 500. Favourites keep insertion order. POST adds
 * one id, only if it exists in the data. PUT replaces the whole list with a comma-separated
 * string, without checking the ids.
 */
public class PortalServer implements HttpHandler {

    static final String PREFIX = "/stalker_portal";
    static final Pattern USER_PATH = Pattern.compile("^/api/v2/users/([^/]+)/(.+)$");

    final JSONObject data;
    final HttpServer server;
    /** access token to user id */
    final Map<String, String> tokens = new HashMap<>();
    /** user id to "tvfavorites" / "video-favorites" to ids, in the order they were added */
    final Map<String, Map<String, LinkedHashSet<String>>> favorites = new HashMap<>();

    public PortalServer(int port, String dataFile) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PREFIX + "/", this);
        server.start();
    }

    /** The address the app's Constant.SERVER_URL points at. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        PortalServer portal = new PortalServer(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/portal-data.json");
        System.out.println("Portal stand-in serving on " + portal.getUrl() + PREFIX);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        JSONObject reply;
        try {
            String path = exchange.getRequestURI().getPath().substring(PREFIX.length());
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            Map<String, String> body = form(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            String method = exchange.getRequestMethod();
            System.out.println("Portal stand-in: " + method + " " + exchange.getRequestURI());

            if (path.equals("/auth/token") && method.equals("POST")) {
                reply = signIn(body);
                if (reply.has("error")) {
                    code = 400;
                }
            } else {
                String header = exchange.getRequestHeaders().getFirst("Authorization");
                String user = header != null && header.startsWith("Bearer ") ? tokens.get(header.substring(7)) : null;
                Matcher userPath = USER_PATH.matcher(path);
                if (user == null) {
                    code = 401;
                    reply = error("invalid or missing access token");
                } else if (userPath.matches() && !userPath.group(1).equals(user)) {
                    code = 403;
                    reply = error("user does not match the access token");
                } else if (userPath.matches()) {
                    reply = userCall(user, userPath.group(2), method, body);
                } else if (method.equals("GET")) {
                    reply = catalogue(path, query);
                } else {
                    reply = null;
                }
                if (reply == null) {
                    code = 404;
                    reply = error("no such call: " + method + " " + path);
                }
            }
        } catch (Exception e) {
            code = 500;
            reply = error(String.valueOf(e));
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** grant_type=password with a user's login and password gives a new token. */
    JSONObject signIn(Map<String, String> body) throws JSONException {
        if (!"password".equals(body.get("grant_type"))) {
            return new JSONObject().put("error", "unsupported_grant_type");
        }
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (user.getString("login").equals(body.get("username")) && user.getString("password").equals(body.get("password"))) {
                String token = UUID.randomUUID().toString().replace("-", "");
                String userId = user.getString("id");
                synchronized (tokens) {
                    tokens.put(token, userId);
                }
                return new JSONObject().put("access_token", token).put("token_type", "bearer").put("user_id", userId);
            }
        }
        return new JSONObject().put("error", "invalid_grant").put("error_description", "wrong login or password");
    }

    /** /users/{user_id}/...: a channel's link and the two favourites lists. */
    JSONObject userCall(String user, String rest, String method, Map<String, String> body) throws JSONException {
        String[] parts = rest.split("/");
        if (parts.length == 3 && parts[0].equals("tv-channels") && parts[2].equals("link") && method.equals("GET")) {
            JSONObject channel = find("tv_channels", parts[1]);
            return channel == null ? error("no channel " + parts[1]) : ok(streamUrl("live", channel));
        }
        if (parts.length != 1 || !(rest.equals("tvfavorites") || rest.equals("video-favorites"))) {
            return null;
        }
        String field = rest.equals("tvfavorites") ? "ch_id" : "video_id";
        synchronized (favorites) {
            if (!favorites.containsKey(user)) {
                favorites.put(user, new HashMap<String, LinkedHashSet<String>>());
            }
            if (!favorites.get(user).containsKey(rest)) {
                favorites.get(user).put(rest, new LinkedHashSet<String>());
            }
            LinkedHashSet<String> ids = favorites.get(user).get(rest);
            if (method.equals("POST")) {
                String id = body.get(field);
                if (id == null || find(rest.equals("tvfavorites") ? "tv_channels" : "videos", id) == null) {
                    return error("no such " + field + ": " + id);
                }
                ids.add(id);
            } else if (method.equals("PUT")) {
                if (!body.containsKey(field)) {
                    return error(field + " is missing");
                }
                ids.clear();
                for (String id : body.get(field).split(",")) {
                    if (!id.trim().isEmpty()) {
                        ids.add(id.trim());
                    }
                }
            } else if (!method.equals("GET")) {
                return null;
            }
            return ok(new JSONArray(new ArrayList<>(ids)));
        }
    }

    /** The channel and video lists, the EPG and a video's link. */
    JSONObject catalogue(String path, Map<String, String> query) throws JSONException {
        if (!path.startsWith("/api/v2/")) {
            return null;
        }
        String[] parts = path.substring("/api/v2/".length()).split("/");
        if (parts[0].equals("tv-channels") && parts.length == 1) {
            return ok(items("tv_channels", "genre_id", null));
        }
        if (parts[0].equals("tv-channels") && parts.length == 3 && parts[2].equals("epg")) {
            return find("tv_channels", parts[1]) == null ? error("no channel " + parts[1]) : ok(epg(parts[1]));
        }
        if (parts[0].equals("tv-genres") || parts[0].equals("video-categories")) {
            String kind = parts[0].equals("tv-genres") ? "tv_genres" : "video_categories";
            if (parts.length == 1) {
                return ok(data.getJSONArray(kind));
            }
            if (parts.length == 3 && parts[2].equals(kind.equals("tv_genres") ? "tv-channels" : "video")) {
                if (find(kind, parts[1]) == null) {
                    return error("no " + kind + " " + parts[1]);
                }
                return ok(kind.equals("tv_genres") ? items("tv_channels", "genre_id", parts[1]) : items("videos", "category_id", parts[1]));
            }
        }
        if (parts[0].equals("video") && parts.length == 1) {
            JSONArray all = items("videos", "category_id", null);
            int offset = query.containsKey("offset") ? Integer.parseInt(query.get("offset")) : 0;
            int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : all.length();
            JSONArray page = new JSONArray();
            for (int i = Math.max(offset, 0); i < all.length() && page.length() < limit; i++) {
                page.put(all.get(i));
            }
            return ok(page).put("total_items", all.length());
        }
        if (parts[0].equals("video") && parts.length == 3 && parts[2].equals("link")) {
            JSONObject video = find("videos", parts[1]);
            return video == null ? error("no video " + parts[1]) : ok(streamUrl("vod", video) + "?token=" + UUID.randomUUID().toString().replace("-", ""));
        }
        return null;
    }

    /**
     * The channels of a genre or the videos of a category, or all of them with parentId null. A
     * channel lists its stream as url unless marked link_only; a video's url comes only from the
     * link call.
     */
    JSONArray items(String kind, String parentField, String parentId) throws JSONException {
        JSONArray all = data.getJSONArray(kind), list = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject source = all.getJSONObject(i);
            if (parentId == null || source.getString(parentField).equals(parentId)) {
                JSONObject item = new JSONObject(source.toString());
                item.remove("stream");
                item.remove("link_only");
                boolean listsUrl = kind.equals("tv_channels") && !source.optBoolean("link_only");
                item.put("url", listsUrl ? streamUrl("live", source) : "");
                list.put(item);
            }
        }
        return list;
    }

    /**
     * The channel's programmes from the data file, back to back from the start of the current
     * hour, with start and end in Unix seconds.
     */
    JSONArray epg(String channelId) throws JSONException {
        JSONArray programmes = data.getJSONObject("epg").optJSONArray(channelId), list = new JSONArray();
        long start = System.currentTimeMillis() / 1000 / 3600 * 3600;
        for (int i = 0; programmes != null && i < programmes.length(); i++) {
            JSONObject programme = programmes.getJSONObject(i);
            long end = start + programme.getLong("minutes") * 60;
            list.put(new JSONObject().put("id", channelId + "-" + (i + 1)).put("name", programme.getString("name"))
                    .put("start", start).put("end", end));
            start = end;
        }
        return list;
    }

    String streamUrl(String kind, JSONObject item) throws JSONException {
        return getUrl() + "/streams/" + kind + "/" + item.getString("stream");
    }

    JSONObject find(String kind, String id) throws JSONException {
        JSONArray all = data.getJSONArray(kind);
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("id").equals(id)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    static JSONObject ok(Object results) throws JSONException {
        return new JSONObject().put("status", "ok").put("results", results);
    }

    static JSONObject error(String message) {
        try {
            return new JSONObject().put("status", "error").put("error", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, String> form(String text) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return map;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
