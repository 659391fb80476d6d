// Stand-in for JiGuang JMLink's JMLinkAPI (cn.jiguang.sdk:jmlink is not served; its link service can't be
// had): routerV2 reads the query of the link that opened the app into paramMap and hands it to the
// response registered with register(). A missing link, or one with no query, is not routed.
package cn.jiguang.jmlinksdk.api;

import android.net.Uri;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class JMLinkAPI {
    private static final JMLinkAPI INSTANCE = new JMLinkAPI();
    private JMLinkResponse response;

    private JMLinkAPI() {
    }

    public static JMLinkAPI getInstance() {
        return INSTANCE;
    }

    public void register(JMLinkResponse response) {
        this.response = response;
    }

    public void routerV2(Uri uri) {
        if (uri == null || uri.isOpaque() || uri.getQuery() == null) return;
        Map<String, String> params = new LinkedHashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        if (params.isEmpty()) return;
        Log.i("JMLinkAPI", "route " + uri + " " + params);
        if (response != null) response.response(new JMLinkResponseObj(uri, params));
    }
}
