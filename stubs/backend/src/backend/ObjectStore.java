/*
 * Stand-in for Aliyun OSS (object storage the app's OSSUtil uploads to with the real OSS Android SDK
 * 2.9.5), its CDN host (https://cdn.media-host.example/ + key) and the Aliyun VOD upload/play host.
 *
 *   PUT  //<key>        PutObject as the OSS SDK 2.9.5 sends it to an endpoint whose host is an IP address
 *                       (the STS reply's endPoint, http://127.0.0.1:<port>): the path is "/" + "/" + key and
 *                       the Host header is ClientConfiguration.ipWithHeader (OSSUtil sets the endpoint's
 *                       host; without it the SDK fails before sending). PUT /<key>
 *                       (a CNAME endpoint) and PUT /media/<key> (path style) are taken too.
 *                       Needs the header x-oss-security-token of an unexpired STS reply (else 403).
 *                       Answers 200 with ETag and x-oss-request-id (the JDK server sends them as "Etag" and
 *                       "X-oss-request-id", which the SDK does not read back: its result has them null).
 *   GET  /media/<key>   the object (the CDN setting cdn.media.url points here), the seed data's pictures
 *                       included (a placeholder of each one's size); an image style suffix
 *                       (_avatar, _small, ...) or ?x-oss-process=... is ignored. 404 when missing.
 *   PUT  /vod/<videoId> the video file, to the uploadAddress the VOD upload info names, with the header
 *                       X-Upload-Auth: <uploadAuth> of that reply (else 403).
 *   GET  /vod/<videoId> the uploaded video (the play URL).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class ObjectStore {
    private final Store store;
    private final Map<String, byte[]> objects = new HashMap<>();
    private final Map<String, String> types = new HashMap<>();

    /** Holds a plain placeholder, [pictures]/<width>x<height>.png, under each picture key of the data file. */
    ObjectStore(Store store, java.nio.file.Path pictures) throws IOException {
        this.store = store;
        for (Map.Entry<String, com.google.gson.JsonElement> e : store.data.getAsJsonObject("pictures").entrySet()) {
            com.google.gson.JsonArray size = e.getValue().getAsJsonArray();
            objects.put(e.getKey(), java.nio.file.Files.readAllBytes(pictures.resolve(size.get(0) + "x" + size.get(1) + ".png")));
            types.put(e.getKey(), "image/png");
        }
    }

    long size(String key) {
        synchronized (store) { return objects.containsKey(key) ? objects.get(key).length : 0; }
    }

    boolean has(String key) {
        synchronized (store) { return objects.containsKey(key); }
    }

    /** Serves PUT/GET/HEAD of objects; false when the request is not one. */
    boolean serve(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        // "//dynamic/1/a.jpg" reaches here parsed as authority "dynamic" and path "/1/a.jpg"
        java.net.URI uri = ex.getRequestURI();
        String raw = (uri.getRawAuthority() == null ? "" : uri.getRawAuthority()) + uri.getRawPath();
        String path = URLDecoder.decode(raw, StandardCharsets.UTF_8).replaceFirst("^/+", "");
        boolean vod = path.startsWith("vod/");
        String key = path.startsWith(Store.BUCKET + "/") ? path.substring(Store.BUCKET.length() + 1) : path;
        if ("PUT".equals(method)) {
            byte[] body = Backend.readAll(ex.getRequestBody());
            synchronized (store) {
                if (vod) {
                    String auth = store.videos.get(key.substring(4));
                    if (auth == null || !auth.equals(ex.getRequestHeaders().getFirst("X-Upload-Auth"))) {
                        Backend.send(ex, 403, "text/plain", "unknown video or upload auth".getBytes(StandardCharsets.UTF_8));
                        return true;
                    }
                    store.uploadedVideos.add(key.substring(4));
                } else {
                    Long exp = store.stsTokens.get(ex.getRequestHeaders().getFirst("x-oss-security-token"));
                    if (exp == null || exp < System.currentTimeMillis()) {
                        ex.getResponseHeaders().set("x-oss-request-id", Store.hex(8));
                        Backend.send(ex, 403, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>InvalidAccessKeyId</Code>"
                                + "<Message>The security token you provided is invalid.</Message><RequestId>0</RequestId><HostId>127.0.0.1</HostId></Error>")
                                .getBytes(StandardCharsets.UTF_8));
                        return true;
                    }
                }
                objects.put(key, body);
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                types.put(key, type == null ? "application/octet-stream" : type);
            }
            Backend.log("stored object " + key + " (" + body.length + " bytes)");
            ex.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(body)).toUpperCase() + "\"");
            ex.getResponseHeaders().set("x-oss-request-id", Store.hex(8));
            Backend.send(ex, 200, null, new byte[0]);
            return true;
        }
        if (!"GET".equals(method) && !"HEAD".equals(method)) return false;
        byte[] body;
        String type;
        synchronized (store) {
            String k = key;
            if (!objects.containsKey(k) && k.matches(".*_[a-z]+")) k = k.substring(0, k.lastIndexOf('_'));
            body = objects.get(k);
            type = types.get(k);
        }
        if (body == null) return false;
        Backend.send(ex, 200, type, body);
        return true;
    }
}
