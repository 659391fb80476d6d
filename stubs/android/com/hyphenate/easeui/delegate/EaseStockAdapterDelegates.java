// Part of the stand-in for the EaseIMKit chat kit: the kit's own delegates for text, image and location
// messages, and the last resort for any message no other delegate takes.
package com.hyphenate.easeui.delegate;

import android.view.View;
import android.view.ViewGroup;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.interfaces.MessageListItemClickListener;
import com.hyphenate.easeui.viewholder.EaseChatRowViewHolder;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowBubble;

public final class EaseStockAdapterDelegates {
    private EaseStockAdapterDelegates() {
    }

    abstract static class Base extends EaseMessageAdapterDelegate<EMMessage, EaseChatRowViewHolder> {
        @Override
        protected EaseChatRowViewHolder createViewHolder(View view, MessageListItemClickListener itemClickListener) {
            return new EaseChatRowViewHolder(view, itemClickListener);
        }
    }

    public static class Text extends Base {
        @Override
        public boolean isForViewType(EMMessage item, int position) {
            return item.getType() == EMMessage.Type.TXT;
        }

        @Override
        protected EaseChatRow getEaseChatRow(ViewGroup parent, boolean isSender) {
            return new EaseChatRowBubble.Text(parent.getContext(), isSender);
        }
    }

    public static class Image extends Base {
        @Override
        public boolean isForViewType(EMMessage item, int position) {
            return item.getType() == EMMessage.Type.IMAGE;
        }

        @Override
        protected EaseChatRow getEaseChatRow(ViewGroup parent, boolean isSender) {
            return new EaseChatRowBubble.Image(parent.getContext(), isSender);
        }
    }

    public static class Location extends Base {
        @Override
        public boolean isForViewType(EMMessage item, int position) {
            return item.getType() == EMMessage.Type.LOCATION;
        }

        @Override
        protected EaseChatRow getEaseChatRow(ViewGroup parent, boolean isSender) {
            return new EaseChatRowBubble.Location(parent.getContext(), isSender);
        }
    }

    public static class Unknown extends Base {
        @Override
        public boolean isForViewType(EMMessage item, int position) {
            return true;
        }

        @Override
        protected EaseChatRow getEaseChatRow(ViewGroup parent, boolean isSender) {
            return new EaseChatRowBubble.Unknown(parent.getContext(), isSender);
        }
    }
}
