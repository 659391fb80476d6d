// Part of the stand-in for the EaseIMKit chat kit: the kit's own rows for text, image and location messages
// and for messages no delegate knows: the sender's avatar beside a bubble, on the right for sent messages.
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.utils.EaseUserUtils;

import java.io.File;

public abstract class EaseChatRowBubble extends EaseChatRow {

    protected EaseChatRowBubble(Context context, boolean isSender) {
        super(context, isSender);
    }

    /** The view shown inside the bubble. */
    protected abstract View createContent();

    @Override
    protected void onInflateView() {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(isSender ? Gravity.END : Gravity.START);
        userAvatarView = new ImageView(context);
        userAvatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout bubble = new LinearLayout(context);
        bubble.setOrientation(VERTICAL);
        bubble.setPadding(dp(10), dp(8), dp(10), dp(8));
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(dp(8));
        bg.setColor(isSender ? 0xFFD5ECFF : Color.WHITE);
        bg.setStroke(1, 0xFFDDDDDD);
        bubble.setBackground(bg);
        bubble.addView(createContent());
        bubbleLayout = bubble;
        LayoutParams avatarLp = new LayoutParams(dp(40), dp(40));
        LayoutParams bubbleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bubbleLp.leftMargin = bubbleLp.rightMargin = dp(8);
        bubbleLp.weight = 0;
        if (isSender) {
            row.addView(bubble, bubbleLp);
            row.addView(userAvatarView, avatarLp);
        } else {
            row.addView(userAvatarView, avatarLp);
            row.addView(bubble, bubbleLp);
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onFindViewById() {
    }

    protected TextView text(float sp, int color) {
        TextView t = new TextView(context);
        t.setTextSize(sp);
        t.setTextColor(color);
        t.setMaxWidth(dp(230));
        return t;
    }

    /** A text message. */
    public static class Text extends EaseChatRowBubble {
        private TextView content;

        public Text(Context context, boolean isSender) {
            super(context, isSender);
        }

        @Override
        protected View createContent() {
            return content = text(15, 0xFF222222);
        }

        @Override
        protected void onSetUpView() {
            content.setText(((EMTextMessageBody) message.getBody()).getMessage());
        }
    }

    /** An image message: the local file on the sending device, else the uploaded copy. */
    public static class Image extends EaseChatRowBubble {
        private ImageView image;

        public Image(Context context, boolean isSender) {
            super(context, isSender);
        }

        @Override
        protected View createContent() {
            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setLayoutParams(new LayoutParams(dp(120), dp(160)));
            image.setBackgroundColor(0xFFEEEEEE);
            return image;
        }

        @Override
        protected void onSetUpView() {
            EMImageMessageBody body = (EMImageMessageBody) message.getBody();
            Object source = body.getLocalUrl() != null && new File(body.getLocalUrl()).exists()
                    ? new File(body.getLocalUrl()) : body.getRemoteUrl();
            Glide.with(context).load(source).into(image);
        }
    }

    /** A location message: the place's name (attribute "location"), its address and the map snapshot. */
    public static class Location extends EaseChatRowBubble {
        private TextView name;
        private TextView address;
        private ImageView snapshot;

        public Location(Context context, boolean isSender) {
            super(context, isSender);
        }

        @Override
        protected View createContent() {
            LinearLayout box = new LinearLayout(context);
            box.setOrientation(VERTICAL);
            name = text(15, 0xFF222222);
            name.setTypeface(Typeface.DEFAULT_BOLD);
            address = text(12, Color.GRAY);
            snapshot = new ImageView(context);
            snapshot.setScaleType(ImageView.ScaleType.CENTER_CROP);
            snapshot.setBackgroundColor(0xFFE3EEDA);
            box.addView(name);
            box.addView(address);
            box.addView(snapshot, new LayoutParams(dp(220), dp(100)));
            return box;
        }

        @Override
        protected void onSetUpView() {
            EMLocationMessageBody body = (EMLocationMessageBody) message.getBody();
            String place = message.getStringAttribute("location");
            name.setText(TextUtils.isEmpty(place) ? body.getAddress() : place);
            address.setText(body.getAddress());
            String url = EaseUserUtils.getMediaUrl(message.getStringAttribute("thumbnailPath"));
            if (url != null) Glide.with(context).load(url).into(snapshot);
            else snapshot.setImageDrawable(null);
        }
    }

    /** A message of a kind no delegate shows. */
    public static class Unknown extends EaseChatRowBubble {
        private TextView content;

        public Unknown(Context context, boolean isSender) {
            super(context, isSender);
        }

        @Override
        protected View createContent() {
            return content = text(15, Color.GRAY);
        }

        @Override
        protected void onSetUpView() {
            content.setText(com.hyphenate.easeui.utils.EaseCommonUtils.getMessageDigest(message));
        }
    }
}
