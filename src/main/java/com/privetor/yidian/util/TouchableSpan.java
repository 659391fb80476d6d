package com.privetor.yidian.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class TouchableSpan extends ClickableSpan {

	private boolean underLineText   = false;
	private int     mNormalTextColor;
	private int     mPressedTextColor;
	private int     mPressedBackgroundColor;
	private boolean mIsPressed;

	public TouchableSpan(int normalTextColor) {
		this.mNormalTextColor = normalTextColor;
		this.mPressedTextColor = normalTextColor;
	}

	public TouchableSpan(boolean underLineText, int normalTextColor, int pressedTextColor, int pressedBackgroundColor) {
		this.mNormalTextColor = normalTextColor;
		this.mPressedTextColor = pressedTextColor;
		this.underLineText = underLineText;
		this.mPressedBackgroundColor = pressedBackgroundColor;
	}

	public void setPressed(boolean isSelected) {
		this.mIsPressed = isSelected;
		// Pressing also shows the underline; after release the constructor's underLineText applies.
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// The super call sets the link color and underline, and the next lines override both,
		// using the pressed colors while the span is pressed.
		super.updateDrawState(ds);
		ds.setColor(mIsPressed ? mPressedTextColor : mNormalTextColor);
		if (mIsPressed) {
			ds.bgColor = mPressedBackgroundColor;
		}
		ds.setUnderlineText(underLineText || mIsPressed);
	}
}
