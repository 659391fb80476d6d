// Part of the stand-in for the Hyphenate chat SDK: the one client of the backend stand-in's chat relay, which
// replaces Hyphenate's own IM server. Every request and the message's wire format are written here and
// nowhere else. Base URL: the system property "api.base.url" (the app's API base), paths under /chat.
//
//   POST /chat/login               {"username","password"}              -> data {"token"}
//   POST /chat/logout              {"username"}
//   POST /chat/send                <message>                            -> data {"seq","time"}
//   GET  /chat/poll?username=&after=<seq>                               -> data [<message with "seq">]
//        every message from or to the user with a greater seq, oldest first (both directions)
//   POST /chat/file?username=&name= <raw bytes>                         -> data {"url"}
//   GET  /chat/blacklist?username=                                      -> data ["<user>", ...]
//   POST /chat/blacklist           {"username","target","block":bool}
//   POST /chat/contact/delete      {"username","target"}
//   POST /chat/conversation/delete {"username","conversationId"}       (drops it from the user's history)
// Replies use the app's envelope {"code":0,"message":"","data":...}; code != 0 is an error.
// <message> = {"msgId","from","to","chatType":"chat","type":"txt|img|loc|custom","time":ms,
//              "body": {"text"} | {"url","fileName"} | {"latitude","longitude","address"} | {"event","params":{}},
//              "ext": {name: string|number|boolean}}
package com.hyphenate.chat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class EMRelay {

    /** Thrown for a failed relay call; code is the relay's code, or NETWORK_ERROR. */
    static class RelayException extends Exception {
        final int code;

        RelayException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final int NETWORK_ERROR = 2;

    private volatile String token;

    static String baseUrl() {
        String base = System.getProperty("api.base.url", "https://api.service.example");
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    void login(String username, String password) throws RelayException {
        JSONObject data = (JSONObject) post("/chat/login", json("username", username, "password", password));
        token = data != null ? data.optString("token", null) : null;
    }

    void logout(String username) throws RelayException {
        try {
            post("/chat/logout", json("username", username));
        } finally {
            token = null;
        }
    }

    /** Sends a message; the relay's time becomes the message's time. */
    void send(EMMessage m) throws RelayException {
        Object data = post("/chat/send", toJson(m));
        if (data instanceof JSONObject && ((JSONObject) data).has("time")) {
            m.setMsgTime(((JSONObject) data).optLong("time", m.getMsgTime()));
        }
    }

    /** The messages from or to the user with a sequence number above after; the last seq is in seqOut[0]. */
    List<EMMessage> poll(String username, long after, String me, long[] seqOut) throws RelayException {
        Object data = request("GET", "/chat/poll?username=" + enc(username) + "&after=" + after, null, null);
        List<EMMessage> out = new ArrayList<>();
        seqOut[0] = after;
        if (data instanceof JSONArray) {
            JSONArray a = (JSONArray) data;
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.optJSONObject(i);
                if (o == null) continue;
                seqOut[0] = Math.max(seqOut[0], o.optLong("seq", seqOut[0]));
                EMMessage m = fromJson(o, me);
                if (m != null) out.add(m);
            }
        }
        return out;
    }

    /** Stores a file on the relay and returns its URL. */
    String upload(String username, File file) throws RelayException {
        byte[] bytes;
        try (InputStream in = new FileInputStream(file)) {
            bytes = readAll(in);
        } catch (IOException e) {
            throw new RelayException(NETWORK_ERROR, "cannot read " + file + ": " + e.getMessage());
        }
        Object data = request("POST", "/chat/file?username=" + enc(username) + "&name=" + enc(file.getName()),
                bytes, "application/octet-stream");
        String url = data instanceof JSONObject ? ((JSONObject) data).optString("url", null) : null;
        if (url == null) throw new RelayException(NETWORK_ERROR, "no url in the upload reply");
        return url;
    }

    List<String> blacklist(String username) throws RelayException {
        Object data = request("GET", "/chat/blacklist?username=" + enc(username), null, null);
        List<String> out = new ArrayList<>();
        if (data instanceof JSONArray) {
            JSONArray a = (JSONArray) data;
            for (int i = 0; i < a.length(); i++) out.add(a.optString(i));
        }
        return out;
    }

    void setBlocked(String username, String target, boolean block) throws RelayException {
        JSONObject o = json("username", username, "target", target);
        put(o, "block", block);
        post("/chat/blacklist", o);
    }

    void deleteContact(String username, String target) throws RelayException {
        post("/chat/contact/delete", json("username", username, "target", target));
    }

    void deleteConversation(String username, String conversationId) throws RelayException {
        post("/chat/conversation/delete", json("username", username, "conversationId", conversationId));
    }

    // ---- wire format ----

    static JSONObject toJson(EMMessage m) {
        JSONObject o = json("msgId", m.getMsgId(), "from", m.getFrom(), "to", m.getTo(), "chatType", "chat");
        put(o, "time", m.getMsgTime());
        JSONObject body = new JSONObject();
        EMMessageBody b = m.getBody();
        String type;
        if (b instanceof EMTextMessageBody) {
            type = "txt";
            put(body, "text", ((EMTextMessageBody) b).getMessage());
        } else if (b instanceof EMImageMessageBody) {
            type = "img";
            put(body, "url", ((EMImageMessageBody) b).getRemoteUrl());
            put(body, "fileName", ((EMImageMessageBody) b).getFileName());
        } else if (b instanceof EMLocationMessageBody) {
            type = "loc";
            EMLocationMessageBody l = (EMLocationMessageBody) b;
            put(body, "latitude", l.getLatitude());
            put(body, "longitude", l.getLongitude());
            put(body, "address", l.getAddress());
        } else if (b instanceof EMCustomMessageBody) {
            type = "custom";
            EMCustomMessageBody c = (EMCustomMessageBody) b;
            put(body, "event", c.event());
            put(body, "params", new JSONObject(c.getParams()));
        } else {
            type = "txt";
            put(body, "text", "");
        }
        put(o, "type", type);
        put(o, "body", body);
        put(o, "ext", new JSONObject(m.attributes));
        return o;
    }

    /** A message read from the relay, seen by user me (SEND when me wrote it); null for an unknown type. */
    static EMMessage fromJson(JSONObject o, String me) {
        JSONObject body = o.optJSONObject("body");
        if (body == null) body = new JSONObject();
        String kind = o.optString("type", "txt");
        EMMessage.Type type;
        EMMessageBody b;
        switch (kind) {
            case "txt":
                type = EMMessage.Type.TXT;
                b = new EMTextMessageBody(body.optString("text", ""));
                break;
            case "img":
                type = EMMessage.Type.IMAGE;
                EMImageMessageBody img = new EMImageMessageBody(null, body.optString("url", null));
                img.setFileName(body.optString("fileName", null));
                b = img;
                break;
            case "loc":
                type = EMMessage.Type.LOCATION;
                b = new EMLocationMessageBody(body.optString("address", ""), body.optDouble("latitude", 0),
                        body.optDouble("longitude", 0));
                break;
            case "custom":
                type = EMMessage.Type.CUSTOM;
                EMCustomMessageBody c = new EMCustomMessageBody(body.optString("event", ""));
                Map<String, String> params = new LinkedHashMap<>();
                JSONObject p = body.optJSONObject("params");
                if (p != null) {
                    for (Iterator<String> it = p.keys(); it.hasNext(); ) {
                        String k = it.next();
                        params.put(k, p.isNull(k) ? null : p.optString(k));
                    }
                }
                c.setParams(params);
                b = c;
                break;
            default:
                return null;
        }
        String from = o.optString("from", "");
        boolean mine = from.equals(me);
        EMMessage m = new EMMessage(type, mine ? EMMessage.Direct.SEND : EMMessage.Direct.RECEIVE);
        m.setMsgId(o.optString("msgId", m.getMsgId()));
        m.setFrom(from);
        m.setTo(o.optString("to", ""));
        m.setMsgTime(o.optLong("time", System.currentTimeMillis()));
        m.setBody(b);
        m.setStatus(EMMessage.Status.SUCCESS);
        m.setUnread(!mine);
        JSONObject ext = o.optJSONObject("ext");
        if (ext != null) {
            for (Iterator<String> it = ext.keys(); it.hasNext(); ) {
                String k = it.next();
                Object v = ext.opt(k);
                if (v != null && v != JSONObject.NULL) m.attributes.put(k, v);
            }
        }
        return m;
    }

    // ---- HTTP ----

    private Object post(String path, JSONObject body) throws RelayException {
        return request("POST", path, body.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private Object request(String method, String path, byte[] body, String contentType) throws RelayException {
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(baseUrl() + path).openConnection();
            c.setRequestMethod(method);
            c.setConnectTimeout(10_000);
            c.setReadTimeout(30_000);
            c.setRequestProperty("Accept", "application/json");
            if (token != null) c.setRequestProperty("chatToken", token);
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", contentType);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = c.getResponseCode();
            InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
            String text = in == null ? "" : new String(readAll(in), StandardCharsets.UTF_8);
            if (status != 200) throw new RelayException(NETWORK_ERROR, "chat relay " + path + ": HTTP " + status);
            JSONObject reply = new JSONObject(text);
            int code = reply.optInt("code", -1);
            if (code != 0) throw new RelayException(code, reply.optString("message", "chat relay error " + code));
            return reply.opt("data");
        } catch (IOException | JSONException e) {
            throw new RelayException(NETWORK_ERROR, "chat relay " + path + ": " + e.getMessage());
        } finally {
            if (c != null) c.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject json(String... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i + 1 < kv.length; i += 2) put(o, kv[i], kv[i + 1]);
        return o;
    }

    private static void put(JSONObject o, String k, Object v) {
        try {
            o.put(k, v == null ? JSONObject.NULL : v);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
