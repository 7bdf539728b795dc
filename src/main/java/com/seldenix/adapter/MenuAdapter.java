/*
 * Shows MenuItem2 entries as rows of menu_item_layout, each handled by a MenuItemHolder. The
 * holder gets the whole menu list, the CartManager and a change listener at creation, and
 * bind(menuItem) then renders one item per position. A null list counts as empty.
 */
package com.seldenix.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seldenix.R;
import com.seldenix.adapter2.MenuItemHolder;
import com.seldenix.fragment.CartManager;
import com.seldenix.model.MenuItem2;

import java.util.ArrayList;

public class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private ArrayList<MenuItem2> menuItems;
    private Activity activity;
    private CartManager listener;
    private MenuItemHolder.ChangeListener menuListener;

    public MenuAdapter(Activity activity, ArrayList<MenuItem2> menuItems, CartManager listener, MenuItemHolder.ChangeListener menuListener) {
        this.menuItems = menuItems;
        this.activity = activity;
        this.listener = listener;
        this.menuListener = menuListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_item_layout,
                parent, false);
        // Holders are built with the shared list and callbacks, so the adapter does not relay cart
        // or quantity changes itself.
        return new MenuItemHolder(view, activity, menuItems, listener, menuListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MenuItemHolder holder1 = (MenuItemHolder) holder;
        // The item is looked up by the adapter position at bind time.
        MenuItem2 menuItem = menuItems.get(position);

        holder1.bind(menuItem);

    }

    @Override
    public int getItemCount() {
        return menuItems == null ? 0 : menuItems.size();
    }
}
