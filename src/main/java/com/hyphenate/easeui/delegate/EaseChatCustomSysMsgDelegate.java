/*
 * Claims chat list items that are custom messages with the event "CMCustomSysMsgText" and renders
 * them. Only CUSTOM messages carrying that exact event pass isForViewType. Those messages get an
 * EaseChatRowCustomSysMsg row, held by an EaseCustomViewHolder that carries the list click
 * listener.
 */
package com.hyphenate.easeui.delegate;

import android.view.View;
import android.view.ViewGroup;

import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.interfaces.MessageListItemClickListener;
import com.hyphenate.easeui.viewholder.EaseChatRowViewHolder;
import com.hyphenate.easeui.viewholder.EaseCustomViewHolder;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowCustomSysMsg;

public class EaseChatCustomSysMsgDelegate extends EaseMessageAdapterDelegate<EMMessage, EaseChatRowViewHolder> {

    private static final String TAG = "EaseChatCustomSysMsgPresenter";

    @Override
    public boolean isForViewType(EMMessage item, int position) {
        // The type test guards the cast below, so non-CUSTOM messages return false unread.
        if(item.getType() == EMMessage.Type.CUSTOM) {
            EMCustomMessageBody body = (EMCustomMessageBody)item.getBody();
            // Equality is exact, so "CMCustomSysMsgText" matches, while
            // "CMCustomSysMsgTextAndAction", which only begins with it, does not.
            return body.event().equals("CMCustomSysMsgText");
        }
        return false;
    }

    @Override
    protected EaseChatRow getEaseChatRow(ViewGroup parent, boolean isSender) {
        // The parent's context and the isSender flag decide how the row is built.
        return new EaseChatRowCustomSysMsg(parent.getContext(), isSender);
    }

    @Override
    protected EaseChatRowViewHolder createViewHolder(View view, MessageListItemClickListener itemClickListener) {
        return new EaseCustomViewHolder(view, itemClickListener);
    }

}
