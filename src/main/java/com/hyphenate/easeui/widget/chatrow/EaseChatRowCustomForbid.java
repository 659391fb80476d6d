/*
 * Shows the mute notice of a custom message as one line of text, set from the message on every
 * onSetUpView.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;

/**
 * 禁言通知 (CMForbidSpeak; the server's text in sysmsg_content when it sends one)
 */
public class EaseChatRowCustomForbid extends EaseChatRow {

    private TextView notice_tv;

    public EaseChatRowCustomForbid(Context context, boolean isSender) {
        super(context, isSender);
    }

    public EaseChatRowCustomForbid(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.ease_row_custom_forbid, this);
    }

    @Override
    protected void onFindViewById() {
        // notice_tv is the only view that onSetUpView uses.
        notice_tv = (TextView) findViewById(R.id.ease_notice_tv);
    }

    @Override
    protected void onSetUpView() {
        // The cast throws for any body that is not an EMCustomMessageBody, and an absent or empty
        // sysmsg_content shows the ease_forbid_notice string instead.
        String content = ((EMCustomMessageBody) message.getBody()).getParams().get("sysmsg_content");
        notice_tv.setText(TextUtils.isEmpty(content) ? getContext().getString(R.string.ease_forbid_notice) : content);
    }
}
