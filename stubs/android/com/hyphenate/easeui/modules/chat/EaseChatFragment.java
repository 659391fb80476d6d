// Stand-in for the EaseIMKit chat kit's com.hyphenate.easeui.modules.chat.EaseChatFragment, with what the app's
// fork added (onLoadCompleteMessageListener, the custom chat listener of the extend menu). Shows the chat layout
// for the conversation named by the argument "conversationId" (or set through setConversationId).
package com.hyphenate.easeui.modules.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.interfaces.OnLoadCompleteMessageListener;
import com.hyphenate.easeui.modules.chat.interfaces.OnChatLayoutListener;
import com.hyphenate.easeui.ui.base.EaseBaseFragment;

public class EaseChatFragment extends EaseBaseFragment implements OnChatLayoutListener {

    /** The extend menu's items. */
    public interface EaseChatFragmentCustomChatListener {
        void onPressToTakePhoto(View v);

        void onPressToLivePhoto(View v);

        void onPressToShareCircle(View v);

        void onPressToUser(View v);

        void onPressToLocation(View v);
    }

    protected EaseChatLayout chatLayout;
    /**
     * The chat type stays 1 because this stub never reads a chat type from the arguments, unlike
     * the kit's fragment, which takes it from the argument "chatType".
     */
    protected int chatType = 1;
    private String conversationId;
    private boolean started;
    private OnLoadCompleteMessageListener onLoadCompleteMessageListener;
    private OnChatLayoutListener chatLayoutListener;
    private EaseChatFragmentCustomChatListener customChatListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        chatLayout = new EaseChatLayout(inflater.getContext());
        chatLayout.setId(R.id.ease_chat_layout);
        return chatLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        // Only "conversationId" is read from the arguments, and only when setConversationId has
        // not already set one.
        if (conversationId == null && args != null) conversationId = args.getString("conversationId");
        started = true;
        initChat();
    }

    private void initChat() {
        if (chatLayout == null || conversationId == null) return;
        chatLayout.setOnChatLayoutListener(chatLayoutListener != null ? chatLayoutListener : this);
        chatLayout.setCustomChatListener(customChatListener);
        chatLayout.init(conversationId, chatType);
        chatLayout.loadDefaultData();
        if (onLoadCompleteMessageListener != null) onLoadCompleteMessageListener.onSuccess();
    }

    public EaseChatLayout getChatLayout() {
        return chatLayout;
    }

    public String getConversationId() {
        return conversationId;
    }

    /** Opens another conversation (nothing changes when it is the one shown). */
    public void setConversationId(String conversationId) {
        if (conversationId == null ? this.conversationId == null : conversationId.equals(this.conversationId)) return;
        this.conversationId = conversationId;
        if (started) initChat();
    }

    public EMConversation getConversation() {
        return EMClient.getInstance().chatManager()
                .getConversation(conversationId, EMConversation.EMConversationType.Chat, true);
    }

    public OnLoadCompleteMessageListener getOnLoadCompleteMessageListener() {
        return onLoadCompleteMessageListener;
    }

    public void setOnLoadCompleteMessageListener(OnLoadCompleteMessageListener listener) {
        this.onLoadCompleteMessageListener = listener;
    }

    public void setOnChatLayoutListener(OnChatLayoutListener listener) {
        this.chatLayoutListener = listener;
        if (chatLayout != null) chatLayout.setOnChatLayoutListener(listener);
    }

    public void setCustomChatListener(EaseChatFragmentCustomChatListener listener) {
        this.customChatListener = listener;
        if (chatLayout != null) chatLayout.setCustomChatListener(listener);
    }

    @Override
    public boolean onBubbleClick(EMMessage message) {
        return false;
    }

    @Override
    public boolean onBubbleLongClick(View v, EMMessage message) {
        return false;
    }

    @Override
    public void onUserAvatarClick(String username) {
    }

    @Override
    public void onChatSuccess() {
    }
}
