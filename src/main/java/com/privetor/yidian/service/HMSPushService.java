/*
 * Receives new push tokens from the Huawei push service and sends each usable one to the chat
 * client's server, logging success or failure.
 */
package com.privetor.yidian.service;

import com.huawei.hms.push.HmsMessageService;
import com.hyphenate.chat.EMClient;
import com.hyphenate.util.EMLog;

public class HMSPushService extends HmsMessageService {
    @Override
    public void onNewToken(String token) {
        // Null and empty tokens are only logged as failures.
        if (token != null && !token.equals("")) {
            EMLog.d("HWHMSPush", "service register huawei hms push token success");
            EMClient.getInstance().sendHMSPushTokenToServer(token);
        } else {
            EMLog.e("HWHMSPush", "service register huawei hms push token fail!");
        }
    }
}
