/*
 * Lists customizable MenuItem2 entries, each drawn by a CustomizeViewHolder2 inflated from
 * customize_main_layout. Each of the four constructors stores one owner (MenuItemDetailActivity,
 * SearchActivity, HomeFragment or HomeFragment2) together with three display flags.
 * onCreateViewHolder picks the holder constructor that matches whichever owner is set.
 * onBindViewHolder clears the selection of one child list of the item before binding it. The flags
 * are fixed at construction and go unchanged to every holder.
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
import com.seldenix.fragment.HomeFragment;
import com.seldenix.fragment.HomeFragment2;
import com.seldenix.helper.DebugLog.Logger;
import com.seldenix.model.MenuItem2;
import com.seldenix.adapter2.CustomizeViewHolder2;

import java.util.List;

public class CustomizationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<MenuItem2> items;
    private Activity activity;
    private HomeFragment itemListener;
    private HomeFragment2 optionListener;
    /**
     * All three flags are overwritten by every constructor. When choosing which child list to
     * reset on bind, sectionTopping wins over showSubItems.
     */
    private boolean showSubItems = false;
    private boolean showMoreItems = false;
    private boolean sectionTopping = false;
    private MenuItemDetailActivity menuDetailActivity;
    private SearchActivity searchActivity;

    /**
     * Each constructor sets only its own owner field and leaves the other three null;
     * onCreateViewHolder tests those nulls to route callbacks.
     */
    public CustomizationAdapter(Activity activity, List<MenuItem2> items, MenuItemDetailActivity menuDetailActivity, boolean showSubItems, boolean showMoreItems, boolean sectionTopping) {
        this.items = items;
        this.activity = activity;
        this.menuDetailActivity = menuDetailActivity;
        this.showSubItems = showSubItems;
        this.showMoreItems = showMoreItems;
        this.sectionTopping = sectionTopping;
    }

    public CustomizationAdapter(Activity activity, List<MenuItem2> items, SearchActivity searchActivity, boolean showSubItems, boolean showMoreItems, boolean sectionTopping) {
        this.items = items;
        this.activity = activity;
        this.searchActivity = searchActivity;
        this.showSubItems = showSubItems;
        this.showMoreItems = showMoreItems;
        this.sectionTopping = sectionTopping;
    }

    public CustomizationAdapter(Activity activity, List<MenuItem2> items, HomeFragment itemListener, boolean showSubItems, boolean showMoreItems, boolean sectionTopping) {
        this.items = items;
        this.activity = activity;
        this.itemListener = itemListener;
        this.showSubItems = showSubItems;
        this.showMoreItems = showMoreItems;
        this.sectionTopping = sectionTopping;
    }

    public CustomizationAdapter(Activity activity, List<MenuItem2> items, HomeFragment2 optionListener, boolean showSubItems, boolean showMoreItems, boolean sectionTopping) {
        this.items = items;
        this.activity = activity;
        this.optionListener = optionListener;
        this.showSubItems = showSubItems;
        this.showMoreItems = showMoreItems;
        this.sectionTopping = sectionTopping;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        CustomizeViewHolder2 viewHolder;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view1 = inflater.inflate(R.layout.customize_main_layout, viewGroup, false);
        // Owners are checked in a fixed order: HomeFragment, then HomeFragment2, then
        // SearchActivity, then MenuItemDetailActivity. Because a constructor fills only one owner,
        // at most one of these fields is non-null.
        if (itemListener != null)
            viewHolder = new CustomizeViewHolder2(view1, activity, items, itemListener, showSubItems, showMoreItems, sectionTopping);
        else if (optionListener != null)
            viewHolder = new CustomizeViewHolder2(view1, activity, items, optionListener, showSubItems, showMoreItems, sectionTopping);
        else {
            if (searchActivity != null)
                viewHolder = new CustomizeViewHolder2(view1, activity, items, searchActivity, showSubItems, showMoreItems, sectionTopping);
            else
                viewHolder = menuDetailActivity != null
                        ? new CustomizeViewHolder2(view1, activity, items, menuDetailActivity, showSubItems, showMoreItems, sectionTopping)
                        : new CustomizeViewHolder2(view1, activity, items, itemListener, showSubItems, showMoreItems, sectionTopping);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder creates only CustomizeViewHolder2 instances.
        CustomizeViewHolder2 holder = (CustomizeViewHolder2) viewHolder;
        MenuItem2 item = items.get(position);
        Logger.logError("CustomizationCheckAdapter", "isSectionTopping - " + sectionTopping);
        // Each bind unselects every child of one list before the holder draws the item. That list
        // is template when sectionTopping is true, otherwise items when showSubItems is true,
        // otherwise variants. Example: with sectionTopping false and showSubItems true, an item
        // with 3 sub-items gets all 3 set unselected and its variants are left alone. The shared
        // MenuItem2 objects are changed, so a selection is cleared whenever the row is bound
        // again, for example after scrolling back to it.
        if (sectionTopping)
            for (int i = 0; i < item.getTemplate().size(); i++) {
                MenuItem2 subItem = item.getTemplate().get(i);
                subItem.setSelected(false);
            }
        else if (showSubItems)
            for (int i = 0; i < item.getItems().size(); i++) {
                MenuItem2 subItem = item.getItems().get(i);
                subItem.setSelected(false);
            }
        else {
            // The chosen child list must be non-null; an item with no variants needs an empty list
            // here.
            for (int j = 0; j < item.getVariants().size(); j++) {
                MenuItem2 subItem = item.getVariants().get(j);
                subItem.setSelected(false);
            }
        }
        holder.bind(item);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty. Because of this, onBindViewHolder is reached only when
        // the count is above zero.
        if (items == null)
            return 0;
        return items.size();
    }
}
