// Stand-in for the EaseIMKit chat kit's com.hyphenate.easeui.utils.EaseCommonUtils: a one-line summary of a
// message (conversation list, notification) and its time.
package com.hyphenate.easeui.utils;

import android.text.TextUtils;

import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Unlike the kit's getMessageDigest, which takes a Context and reads its labels from string
 * resources, this stub takes only the message and returns fixed labels.
 */
public class EaseCommonUtils {

    public static String getMessageDigest(EMMessage message) {
        if (message == null) return "";
        switch (message.getType()) {
            case TXT:
                return ((EMTextMessageBody) message.getBody()).getMessage();
            case IMAGE:
                return "[图片]";
            case LOCATION:
                return "[位置]";
            case CUSTOM:
                EMCustomMessageBody body = (EMCustomMessageBody) message.getBody();
                String content = body.getParams().get("sysmsg_content");
                if (!TextUtils.isEmpty(content)) return content;
                switch (body.event()) {
                    case "CMRecommendUser":
                        return "[名片]";
                    case "CMRecommendCircle":
                        return "[圈子]";
                    case "CMRecommendDynamic":
                        return "[动态]";
                    case "CMCustomSysMsgActivityBegin":
                        return "[活动]";
                    default:
                        return "[消息]";
                }
            default:
                return "[消息]";
        }
    }

    /** HH:mm for today, MM-dd for an earlier day of this year, else yyyy-MM-dd. */
    public static String getTimestampString(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        String pattern;
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) pattern = "yyyy-MM-dd";
        else if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) pattern = "MM-dd HH:mm";
        else pattern = "HH:mm";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
