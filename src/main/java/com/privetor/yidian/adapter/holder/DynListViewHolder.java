/*
 * Shows the post results of a search as a nested vertical list and opens a post's detail screen
 * when one is tapped. The constructor sets up the RecyclerView and its SearchNewSquareAdapter
 * once. Each bind hands the adapter the SquareModel list from the SearchDynListModel, refreshes
 * it, and installs a new click listener over that same list.
 */
package com.privetor.yidian.adapter.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privetor.yidian.R;
import com.privetor.yidian.adapter.SearchNewSquareAdapter;
import com.privetor.yidian.base.BaseBindingViewHolder;
import com.privetor.yidian.base.BaseViewHolder;
import com.privetor.yidian.listener.OnItemClickListener;
import com.privetor.yidian.listener.Visitable;
import com.privetor.yidian.model.bean.SearchDynListModel;
import com.privetor.yidian.model.bean.SquareModel;
import com.privetor.yidian.router.RouteManager;

import java.util.List;

public class DynListViewHolder extends BaseViewHolder {
    public RecyclerView recyclerView;
    public SearchNewSquareAdapter adapter;
    private Context mContext;

    public DynListViewHolder(Context context, View view) {
        super(view);
        this.mContext = context;
        recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SearchNewSquareAdapter(mContext);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void bindItem(Visitable visitable) {
        // Declaring the list final lets the listener below capture it, so a click position indexes
        // the same data the adapter was given in this bind.
        final List<SquareModel> dynModel = ((SearchDynListModel) visitable).dynModel;
        adapter.setDataList(dynModel);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseBindingViewHolder baseBindingViewHolder, View view, int position) {
                // Routes with the tapped post's dynamic id, the post itself, and false as the last
                // argument.
                RouteManager.Companion.getInstance().toActDynDetails(
                        mContext,
                        dynModel.get(position).getDynamicId(),
                        dynModel.get(position),
                        false);
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        });
    }
}
