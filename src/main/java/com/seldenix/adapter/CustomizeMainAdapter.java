/*
 * RecyclerView adapter that lays out CategoryNode sections with customize_main_layout, each row a
 * CustomizeHolder. The four constructors differ only in the host type they take: HomeFragment,
 * SearchActivity, MenuItemDetailActivity or HomeFragment2. Each stores its host in its own field
 * and leaves the other three null. onCreateViewHolder checks those fields in a fixed order and
 * passes the first non-null host, with the items, selection callback and WizardFragment, to the
 * matching CustomizeHolder constructor. Binding then hands the section at each position to the
 * holder.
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
import com.seldenix.adapter2.CustomizeHolder;
import com.seldenix.fragment.HomeFragment;
import com.seldenix.fragment.HomeFragment2;
import com.seldenix.fragment.MappingState;
import com.seldenix.fragment.WizardFragment;
import com.seldenix.model.CategoryNode;

import java.util.List;

/**
 * Customize adapter and sections
 */

public class CustomizeMainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holder most recently bound; each bind overwrites it, so it does not point to any particular
     * row.
     */
    private CustomizeHolder currentHolder;
    private List<CategoryNode> items;
    private Activity activity;
    private MenuItemDetailActivity detailActivity;
    private MappingState.SelectionCallback presenter;
    private WizardFragment binder;
    private SearchActivity searchActivity;
    private HomeFragment callback;
    private HomeFragment2 fallbackCallback;

    /**
     * Of the four host fields, this constructor sets only callback, so holders are built with the
     * HomeFragment overload.
     */
    public CustomizeMainAdapter(Activity activity, List<CategoryNode> items, HomeFragment callback, MappingState.SelectionCallback presenter, WizardFragment binder) {
        this.items = items;
        this.activity = activity;
        this.callback = callback;
        this.presenter = presenter;
        this.binder = binder;
    }

    /**
     * Sets only searchActivity; the other host fields stay null.
     */
    public CustomizeMainAdapter(Activity activity, List<CategoryNode> items, SearchActivity callback, MappingState.SelectionCallback presenter, WizardFragment binder) {
        this.items = items;
        this.activity = activity;
        this.searchActivity = callback;
        this.presenter = presenter;
        this.binder = binder;
    }

    /**
     * Sets only detailActivity; the other host fields stay null.
     */
    public CustomizeMainAdapter(Activity activity, List<CategoryNode> items, MenuItemDetailActivity callback, MappingState.SelectionCallback presenter, WizardFragment binder) {
        this.items = items;
        this.activity = activity;
        this.detailActivity = callback;
        this.presenter = presenter;
        this.binder = binder;
    }

    /**
     * Sets only fallbackCallback, which is checked last in onCreateViewHolder.
     */
    public CustomizeMainAdapter(Activity activity, List<CategoryNode> items, HomeFragment2 callback, MappingState.SelectionCallback presenter, WizardFragment binder) {
        this.items = items;
        this.activity = activity;
        this.fallbackCallback = callback;
        this.presenter = presenter;
        this.binder = binder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated against parent with attachToRoot false, so the row gets the RecyclerView's
        // layout params without being attached yet.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.customize_main_layout, parent, false);
        CustomizeHolder holder;

        // The order checked is HomeFragment, SearchActivity, MenuItemDetailActivity, then
        // HomeFragment2. Since each constructor sets one of these, at most one branch matches. If
        // the host passed in was null, none matches and null is returned.
        if (callback != null) {
            holder = new CustomizeHolder(view, activity, items, callback, presenter, binder);
        } else if (searchActivity != null) {
            holder = new CustomizeHolder(view, activity, items, searchActivity, presenter, binder);
        } else if (detailActivity != null) {
            holder = new CustomizeHolder(view, activity, items, detailActivity, presenter, binder);
        } else if (fallbackCallback != null) {
            holder = new CustomizeHolder(view, activity, items, fallbackCallback, presenter, binder);
        } else
            return null;

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast relies on onCreateViewHolder creating only CustomizeHolder instances.
        currentHolder = (CustomizeHolder) holder;
        CategoryNode section = items.get(position);
        currentHolder.bind(section);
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
