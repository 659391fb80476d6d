// Stand-in for the Hyphenate chat SDK's com.hyphenate.chat.EMContactManager: the logged-in user's blacklist
// (kept by the chat relay, so the backend's blacklist endpoint shows the same users and the relay refuses
// their messages) and contact deletion.
package com.hyphenate.chat;

import com.hyphenate.util.EMLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMContactManager {
    private static final String TAG = "EMContactManager";

    private final EMClient client;
    private final List<String> blacklist = new CopyOnWriteArrayList<>();

    EMContactManager(EMClient client) {
        this.client = client;
    }

    void onLogin(String user) {
        blacklist.clear();
        try {
            blacklist.addAll(client.relay.blacklist(user));
        } catch (EMRelay.RelayException e) {
            EMLog.w(TAG, "blacklist: " + e.getMessage());
        }
    }

    void onLogout() {
        blacklist.clear();
    }

    public List<String> getBlackListUsernames() {
        return new ArrayList<>(blacklist);
    }

    public void addUserToBlackList(String username, boolean both) {
        if (!blacklist.contains(username)) blacklist.add(username);
        relayBlock(username, true);
    }

    public void removeUserFromBlackList(String username) {
        blacklist.remove(username);
        relayBlock(username, false);
    }

    /** The unblock run on the SDK's worker, reporting its end to the callback there. */
    public void asyncRemoveUserFromBlackList(String username, com.hyphenate.EMCallBack callback) {
        client.worker.execute(() -> {
            removeUserFromBlackList(username);
            callback.onSuccess();
        });
    }

    /** The relay keeps no contact list (friendship is the backend's follow data): nothing to remove there. */
    public void deleteContact(String username) {
        EMLog.i(TAG, "contact deleted: " + username);
    }

    private void relayBlock(String username, boolean block) {
        String user = client.getCurrentUser();
        if (user == null) return;
        client.worker.execute(() -> {
            try {
                client.relay.setBlocked(user, username, block);
            } catch (EMRelay.RelayException e) {
                EMLog.w(TAG, "blacklist " + username + ": " + e.getMessage());
            }
        });
    }
}
