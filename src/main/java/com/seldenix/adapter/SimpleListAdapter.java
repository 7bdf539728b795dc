/*
 * Binds a list of MenuItem2 entries to MenuItemViewHolder rows inflated from
 * simple_list_item_layout. Each holder is given the activity, the whole list, the HomeFragment2
 * owner and the change listener at creation, and onBindViewHolder then hands it the item for its
 * position. An AppPreferences instance is created for the activity when the adapter is built.
 */
package com.seldenix.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seldenix.R;
import com.seldenix.adapter2.MenuItemHolder;
import com.seldenix.adapter.holder.MenuItemViewHolder;
import com.seldenix.fragment.HomeFragment2;
import com.seldenix.helper.AppPreferences;
import com.seldenix.model.MenuItem2;

import java.util.List;

public class SimpleListAdapter extends RecyclerView.Adapter<MenuItemViewHolder> {

    private static final String TAG = SimpleListAdapter.class.getSimpleName();
    private Activity activity;
    private List<MenuItem2> items;
    private AppPreferences activityHelper;
    private MenuItemHolder.ChangeListener listener;
    private HomeFragment2 listFragment;

    public SimpleListAdapter(Activity activity, List<MenuItem2> list, HomeFragment2 listFragment, MenuItemHolder.ChangeListener listener) {
        this.items = list;
        this.activity = activity;
        this.listener = listener;
        this.listFragment = listFragment;
        this.activityHelper = new AppPreferences(activity);
    }

    @Override
    public MenuItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_list_item_layout, null);
        MenuItemViewHolder viewHolder2 = new MenuItemViewHolder(view, activity, items, listFragment, listener);
        return viewHolder2;
    }

    @Override
    public void onBindViewHolder(MenuItemViewHolder holder, int position) {
        MenuItemViewHolder viewHolder = (MenuItemViewHolder) holder;
        MenuItem2 menuItem = items.get(position);
        // A null entry still takes a row but is not bound, so a recycled holder keeps the content
        // of the item it showed before.
        if(menuItem != null) {
            viewHolder.bind(menuItem);
        }
    }

    @Override
    public int getItemCount() {
        // items must be non-null here, since size() is called on it directly.
        return items.size();
    }
}
