/*
 * Claims chat list items that are custom messages with the event "CMCustomSysMsgTextAndAction" and
 * renders them. isForViewType keeps only CUSTOM messages with that event. getEaseChatRow builds an
 * EaseChatRowCustomSysAndActionMsg for the given side, and createViewHolder wraps a view in an
 * EaseCustomViewHolder with the click listener.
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
import com.hyphenate.easeui.widget.chatrow.EaseChatRowCustomSysAndActionMsg;

public class EaseChatCustomSysAndActionMsgDelegate extends EaseMessageAdapterDelegate<EMMessage, EaseChatRowViewHolder> {

    private static final String TAG = "EaseChatCustomSysMsgPresenter";

    @Override
    public boolean isForViewType(EMMessage item, int position) {
        // Messages of any type other than CUSTOM skip the cast and return false.
        if(item.getType() == EMMessage.Type.CUSTOM) {
            EMCustomMessageBody body = (EMCustomMessageBody)item.getBody();
            // Only the whole string "CMCustomSysMsgTextAndAction" matches; "CMCustomSysMsgText",
            // although it is a prefix, returns false here.
            return body.event().equals("CMCustomSysMsgTextAndAction");
        }
        return false;
    }

    @Override
    protected EaseChatRow getEaseChatRow(ViewGroup parent, boolean isSender) {
        // isSender selects the sending or receiving form of the row.
        return new EaseChatRowCustomSysAndActionMsg(parent.getContext(), isSender);
    }

    @Override
    protected EaseChatRowViewHolder createViewHolder(View view, MessageListItemClickListener itemClickListener) {
        return new EaseCustomViewHolder(view, itemClickListener);
    }

}
