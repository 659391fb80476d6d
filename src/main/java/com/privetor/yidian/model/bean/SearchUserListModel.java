/*
 * Wraps a list of user results as one item; type() hands itself to TypeFactory so the overload for
 * this class returns its view type.
 */
package com.privetor.yidian.model.bean;

import com.privetor.yidian.listener.TypeFactory;
import com.privetor.yidian.listener.Visitable;

import java.util.List;

public class SearchUserListModel implements Visitable {

    public List<SearchUserModel> userModelList;

    @Override
    public int type(TypeFactory typeFactory) {
        return typeFactory.type(this);
    }

    public SearchUserListModel(List<SearchUserModel> userModelList){
        this.userModelList = userModelList;
    }
}
