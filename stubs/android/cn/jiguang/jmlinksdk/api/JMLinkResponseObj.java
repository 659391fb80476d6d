// Stand-in for JiGuang JMLink's response object: the parameters carried by the link that opened the app.
package cn.jiguang.jmlinksdk.api;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class JMLinkResponseObj {
    public final Map<String, String> paramMap;
    public final Uri uri;

    JMLinkResponseObj(Uri uri, Map<String, String> paramMap) {
        this.uri = uri;
        this.paramMap = new HashMap<>(paramMap);
    }
}
