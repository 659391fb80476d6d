// Stand-in for Umeng share's UMShareAPI: the app hands it activity results meant for the share target
// apps; none of those apps is here, so there is nothing to pass them to.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class UMShareAPI {
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("UMShare", "onActivityResult " + requestCode + " " + resultCode);
    }
}
