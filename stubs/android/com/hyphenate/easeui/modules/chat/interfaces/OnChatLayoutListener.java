// Stand-in for the EaseIMKit chat kit's com.hyphenate.easeui.modules.chat.interfaces.OnChatLayoutListener: what
// the chat layout reports to its fragment.
package com.hyphenate.easeui.modules.chat.interfaces;

import android.view.View;

import com.hyphenate.chat.EMMessage;

public interface OnChatLayoutListener {
    /** true when handled */
    boolean onBubbleClick(EMMessage message);

    boolean onBubbleLongClick(View v, EMMessage message);

    void onUserAvatarClick(String username);

    /** A message was sent. */
    void onChatSuccess();
}
