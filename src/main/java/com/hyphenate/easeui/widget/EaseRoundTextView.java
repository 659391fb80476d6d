package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.privetor.yidian.widget.RoundTextView;

/**
 * A label with fully rounded ends in a colour of its own (interest labels of the panel tip): the app's RoundTextView.
 */
public class EaseRoundTextView extends RoundTextView {

    public EaseRoundTextView(Context context) {
        super(context);
    }

    public EaseRoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EaseRoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
