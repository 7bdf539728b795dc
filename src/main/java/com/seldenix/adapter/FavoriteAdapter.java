/*
 * Shows favourite menu items in a RecyclerView, using home_fav_item_layout rows backed by
 * HomePopularViewHolder. At creation each holder gets the item list, the HomeFragment2 callback
 * and the ChangeListener. Binding hands each non-null MenuItem2 to the holder's bind.
 */
package com.seldenix.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seldenix.R;
import com.seldenix.fragment.HomeFragment2;
import com.seldenix.helper.AppPreferences;
import com.seldenix.model.MenuItem2;
import com.seldenix.adapter2.MenuItemHolder.ChangeListener;
import com.seldenix.adapter.holder.HomePopularViewHolder;

import java.util.ArrayList;
import java.util.List;

public class FavoriteAdapter extends RecyclerView.Adapter<HomePopularViewHolder> {
    private static final String TAG = PopularAdapter.class.getSimpleName();
    Activity activity;
    AppPreferences helper;
    private HomeFragment2 callback;
    private ChangeListener selectionHelper;
    /**
     * The constructor always replaces this empty list, so its argument must be non-null for
     * getItemCount to work.
     */
    private List<MenuItem2> items = new ArrayList<>();

    public FavoriteAdapter(Activity activity, List<MenuItem2> items, HomeFragment2 callback, ChangeListener selectionHelper) {
        this.items = items;
        this.activity = activity;
        this.callback = callback;
        this.selectionHelper = selectionHelper;
        helper = new AppPreferences(activity);
    }

    @Override
    public HomePopularViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_fav_item_layout, null);
        // Every holder shares the adapter's list and callbacks; per-row data arrives later through
        // bind.
        HomePopularViewHolder viewHolder = new HomePopularViewHolder(v, activity, items, callback, selectionHelper);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(HomePopularViewHolder viewHolder, int i) {
        MenuItem2 item = items.get(i);
        // Null entries are skipped, so a recycled row keeps showing its previous content.
        if (item != null)
            viewHolder.bind(item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
