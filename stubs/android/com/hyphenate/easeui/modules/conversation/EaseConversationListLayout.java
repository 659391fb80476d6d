// Stand-in for the EaseIMKit chat kit's com.hyphenate.easeui.modules.conversation.EaseConversationListLayout:
// the logged-in user's conversations from the SDK stand-in, latest first, with unread counts; a tap opens a
// conversation (item click listener), a long press offers to delete it.
package com.hyphenate.easeui.modules.conversation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseIM;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.interfaces.OnItemClickListener;
import com.hyphenate.easeui.modules.EaseBaseLayout;
import com.hyphenate.easeui.modules.conversation.interfaces.OnConversationChangeListener;
import com.hyphenate.easeui.modules.conversation.model.EaseConversationInfo;
import com.hyphenate.easeui.modules.menu.EasePopupMenuHelper;
import com.hyphenate.easeui.modules.menu.OnPopupMenuItemClickListener;
import com.hyphenate.easeui.modules.menu.OnPopupMenuPreShowListener;

import java.util.ArrayList;
import java.util.List;

/**
 * In this stub, loadDefaultData reads every SDK conversation on the calling thread, skips those
 * with no last message and sorts the rest newest first by that message's time. init must run
 * before anything shows, and calling it again does nothing. A long press shows a one-item popup
 * whose delete entry runs only when the app's popup listener does not claim the item. Deleting
 * calls the change listener if one is set and otherwise deletes the conversation in the SDK, then
 * removes the row.
 */
public class EaseConversationListLayout extends EaseBaseLayout implements EaseConversationListAdapter.RowListener {
    private RecyclerView recyclerView;
    private EaseConversationListAdapter listAdapter;
    private OnItemClickListener itemClickListener;
    private OnPopupMenuItemClickListener popupMenuItemClickListener;
    private OnPopupMenuPreShowListener popupMenuPreShowListener;
    private OnConversationChangeListener conversationChangeListener;

    public EaseConversationListLayout(Context context) {
        this(context, null);
    }

    public EaseConversationListLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EaseConversationListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        EaseIM.getInstance().ensureInit(context);
        setOrientation(VERTICAL);
        listAdapter = new EaseConversationListAdapter(this);
    }

    /** Builds the list. */
    public void init() {
        if (recyclerView != null) return;
        recyclerView = new RecyclerView(getContext());
        recyclerView.setId(R.id.ease_conversation_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(listAdapter);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Reads the conversations that have messages, latest first. */
    public void loadDefaultData() {
        List<EaseConversationInfo> infos = new ArrayList<>();
        for (EMConversation c : EMClient.getInstance().chatManager().getAllConversations().values()) {
            EMMessage last = c.getLastMessage();
            if (last == null) continue;
            EaseConversationInfo info = new EaseConversationInfo();
            info.setInfo(c);
            info.setTimestamp(last.getMsgTime());
            infos.add(info);
        }
        infos.sort((a, b) -> Long.compare(b.getTimestamp(), a.getTimestamp()));
        listAdapter.setData(infos);
    }

    public void refreshList() {
        listAdapter.notifyDataSetChanged();
    }

    public EaseConversationListAdapter getListAdapter() {
        return listAdapter;
    }

    public EaseConversationInfo getItem(int position) {
        return listAdapter.getItem(position);
    }

    /** Marks the conversation at position read. */
    public void makeConversionRead(int position, EaseConversationInfo info) {
        if (info != null && info.getInfo() instanceof EMConversation) {
            ((EMConversation) info.getInfo()).markAllMessagesAsRead();
        }
        listAdapter.notifyItemChanged(position);
    }

    /** Deletes the conversation at position from the list (the change listener deletes it in the SDK). */
    public void deleteConversation(int position) {
        if (position < 0 || position >= listAdapter.mData.size()) return;
        if (conversationChangeListener != null) {
            conversationChangeListener.notifyItemRemove(position);
        } else {
            EMConversation c = (EMConversation) listAdapter.getItem(position).getInfo();
            EMClient.getInstance().chatManager().deleteConversation(c.conversationId(), true);
        }
        listAdapter.mData.remove(position);
        listAdapter.notifyItemRemoved(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnPopupMenuItemClickListener(OnPopupMenuItemClickListener listener) {
        this.popupMenuItemClickListener = listener;
    }

    public void setOnPopupMenuPreShowListener(OnPopupMenuPreShowListener listener) {
        this.popupMenuPreShowListener = listener;
    }

    public void setOnConversationChangeListener(OnConversationChangeListener listener) {
        this.conversationChangeListener = listener;
    }

    @Override
    public void onClick(View v, int position) {
        if (position >= 0 && itemClickListener != null) itemClickListener.onItemClick(v, position);
    }

    @Override
    public void onLongClick(View v, int position) {
        if (position < 0) return;
        EasePopupMenuHelper menu = new EasePopupMenuHelper();
        menu.initMenu(v, position);
        menu.addItemMenu(0, R.id.ease_action_delete_conversation, 0, "删除会话");
        menu.setOnPopupMenuItemClickListener((item, pos) -> {
            if (popupMenuItemClickListener != null && popupMenuItemClickListener.onMenuItemClick(item, pos)) return true;
            if (item.getItemId() == R.id.ease_action_delete_conversation) {
                deleteConversation(pos);
                return true;
            }
            return false;
        });
        if (popupMenuPreShowListener != null) popupMenuPreShowListener.onMenuPreShow(menu, position);
        menu.show();
    }
}
