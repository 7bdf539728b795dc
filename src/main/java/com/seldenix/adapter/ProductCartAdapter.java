/*
 * Cart list adapter whose row kind comes from each Labeled item's title. getItemViewType looks up
 * the title with CartLayoutType.fromName and returns that type's layout id. onCreateViewHolder
 * turns the id back into a type with fromId and asks CartViewHolderFactory for the holder. Binding
 * passes the item to the holder's ValueConsumer.onResult, so every holder the factory returns must
 * implement ValueConsumer.
 */
package com.seldenix.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.seldenix.adapter2.CartViewHolderFactory;
import com.seldenix.callback.Labeled;
import com.seldenix.callback.ValueConsumer;
import com.seldenix.fragment.CartFragment;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.Constants.CartLayoutType;

import java.util.ArrayList;

public class ProductCartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Labeled> items;
    private Activity activity;
    private CartFragment listener;
    private AppPreferences helper;

    public ProductCartAdapter(final Activity context,
                              final ArrayList<Labeled> items,
                              final CartFragment listener) {

        this.items = items;
        this.activity = context;
        this.listener = listener;
        // Preferences helper built from the context given to the constructor.
        this.helper = new AppPreferences(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        // viewType is the layout id from getItemViewType, or -1 for an unknown title.
        final CartLayoutType type = CartLayoutType.fromId(viewType);

        return CartViewHolderFactory.create(activity, parent, type, listener);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ((ValueConsumer) holder).onResult(items.get(position));
    }


    @Override
    public int getItemCount() {

        // A null list counts as empty.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public int getItemViewType(final int position) {

        final CartLayoutType type = CartLayoutType.fromName(itemTypeNameAt(position));

        // A title that fromName does not recognise, or a null title, maps to view type -1 instead
        // of throwing.
        if (type == null) {
            return -1;
        }

        return type.getLayoutId();
    }

    /**
     * Gets item type name at position
     *
     * @param position position of the item in the datastore
     * @return item type name
     */
    private String itemTypeNameAt(final int position) {

        // Returns null for a null list or a position at or past the end, for example position 3 in
        // a three-item list; getItemViewType then handles it as an unknown type.
        return this.items == null || position >= this.items.size() ? null : this.items.get(position).getTitle();
    }
}
