// Stand-in for the EaseIMKit chat kit's OnConversationChangeListener: changes the conversation list makes.
package com.hyphenate.easeui.modules.conversation.interfaces;

public interface OnConversationChangeListener {
    /** The user deletes the conversation at position (called while it is still in the list). */
    void notifyItemRemove(int position);

    void notifyAllChange();

    void notifyItemChange(int position);
}
