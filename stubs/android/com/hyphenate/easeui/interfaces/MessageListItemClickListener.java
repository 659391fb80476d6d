// Stand-in for the EaseIMKit chat kit's com.hyphenate.easeui.interfaces.MessageListItemClickListener: taps on a
// message row, handed from the rows to the chat layout.
package com.hyphenate.easeui.interfaces;

import android.view.View;

import com.hyphenate.chat.EMMessage;

public interface MessageListItemClickListener {
    /** true when handled */
    boolean onBubbleClick(EMMessage message);

    boolean onBubbleLongClick(View v, EMMessage message);

    void onUserAvatarClick(String username);

    /** Sends a failed message again; true when handled. */
    boolean onResendClick(EMMessage message);
}
