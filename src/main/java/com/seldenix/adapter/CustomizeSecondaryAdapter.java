/*
 * RecyclerView adapter that renders CategoryNode items with customize_main_layout, each row a
 * CustomizeViewHolder wired to a WizardFragment2. The four constructors differ only in host type:
 * HomeFragment, SearchActivity, MenuItemDetailActivity or HomeFragment2. Each stores one host and
 * leaves the other fields null. onCreateViewHolder picks the first non-null host in a fixed order
 * and passes it, with the items, selection callback and binder, to the matching holder
 * constructor. onBindViewHolder feeds the item at each position to bindItem.
 */
package com.seldenix.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seldenix.R;
import com.seldenix.activity.MenuItemDetailActivity;
import com.seldenix.activity.SearchActivity;
import com.seldenix.adapter2.CustomizeViewHolder;
import com.seldenix.fragment.HomeFragment;
import com.seldenix.fragment.HomeFragment2;
import com.seldenix.fragment.MappingState;
import com.seldenix.fragment.WizardFragment2;
import com.seldenix.model.CategoryNode;

import java.util.List;

public class CustomizeSecondaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holder most recently bound; each bind overwrites it, so it does not identify a row.
     */
    private CustomizeViewHolder currentHolder;
    private List<CategoryNode> items;
    private Activity activity;
    private MenuItemDetailActivity detailActivity;
    private MappingState.SelectionCallback presenter;
    private WizardFragment2 binder;
    private SearchActivity searchActivity;
    private HomeFragment callback;
    private HomeFragment2 fallbackCallback;

    /**
     * Sets only callback among the host fields, which selects the HomeFragment holder overload.
     */
    public CustomizeSecondaryAdapter(Activity activity, List<CategoryNode> items, HomeFragment callback, MappingState.SelectionCallback presenter, WizardFragment2 binder) {

        this.items = items;
        this.activity = activity;
        this.callback = callback;
        this.presenter = presenter;
        this.binder = binder;
    }

    /**
     * Sets only searchActivity; the other hosts stay null.
     */
    public CustomizeSecondaryAdapter(Activity activity, List<CategoryNode> items, SearchActivity callback, MappingState.SelectionCallback presenter, WizardFragment2 binder) {

        this.items = items;
        this.activity = activity;
        this.searchActivity = callback;
        this.presenter = presenter;
        this.binder = binder;
    }

    /**
     * Sets only detailActivity; the other hosts stay null.
     */
    public CustomizeSecondaryAdapter(Activity activity, List<CategoryNode> items, MenuItemDetailActivity callback, MappingState.SelectionCallback presenter, WizardFragment2 binder) {

        this.items = items;
        this.activity = activity;
        this.detailActivity = callback;
        this.presenter = presenter;
        this.binder = binder;
    }

    /**
     * Sets only fallbackCallback, which is checked last when holders are created.
     */
    public CustomizeSecondaryAdapter(Activity activity, List<CategoryNode> items, HomeFragment2 callback, MappingState.SelectionCallback presenter, WizardFragment2 binder) {

        this.items = items;
        this.activity = activity;
        this.fallbackCallback = callback;
        this.presenter = presenter;
        this.binder = binder;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated against parent with attachToRoot false, so the row takes the list's layout
        // params without being attached here.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.customize_main_layout, parent, false);
        CustomizeViewHolder holder;

        // Checked in the order HomeFragment, SearchActivity, MenuItemDetailActivity,
        // HomeFragment2. If the constructor received a null host, no branch matches and null is
        // returned.
        if (callback != null) {
            holder = new CustomizeViewHolder(view, activity, items, callback, presenter, binder);
        } else if (searchActivity != null) {
            holder = new CustomizeViewHolder(view, activity, items, searchActivity, presenter, binder);
        } else if (detailActivity != null) {
            holder = new CustomizeViewHolder(view, activity, items, detailActivity, presenter, binder);
        } else if (fallbackCallback != null) {
            holder = new CustomizeViewHolder(view, activity, items, fallbackCallback, presenter, binder);
        } else
            return null;

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast relies on onCreateViewHolder producing only CustomizeViewHolder instances.
        currentHolder = (CustomizeViewHolder) holder;
        CategoryNode item = items.get(position);
        currentHolder.bindItem(item);
    }

    @Override
    public int getItemCount() {

        // A null list counts as empty.
        if (items == null) {
            return 0;
        }
        return items.size();
    }
}
