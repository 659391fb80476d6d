/*
 * Shows a single-choice list of ages, each AgeModel bound to an AgeTextView that is checked or
 * unchecked. agePos holds the chosen index, with -1 for none, and lastView holds the view
 * currently checked. A tap can then uncheck the old view and check the new one without rebinding
 * the list.
 */
package com.privetor.yidian.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.privetor.yidian.R;
import com.privetor.yidian.model.bean.AgeModel;
import com.privetor.yidian.widget.AgeTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 年龄列表适配器
 */
public class AgeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private boolean             isRegister;
    public  List<AgeModel>      dataList = new ArrayList<>();
    private AgeTextView         lastView;
    /**
     * -1 means nothing picked yet; setData then follows each model's own check flag.
     */
    public  int                 agePos   = -1;

    public AgeListAdapter(Context context, boolean isRegister) {
        this.isRegister = isRegister;
    }

    public void replaceAll(List<AgeModel> list) {
        // A null or empty list keeps the old items and selection, but the list is still refreshed.
        if (list != null && list.size() > 0) {
            dataList.clear();
            dataList.addAll(list);
            agePos = -1;
            lastView = null;
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HotViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_age, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((HotViewHolder) holder).setData(dataList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    private class HotViewHolder extends RecyclerView.ViewHolder {

        private AgeTextView tvAge;

        HotViewHolder(View itemView) {
            super(itemView);
            tvAge = itemView.findViewById(R.id.age_tv);
            tvAge.setRegister(isRegister);
            // The clicked view is cast to AgeTextView, so the item layout's root must be one.
            itemView.setOnClickListener(v -> {
                agePos = getLayoutPosition();
                if (lastView != null) {
                    lastView.setCheck(false);
                }
                tvAge.setCheck(true);
                lastView = (AgeTextView) v;
            });
        }

        public void setData(AgeModel model, int position) {
            // Rows with an empty age are left as the recycled holder last showed them.
            if (!TextUtils.isEmpty(model.getAge())) {
                tvAge.setText(model.getAge());
                // Example: with agePos 3, only row 3 binds as checked and every other row binds
                // unchecked.
                boolean checked = agePos == -1 ? model.isCheck() : position == agePos;
                tvAge.setCheck(checked);
                // While nothing is picked, a model that arrives checked becomes the current
                // selection, so the next tap unchecks it; afterwards agePos decides.
                if (checked) {
                    lastView = tvAge;
                    agePos = position;
                }
            }
        }
    }
}
