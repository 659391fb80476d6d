/*
 * Centered dialog telling the user that “哔哔” chat opens once circle heat reaches 600, and showing
 * the current heat passed to newInstance. That value travels as the "hot" argument and is read
 * when initView fills the reused layout. The confirm button is relabelled and reports to the
 * listener, and both buttons dismiss. show and dismiss are overridden to commit and dismiss while
 * allowing state loss.
 */
package com.privetor.yidian.ui.circle.fragment.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.privetor.yidian.R;
import com.privetor.yidian.listener.OnCancelFollowListener;

/**
 * 哔哔开启条件提示
 */
public class FgStartBBControlDialog extends DialogFragment implements View.OnClickListener {

    private OnCancelFollowListener listener;
    private View rootView;
    private String hot;

    /**
     * Arguments are the only way the heat string reaches the dialog, so instances should be made
     * through this method.
     */
    public static FgStartBBControlDialog newInstance(String msg) {
        FgStartBBControlDialog fragment = new FgStartBBControlDialog();
        Bundle bundle = new Bundle();
        bundle.putString("hot", msg);
        fragment.setArguments(bundle);
        return fragment;
    }


    public void setListener(OnCancelFollowListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();

        // This runs in onStart because the dialog window exists by then. The window is centered,
        // stretched to full width and given a transparent background.
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(params);
        int colorValue = ContextCompat.getColor(getActivity(), android.R.color.transparent);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(colorValue));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The inflated view is kept and reused. On a later call it is first detached from its old
        // parent, because a view can be attached to only one parent at a time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_clear_cache, container, false);
            initView();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    public void initView() {

        hot = getArguments().getString("hot");
        TextView tvContent = rootView.findViewById(R.id.tv_content);
        tvContent.setText("圈子热度满600后开启“哔哔”进行畅聊(当前圈子热度" + hot + ")");
        TextView tvSure = rootView.findViewById(R.id.tvSure);
        tvSure.setText("如何提升");
        rootView.findViewById(R.id.tvCancel).setOnClickListener(this);
        rootView.findViewById(R.id.tvSure).setOnClickListener(this);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // commitAllowingStateLoss lets the dialog be added even after the host's state was saved,
        // at the cost of losing it on restore.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
        ft.show(this);
    }

    @Override
    public void dismiss() {
        this.dismissAllowingStateLoss();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancel:
                dismiss();
                break;
            case R.id.tvSure:
                // The confirm button reports 0 to the listener, if one is set, before closing. The
                // cancel button only closes.
                if (listener != null) {
                    listener.cancelFollow(0);
                }
                dismiss();
                break;
        }

    }

}
