/*
 * The overloaded type methods map each search model class, and SearchType, to an integer view
 * type. onCreateViewHolder then builds the BaseViewHolder for a view type, so both sides must use
 * the same numbering.
 */
package com.privetor.yidian.listener;

import android.view.View;

import com.privetor.yidian.base.BaseViewHolder;
import com.privetor.yidian.model.bean.SearchCircleListModel;
import com.privetor.yidian.model.bean.SearchDynListModel;
import com.privetor.yidian.model.bean.SearchType;
import com.privetor.yidian.model.bean.SearchUserListModel;

public interface TypeFactory {

    int type(SearchDynListModel model);

    int type(SearchCircleListModel model);

    int type(SearchUserListModel model);

    int type(SearchType type);

    BaseViewHolder onCreateViewHolder(View view, int viewType);
}
