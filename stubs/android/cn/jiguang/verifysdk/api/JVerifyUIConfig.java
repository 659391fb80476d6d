// Stand-in for JiGuang JVerification's JVerifyUIConfig: how the one-tap login auth page looks (logo,
// masked number, login button, privacy line, the app's own views). LoginAuthActivity builds the page from it;
// sizes and offsets are in dp, image paths are drawable or mipmap names.
package cn.jiguang.verifysdk.api;

import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;

import java.util.ArrayList;
import java.util.List;

public class JVerifyUIConfig {
    final View loadingView;
    final Animation loadingAnimation;
    final boolean statusBarHidden;
    final boolean statusBarDarkMode;
    final boolean statusBarTransparent;
    final boolean navHidden;
    final int logoWidth;
    final int logoHeight;
    final int logoOffsetY;
    final String logoImgPath;
    final int logBtnOffsetY;
    final int logBtnWidth;
    final int logBtnHeight;
    final String logBtnText;
    final int logBtnTextSize;
    final int logBtnTextColor;
    final String logBtnImgPath;
    final boolean sloganHidden;
    final int numberColor;
    final int numFieldOffsetY;
    final int numberSize;
    final String checkedImgPath;
    final int privacyCheckboxSize;
    final int privacyTextSize;
    final int privacyOffsetY;
    final boolean privacyState;
    final boolean privacyUnderlineText;
    final int privacyOffsetX;
    final boolean privacyCheckboxHidden;
    final int appPrivacyBaseColor;
    final int appPrivacyLinkColor;
    final boolean privacyStatusBarDarkMode;
    final boolean privacyStatusBarTransparent;
    final boolean privacyStatusBarColorWithNav;
    final int privacyNavColor;
    final int privacyNavTitleTextColor;
    final int privacyNavTitleTextSize;
    final View privacyNavReturnBtn;
    final String[] appPrivacyOne;
    final String[] appPrivacyTwo;
    final String[] privacyText;
    final List<CustomView> customViews;

    static final class CustomView {
        final View view;
        final boolean finishFlag;
        final JVerifyUIClickCallback callback;

        CustomView(View view, boolean finishFlag, JVerifyUIClickCallback callback) {
            this.view = view;
            this.finishFlag = finishFlag;
            this.callback = callback;
        }
    }

    private JVerifyUIConfig(Builder b) {
        loadingView = b.loadingView;
        loadingAnimation = b.loadingAnimation;
        statusBarHidden = b.statusBarHidden;
        statusBarDarkMode = b.statusBarDarkMode;
        statusBarTransparent = b.statusBarTransparent;
        navHidden = b.navHidden;
        logoWidth = b.logoWidth;
        logoHeight = b.logoHeight;
        logoOffsetY = b.logoOffsetY;
        logoImgPath = b.logoImgPath;
        logBtnOffsetY = b.logBtnOffsetY;
        logBtnWidth = b.logBtnWidth;
        logBtnHeight = b.logBtnHeight;
        logBtnText = b.logBtnText;
        logBtnTextSize = b.logBtnTextSize;
        logBtnTextColor = b.logBtnTextColor;
        logBtnImgPath = b.logBtnImgPath;
        sloganHidden = b.sloganHidden;
        numberColor = b.numberColor;
        numFieldOffsetY = b.numFieldOffsetY;
        numberSize = b.numberSize;
        checkedImgPath = b.checkedImgPath;
        privacyCheckboxSize = b.privacyCheckboxSize;
        privacyTextSize = b.privacyTextSize;
        privacyOffsetY = b.privacyOffsetY;
        privacyState = b.privacyState;
        privacyUnderlineText = b.privacyUnderlineText;
        privacyOffsetX = b.privacyOffsetX;
        privacyCheckboxHidden = b.privacyCheckboxHidden;
        appPrivacyBaseColor = b.appPrivacyBaseColor;
        appPrivacyLinkColor = b.appPrivacyLinkColor;
        privacyStatusBarDarkMode = b.privacyStatusBarDarkMode;
        privacyStatusBarTransparent = b.privacyStatusBarTransparent;
        privacyStatusBarColorWithNav = b.privacyStatusBarColorWithNav;
        privacyNavColor = b.privacyNavColor;
        privacyNavTitleTextColor = b.privacyNavTitleTextColor;
        privacyNavTitleTextSize = b.privacyNavTitleTextSize;
        privacyNavReturnBtn = b.privacyNavReturnBtn;
        appPrivacyOne = b.appPrivacyOne;
        appPrivacyTwo = b.appPrivacyTwo;
        privacyText = b.privacyText;
        customViews = new ArrayList<>(b.customViews);
    }

    public static class Builder {
        private View loadingView;
        private Animation loadingAnimation;
        private boolean statusBarHidden = false;
        private boolean statusBarDarkMode = false;
        private boolean statusBarTransparent = false;
        private boolean navHidden = false;
        private int logoWidth = 70;
        private int logoHeight = 70;
        private int logoOffsetY = 50;
        private String logoImgPath;
        private int logBtnOffsetY = 250;
        private int logBtnWidth = 300;
        private int logBtnHeight = 45;
        private String logBtnText = "本机号码一键登录";
        private int logBtnTextSize = 16;
        private int logBtnTextColor = Color.WHITE;
        private String logBtnImgPath;
        private boolean sloganHidden = false;
        private int numberColor = Color.BLACK;
        private int numFieldOffsetY = 180;
        private int numberSize = 18;
        private String checkedImgPath;
        private int privacyCheckboxSize = 12;
        private int privacyTextSize = 12;
        private int privacyOffsetY = 30;
        private boolean privacyState = false;
        private boolean privacyUnderlineText = false;
        private int privacyOffsetX = 20;
        private boolean privacyCheckboxHidden = false;
        private int appPrivacyBaseColor = Color.GRAY;
        private int appPrivacyLinkColor = Color.BLUE;
        private boolean privacyStatusBarDarkMode = false;
        private boolean privacyStatusBarTransparent = false;
        private boolean privacyStatusBarColorWithNav = false;
        private int privacyNavColor = Color.WHITE;
        private int privacyNavTitleTextColor = Color.BLACK;
        private int privacyNavTitleTextSize = 16;
        private View privacyNavReturnBtn;
        private String[] appPrivacyOne;
        private String[] appPrivacyTwo;
        private String[] privacyText = {"登录即同意", "和", "、", "并使用本机号码登录"};
        private final List<CustomView> customViews = new ArrayList<>();

        public Builder setLoadingView(View view, Animation animation) {
            loadingView = view;
            loadingAnimation = animation;
            return this;
        }

        public Builder setAppPrivacyColor(int baseColor, int linkColor) {
            appPrivacyBaseColor = baseColor;
            appPrivacyLinkColor = linkColor;
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            appPrivacyOne = new String[]{name, url};
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            appPrivacyTwo = new String[]{name, url};
            return this;
        }

        public Builder setPrivacyText(String before, String between, String separator, String after) {
            privacyText = new String[]{before, between, separator, after};
            return this;
        }

        public Builder addCustomView(View view, boolean finishFlag, JVerifyUIClickCallback callback) {
            customViews.add(new CustomView(view, finishFlag, callback));
            return this;
        }

        public Builder setStatusBarHidden(boolean value) {
            statusBarHidden = value;
            return this;
        }

        public Builder setStatusBarDarkMode(boolean value) {
            statusBarDarkMode = value;
            return this;
        }

        public Builder setStatusBarTransparent(boolean value) {
            statusBarTransparent = value;
            return this;
        }

        public Builder setNavHidden(boolean value) {
            navHidden = value;
            return this;
        }

        public Builder setLogoWidth(int value) {
            logoWidth = value;
            return this;
        }

        public Builder setLogoHeight(int value) {
            logoHeight = value;
            return this;
        }

        public Builder setLogoOffsetY(int value) {
            logoOffsetY = value;
            return this;
        }

        public Builder setLogoImgPath(String value) {
            logoImgPath = value;
            return this;
        }

        public Builder setLogBtnOffsetY(int value) {
            logBtnOffsetY = value;
            return this;
        }

        public Builder setLogBtnWidth(int value) {
            logBtnWidth = value;
            return this;
        }

        public Builder setLogBtnHeight(int value) {
            logBtnHeight = value;
            return this;
        }

        public Builder setLogBtnText(String value) {
            logBtnText = value;
            return this;
        }

        public Builder setLogBtnTextSize(int value) {
            logBtnTextSize = value;
            return this;
        }

        public Builder setLogBtnTextColor(int value) {
            logBtnTextColor = value;
            return this;
        }

        public Builder setLogBtnImgPath(String value) {
            logBtnImgPath = value;
            return this;
        }

        public Builder setSloganHidden(boolean value) {
            sloganHidden = value;
            return this;
        }

        public Builder setNumberColor(int value) {
            numberColor = value;
            return this;
        }

        public Builder setNumFieldOffsetY(int value) {
            numFieldOffsetY = value;
            return this;
        }

        public Builder setNumberSize(int value) {
            numberSize = value;
            return this;
        }

        public Builder setCheckedImgPath(String value) {
            checkedImgPath = value;
            return this;
        }

        public Builder setPrivacyCheckboxSize(int value) {
            privacyCheckboxSize = value;
            return this;
        }

        public Builder setPrivacyTextSize(int value) {
            privacyTextSize = value;
            return this;
        }

        public Builder setPrivacyOffsetY(int value) {
            privacyOffsetY = value;
            return this;
        }

        public Builder setPrivacyState(boolean value) {
            privacyState = value;
            return this;
        }

        public Builder setPrivacyUnderlineText(boolean value) {
            privacyUnderlineText = value;
            return this;
        }

        public Builder setPrivacyOffsetX(int value) {
            privacyOffsetX = value;
            return this;
        }

        public Builder setPrivacyCheckboxHidden(boolean value) {
            privacyCheckboxHidden = value;
            return this;
        }

        public Builder setPrivacyStatusBarDarkMode(boolean value) {
            privacyStatusBarDarkMode = value;
            return this;
        }

        public Builder setPrivacyStatusBarTransparent(boolean value) {
            privacyStatusBarTransparent = value;
            return this;
        }

        public Builder setPrivacyStatusBarColorWithNav(boolean value) {
            privacyStatusBarColorWithNav = value;
            return this;
        }

        public Builder setPrivacyNavColor(int value) {
            privacyNavColor = value;
            return this;
        }

        public Builder setPrivacyNavTitleTextColor(int value) {
            privacyNavTitleTextColor = value;
            return this;
        }

        public Builder setPrivacyNavTitleTextSize(int value) {
            privacyNavTitleTextSize = value;
            return this;
        }

        public Builder setPrivacyNavReturnBtn(View value) {
            privacyNavReturnBtn = value;
            return this;
        }

        public JVerifyUIConfig build() {
            return new JVerifyUIConfig(this);
        }
    }
}
