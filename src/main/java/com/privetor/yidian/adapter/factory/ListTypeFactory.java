/*
 * Maps each search result model to a row layout and builds the matching view holder for it. The
 * type overloads return a layout resource id, and that id then serves as the adapter's view type,
 * so onCreateViewHolder can switch on the same id to pick TypeViewHolder, DynListViewHolder,
 * UserListViewHolder or CircleListViewHolder. Every holder gets the context passed to the
 * constructor.
 */
package com.privetor.yidian.adapter.factory;

import android.content.Context;
import android.view.View;

import com.privetor.yidian.R;
import com.privetor.yidian.adapter.holder.CircleListViewHolder;
import com.privetor.yidian.adapter.holder.DynListViewHolder;
import com.privetor.yidian.adapter.holder.TypeViewHolder;
import com.privetor.yidian.adapter.holder.UserListViewHolder;
import com.privetor.yidian.base.BaseViewHolder;
import com.privetor.yidian.listener.TypeFactory;
import com.privetor.yidian.model.bean.SearchCircleListModel;
import com.privetor.yidian.model.bean.SearchDynListModel;
import com.privetor.yidian.model.bean.SearchType;
import com.privetor.yidian.model.bean.SearchUserListModel;

public class ListTypeFactory implements TypeFactory {

    private Context mContext;
    /**
     * Holds the holder made by the latest onCreateViewHolder call, and getViewHolder reads it
     * back, so it is null until the first holder is created.
     */
    private BaseViewHolder viewHolder = null;

    public ListTypeFactory(Context context) {
        this.mContext = context;
    }

    /**
     * The model's static type picks which overload runs, so each model kind gets its own layout
     * id.
     */
    @Override
    public int type(SearchType model) {
        return R.layout.item_search_type;
    }

    @Override
    public int type(SearchDynListModel model) {
        return R.layout.item_search_dyn_list;
    }

    @Override
    public int type(SearchUserListModel model) {
        return R.layout.item_search_user_list;
    }

    @Override
    public int type(SearchCircleListModel model) {
        return R.layout.item_search_circle_list;
    }


    @Override
    public BaseViewHolder onCreateViewHolder(View view, int viewType) {
        switch (viewType) {
            case R.layout.item_search_type:
                viewHolder =  new TypeViewHolder(mContext, view);
                break;
            case R.layout.item_search_dyn_list:
                viewHolder =  new DynListViewHolder(mContext, view);
                break;
            case R.layout.item_search_user_list:
                viewHolder =  new UserListViewHolder(mContext, view);
                break;
            case R.layout.item_search_circle_list:
                viewHolder =  new CircleListViewHolder(mContext, view);
                break;
        }
        return viewHolder;
    }

    public BaseViewHolder getViewHolder() {
        return viewHolder;
    }
}
