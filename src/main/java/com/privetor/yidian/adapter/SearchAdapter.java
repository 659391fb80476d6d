/*
 * Shows a list of Visitable items whose view types come from a shared TypeFactory. Each item
 * reports its type through type(mTypeFactory), and that same int is inflated as a layout resource
 * in onCreateViewHolder before TypeFactory builds the holder for it, so every type must be a valid
 * layout id. setVisitable replaces the items and refreshes, while clear empties them.
 */
package com.privetor.yidian.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.privetor.yidian.base.BaseViewHolder;
import com.privetor.yidian.listener.TypeFactory;
import com.privetor.yidian.listener.Visitable;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Public, so code that edits it directly has to call a notify method itself.
     */
    public List<Visitable> mVisitable = new ArrayList<>();
    private TypeFactory mTypeFactory;

    public SearchAdapter(TypeFactory typeFactory) {
        this.mTypeFactory = typeFactory;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return mTypeFactory.onCreateViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false), viewType);

    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.bindItem(mVisitable.get(position));
    }

    @Override
    public int getItemCount() {
        return mVisitable.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The returned type is also the layout id that onCreateViewHolder inflates.
        return mVisitable.get(position).type(mTypeFactory);
    }

    public void setVisitable(List<Visitable> visitable) {
        // A null list keeps the current items and sends no refresh.
        if (visitable == null) {
            return;
        } else {
            mVisitable.clear();
            mVisitable.addAll(visitable);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        mVisitable.clear();
        notifyDataSetChanged();
    }
}
