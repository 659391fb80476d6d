/*
 * Stand-in for the Hyphenate (Easemob) IM cloud: a chat relay that the Hyphenate SDK stand-in
 * (stubs/android/com/hyphenate) calls, so that two users really exchange messages and the backend's
 * own system messages (accounts "1" and "2", custom events) arrive.
 *
 * JSON API (all replies HTTP 200, {"code":0,"message":"success","data":...}; code != 0 = refused):
 *   POST /im/login      {"username":"100001","password":"<md5>"}
 *                       password = md5(last 6 chars of userId + imSecret), lower case hex, as the app
 *                       derives it; code 202 "用户名或密码错误" when it does not match.
 *   POST /im/send       {"from":"100001","to":"100002","chatType":"chat","type":"TXT|IMAGE|LOCATION|CUSTOM|...",
 *                        "body":{...any...},"attributes":{...any...},"msgId":"<client id, optional>"}
 *                       data = the stored message; code 210 when the receiver has blacklisted the sender.
 *   GET  /im/fetch?user=100002&after=<id>
 *                       data = [message, ...] sent to that user with id > after (after=0: all), oldest first.
 *   POST /im/blacklist  {"user":"100001","other":"100002","add":true|false}   data = the user's blacklist
 *   GET  /im/blacklist?user=100001                                          data = ["100002", ...]
 * A message: {"id":Long (relay order),"msgId":String,"from","to","chatType","type","body","attributes","time":millis}.
 * System messages have type "CUSTOM" and body {"event":"CMCustomSysMsgTextAndAction","params":{String:String}}.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ChatRelay {
    Store store;
    private final List<JsonObject> messages = new ArrayList<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, Set<String>> blacklists = new HashMap<>();
    private long nextId;

    synchronized void account(String user, String password) { passwords.put(user, password); }

    String imPassword(long userId, String imSecret) {
        String id = String.valueOf(userId);
        try {
            byte[] h = MessageDigest.getInstance("MD5").digest((id.substring(Math.max(0, id.length() - 6)) + imSecret).getBytes(StandardCharsets.UTF_8));
            StringBuilder s = new StringBuilder();
            for (byte b : h) s.append(String.format("%02x", b));
            return s.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    synchronized boolean blocked(String owner, String other) { return blacklists.getOrDefault(owner, Set.of()).contains(other); }

    synchronized List<String> blacklist(String owner) { return new ArrayList<>(blacklists.getOrDefault(owner, Set.of())); }

    static JsonObject custom(String event, Map<String, Object> params) {
        JsonObject body = new JsonObject();
        body.addProperty("event", event);
        body.add("params", Backend.GSON.toJsonTree(params));
        JsonObject m = new JsonObject();
        m.addProperty("type", "CUSTOM");
        m.add("body", body);
        return m;
    }

    /** Stores a message from one account to another (used for the server's own notices too). */
    synchronized JsonObject post(String from, String to, JsonObject m) {
        JsonObject msg = m.deepCopy();
        msg.addProperty("id", ++nextId);
        if (!msg.has("msgId")) msg.addProperty("msgId", "relay-" + nextId);
        msg.addProperty("from", from);
        msg.addProperty("to", to);
        if (!msg.has("chatType")) msg.addProperty("chatType", "chat");
        if (!msg.has("attributes")) msg.add("attributes", new JsonObject());
        msg.addProperty("time", System.currentTimeMillis());
        messages.add(msg);
        Backend.log("im " + from + " -> " + to + " " + msg.get("type") + " " + msg.get("body"));
        return msg;
    }

    void serve(HttpExchange ex, Backend b) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = Backend.parseForm(ex.getRequestURI().getRawQuery());
            JsonObject in = new JsonObject();
            if ("POST".equals(ex.getRequestMethod())) {
                String body = new String(Backend.readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
                if (!body.isEmpty()) in = JsonParser.parseString(body).getAsJsonObject();
            }
            JsonElement data;
            int code = 0;
            String message = "success";
            synchronized (this) {
                switch (ex.getRequestMethod() + " " + path) {
                    case "POST /im/login": {
                        String pw = passwords.get(in.get("username").getAsString());
                        data = in.get("username");
                        if (pw == null || !pw.equals(in.get("password").getAsString())) {
                            code = 202;
                            message = "用户名或密码错误";
                        }
                        break;
                    }
                    case "POST /im/send": {
                        String from = in.get("from").getAsString(), to = in.get("to").getAsString();
                        if (blocked(to, from)) {
                            data = null;
                            code = 210;
                            message = "对方已将你拉黑";
                        } else {
                            data = post(from, to, in);
                        }
                        break;
                    }
                    case "GET /im/fetch": {
                        long after = Long.parseLong(q.getOrDefault("after", "0"));
                        JsonArray a = new JsonArray();
                        for (JsonObject m : messages) {
                            if (m.get("id").getAsLong() > after && m.get("to").getAsString().equals(q.get("user"))) a.add(m);
                        }
                        data = a;
                        break;
                    }
                    case "POST /im/blacklist": {
                        String user = in.get("user").getAsString();
                        Set<String> s = blacklists.computeIfAbsent(user, k -> new LinkedHashSet<>());
                        if (in.get("add").getAsBoolean()) s.add(in.get("other").getAsString());
                        else s.remove(in.get("other").getAsString());
                        data = Backend.GSON.toJsonTree(s);
                        break;
                    }
                    case "GET /im/blacklist":
                        data = Backend.GSON.toJsonTree(blacklist(q.get("user")));
                        break;
                    default:
                        data = null;
                        code = 404;
                        message = "not found";
                }
            }
            JsonObject env = new JsonObject();
            env.addProperty("code", code);
            env.addProperty("message", message);
            if (data != null) env.add("data", data);
            Backend.sendJson(ex, env.toString());
        } catch (RuntimeException e) {
            e.printStackTrace();
            Backend.sendJson(ex, "{\"code\":400,\"message\":\"bad request\"}");
        } finally {
            ex.close();
        }
    }
}
