/*
 * Feeds a list of CategoryNode items into CustomizeViewHolder3 rows built from
 * customize_main_layout. The adapter only creates and binds; each holder gets the whole list plus
 * the fragment and selection callback and does its own rendering through bindTemplate.
 */
package com.seldenix.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seldenix.R;
import com.seldenix.adapter2.CustomizeViewHolder3;
import com.seldenix.fragment.HomeFragment;
import com.seldenix.fragment.MappingState;
import com.seldenix.model.CategoryNode;

import java.util.List;

public class CustomizeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<CategoryNode> items;
    private Activity activity;
    private HomeFragment listener;
    private MappingState.SelectionCallback itemListener;

    /**
     * Overwritten on every bind, so it refers to the holder bound most recently, which need not be
     * a visible or first row.
     */
    private CustomizeViewHolder3 currentHolder;

    public CustomizeAdapter(Activity activity, List<CategoryNode> items, HomeFragment listener, MappingState.SelectionCallback itemListener) {
        this.items = items;
        this.activity = activity;
        this.listener = listener;
        this.itemListener = itemListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.customize_main_layout, parent, false);
        // Each holder receives the full list and both callbacks, not just its own item.
        return new CustomizeViewHolder3(view, activity, items, listener, itemListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        currentHolder = (CustomizeViewHolder3) holder;
        CategoryNode item = items.get(position);
        currentHolder.bindTemplate(item);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty so RecyclerView can lay out before data arrives.
        return items == null ? 0 : items.size();
    }
}
