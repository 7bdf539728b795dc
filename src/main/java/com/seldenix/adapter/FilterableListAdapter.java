/*
 * Shows menu sections in a RecyclerView and narrows them by section name through the Filterable
 * contract. It keeps two lists: items, the full set from construction, and filteredItems, the set
 * actually displayed; both start as the same list. getFilter computes matches off the main thread,
 * then publishResults swaps them into filteredItems and redraws. Holders are built against
 * whichever callback the constructor received, HomeFragment2 or ApiMenuFragment.
 */
package com.seldenix.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.seldenix.R;
import com.seldenix.fragment.ApiMenuFragment;
import com.seldenix.fragment.HomeFragment2;
import com.seldenix.helper.AppPreferences;
import com.seldenix.adapter.holder.SectionViewHolder;

import java.util.ArrayList;
import java.util.List;

public class FilterableListAdapter extends RecyclerView.Adapter<SectionViewHolder> implements Filterable {
    private static final String TAG = "k";
    private Activity activity;
    private AppPreferences helper;
    private HomeFragment2 callback;
    private com.seldenix.fragment.ApiMenuFragment optionCallback;
    private List<com.seldenix.model.MenuSection> items;
    /**
     * This starts as the very same list object as items. After a filter runs it is either items
     * again (empty query) or a new ArrayList of matches.
     */
    private List<com.seldenix.model.MenuSection> filteredItems;

    public FilterableListAdapter(Activity activity, List<com.seldenix.model.MenuSection> items, HomeFragment2 callback) {
        this.items = items;
        this.activity = activity;
        this.callback = callback;
        this.filteredItems = items;
        helper = new AppPreferences(activity);
    }


    public FilterableListAdapter(Activity activity, List<com.seldenix.model.MenuSection> items, ApiMenuFragment optionCallback) {
        this.items = items;
        this.activity = activity;
        this.filteredItems = items;
        this.optionCallback = optionCallback;
        helper = new AppPreferences(activity);
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        SectionViewHolder viewHolder = null;
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_3n_item_layout, null);
        // The HomeFragment2 callback is checked first; each constructor sets only one of the two
        // callbacks.
        if (callback != null)
            viewHolder = new SectionViewHolder(v, activity, items, callback);
        else if (optionCallback != null)
            viewHolder = new SectionViewHolder(v, activity, items, optionCallback);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SectionViewHolder viewHolder, int i) {
        // Positions index the filtered list, which keeps binding consistent with getItemCount
        // after a filter is published.
        com.seldenix.model.MenuSection item = filteredItems.get(i);
        if (item != null)
            viewHolder.bindSection(item);
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // An empty query restores the full list, and the result is the items object
                // itself, not a copy.
                String s = charSequence.toString();
                List<com.seldenix.model.MenuSection> result;
                if (s.isEmpty())
                    result = items;
                else {
                    List<com.seldenix.model.MenuSection> filteredList = new ArrayList<>();
                    for (com.seldenix.model.MenuSection row : items) {
                        // Matching is a case-insensitive substring test on the lower-cased section
                        // name. Example: the query "Pi" becomes "pi", which keeps "Pizza"
                        // ("pizza") and "Spicy Pick" ("spicy pick"). Every section needs a
                        // non-null name.
                        if (row.getSectionName().toLowerCase().contains(s.toLowerCase()) || row.getSectionName().contains(charSequence))
                            filteredList.add(row);
                    }
                    // filteredItems is assigned only by publishResults on the main thread.
                    result = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the main thread. Assigning filteredItems and then calling
                // notifyDataSetChanged redraws every row from the new list.
                filteredItems = (ArrayList<com.seldenix.model.MenuSection>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
