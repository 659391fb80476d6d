/*
 * Caches the dyn_iv image view and type_tv text view of one cell in a PhotoContentsLayout, looking
 * both up once when the holder is created.
 */
package com.privetor.yidian.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privetor.yidian.R;
import com.privetor.yidian.widget.PhotoContentsLayout;

public class NineViewHolder extends PhotoContentsLayout.ViewHolder {
    public ImageView iv;
    public TextView type_tv;

    public NineViewHolder(View itemView) {
        super(itemView);
        iv = findViewById(R.id.dyn_iv);
        type_tv = findViewById(R.id.type_tv);
    }
}
