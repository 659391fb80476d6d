/*
 * Provides a chat row for remind messages that only inflates a layout and binds no message
 * content. onFindViewById and onSetUpView are empty, and both sender and receiver get the same
 * send layout.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.manager.EaseDingMessageHelper;

import java.util.List;

/**
 * 提醒消息
 */
public class EaseChatRowCustomRemind extends EaseChatRow{

    /**
     * Forwards the count of acking users to onAckUserUpdate, which has no effect here.
     */
    private EaseDingMessageHelper.IAckUserUpdateListener userUpdateListener = new EaseDingMessageHelper.IAckUserUpdateListener() {
        @Override
            public void onUpdate(List<String> list) {
                onAckUserUpdate(list.size());
            }
    };

    public EaseChatRowCustomRemind(Context context, boolean isSender) {
        super(context, isSender);
    }

    public EaseChatRowCustomRemind(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(isSender ? R.layout.ease_row_send_remind :
                R.layout.ease_row_send_remind, this);
    }

    @Override
    protected void onFindViewById() {

    }

    @Override
    public void onSetUpView() {

    }

    /**
     * Routes each known status to its hook and ignores unknown ones. Every hook is empty, so
     * status updates leave the view as inflated.
     */
    @Override
    protected void onViewUpdate(EMMessage msg) {
        switch (msg.status()) {
            case CREATE:
                onMessageCreate();
                break;
            case SUCCESS:
                onMessageSuccess();
                break;
            case FAIL:
                onMessageError();
                break;
            case INPROGRESS:
                onMessageInProgress();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onMessageCreate() {

    }

    @Override
    protected void onMessageSuccess() {

    }

    @Override
    protected void onMessageError() {

    }

    @Override
    protected void onMessageInProgress() {

    }

    /**
     * Takes the count of acking users but changes nothing.
     */
    public void onAckUserUpdate(int ackUsers){

    }
}
