/*
 * Draws the activity-begin notice of a custom message: a title and an image, both taken from the
 * message body's params. onSetUpView uses the views that onFindViewById stored in fields, so that
 * call has to have run first.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.utils.EaseUserUtils;

import java.util.Map;

/**
 * 活动开始通知 (CMCustomSysMsgActivityBegin: sysmsg_activity_id, sysmsg_activity_img, and sysmsg_content when sent)
 */
public class EaseChatRowCustomActivityBegin extends EaseChatRow {

    private ImageView image_iv;
    private TextView title_tv;

    public EaseChatRowCustomActivityBegin(Context context, boolean isSender) {
        super(context, isSender);
    }

    public EaseChatRowCustomActivityBegin(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.ease_row_custom_activity_begin, this);
    }

    @Override
    protected void onFindViewById() {
        image_iv = (ImageView) findViewById(R.id.ease_card_image_iv);
        title_tv = (TextView) findViewById(R.id.ease_card_name_tv);
    }

    @Override
    protected void onSetUpView() {
        // Any body other than an EMCustomMessageBody makes this cast throw ClassCastException.
        Map<String, String> params = ((EMCustomMessageBody) message.getBody()).getParams();
        String content = params.get("sysmsg_content");
        // An absent or empty sysmsg_content falls back to the ease_activity_begin string.
        title_tv.setText(TextUtils.isEmpty(content) ? getContext().getString(R.string.ease_activity_begin) : content);
        String url = EaseUserUtils.getMediaUrl(params.get("sysmsg_activity_img"));
        if (url != null) {
            Glide.with(context).load(url).into(image_iv);
        } else {
            // Clearing the drawable stops an image from an earlier set-up of this view from
            // staying on screen.
            image_iv.setImageDrawable(null);
        }
    }
}
