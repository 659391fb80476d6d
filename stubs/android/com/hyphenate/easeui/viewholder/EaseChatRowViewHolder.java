// Stand-in for the EaseIMKit chat kit's com.hyphenate.easeui.viewholder.EaseChatRowViewHolder: the holder of one
// message row (an EaseChatRow) in the chat's message list.
package com.hyphenate.easeui.viewholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.interfaces.MessageListItemClickListener;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

public class EaseChatRowViewHolder extends RecyclerView.ViewHolder {
    protected final MessageListItemClickListener mItemClickListener;

    public EaseChatRowViewHolder(@NonNull View itemView, MessageListItemClickListener itemClickListener) {
        super(itemView);
        this.mItemClickListener = itemClickListener;
    }

    public EaseChatRow getChatRow() {
        return (EaseChatRow) itemView;
    }

    /**
     * This always shows the time, unlike the kit's row, which hides it when the previous message
     * is close in time.
     */
    public void setData(EMMessage item, int position) {
        setData(item, position, true);
    }

    public void setData(EMMessage item, int position, boolean showTimestamp) {
        getChatRow().setUpView(item, position, mItemClickListener, showTimestamp);
    }
}
