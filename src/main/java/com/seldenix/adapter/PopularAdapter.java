/*
 * Shows popular menu items for the HomeFragment screen, inflating popular_home_item_layout rows
 * backed by MenuItemViewHolder. Each holder gets the activity, the whole item list, the
 * HomeFragment callback and the ChangeListener. Binding forwards each non-null MenuItem2 to bind.
 */
package com.seldenix.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seldenix.R;
import com.seldenix.fragment.HomeFragment;
import com.seldenix.helper.AppPreferences;
import com.seldenix.model.MenuItem2;
import com.seldenix.adapter2.MenuItemHolder.ChangeListener;
import com.seldenix.menu.adapter.MenuItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PopularAdapter extends RecyclerView.Adapter<MenuItemViewHolder> {
    private static final String TAG = "i";
    Activity activity;
    AppPreferences helper;
    private HomeFragment callback;
    private ChangeListener selectionHelper;
    /**
     * The constructor always replaces this default empty list, so its argument must not be null.
     */
    private List<MenuItem2> items = new ArrayList<>();

    public PopularAdapter(Activity activity, List<MenuItem2> items, HomeFragment callback, ChangeListener selectionHelper) {
        this.items = items;
        this.activity = activity;
        this.callback = callback;
        this.selectionHelper = selectionHelper;
        helper = new AppPreferences(activity);
    }

    @Override
    public MenuItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.popular_home_item_layout, null);
        // All holders share this list and the two callbacks; the row's own item is supplied later
        // by bind.
        MenuItemViewHolder viewHolder = new MenuItemViewHolder(v, activity, items, callback, selectionHelper);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MenuItemViewHolder viewHolder, int i) {
        MenuItem2 item = items.get(i);
        // A null entry still occupies a position, and its row keeps what a recycled holder showed
        // before.
        if (item != null)
            viewHolder.bind(item);
    }

    @Override
    public int getItemCount() {
        // The count reflects the shared list at call time; the list's owner must notify the
        // adapter before changes are shown.
        return items.size();
    }
}
