/*
 * Shows the delivery address row of a cart and the link to change it. The address arrives through
 * onResult and is kept in a field. The change link, set up once in the constructor, therefore
 * opens the address selector with whatever address was received last, or null before the first
 * result. Whether the link is visible depends on the address id, on the CartFragment's read-only
 * flag when a fragment was passed, and otherwise on CartActivity.setupActionBar.
 */
package com.seldenix.adapter2;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldenix.R;
import com.seldenix.activity.CartActivity;
import com.seldenix.callback.Labeled;
import com.seldenix.callback.ValueConsumer;
import com.seldenix.fragment.CartFragment;
import com.seldenix.helper.NavigationHelper;
import com.seldenix.model.Cart;
import com.seldenix.model.DeliveryAddress;

import java.util.ArrayList;

public class CartDeliveryViewHolder extends RecyclerView.ViewHolder implements ValueConsumer {

    private DeliveryAddress selectedAddress = null;
    private Activity activity;
    private ArrayList<Cart> items;
    private CartFragment callback;

    private LinearLayout menuLayout;
    private TextView deliveryText;
    private TextView changeAddressText;

    public CartDeliveryViewHolder(View v, Activity activity, CartFragment callback) {
        super(v);
        this.activity = activity;
        this.items = items;
        this.callback = callback;

        //initialize views
        menuLayout = (LinearLayout) v.findViewById(R.id.cart_menu_ll);
        deliveryText = (TextView) v.findViewById(R.id.delivery_txt);
        changeAddressText = (TextView) v.findViewById(R.id.cart_change_add_txt);

        changeAddressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CartActivity (no callback) hides this link itself when read-only.
                if (callback == null || !callback.isReadOnly()) {
                    NavigationHelper.openAddressSelectorWithAddress(activity, true, selectedAddress);
                }
            }
        });
    }

    @Override
    public void onResult(Labeled labeled) {
        if (labeled instanceof DeliveryAddress) {
            selectedAddress = (DeliveryAddress) labeled;

            if (selectedAddress != null) {
                // The id "-1" marks self pick-up: the link is hidden and a fixed message replaces
                // the address text.
                if (!TextUtils.isEmpty(selectedAddress.getDeliveryAddressId()) && selectedAddress.getDeliveryAddressId().equals("-1")) {
                    changeAddressText.setVisibility(View.GONE);
                    deliveryText.setText("NOT REQUIRED FOR SELF PICK-UP");
                }
                else if (!TextUtils.isEmpty(selectedAddress.getDeliveryAddressId()) && selectedAddress.getDeliveryAddressId().equals("0")) {
                    changeAddressText.setVisibility(View.VISIBLE);
                } else {
                    // For any other id the first address line is shown. A read-only fragment hides
                    // the link. With no fragment, the link is hidden when the host is a
                    // CartActivity whose setupActionBar returns true, and visible for every other
                    // host.
                    deliveryText.setText(selectedAddress.getAddressLine1());
                    if (callback != null && callback.isReadOnly()) {
                        changeAddressText.setVisibility(View.GONE);
                    } else {
                        CartActivity cartActivity = activity instanceof CartActivity ? (CartActivity) activity : null;
                        if (cartActivity != null && cartActivity.setupActionBar()) {
                            changeAddressText.setVisibility(View.GONE);
                        } else {
                            changeAddressText.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }
}
