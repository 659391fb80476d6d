package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A label with fully rounded ends in a colour of its own (interest labels of the panel tip).
 */
public class EaseRoundTextView extends AppCompatTextView {

    private final GradientDrawable background = new GradientDrawable();

    public EaseRoundTextView(Context context) {
        this(context, null);
    }

    public EaseRoundTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public EaseRoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        background.setCornerRadius(1000f);
        background.setColor(0x00000000);
        setBackground(background);
    }

    public void setBackgroungColor(int color) {
        background.setColor(color);
        setBackground(background);
    }
}
