/*
 * Shows the user results of a search as a nested list that scrolls horizontally. The constructor
 * builds the RecyclerView's horizontal LinearLayoutManager and the SearchUserListAdapter once per
 * holder, and each bind passes the adapter the user list from the bound SearchUserListModel.
 */
package com.privetor.yidian.adapter.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privetor.yidian.R;
import com.privetor.yidian.adapter.SearchUserListAdapter;
import com.privetor.yidian.base.BaseViewHolder;
import com.privetor.yidian.listener.Visitable;
import com.privetor.yidian.model.bean.SearchUserListModel;
import com.privetor.yidian.model.bean.SearchUserModel;

import java.util.List;

public class UserListViewHolder extends BaseViewHolder {

    private SearchUserListAdapter adapter;

    public UserListViewHolder(Context context, View view) {
        super(view);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        // Passing false keeps the normal item order, so the first user sits at the start edge.
        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SearchUserListAdapter(context);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void bindItem(Visitable visitable) {
        List<SearchUserModel> userModelList = ((SearchUserListModel) visitable).userModelList;
        adapter.setDataList(userModelList);
    }
}
