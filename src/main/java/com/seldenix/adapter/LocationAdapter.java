/*
 * Displays locations in a RecyclerView using grid item rows and filters them by city name. items
 * holds the full set given to the constructor and filteredItems holds the set on screen; both
 * start as the same list. The Filter from getFilter computes matches in performFiltering, and
 * publishResults then replaces filteredItems and redraws.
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
import com.seldenix.fragment.CartManager;
import com.seldenix.helper.AppPreferences;
import com.seldenix.model.Location2;
import com.seldenix.adapter2.LocationHolder;

import java.util.ArrayList;
import java.util.List;

public class LocationAdapter extends RecyclerView.Adapter<LocationHolder> implements Filterable {
    private static final String TAG = "m";
    private Activity activity;
    private AppPreferences helper;
    private CartManager callback;
    private List<Location2> items;
    private List<Location2> filteredItems;
    private Location2 selectedItem = null;

    public LocationAdapter(Activity activity, List<Location2> items) {
        this.items = items;
        this.activity = activity;
        this.callback = callback;
        // Because the reference is shared, changes to the caller's list show up here until a
        // filter runs.
        this.filteredItems = items;
        helper = new AppPreferences(activity);
    }

    @Override
    public LocationHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.location_grid_item_layout, null);
        // The holder gets only the activity; everything else about a location comes through bind.
        LocationHolder viewHolder = new LocationHolder(v, activity);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(LocationHolder viewHolder, int i) {
        // The entry is handed to bind without a null check.
        Location2 item = filteredItems.get(i);
        viewHolder.bind(item);
    }

    @Override
    public int getItemCount() {

        // A null source list gives zero rows instead of an exception.
        if (filteredItems == null)
            return 0;
        return filteredItems.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // An empty query returns the full list object itself.
                String s = charSequence.toString();
                List<Location2> result;
                if (s.isEmpty())
                    result = items;
                else {
                    List<Location2> filteredList = new ArrayList<>();
                    for (Location2 row : items) {
                        // Matching is a case-insensitive substring test on the city. Example:
                        // "san" keeps "San Jose" because "san jose" contains "san". Every location
                        // needs a non-null city.
                        if (row.getCity().toLowerCase().contains(s.toLowerCase()) || row.getCity().contains(charSequence))
                            filteredList.add(row);
                    }
                    result = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the main thread, so the list swap and notifyDataSetChanged happen
                // together.
                filteredItems = (ArrayList<Location2>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
