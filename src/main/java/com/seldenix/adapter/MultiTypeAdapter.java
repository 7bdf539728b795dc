/*
 * Renders a mixed home-screen list in which each Labeled entry's title chooses its row layout.
 * getItemViewType maps the title to a HomeLayoutType and returns that type's layout id.
 * onCreateViewHolder maps the id back to the type and lets HomeHolderFactory build the holder.
 * Binding hands the whole entry to the holder as a ValueConsumer.
 */
package com.seldenix.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.seldenix.callback.Labeled;
import com.seldenix.callback.Selectable;
import com.seldenix.callback.ValueConsumer;
import com.seldenix.fragment.HomeFragment2;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.ItemUtils.HomeLayoutType;
import com.seldenix.adapter2.HomeHolderFactory;
import com.seldenix.adapter2.MenuItemHolder.ChangeListener;

import java.util.ArrayList;

public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private ArrayList<Labeled> items;
    private Selectable callback;
    private HomeFragment2 itemListener;
    private ChangeListener viewListener;
    private AppPreferences helper;

    public MultiTypeAdapter(Activity activity, ArrayList<Labeled> items, HomeFragment2 optionListener, ChangeListener listener, Selectable callback) {
        this.items = items;
        this.activity = activity;
        this.itemListener = optionListener;
        helper = new AppPreferences(activity);
        this.viewListener = listener;
        this.callback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type makes a round trip: title to HomeLayoutType to layout id in
        // getItemViewType, then id back to HomeLayoutType here. A -1 view type is passed to fromId
        // unchanged.
        HomeLayoutType layoutType = HomeLayoutType.fromId(viewType);
        return HomeHolderFactory.createHolder(activity, parent, layoutType, itemListener, items, viewListener, callback);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((ValueConsumer) viewHolder).onResult(items.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (items == null)
            return 0;
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // When fromName finds no layout type for the title, -1 is returned as the view type.
        HomeLayoutType layoutType = HomeLayoutType.fromName(getItemTypeName(position));
        if (layoutType == null)
            return -1;
        return layoutType.getLayoutId();
    }

    private String getItemTypeName(int position) {
        // Returns null as the type name for a null list or a position past the end.
        if (items == null || position >= items.size())
            return null;
        return items.get(position).getTitle();
    }
}
