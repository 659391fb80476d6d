// Stand-in for the Tencent place-search SDK's TencentSearch (its web service can't be had here): asks the
// backend stand-in for the places it serves, with an HTTP GET to the app's API base URL (system property
// "api.base.url", default https://api.service.example):
//   search:     GET /places/search?keyword=&lat=&lng=&radius=&autoExtend=&pageIndex=&pageSize=
//               (a Region boundary sends city= instead of lat/lng/radius)
//   suggestion: GET /places/suggestion?keyword=&region=&regionFix=&pageIndex=&pageSize=
// Reply: {"code":0,"message":"","data":[{"id","title","address","city","lat","lng"}, ...]} (the place
// store's own names are read too: locationId, location, locationDes, latitudes, longitudes).
// The listener hears on the main thread: onSuccess(200, result) or onFailure(status, message, error).
package com.tencent.lbssearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.param.SuggestionParam;
import com.tencent.lbssearch.object.result.SearchResultObject;
import com.tencent.lbssearch.object.result.SuggestionResultObject;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TencentSearch {
    private static final ExecutorService IO = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "TencentSearch");
        t.setDaemon(true);
        return t;
    });
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * The context is ignored here, so no app key is read, while the SDK's TencentSearch uses it to
     * read the app's map key from the manifest for its web service.
     */
    public TencentSearch(Context context) {
    }

    static String baseUrl() {
        String base = System.getProperty("api.base.url", "https://api.service.example");
        while (base.endsWith("/")) base = base.substring(0, base.length() - 1);
        return base;
    }

    @SuppressWarnings("unchecked")
    public <T> void search(SearchParam param, HttpResponseListener<T> listener) {
        request("/places/search?" + param.toQuery(), listener, data -> {
            SearchResultObject result = new SearchResultObject();
            for (int i = 0; i < data.length(); i++) {
                JSONObject o = data.getJSONObject(i);
                SearchResultObject.SearchResultData d = new SearchResultObject.SearchResultData();
                d.id = str(o, "id", "locationId");
                d.title = str(o, "title", "location");
                d.address = str(o, "address", "locationDes");
                d.latLng = latLng(o);
                result.data.add(d);
            }
            // Here count is the number of places on this page, and the result's status and message
            // stay 0 and null, whereas the SDK gives the total match count and fills status and
            // message from the service's reply.
            result.count = result.data.size();
            return (T) result;
        });
    }

    @SuppressWarnings("unchecked")
    public <T> void suggestion(SuggestionParam param, HttpResponseListener<T> listener) {
        request("/places/suggestion?" + param.toQuery(), listener, data -> {
            SuggestionResultObject result = new SuggestionResultObject();
            for (int i = 0; i < data.length(); i++) {
                JSONObject o = data.getJSONObject(i);
                SuggestionResultObject.SuggestionData d = new SuggestionResultObject.SuggestionData();
                d.id = str(o, "id", "locationId");
                d.title = str(o, "title", "location");
                d.address = str(o, "address", "locationDes");
                d.city = o.optString("city");
                d.latLng = latLng(o);
                result.data.add(d);
            }
            // As in search, count is this page's size rather than the total the SDK reports, and
            // status and message are left unset.
            result.count = result.data.size();
            return (T) result;
        });
    }

    private static String str(JSONObject o, String name, String alias) {
        return o.has(name) ? o.optString(name) : o.optString(alias);
    }

    private static double num(JSONObject o, String... names) {
        for (String n : names) if (o.has(n)) return o.optDouble(n, 0);
        return 0;
    }

    private static LatLng latLng(JSONObject o) {
        return new LatLng(num(o, "lat", "latitude", "latitudes"), num(o, "lng", "longitude", "longitudes"));
    }

    private interface Parser<T> {
        T parse(JSONArray data) throws JSONException;
    }

    private <T> void request(String pathAndQuery, HttpResponseListener<T> listener, Parser<T> parser) {
        final String url = baseUrl() + pathAndQuery;
        IO.execute(() -> {
            int status = -1;
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                c.setConnectTimeout(10000);
                c.setReadTimeout(10000);
                status = c.getResponseCode();
                InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
                String body = in == null ? "" : read(in);
                c.disconnect();
                if (status != 200) throw new IOException("HTTP " + status + " " + body);
                JSONObject reply = new JSONObject(body);
                int code = reply.optInt("code", 0);
                if (code != 0) throw new IOException("code " + code + " " + reply.optString("message"));
                JSONArray data = reply.optJSONArray("data");
                T result = parser.parse(data == null ? new JSONArray() : data);
                final int ok = status;
                main.post(() -> {
                    if (listener != null) listener.onSuccess(ok, result);
                });
            } catch (IOException | JSONException | RuntimeException e) {
                final int failed = status;
                main.post(() -> {
                    if (listener != null) listener.onFailure(failed, e.getMessage(), e);
                });
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
