// Stand-in for the EaseIMKit chat kit's com.hyphenate.easeui.viewholder.EaseCustomViewHolder: the holder of a
// custom-message row.
package com.hyphenate.easeui.viewholder;

import android.view.View;

import androidx.annotation.NonNull;

import com.hyphenate.easeui.interfaces.MessageListItemClickListener;

public class EaseCustomViewHolder extends EaseChatRowViewHolder {
    public EaseCustomViewHolder(@NonNull View itemView, MessageListItemClickListener itemClickListener) {
        super(itemView, itemClickListener);
    }
}
