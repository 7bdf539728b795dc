/*
 * RecyclerView adapter listing DeliveryAddress entries in wholesale_address_item_layout. Every
 * AddressViewHolder gets the same setup fixed at construction: the fragment manager, the
 * selectable and default flags, the AddressListFragment listener and the Locality list. Binding
 * passes each non-null address to the holder's bindAddress. onCreateViewHolder and
 * onBindViewHolder delegate to the public createHolder and bindHolder.
 */
package com.seldenix.adapter;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seldenix.R;
import com.seldenix.adapter2.AddressViewHolder;
import com.seldenix.fragment.AddressListFragment;
import com.seldenix.model.DeliveryAddress;
import com.seldenix.model.Locality;

import java.util.ArrayList;
import java.util.List;

public class WholesaleAddressAdapter extends RecyclerView.Adapter {

    private static final String TAG = "b";

    private boolean isEditable = false;
    /**
     * These field defaults are replaced by the constructor arguments before any holder is built.
     */
    private boolean isSelectable = true;
    private boolean isDefault = false;
    /**
     * Starts as an empty list, but the constructor replaces it with the caller's list, which may
     * be null.
     */
    private List<Locality> items = new ArrayList<>();
    private List<DeliveryAddress> addresses;
    Activity activity;
    private FragmentManager fragmentManager;
    private AddressListFragment listener;


    public WholesaleAddressAdapter(Activity activity, List<DeliveryAddress> addresses, FragmentManager fragmentManager,
                                   boolean isSelectable, AddressListFragment listener, boolean isDefault,
                                   List<Locality> items) {

        this.addresses = addresses;
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.isSelectable = isSelectable;
        this.listener = listener;
        this.isDefault = isDefault;
        this.items = items;
    }

    public AddressViewHolder createHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wholesale_address_item_layout, null);

        // Flags and the locality list are passed to each holder as they are now; later changes to
        // the flag fields do not reach holders already created.
        return new AddressViewHolder(view,activity,fragmentManager,isSelectable,listener,isDefault,items);
    }

    public void bindHolder(AddressViewHolder holder, int position) {

        DeliveryAddress address = addresses.get(position);

        // Null entries are skipped, so a recycled holder keeps its previous address.
        if (address != null) {

            holder.bindAddress(address);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast relies on createHolder being the only source of holders for this adapter.
        bindHolder((AddressViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {

        // A null address list counts as empty.
        if (addresses == null) {
            return 0;
        }
        return addresses.size();
    }
}
