/*
 * Renders the heading row of one search result section and sends taps on all_tv to the full result
 * list for that section's search type.
 */
package com.privetor.yidian.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.privetor.yidian.R;
import com.privetor.yidian.base.BaseViewHolder;
import com.privetor.yidian.listener.Visitable;
import com.privetor.yidian.model.bean.SearchType;
import com.privetor.yidian.router.RouteManager;
import com.privetor.yidian.ui.search.SearchActivity;

import java.util.Objects;

public class TypeViewHolder extends BaseViewHolder {

    private TextView titleText;
    private TextView all_tv;
    private Context mContext;

    public TypeViewHolder(Context context, View view) {
        super(view);
        this.mContext = context;
        titleText = view.findViewById(R.id.title);
        all_tv = view.findViewById(R.id.all_tv);

    }

    @Override
    public void bindItem(Visitable visitable) {
        final SearchType type = (SearchType) visitable;
        titleText.setText(type.getTitle());
        // The lambda reads the search content when tapped, not when bound, and requireNonNull
        // makes that tap throw NullPointerException if no content is set.
        all_tv.setOnClickListener(v -> RouteManager.Companion.getInstance().toActSearchList(
                mContext,
                type.getSearchType(),
                Objects.requireNonNull(SearchActivity.Companion.getSearchContent())
        ));
    }
}
