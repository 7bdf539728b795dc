/*
 * Lists popular menu items for the HomeFragment2 screen, reusing popular_home_item_layout but with
 * MenuItemViewHolder2 rows. Along with the item list, the HomeFragment2 callback and the
 * ChangeListener, each holder also gets a CartFragment as its favourite callback. Binding forwards
 * each non-null MenuItem2 to bind.
 */
package com.seldenix.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seldenix.R;
import com.seldenix.fragment.CartFragment;
import com.seldenix.fragment.HomeFragment2;
import com.seldenix.helper.AppPreferences;
import com.seldenix.model.MenuItem2;
import com.seldenix.adapter2.MenuItemHolder.ChangeListener;
import com.seldenix.menu.adapter.MenuItemViewHolder2;

import java.util.ArrayList;
import java.util.List;

public class PopularMenuAdapter extends RecyclerView.Adapter<MenuItemViewHolder2> {
    private static final String TAG = PopularAdapter.class.getSimpleName();
    Activity activity;
    AppPreferences helper;
    private HomeFragment2 callback;
    private ChangeListener selectionHelper;
    private List<MenuItem2> items = new ArrayList<>();
    /**
     * This CartFragment is only stored so it can be passed to every holder at creation.
     */
    private CartFragment favoriteCallback;

    public PopularMenuAdapter(Activity activity, List<MenuItem2> items, HomeFragment2 callback, CartFragment favoriteCallback, ChangeListener selectionHelper) {
        this.items = items;
        this.activity = activity;
        this.callback = callback;
        this.favoriteCallback = favoriteCallback;
        this.selectionHelper = selectionHelper;
        helper = new AppPreferences(activity);
    }

    @Override
    public MenuItemViewHolder2 onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.popular_home_item_layout, null);
        // All holders share the adapter's list and the same three callbacks; per-row data arrives
        // later through bind.
        MenuItemViewHolder2 viewHolder = new MenuItemViewHolder2(v, activity, items, callback, favoriteCallback, selectionHelper);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MenuItemViewHolder2 viewHolder, int i) {
        MenuItem2 item = items.get(i);
        // Null entries are skipped, so a recycled row keeps its earlier content.
        if (item != null)
            viewHolder.bind(item);
    }

    @Override
    public int getItemCount() {
        // The constructor always overwrites the initial empty list, so the list it receives must
        // be non-null.
        return items.size();
    }
}
