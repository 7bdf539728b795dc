/*
 * Binds a list of MenuItem2 entries to CustomizeViewHolder2 rows inflated from
 * customize_main_layout. Each constructor stores one owner, a MenuItemDetailActivity,
 * SearchActivity, HomeFragment or HomeFragment2, and onCreateViewHolder passes whichever owner is
 * set to the holder with the items, the sub-item flag and the refresh callback. On the first bind
 * of each item its sub-items are deselected, either its variants or its items depending on
 * showSubItems, and clearedItems remembers which items have already been reset so later binds keep
 * the user's selection.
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
import com.seldenix.adapter2.CustomizeViewHolder2;
import com.seldenix.menu.adapter.MenuItemHolder;
import com.seldenix.fragment.HomeFragment;
import com.seldenix.fragment.HomeFragment2;
import com.seldenix.model.MenuItem2;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

public class SelectableItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private List<MenuItem2> items;
    private MenuItemDetailActivity menuDetailActivity;
    private HomeFragment detailFragment;
    private HomeFragment2 listFragment;
    private SearchActivity searchActivity;

    /**
     * true makes binding reset an item's variants; false makes it reset the item's items list.
     */
    private boolean showSubItems = false;
    private MenuItemHolder.RefreshCallback listener = null;
    /**
     * Keyed by object identity, so two distinct MenuItem2 objects that compare equal are each
     * reset once, and replacing an item with a new object makes it reset again.
     */
    private final Set<MenuItem2> clearedItems = Collections.newSetFromMap(new IdentityHashMap<MenuItem2, Boolean>());

    /**
     * Each constructor sets exactly one owner field; the others stay null.
     */
    public SelectableItemAdapter(Activity activity, List<MenuItem2> items, MenuItemDetailActivity detailActivity, boolean showSubItem, MenuItemHolder.RefreshCallback listener) {
        this.items = items;
        this.activity = activity;
        this.menuDetailActivity = detailActivity;
        this.showSubItems = showSubItem;
        this.listener = listener;
    }

    public SelectableItemAdapter(Activity activity, List<MenuItem2> items, SearchActivity detailActivity, boolean showSubItem, MenuItemHolder.RefreshCallback listener) {
        this.items = items;
        this.activity = activity;
        this.searchActivity = detailActivity;
        this.showSubItems = showSubItem;
        this.listener = listener;
    }

    public SelectableItemAdapter(Activity activity, List<MenuItem2> items, HomeFragment detailFragment, boolean showSubItem, MenuItemHolder.RefreshCallback listener) {
        this.items = items;
        this.activity = activity;
        this.detailFragment = detailFragment;
        this.showSubItems = showSubItem;
        this.listener = listener;
    }

    public SelectableItemAdapter(Activity activity, List<MenuItem2> items, HomeFragment2 listFragment, boolean showSubItem, MenuItemHolder.RefreshCallback listener) {
        this.items = items;
        this.activity = activity;
        this.listFragment = listFragment;
        this.showSubItems = showSubItem;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for layout params but not attached, since RecyclerView attaches
        // the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.customize_main_layout, parent,false);
        RecyclerView.ViewHolder viewHolder = null;
        // Checked in this order; because a constructor sets only one owner, at most one of the
        // first four branches matches unless a null owner was passed.
        if(detailFragment != null) {
            viewHolder = new CustomizeViewHolder2(view, activity, items, detailFragment, showSubItems, listener);
        } else if(searchActivity != null) {
            viewHolder = new CustomizeViewHolder2(view, activity, items, searchActivity, showSubItems, listener);
        } else if(listFragment != null) {
            viewHolder = new CustomizeViewHolder2(view, activity, items, listFragment, showSubItems, listener);
        } else if(menuDetailActivity != null) {
            viewHolder = new CustomizeViewHolder2(view, activity, items, menuDetailActivity, showSubItems, listener);
        } else {
            viewHolder = new CustomizeViewHolder2(view, activity, items, detailFragment, showSubItems, listener);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CustomizeViewHolder2 viewHolder = (CustomizeViewHolder2) holder;
        // Clears the selection on every variant or sub-item the first time an item is bound, so
        // later binds of the same item keep the user's choice.
        MenuItem2 item = items.get(position);
        // add returns true only when the item was not yet in the set, e.g. item A bound at
        // position 0 clears its sub-items, then scrolling away and back binds A again with false
        // and its selections survive.
        boolean firstBind = clearedItems.add(item);
        if(firstBind && showSubItems) {
            for(int i=0; i < item.getVariants().size(); i++) {
                MenuItem2 subItem = item.getVariants().get(i);
                subItem.setSelected(false);
            }
        } else if(firstBind) {
            for(int i=0; i < item.getItems().size(); i++) {
                MenuItem2 subItem = item.getItems().get(i);
                subItem.setSelected(false);
            }
        }
        viewHolder.bind(item);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        if(items == null) return 0;
        return items.size();
    }
}
