/*
 * Shows the circle results of a search as a nested vertical list. The constructor wires the row's
 * RecyclerView to a SearchCircleListAdapter once, and each bind only swaps that adapter's data for
 * the list carried by the bound SearchCircleListModel.
 */
package com.privetor.yidian.adapter.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privetor.yidian.R;
import com.privetor.yidian.adapter.SearchCircleListAdapter;
import com.privetor.yidian.base.BaseViewHolder;
import com.privetor.yidian.listener.Visitable;
import com.privetor.yidian.model.bean.CircleModel;
import com.privetor.yidian.model.bean.SearchCircleListModel;

import java.util.List;

public class CircleListViewHolder extends BaseViewHolder {

    private SearchCircleListAdapter adapter;

    public CircleListViewHolder(Context context, View view) {
        super(view);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SearchCircleListAdapter(context);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void bindItem(Visitable visitable) {
        // The cast assumes the factory paired this holder with a SearchCircleListModel; any other
        // Visitable throws ClassCastException.
        List<CircleModel> circleModelList = ((SearchCircleListModel) visitable).circleModelList;
        adapter.setDataList(circleModelList);
    }
}
