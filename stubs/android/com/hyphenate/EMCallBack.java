// Stand-in for the Hyphenate chat SDK's com.hyphenate.EMCallBack (the SDK cannot run here: native code and
// its own server). Result callback of login, logout and message sending.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    default void onProgress(int progress, String status) {
    }
}
