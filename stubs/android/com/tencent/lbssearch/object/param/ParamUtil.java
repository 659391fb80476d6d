// Part of the Tencent place-search stand-in: URL-encodes query values.
package com.tencent.lbssearch.object.param;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

final class ParamUtil {
    private ParamUtil() {
    }

    static String enc(String value) {
        if (value == null) return "";
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
