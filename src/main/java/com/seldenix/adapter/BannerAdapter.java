/*
 * Feeds a RecyclerView with home-screen banners. onCreateViewHolder inflates a banner row and
 * gives the holder the full banner list and the HomeFragment callback. onBindViewHolder passes
 * each non-null Banner to the holder's bind.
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
import com.seldenix.model.home.Banner;
import com.seldenix.menu.adapter.BannerViewHolder;

import java.util.List;

public class BannerAdapter extends RecyclerView.Adapter<BannerViewHolder> {
    private static final String TAG = "f";
    Activity activity;
    AppPreferences helper;
    private HomeFragment callback;
    private List<Banner> items;

    public BannerAdapter(Activity activity, List<Banner> items, HomeFragment callback) {
        this.items = items;
        this.activity = activity;
        helper = new AppPreferences(activity);
        this.callback = callback;
    }

    @Override
    public BannerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.banner_home_item_layout, null);
        // Each holder receives the same list object this adapter indexes, so both see the same
        // entries.
        BannerViewHolder viewHolder = new BannerViewHolder(v, activity, items, callback);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BannerViewHolder viewHolder, int i) {
        Banner item = items.get(i);
        // A null entry still counts in getItemCount, but its row keeps whatever a recycled holder
        // showed before.
        if (item != null)
            viewHolder.bind(item);
    }

    @Override
    public int getItemCount() {
        // There is no null check here, so items must be non-null from construction on.
        return items.size();
    }
}
