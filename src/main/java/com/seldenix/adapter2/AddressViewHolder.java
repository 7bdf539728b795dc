/*
 * Wraps a DeliveryAddressRelativeLayout row so a RecyclerView can reuse it for delivery addresses.
 * The constructor configures the layout once with the fragment's currently selected address, the
 * selectable flag and the locality list, and attaches its edit, selected-text and detail listeners
 * to the activity. After that, bindAddress only hands each new address to the layout.
 */
package com.seldenix.adapter2;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.seldenix.fragment.AddressListFragment;
import com.seldenix.model.DeliveryAddress;
import com.seldenix.model.Locality;
import com.seldenix.views.DeliveryAddressRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class AddressViewHolder extends RecyclerView.ViewHolder
{
	private Activity activity;
	private boolean selectable = false;
	private List<Locality> addresses = new ArrayList<>();
	private AddressListFragment listener;

	public AddressViewHolder(View v, Activity activity, android.support.v4.app.FragmentManager fragmentManager, boolean northIndia, AddressListFragment listener, boolean selectable, List<Locality> addresses)
	{
		super(v);
		this.activity = activity;
		this.selectable = selectable;
		this.listener = listener;
		this.addresses = addresses;

		// The cast requires the inflated item view to be a DeliveryAddressRelativeLayout; any
		// other view type throws ClassCastException here.
		DeliveryAddressRelativeLayout layout = (DeliveryAddressRelativeLayout) v;
		layout.init(activity, northIndia, listener.getSelectedAddress(), selectable, addresses);
		layout.setEditAddressClickListener(activity);
		layout.setSelectedTextListener(activity);
		layout.setAddressDetailListener(activity);
	}

	public void bindAddress(DeliveryAddress address)
	{
		((DeliveryAddressRelativeLayout) itemView).bindAddress(address);
	}
}
