/*
 * Wraps a list of circle results as one adapter item; type() passes itself to the TypeFactory,
 * whose overload for this class returns the view type.
 */
package com.privetor.yidian.model.bean;

import com.privetor.yidian.listener.TypeFactory;
import com.privetor.yidian.listener.Visitable;

import java.util.List;

public class SearchCircleListModel implements Visitable {

    public List<CircleModel> circleModelList;

    @Override
    public int type(TypeFactory typeFactory) {
        return typeFactory.type(this);
    }

    public SearchCircleListModel(List<CircleModel> circleModelList){
        this.circleModelList = circleModelList;
    }
}
