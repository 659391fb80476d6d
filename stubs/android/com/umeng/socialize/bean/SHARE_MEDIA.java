// Stand-in for Umeng share's SHARE_MEDIA: the share targets the app offers; toString() gives each
// target's platform name (WEIXIN_CIRCLE is "WxCircle"), which the app matches on.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("WEIXIN"),
    WEIXIN_CIRCLE("WxCircle"),
    QQ("QQ"),
    QZONE("QZONE");

    private final String platformName;

    SHARE_MEDIA(String platformName) {
        this.platformName = platformName;
    }

    @Override
    public String toString() {
        return platformName;
    }
}
