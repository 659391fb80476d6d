// Stand-in for the EaseIMKit chat kit's com.hyphenate.easeui.domain.EaseUser (with the app's userExpert field):
// the name and avatar shown for a chat user.
package com.hyphenate.easeui.domain;

import android.text.TextUtils;

public class EaseUser {
    private final String username;
    private String nickname;
    private String avatar;
    private String userExpert;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    /** The nickname, or the user name while none is known. */
    public String getNickname() {
        return TextUtils.isEmpty(nickname) ? username : nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUserExpert() {
        return userExpert;
    }

    public void setUserExpert(String userExpert) {
        this.userExpert = userExpert;
    }
}
