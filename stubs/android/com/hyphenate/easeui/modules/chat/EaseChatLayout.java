// Stand-in for the EaseIMKit chat kit's com.hyphenate.easeui.modules.chat.EaseChatLayout, with the senders the
// app's fork of the kit added (cards, tips, 5-argument location, friend mode). Built in code: the message list
// (rows from the registered delegates), the input that sends text, and the extend menu (photo, live photo,
// user card, circle card, location) that friends get and that hands its taps to the custom chat listener.
// Each message sent carries the sender's profile (attributes toUserId, toUserName, toUserAvatar, toUserExpert).
package com.hyphenate.easeui.modules.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseIM;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.adapter.EaseMessageAdapter;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.interfaces.MessageListItemClickListener;
import com.hyphenate.easeui.model.EasePanelDynamicModel;
import com.hyphenate.easeui.model.EasePanelRelationModel;
import com.hyphenate.easeui.modules.EaseBaseLayout;
import com.hyphenate.easeui.modules.chat.interfaces.OnChatLayoutListener;
import com.hyphenate.easeui.modules.chat.interfaces.OnMessageListener;
import com.hyphenate.easeui.utils.EaseUserUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EaseChatLayout extends EaseBaseLayout implements MessageListItemClickListener {
    /** marks a tip kept on this device (panel and dynamic tips): a newer tip of the same event replaces it */
    private static final String ATTR_TIP = "ease_tip";

    private String conversationId;
    private EMConversation conversation;
    private RecyclerView messageList;
    private LinearLayoutManager layoutManager;
    private EaseMessageAdapter adapter;
    private EditText input;
    private TextView sendButton;
    private TextView extendButton;
    private LinearLayout extendMenu;
    private boolean isFriend;
    private OnChatLayoutListener listener;
    private OnMessageListener messageListener;
    private EaseChatFragment.EaseChatFragmentCustomChatListener customChatListener;

    private final EMMessageListener emListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            onReceived(messages);
        }
    };

    public EaseChatLayout(Context context) {
        this(context, null);
    }

    public EaseChatLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EaseChatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        EaseIM.getInstance().ensureInit(context);
        buildViews();
    }

    private int dp(float v) {
        return (int) dip2px(getContext(), v);
    }

    private void buildViews() {
        Context ctx = getContext();
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFF5F5F5);

        messageList = new RecyclerView(ctx);
        messageList.setId(R.id.ease_chat_message_list);
        layoutManager = new LinearLayoutManager(ctx);
        messageList.setLayoutManager(layoutManager);
        addView(messageList, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout bar = new LinearLayout(ctx);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.WHITE);
        bar.setPadding(dp(8), dp(6), dp(8), dp(6));
        extendButton = new TextView(ctx);
        extendButton.setId(R.id.ease_chat_extend_btn);
        extendButton.setText("+");
        extendButton.setTextSize(24);
        extendButton.setTextColor(0xFF555555);
        extendButton.setGravity(Gravity.CENTER);
        extendButton.setVisibility(GONE);
        extendButton.setOnClickListener(v -> extendMenu.setVisibility(extendMenu.getVisibility() == VISIBLE ? GONE : VISIBLE));
        bar.addView(extendButton, new LayoutParams(dp(36), dp(36)));
        input = new EditText(ctx);
        input.setId(R.id.ease_chat_input);
        input.setHint("说点什么…");
        input.setTextSize(15);
        input.setMaxLines(4);
        input.setImeOptions(EditorInfo.IME_ACTION_SEND);
        input.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_SEND) return false;
            sendInput();
            return true;
        });
        bar.addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        sendButton = new TextView(ctx);
        sendButton.setId(R.id.ease_chat_send_btn);
        sendButton.setText("发送");
        sendButton.setTextColor(Color.WHITE);
        sendButton.setGravity(Gravity.CENTER);
        sendButton.setPadding(dp(12), dp(6), dp(12), dp(6));
        GradientDrawable sendBg = new GradientDrawable();
        sendBg.setCornerRadius(dp(4));
        sendBg.setColor(0xFF3C8CE7);
        sendButton.setBackground(sendBg);
        sendButton.setEnabled(false);
        sendButton.setAlpha(0.5f);
        sendButton.setOnClickListener(v -> sendInput());
        input.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(Editable s) {
                boolean any = s.toString().trim().length() > 0;
                sendButton.setEnabled(any);
                sendButton.setAlpha(any ? 1f : 0.5f);
            }
        });
        LayoutParams sendLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        sendLp.leftMargin = dp(6);
        bar.addView(sendButton, sendLp);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        extendMenu = new LinearLayout(ctx);
        extendMenu.setOrientation(HORIZONTAL);
        extendMenu.setBackgroundColor(Color.WHITE);
        extendMenu.setPadding(0, dp(8), 0, dp(12));
        extendMenu.setVisibility(GONE);
        addMenuItem(R.id.ease_chat_menu_photo, "拍照", v -> { if (customChatListener != null) customChatListener.onPressToTakePhoto(v); });
        addMenuItem(R.id.ease_chat_menu_live_photo, "实况照片", v -> { if (customChatListener != null) customChatListener.onPressToLivePhoto(v); });
        addMenuItem(R.id.ease_chat_menu_user, "名片", v -> { if (customChatListener != null) customChatListener.onPressToUser(v); });
        addMenuItem(R.id.ease_chat_menu_circle, "圈子", v -> { if (customChatListener != null) customChatListener.onPressToShareCircle(v); });
        addMenuItem(R.id.ease_chat_menu_location, "位置", v -> { if (customChatListener != null) customChatListener.onPressToLocation(v); });
        addView(extendMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void addMenuItem(int id, String title, OnClickListener click) {
        TextView item = new TextView(getContext());
        item.setId(id);
        item.setText(title);
        item.setTextSize(13);
        item.setTextColor(0xFF333333);
        item.setGravity(Gravity.CENTER);
        item.setPadding(0, dp(10), 0, dp(10));
        item.setOnClickListener(v -> {
            extendMenu.setVisibility(GONE);
            click.onClick(v);
        });
        extendMenu.addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    /** Opens the conversation with a user (chatType is 1 for one-to-one chat, the only kind here). */
    public void init(String conversationId, int chatType) {
        this.conversationId = conversationId;
        // The chatType argument is ignored here and the conversation is always opened as
        // one-to-one. The kit's layout uses the chat type to choose a group or chat-room
        // conversation instead.
        this.conversation = EMClient.getInstance().chatManager()
                .getConversation(conversationId, EMConversation.EMConversationType.Chat, true);
        adapter = new EaseMessageAdapter(this);
        messageList.setAdapter(adapter);
    }

    /** Shows the conversation's messages and marks them read. */
    public void loadDefaultData() {
        if (conversation == null) return;
        conversation.markAllMessagesAsRead();
        refreshToLatest();
    }

    public String getConversationId() {
        return conversationId;
    }

    public EMConversation getConversation() {
        return conversation;
    }

    public void setOnChatLayoutListener(OnChatLayoutListener listener) {
        this.listener = listener;
    }

    public void setOnMessageListener(OnMessageListener listener) {
        this.messageListener = listener;
    }

    public void setCustomChatListener(EaseChatFragment.EaseChatFragmentCustomChatListener listener) {
        this.customChatListener = listener;
    }

    /** Friends (who follow each other) get the extend menu: photos, cards and location. */
    public void setFriend(boolean friend) {
        isFriend = friend;
        extendButton.setVisibility(friend ? VISIBLE : GONE);
        if (!friend) extendMenu.setVisibility(GONE);
    }

    public boolean isFriend() {
        return isFriend;
    }

    public void refreshMessages() {
        if (adapter != null && conversation != null) adapter.setData(conversation.getAllMessages());
    }

    public void refreshToLatest() {
        refreshMessages();
        if (adapter != null && adapter.getItemCount() > 0) messageList.scrollToPosition(adapter.getItemCount() - 1);
    }

    // ---- sending ----

    private void sendInput() {
        String text = input.getText().toString();
        if (text.trim().isEmpty()) return;
        input.setText("");
        sendTextMessage(text);
    }

    public void sendTextMessage(String content) {
        sendMessage(EMMessage.createTxtSendMessage(content, conversationId));
    }

    public void sendImageMessage(Uri imageUri) {
        sendMessage(EMMessage.createImageSendMessage(imageUri, false, conversationId));
    }

    /** A location; location is the place's name, thumbnailPath the storage key of the map snapshot. */
    public void sendLocationMessage(double latitude, double longitude, String locationAddress, String location,
                                    String thumbnailPath) {
        EMMessage m = EMMessage.createLocationSendMessage(latitude, longitude, locationAddress, conversationId);
        m.setAttribute("location", location == null ? "" : location);
        m.setAttribute("thumbnailPath", thumbnailPath == null ? "" : thumbnailPath);
        sendMessage(m);
    }

    /** A user's card (event CMRecommendUser). */
    public void sendCustomUserMsg(String userId, String avatar, String name, String signature, String userExpert) {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("userId", userId);
        p.put("avatar", avatar);
        p.put("name", name);
        p.put("signature", signature);
        p.put("userExpert", userExpert);
        sendMessage(EMMessage.createCustomSendMessage("CMRecommendUser", p, conversationId));
    }

    /** A circle's card (event CMRecommendCircle). */
    public void sendCustomCircleMsg(String circleId, String image, String name, String member, String hot) {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("circleId", circleId);
        p.put("image", image);
        p.put("name", name);
        p.put("member", member);
        p.put("hot", hot);
        sendMessage(EMMessage.createCustomSendMessage("CMRecommendCircle", p, conversationId));
    }

    /** The panel tip at the top of the chat (event CMRecommendPanel), kept on this device only. */
    public void sendPanelTipMsg(EasePanelRelationModel model, String avatar) {
        Gson gson = new Gson();
        Map<String, String> p = new LinkedHashMap<>();
        p.put("otherAvatar", model.getUserAvatar());
        p.put("avatar", avatar);
        p.put("rank", String.valueOf(model.getRanking()));
        p.put("flag", String.valueOf(model.getFlag()));
        p.put("interest", gson.toJson(model.getInterestList() != null ? model.getInterestList() : new ArrayList<>()));
        p.put("otherInterest", gson.toJson(model.getOtherInterestList() != null ? model.getOtherInterestList() : new ArrayList<>()));
        saveTip("CMRecommendPanel", p);
    }

    /** A dynamic tip (event CMRecommendDynamic), kept on this device only. */
    public void sendDynTipMsg(EasePanelDynamicModel model) {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("dynamicId", String.valueOf(model.getDynamicId()));
        p.put("name", model.getName());
        p.put("content", model.getContent());
        p.put("avatar", model.getAvatar());
        p.put("type", String.valueOf(model.getType()));
        p.put("avatarNum", String.valueOf(model.getAvatarNum()));
        saveTip("CMRecommendDynamic", p);
    }

    private void saveTip(String event, Map<String, String> params) {
        if (conversation == null) return;
        for (EMMessage old : conversation.getAllMessages()) {
            if (old.getBooleanAttribute(ATTR_TIP, false) && old.getBody() instanceof EMCustomMessageBody
                    && event.equals(((EMCustomMessageBody) old.getBody()).event())) {
                conversation.removeMessage(old.getMsgId());
            }
        }
        EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.CUSTOM);
        m.setFrom(conversationId);
        EMCustomMessageBody body = new EMCustomMessageBody(event);
        body.setParams(params);
        m.setBody(body);
        m.setUnread(false);
        m.setAttribute(ATTR_TIP, true);
        EMClient.getInstance().chatManager().saveMessage(m);
        refreshToLatest();
    }

    /** Adds the sender's profile and the listener's attributes, then sends through the SDK. */
    public void sendMessage(EMMessage message) {
        if (TextUtils.isEmpty(conversationId)) return;
        String me = EMClient.getInstance().getCurrentUser();
        if (me != null) {
            EaseUser user = EaseUserUtils.getUserInfo(me);
            message.setAttribute("toUserId", me);
            message.setAttribute("toUserName", user.getNickname());
            message.setAttribute("toUserAvatar", user.getAvatar() == null ? "" : user.getAvatar());
            message.setAttribute("toUserExpert", user.getUserExpert() == null ? "" : user.getUserExpert());
        }
        if (messageListener != null) messageListener.onAddMessageAttributes(message);
        message.setMessageStatusCallback(new com.hyphenate.EMCallBack() {
            @Override
            public void onSuccess() {
                refreshMessages();
                if (listener != null) listener.onChatSuccess();
            }

            @Override
            public void onError(int code, String error) {
                refreshMessages();
            }
        });
        EMClient.getInstance().chatManager().sendMessage(message);
        refreshToLatest();
    }

    // ---- receiving ----

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EMClient.getInstance().chatManager().addMessageListener(emListener);
        refreshToLatest();
    }

    @Override
    protected void onDetachedFromWindow() {
        EMClient.getInstance().chatManager().removeMessageListener(emListener);
        super.onDetachedFromWindow();
    }

    private void onReceived(List<EMMessage> messages) {
        boolean any = false;
        for (EMMessage m : messages) {
            if (conversationId == null || !conversationId.equals(m.conversationId())) continue;
            any = true;
            if (messageListener != null) {
                if (!TextUtils.isEmpty(m.getStringAttribute("toUserId"))) messageListener.onMessageAttributesChanged(m);
                messageListener.onUpdateMessageNum(m);
            } else if (conversation != null) {
                conversation.markMessageAsRead(m.getMsgId());
            }
        }
        if (any) refreshToLatest();
    }

    // ---- row taps ----

    @Override
    public boolean onBubbleClick(EMMessage message) {
        return listener != null && listener.onBubbleClick(message);
    }

    @Override
    public boolean onBubbleLongClick(View v, EMMessage message) {
        return listener != null && listener.onBubbleLongClick(v, message);
    }

    @Override
    public void onUserAvatarClick(String username) {
        if (listener != null) listener.onUserAvatarClick(username);
    }

    @Override
    public boolean onResendClick(EMMessage message) {
        if (message.status() != EMMessage.Status.FAIL) return false;
        message.setStatus(EMMessage.Status.CREATE);
        EMClient.getInstance().chatManager().sendMessage(message);
        refreshMessages();
        return true;
    }
}
