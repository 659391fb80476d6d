/*
 * Claims chat list items that are custom messages with the event "CMRecommendDynamic" and renders
 * them. isForViewType filters on message type and then on event name. The other two overrides
 * produce an EaseChatRowCustomDyn row and its EaseCustomViewHolder.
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
import com.hyphenate.easeui.widget.chatrow.EaseChatRowCustomDyn;

public class EaseChatCustomDynDelegate extends EaseMessageAdapterDelegate<EMMessage, EaseChatRowViewHolder> {

    private static final String TAG = "EaseChatCustomPresenter";

    @Override
    public boolean isForViewType(EMMessage item, int position) {
        // Checking the type first keeps the cast below limited to CUSTOM messages, since other
        // types carry other body classes.
        if(item.getType() == EMMessage.Type.CUSTOM) {
            EMCustomMessageBody body = (EMCustomMessageBody)item.getBody();
            // For example, a CUSTOM message with the event "CMRecommendDynamic" returns true,
            // while one with "CMRecommendCircle" returns false.
            return body.event().equals("CMRecommendDynamic");
        }
        return false;
    }

    @Override
    protected EaseChatRow getEaseChatRow(ViewGroup parent, boolean isSender) {
        return new EaseChatRowCustomDyn(parent.getContext(), isSender);
    }

    @Override
    protected EaseChatRowViewHolder createViewHolder(View view, MessageListItemClickListener itemClickListener) {
        // The holder keeps the given click listener, so clicks on this row reach the same listener
        // as other rows.
        return new EaseCustomViewHolder(view, itemClickListener);
    }

}
