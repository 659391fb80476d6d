/*
 * Shows a received system message with an optional action button. onFindViewById caches the
 * content text, the button text and the button container, and onSetUpView fills them from the
 * custom message's string params. Button visibility depends only on whether an action value is
 * present. The status hooks and the ack listener do nothing here.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.manager.EaseDingMessageHelper;

import java.util.List;

public class EaseChatRowCustomSysAndActionMsg extends EaseChatRow{

    private LinearLayout btn_layout;
    private AppCompatTextView act_content_tv,go_detail_btn;

    private EaseDingMessageHelper.IAckUserUpdateListener userUpdateListener = new EaseDingMessageHelper.IAckUserUpdateListener() {
        @Override
        public void onUpdate(List<String> list) {
            onAckUserUpdate(list.size());
        }
    };

    public EaseChatRowCustomSysAndActionMsg(Context context, boolean isSender) {
        super(context, isSender);
    }

    public EaseChatRowCustomSysAndActionMsg(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.ease_row_received_sys_action, this);
    }

    @Override
    protected void onFindViewById() {
        act_content_tv = (AppCompatTextView) findViewById(R.id.act_content_tv);
        go_detail_btn = (AppCompatTextView) findViewById(R.id.go_detail_btn);
        btn_layout = (LinearLayout) findViewById(R.id.btn_layout);
    }

    @Override
    public void onSetUpView() {
        // Each value is read from the body's param map and is null when its key is absent.
        String sysmsg_content,sysmsg_action,sysmsg_action_title,sysmsg_action_parameter;

        //获取消息体
        EMCustomMessageBody body = (EMCustomMessageBody) message.getBody();
        sysmsg_content = body.getParams().get("sysmsg_content");
        sysmsg_action = body.getParams().get("sysmsg_action");
        sysmsg_action_title = body.getParams().get("sysmsg_action_title");
        sysmsg_action_parameter = body.getParams().get("sysmsg_action_parameter");
        //内容
        if(!TextUtils.isEmpty(sysmsg_content)) {
            // Empty content or an empty title leaves the text the view already had, such as the
            // layout default or text from an earlier message bound to this row.
            act_content_tv.setText(sysmsg_content);
        }
        if(!TextUtils.isEmpty(sysmsg_action_title)) {
            go_detail_btn.setText(sysmsg_action_title);
        }
        // The button container follows sysmsg_action alone. An action with no title shows the
        // button with its existing text, and a title with no action keeps it hidden.
        if(TextUtils.isEmpty(sysmsg_action)) {
            btn_layout.setVisibility(View.GONE);
        }else{
            btn_layout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Dispatches status to hooks that are all empty, so this row does not react to send state.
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
     * Receives the ack count but does nothing with it.
     */
    public void onAckUserUpdate(int ackUsers){

    }
}
