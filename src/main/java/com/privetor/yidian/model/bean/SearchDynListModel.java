/*
 * Wraps a list of SquareModel results as one item; type() passes itself to TypeFactory so the
 * overload for this class picks its view type.
 */
package com.privetor.yidian.model.bean;

import com.privetor.yidian.listener.TypeFactory;
import com.privetor.yidian.listener.Visitable;

import java.util.List;

public class SearchDynListModel implements Visitable {

    public List<SquareModel> dynModel;

    @Override
    public int type(TypeFactory typeFactory) {
        return typeFactory.type(this);
    }

    public SearchDynListModel(List<SquareModel> dynModelList){
        this.dynModel = dynModelList;
    }
}
