// Stand-in for JiGuang JVerification's VerifyListener: the one-tap login result (6000 with the login
// token on success, 6002 when the user leaves the auth page, other codes on failure).
package cn.jiguang.verifysdk.api;

public interface VerifyListener {
    void onResult(int code, String content, String operator);
}
