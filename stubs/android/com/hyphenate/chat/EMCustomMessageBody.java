// Stand-in for the Hyphenate chat SDK's com.hyphenate.chat.EMCustomMessageBody: an app-defined event name with
// string parameters (the app's cards and the server's system messages).
package com.hyphenate.chat;

import java.util.LinkedHashMap;
import java.util.Map;

public class EMCustomMessageBody extends EMMessageBody {
    private String event;
    private Map<String, String> params = new LinkedHashMap<>();

    public EMCustomMessageBody(String event) {
        this.event = event == null ? "" : event;
    }

    public String event() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event == null ? "" : event;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params == null ? new LinkedHashMap<>() : new LinkedHashMap<>(params);
    }

    @Override
    public String toString() {
        return "custom:" + event + params;
    }
}
