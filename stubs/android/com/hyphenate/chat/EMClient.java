// Stand-in for the Hyphenate chat SDK's com.hyphenate.chat.EMClient (native code and Hyphenate's server cannot
// run here). Logs the user in to the backend stand-in's chat relay (EMRelay), keeps that user's conversations
// (EMChatManager) and blacklist (EMContactManager), and while logged in polls the relay on a background thread
// for new messages, which reach the registered EMMessageListeners on the main thread. Like the SDK, it logs the
// last user in again at init until that user logs out.
package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMCallBack;
import com.hyphenate.util.EMLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EMClient {
    private static final String TAG = "EMClient";
    private static final long POLL_INTERVAL_MS = 1000;
    private static final EMClient INSTANCE = new EMClient();

    final EMRelay relay = new EMRelay();
    final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "em-worker");
        t.setDaemon(true);
        return t;
    });
    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMContactManager contactManager = new EMContactManager(this);
    private Context context;
    private EMOptions options = new EMOptions();
    private volatile String currentUser;
    /** Bumped at each login and logout; a poller stops when the session it started with is over. */
    private volatile int session;

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /** Logs the last user in again (the SDK's automatic login) when that user never logged out. */
    public void init(Context context, EMOptions options) {
        this.context = context == null ? null : context.getApplicationContext();
        if (options != null) this.options = options;
        SharedPreferences p = prefs();
        String user = p == null ? null : p.getString("user", null);
        if (user != null && currentUser == null) login(user, p.getString("password", ""), null);
    }

    private SharedPreferences prefs() {
        return context == null ? null : context.getSharedPreferences("em_client", Context.MODE_PRIVATE);
    }

    Context getContext() {
        return context;
    }

    public EMOptions getOptions() {
        return options;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public boolean isConnected() {
        return currentUser != null;
    }

    public void login(String username, String password, EMCallBack callback) {
        worker.execute(() -> {
            try {
                if (currentUser != null) endSession();
                relay.login(username, password);
                int mySession;
                synchronized (this) {
                    currentUser = username;
                    mySession = ++session;
                }
                chatManager.onLogin(username);
                contactManager.onLogin(username);
                startPolling(username, mySession);
                SharedPreferences p = prefs();
                if (p != null) p.edit().putString("user", username).putString("password", password).apply();
                EMLog.i(TAG, "logged in as " + username);
                if (callback != null) callback.onSuccess();
            } catch (EMRelay.RelayException e) {
                EMLog.e(TAG, "login failed: " + e.getMessage());
                SharedPreferences p = prefs();
                if (p != null && e.code == EMRelay.WRONG_PASSWORD) p.edit().clear().apply();
                if (callback != null) callback.onError(e.code, e.getMessage());
            }
        });
    }

    public int logout(boolean unbindToken) {
        logout(unbindToken, null);
        return 0;
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        endSession();
        SharedPreferences p = prefs();
        if (p != null) p.edit().clear().apply();
        if (callback != null) callback.onSuccess();
    }

    private synchronized void endSession() {
        session++;
        currentUser = null;
        chatManager.onLogout();
        contactManager.onLogout();
    }

    /** Push tokens have no use without Hyphenate's push service; the token is only logged. */
    public void sendHMSPushTokenToServer(String token) {
        EMLog.d(TAG, "HMS push token: " + token);
    }

    private void startPolling(String user, int mySession) {
        Thread t = new Thread(() -> {
            while (session == mySession) {
                chatManager.sync(user, mySession);
                try {
                    Thread.sleep(POLL_INTERVAL_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "em-poll-" + user);
        t.setDaemon(true);
        t.start();
    }

    boolean isSession(int s) {
        return session == s;
    }

    int session() {
        return session;
    }

    void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else new Handler(Looper.getMainLooper()).post(r);
    }
}
