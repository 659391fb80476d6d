/*
 * Shows a short, centered toast with the given text. The text goes into a custom black layout
 * inflated from the application context held in PriveTorApplication.mContext. Null or empty text
 * shows nothing.
 */
package com.privetor.yidian.util;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.privetor.yidian.PriveTorApplication;
import com.privetor.yidian.R;

/**
 * 弹框工具類
 */
public class AlertUtil {

  /** Toast*/
  public static void showToast(String content) {
    if(TextUtils.isEmpty(content)) {
      return;
    }
    // The layout is inflated with no parent because the Toast takes ownership of the view through
    // setView below.
    View toastRoot = LayoutInflater.from(PriveTorApplication.mContext.getApplicationContext()).inflate(R.layout.ease_layout_toast_black, null);
    ((TextView) toastRoot.findViewById(R.id.toast_text)).setText(content);
    Toast toast = new Toast(PriveTorApplication.mContext.getApplicationContext());
    toast.setGravity(Gravity.CENTER, 0, 0);
    toast.setDuration(Toast.LENGTH_SHORT);
    toast.setView(toastRoot);
    toast.show();
  }

}
