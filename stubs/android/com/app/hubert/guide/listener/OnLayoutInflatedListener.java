// Stand-in for NewbieGuide's (com.app.hubert.guide) OnLayoutInflatedListener: a guide page's layout was
// inflated (view is its root), with the controller of the guide showing it.
package com.app.hubert.guide.listener;

import android.view.View;

import com.app.hubert.guide.core.Controller;

public interface OnLayoutInflatedListener {
    void onLayoutInflated(View view, Controller controller);
}
