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
	}

	public TouchableSpan(boolean underLineText, int normalTextColor, int pressedTextColor, int pressedBackgroundColor) {
		this.mNormalTextColor = normalTextColor;
		this.mPressedTextColor = pressedTextColor;
		this.underLineText = underLineText;
		this.mPressedBackgroundColor = pressedBackgroundColor;
	}

	public void setPressed(boolean isSelected) {
		this.mIsPressed = isSelected;
		// Pressing also drives the underline, replacing the constructor's underLineText; after
		// release the underline is off even if it was constructed on.
		this.underLineText = isSelected;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// The super call sets the link color and underline, and the next two lines override both,
		// so the text color is always mNormalTextColor.
		super.updateDrawState(ds);
		ds.setColor(mNormalTextColor);
		ds.setUnderlineText(underLineText);
	}
}
