// Stand-in for the Hyphenate chat SDK's com.hyphenate.chat.EMChatManager: the logged-in user's conversations,
// filled from the chat relay (history at login, then each poll), message sending through the relay, the
// message listeners, and what the relay does not keep: the user's sent messages, the read state and deleted
// conversations (kept on the device per user, so that all of it is there again at the next login).
package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.util.EMLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs message listeners and send callbacks on the main thread through client.runOnMain, unlike
 * the Hyphenate SDK, which calls them on its own background threads.
 */
public class EMChatManager {
    private static final String TAG = "EMChatManager";

    private final EMClient client;
    private final Map<String, EMConversation> conversations = new LinkedHashMap<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private final Object syncLock = new Object();
    private long cursor;
    private volatile boolean synced;
    private String lastError;

    EMChatManager(EMClient client) {
        this.client = client;
    }

    void onLogin(String user) {
        synchronized (syncLock) {
            synchronized (conversations) {
                conversations.clear();
            }
            cursor = 0;
            synced = false;
            loadSent(user);
        }
    }

    void onLogout() {
        synchronized (conversations) {
            conversations.clear();
        }
        synchronized (this) {
            deleted.clear();
        }
        synced = false;
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** Makes sure the conversations hold what the relay has for the user (the poller keeps them current). */
    public void loadAllConversations() {
        String user = client.getCurrentUser();
        if (user == null || synced) return;
        int s = client.session();
        // Unlike the SDK, whose call loads the conversations from its local store before it
        // returns, a call made on the main thread returns at once here, and the conversations fill
        // in later on the worker.
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            client.worker.execute(() -> sync(user, s));
        } else {
            sync(user, s);
        }
    }

    public Map<String, EMConversation> getAllConversations() {
        synchronized (conversations) {
            return new LinkedHashMap<>(conversations);
        }
    }

    public EMConversation getConversation(String id) {
        synchronized (conversations) {
            return conversations.get(id);
        }
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        synchronized (conversations) {
            EMConversation c = conversations.get(id);
            if (c == null && createIfNotExists && id != null) {
                c = new EMConversation(id);
                conversations.put(id, c);
                applyReadState(c);
            }
            return c;
        }
    }

    public boolean deleteConversation(String id, boolean deleteMessages) {
        EMConversation removed;
        synchronized (conversations) {
            removed = conversations.remove(id);
        }
        if (removed != null && deleteMessages) {
            EMMessage last = removed.getLastMessage();
            if (last != null) markDeleted(id, last.getMsgTime());
        }
        return removed != null;
    }

    public int getUnreadMessageCount() {
        int n = 0;
        for (EMConversation c : getAllConversations().values()) n += c.getUnreadMsgCount();
        return n;
    }

    public void markAllConversationsAsRead() {
        for (EMConversation c : getAllConversations().values()) c.markAllMessagesAsRead();
    }

    public EMMessage getMessage(String msgId) {
        for (EMConversation c : getAllConversations().values()) {
            EMMessage m = c.getMessage(msgId, false);
            if (m != null) return m;
        }
        return null;
    }

    /** Keeps a message on this device only (a tip shown in the chat); it is not sent. */
    public void saveMessage(EMMessage message) {
        message.localOnly = true;
        message.setStatus(EMMessage.Status.SUCCESS);
        EMConversation c = getConversation(message.conversationId(), EMConversation.EMConversationType.Chat, true);
        if (c != null) c.add(message);
    }

    /** Sends through the relay: images are uploaded first. The message's callback runs on the main thread. */
    public void sendMessage(EMMessage message) {
        String user = client.getCurrentUser();
        if (message.getFrom() == null) message.setFrom(user);
        EMConversation c = getConversation(message.conversationId(), EMConversation.EMConversationType.Chat, true);
        if (c != null) c.add(message);
        if (user == null) {
            fail(message, EMRelay.NETWORK_ERROR, "not logged in");
            return;
        }
        message.setStatus(EMMessage.Status.INPROGRESS);
        client.worker.execute(() -> {
            try {
                EMMessageBody b = message.getBody();
                if (b instanceof EMImageMessageBody && ((EMImageMessageBody) b).getRemoteUrl() == null) {
                    String local = ((EMImageMessageBody) b).getLocalUrl();
                    ((EMImageMessageBody) b).setRemoteUrl(EMRelay.imageDataUrl(readImage(local), local));
                }
                client.relay.send(message);
                message.setStatus(EMMessage.Status.SUCCESS);
                saveSent(user, message);
                EMCallBack cb = message.callback;
                if (cb != null) client.runOnMain(cb::onSuccess);
            } catch (EMRelay.RelayException e) {
                fail(message, e.code, e.getMessage());
            } catch (RuntimeException e) {
                fail(message, EMRelay.NETWORK_ERROR, String.valueOf(e));
            }
        });
    }

    /** The bytes of a local image: a file path, or a content: URI read through the app's content resolver. */
    private byte[] readImage(String local) throws EMRelay.RelayException {
        try (InputStream in = local.startsWith("content:") && client.getContext() != null
                ? client.getContext().getContentResolver().openInputStream(Uri.parse(local))
                : new FileInputStream(new File(local.startsWith("file:") ? Uri.parse(local).getPath() : local))) {
            if (in == null) throw new IOException("no stream");
            return EMRelay.readAll(in);
        } catch (IOException e) {
            throw new EMRelay.RelayException(EMRelay.NETWORK_ERROR, "cannot read " + local + ": " + e.getMessage());
        }
    }

    private void fail(EMMessage message, int code, String error) {
        EMLog.e(TAG, "send failed: " + error);
        message.setStatus(EMMessage.Status.FAIL);
        EMCallBack cb = message.callback;
        if (cb != null) client.runOnMain(() -> cb.onError(code, error));
    }

    /** One poll of the relay: adds what is new and hands the received messages to the listeners. */
    void sync(String user, int session) {
        List<EMMessage> received = new ArrayList<>();
        synchronized (syncLock) {
            if (!client.isSession(session)) return;
            long[] seq = new long[1];
            List<EMMessage> messages;
            try {
                messages = client.relay.fetch(user, cursor, seq);
                lastError = null;
            } catch (EMRelay.RelayException e) {
                if (!e.getMessage().equals(lastError)) EMLog.w(TAG, "poll: " + e.getMessage());
                lastError = e.getMessage();
                return;
            }
            if (!client.isSession(session)) return;
            cursor = seq[0];
            for (EMMessage m : messages) {
                if (m.getMsgTime() <= deletedUntil(m.conversationId())) continue;
                EMConversation c = getConversation(m.conversationId(), EMConversation.EMConversationType.Chat, true);
                if (c == null) continue;
                if (m.direct() == EMMessage.Direct.RECEIVE && m.getMsgTime() <= lastRead(c.conversationId())) {
                    m.setUnread(false);
                }
                if (c.add(m) && m.direct() == EMMessage.Direct.RECEIVE) received.add(m);
            }
            synced = true;
        }
        if (!received.isEmpty()) {
            client.runOnMain(() -> {
                if (!client.isSession(session)) return;
                for (EMMessageListener l : listeners) l.onMessageReceived(new ArrayList<>(received));
            });
        }
    }

    // ---- read state and deleted conversations, kept per user on the device ----

    private final Map<String, Long> deleted = new LinkedHashMap<>();

    private SharedPreferences prefs() {
        Context ctx = client.getContext();
        String user = client.getCurrentUser();
        if (ctx == null || user == null) return null;
        return ctx.getSharedPreferences("em_chat_" + user, Context.MODE_PRIVATE);
    }

    private long lastRead(String conversationId) {
        SharedPreferences p = prefs();
        return p == null ? 0 : p.getLong("read:" + conversationId, 0);
    }

    private void applyReadState(EMConversation c) {
        long t = lastRead(c.conversationId());
        for (EMMessage m : c.getAllMessages()) if (m.getMsgTime() <= t) m.setUnread(false);
    }

    /** Remembers up to which time the received messages of a conversation have been read. */
    void saveReadState(EMConversation c) {
        long t = 0;
        for (EMMessage m : c.getAllMessages()) {
            if (m.direct() != EMMessage.Direct.RECEIVE) continue;
            if (m.isUnread()) break;
            t = m.getMsgTime();
        }
        SharedPreferences p = prefs();
        String key = "read:" + c.conversationId();
        if (p != null && t > p.getLong(key, 0)) p.edit().putLong(key, t).apply();
    }

    /** The relay hands a user only the messages sent to them: the user's own sent messages are kept here. */
    private File sentFile(String user) {
        Context ctx = client.getContext();
        return ctx == null ? null : new File(ctx.getFilesDir(), "em_sent_" + user + ".jsonl");
    }

    private synchronized void saveSent(String user, EMMessage message) {
        File f = sentFile(user);
        if (f == null) return;
        try (Writer w = new OutputStreamWriter(new FileOutputStream(f, true), StandardCharsets.UTF_8)) {
            w.write(EMRelay.toJson(message).toString());
            w.write('\n');
        } catch (IOException e) {
            EMLog.w(TAG, "cannot keep sent message: " + e.getMessage());
        }
    }

    private void loadSent(String user) {
        File f = sentFile(user);
        if (f == null || !f.exists()) return;
        try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                if (line.isEmpty()) continue;
                EMMessage m = EMRelay.fromJson(new JSONObject(line), user);
                if (m == null || m.getMsgTime() <= deletedUntil(m.conversationId())) continue;
                EMConversation c = getConversation(m.conversationId(), EMConversation.EMConversationType.Chat, true);
                if (c != null) c.add(m);
            }
        } catch (IOException | JSONException e) {
            EMLog.w(TAG, "cannot read sent messages: " + e.getMessage());
        }
    }

    /** Messages of a deleted conversation up to its last one are not shown again. */
    private synchronized void markDeleted(String conversationId, long until) {
        deleted.put(conversationId, until);
        SharedPreferences p = prefs();
        if (p != null) p.edit().putLong("deleted:" + conversationId, until).apply();
    }

    private synchronized long deletedUntil(String conversationId) {
        Long t = deleted.get(conversationId);
        if (t != null) return t;
        SharedPreferences p = prefs();
        return p == null ? 0 : p.getLong("deleted:" + conversationId, 0);
    }
}
