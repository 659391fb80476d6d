// Stand-in for the EaseIMKit chat kit's com.hyphenate.easeui.modules.conversation.EaseConversationListFragment:
// a fragment showing the conversation list, refreshed on each return and on each message received.
package com.hyphenate.easeui.modules.conversation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.base.EaseBaseFragment;

import java.util.List;

/**
 * In this stub, the fragment builds its layout in code and reloads it in onResume and on every
 * received message. It listens for messages through an SDK listener that is added in onViewCreated
 * and removed in onDestroyView.
 */
public class EaseConversationListFragment extends EaseBaseFragment {
    protected EaseConversationListLayout conversationListLayout;

    private final EMMessageListener listener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            if (conversationListLayout != null) conversationListLayout.loadDefaultData();
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        conversationListLayout = new EaseConversationListLayout(inflater.getContext());
        conversationListLayout.init();
        return conversationListLayout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EMClient.getInstance().chatManager().addMessageListener(listener);
    }

    @Override
    public void onResume() {
        super.onResume();
        conversationListLayout.loadDefaultData();
    }

    @Override
    public void onDestroyView() {
        EMClient.getInstance().chatManager().removeMessageListener(listener);
        super.onDestroyView();
    }
}
