// Stand-in for the EaseIMKit chat kit's com.hyphenate.easeui.utils.EaseUserUtils: looks chat users up through
// the app's profile provider, else through the profile a sender attaches to its messages (attributes
// toUserName/toUserAvatar/toUserExpert), else by user name alone; shows their names and avatars.
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseIM;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.provider.EaseUserProfileProvider;

import java.util.List;

public class EaseUserUtils {

    /** Media keys (avatars, images) are relative to this host, as everywhere in the app. */
    public static String getMediaUrl(String key) {
        if (TextUtils.isEmpty(key)) return null;
        if (key.startsWith("http://") || key.startsWith("https://") || key.startsWith("/") || key.startsWith("file:")) {
            return key;
        }
        String base = System.getProperty("cdn.media.url", "https://cdn.media-host.example/");
        return base.endsWith("/") ? base + key : base + "/" + key;
    }

    /**
     * Unlike the kit, whose getUserInfo returns the profile provider's answer or null, this stub
     * never returns null. It falls back to the latest received message that carries toUserName, or
     * to a bare user by name.
     */
    public static EaseUser getUserInfo(String username) {
        EaseUserProfileProvider provider = EaseIM.getInstance().getUserProvider();
        EaseUser user = provider != null ? provider.getUser(username) : null;
        if (user != null) return user;
        user = new EaseUser(username);
        EMConversation c = username == null ? null : EMClient.getInstance().chatManager().getConversation(username);
        if (c != null) {
            List<EMMessage> messages = c.getAllMessages();
            for (int i = messages.size() - 1; i >= 0; i--) {
                EMMessage m = messages.get(i);
                if (m.direct() == EMMessage.Direct.RECEIVE && !TextUtils.isEmpty(m.getStringAttribute("toUserName"))) {
                    user.setNickname(m.getStringAttribute("toUserName"));
                    user.setAvatar(m.getStringAttribute("toUserAvatar"));
                    user.setUserExpert(m.getStringAttribute("toUserExpert"));
                    break;
                }
            }
        }
        return user;
    }

    public static void setUserNick(String username, TextView textView) {
        if (textView != null) textView.setText(getUserInfo(username).getNickname());
    }

    public static void setUserAvatar(Context context, String username, ImageView imageView) {
        GradientDrawable placeholder = new GradientDrawable();
        placeholder.setShape(GradientDrawable.OVAL);
        placeholder.setColor(0xFFD6D6D6);
        String url = getMediaUrl(getUserInfo(username).getAvatar());
        if (url == null) {
            imageView.setImageDrawable(placeholder);
        } else {
            Glide.with(context).load(url).apply(RequestOptions.circleCropTransform().placeholder(placeholder)
                    .error(placeholder)).into(imageView);
        }
    }
}
