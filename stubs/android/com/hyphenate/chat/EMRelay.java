// Part of the stand-in for the Hyphenate chat SDK: the one client of the backend stand-in's chat relay
// (stubs/backend/src/backend/ChatRelay.java), which replaces Hyphenate's own IM server. Every request and the
// message's wire format are written here and nowhere else. Base URL: the system property "im.relay.url"
// (default: the app's API base "api.base.url" + "/im").
//
//   POST /im/login     {"username","password"}            code 202: wrong user name or password
//   POST /im/send      <message>                          data = the stored message ("id", "time");
//                                                         code 210: the receiver has blacklisted the sender
//   GET  /im/fetch?user=&after=<id>                       data = [<message>] sent to the user with a greater id,
//                                                         oldest first (EMChatManager keeps the user's sent ones)
//   POST /im/blacklist {"user","other","add":bool}
//   GET  /im/blacklist?user=                              data = ["<user>", ...]
// Replies: {"code":0,"message":"","data":...}; code != 0 is an error.
// <message> = {"id","msgId","from","to","chatType":"chat","type":"TXT|IMAGE|LOCATION|CUSTOM","time":ms,
//              "body": {"text"} | {"url","fileName"} | {"latitude","longitude","address"} | {"event","params":{}},
//              "attributes": {name: string|number|boolean}}
// The relay keeps no files: an image travels in its message as a data: URL of a JPEG at most 1280 px wide.
package com.hyphenate.chat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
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
    static final int WRONG_PASSWORD = 202;
    private static final int MAX_IMAGE_SIDE = 1280;

    static String baseUrl() {
        String base = System.getProperty("im.relay.url");
        if (base == null) base = System.getProperty("api.base.url", "https://api.service.example") + "/im";
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    void login(String username, String password) throws RelayException {
        post("/login", json("username", username, "password", password));
    }

    /** Sends a message; the relay's time becomes the message's time. */
    void send(EMMessage m) throws RelayException {
        Object data = post("/send", toJson(m));
        if (data instanceof JSONObject && ((JSONObject) data).has("time")) {
            m.setMsgTime(((JSONObject) data).optLong("time", m.getMsgTime()));
        }
    }

    /** The user's messages with a relay id above after, oldest first; the last id is put in lastId[0]. */
    List<EMMessage> fetch(String user, long after, long[] lastId) throws RelayException {
        Object data = request("GET", "/fetch?user=" + enc(user) + "&after=" + after, null);
        List<EMMessage> out = new ArrayList<>();
        lastId[0] = after;
        if (data instanceof JSONArray) {
            JSONArray a = (JSONArray) data;
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.optJSONObject(i);
                if (o == null) continue;
                lastId[0] = Math.max(lastId[0], o.optLong("id", lastId[0]));
                EMMessage m = fromJson(o, user);
                if (m != null) out.add(m);
            }
        }
        return out;
    }

    List<String> blacklist(String user) throws RelayException {
        Object data = request("GET", "/blacklist?user=" + enc(user), null);
        List<String> out = new ArrayList<>();
        if (data instanceof JSONArray) {
            JSONArray a = (JSONArray) data;
            for (int i = 0; i < a.length(); i++) out.add(a.optString(i));
        }
        return out;
    }

    void setBlocked(String user, String other, boolean add) throws RelayException {
        JSONObject o = json("user", user, "other", other);
        put(o, "add", add);
        post("/blacklist", o);
    }

    /** The image as a data: URL of a JPEG no wider or higher than MAX_IMAGE_SIDE (the bytes as they are if not decodable). */
    static String imageDataUrl(byte[] raw, String name) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(raw, 0, raw.length, bounds);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        int side = Math.max(bounds.outWidth, bounds.outHeight);
        while (side / opts.inSampleSize > MAX_IMAGE_SIDE) opts.inSampleSize *= 2;
        Bitmap bitmap = BitmapFactory.decodeByteArray(raw, 0, raw.length, opts);
        byte[] bytes = raw;
        String mime = name != null && name.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg";
        if (bitmap != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            bytes = out.toByteArray();
            mime = "image/jpeg";
        }
        return "data:" + mime + ";base64," + Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---- wire format ----

    static JSONObject toJson(EMMessage m) {
        JSONObject o = json("msgId", m.getMsgId(), "from", m.getFrom(), "to", m.getTo(), "chatType", "chat");
        put(o, "time", m.getMsgTime());
        JSONObject body = new JSONObject();
        EMMessageBody b = m.getBody();
        String type;
        if (b instanceof EMImageMessageBody) {
            type = "IMAGE";
            put(body, "url", ((EMImageMessageBody) b).getRemoteUrl());
            put(body, "fileName", ((EMImageMessageBody) b).getFileName());
        } else if (b instanceof EMLocationMessageBody) {
            type = "LOCATION";
            EMLocationMessageBody l = (EMLocationMessageBody) b;
            put(body, "latitude", l.getLatitude());
            put(body, "longitude", l.getLongitude());
            put(body, "address", l.getAddress());
        } else if (b instanceof EMCustomMessageBody) {
            type = "CUSTOM";
            EMCustomMessageBody c = (EMCustomMessageBody) b;
            put(body, "event", c.event());
            put(body, "params", new JSONObject(c.getParams()));
        } else {
            type = "TXT";
            put(body, "text", b instanceof EMTextMessageBody ? ((EMTextMessageBody) b).getMessage() : "");
        }
        put(o, "type", type);
        put(o, "body", body);
        put(o, "attributes", new JSONObject(m.attributes));
        return o;
    }

    /** A message read from the relay, seen by user me (SEND when me wrote it); null for a type not shown. */
    static EMMessage fromJson(JSONObject o, String me) {
        JSONObject body = o.optJSONObject("body");
        if (body == null) body = new JSONObject();
        EMMessage.Type type;
        EMMessageBody b;
        switch (o.optString("type", "TXT").toUpperCase()) {
            case "TXT":
                type = EMMessage.Type.TXT;
                b = new EMTextMessageBody(body.optString("text", ""));
                break;
            case "IMAGE":
                type = EMMessage.Type.IMAGE;
                EMImageMessageBody img = new EMImageMessageBody(null, body.optString("url", null));
                img.setFileName(body.optString("fileName", null));
                b = img;
                break;
            case "LOCATION":
                type = EMMessage.Type.LOCATION;
                b = new EMLocationMessageBody(body.optString("address", ""), body.optDouble("latitude", 0),
                        body.optDouble("longitude", 0));
                break;
            case "CUSTOM":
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
        JSONObject ext = o.optJSONObject("attributes");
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
        return request("POST", path, body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private Object request(String method, String path, byte[] body) throws RelayException {
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(baseUrl() + path).openConnection();
            c.setRequestMethod(method);
            c.setConnectTimeout(10_000);
            c.setReadTimeout(30_000);
            c.setRequestProperty("Accept", "application/json");
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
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
