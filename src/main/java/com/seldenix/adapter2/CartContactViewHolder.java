/*
 * Shows the customer contact block of a cart screen: the phone, email and last update time of an
 * order. The constructor only looks up the child views, and content arrives later through
 * onResult, the ValueConsumer callback. That callback acts only on an Order and ignores any other
 * Labeled value. Each optional row is shown or collapsed on every call, so binding a different
 * order resets the visibility left by the previous one.
 */
package com.seldenix.adapter2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldenix.R;
import com.seldenix.callback.Labeled;
import com.seldenix.callback.ValueConsumer;
import com.seldenix.helper.DateUtils;
import com.seldenix.helper.DebugLog;
import com.seldenix.model.Cart;
import com.seldenix.model.order.Order;

import java.util.ArrayList;

public class CartContactViewHolder extends RecyclerView.ViewHolder implements ValueConsumer {

    private Activity activity;
    private ArrayList<Cart> items;

    private LinearLayout menuLayout;
    private TextView deliveryText;
    private TextView phoneText;
    private TextView timeText;
    private TextView nameText;
    private LinearLayout nameLayout;
    private LinearLayout phoneLayout;
    private LinearLayout timeLayout;

    public CartContactViewHolder(View v, Activity activity) {
        super(v);
        this.activity = activity;
        this.items = items;

        //initialize views
        menuLayout = (LinearLayout) v.findViewById(R.id.cart_menu_ll);
        deliveryText = (TextView) v.findViewById(R.id.delivery_txt);
        phoneText = (TextView) v.findViewById(R.id.phn_txt);
        timeText = (TextView) v.findViewById(R.id.time_txt);
        nameText = (TextView) v.findViewById(R.id.name_txt);
        nameLayout = (LinearLayout) v.findViewById(R.id.name_ll);
        phoneLayout = (LinearLayout) v.findViewById(R.id.phn_ll);
        timeLayout = (LinearLayout) v.findViewById(R.id.time_ll);
    }

    @Override
    public void onResult(Labeled labeled) {
        // instanceof is false for null, so a null argument leaves every view untouched.
        if (labeled instanceof Order) {
            final Order order = (Order) labeled;
            if (order != null) {
                DebugLog.Logger.logError("CUST", "getMobile - " + order.getMobile());
                DebugLog.Logger.logError("CUST", "getUpdatedAt - " + order.getUpdatedAt());
                phoneText.setText(order.getMobile());
                // An empty or null update time collapses the whole time row instead of showing a
                // blank; otherwise DateUtils.formatDate turns the raw string into display text.
                if (!TextUtils.isEmpty(order.getUpdatedAt())) {
                    timeText.setText(DateUtils.formatDate(order.getUpdatedAt()));
                    timeLayout.setVisibility(View.VISIBLE);
                } else {
                    timeLayout.setVisibility(View.GONE);
                }
                // The email goes into the view of the name row, and that row is hidden when the
                // order has no email.
                if (!TextUtils.isEmpty(order.getEmail())) {
                    nameText.setText(order.getEmail());
                    nameLayout.setVisibility(View.VISIBLE);
                } else {
                    nameLayout.setVisibility(View.GONE);
                }

                // Tapping the number opens the dialer prefilled with a tel: URI, so a mobile of
                // 12345 gives tel:12345, and the user still has to place the call. Any exception
                // from starting the activity is caught, so the tap then does nothing.
                phoneText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent i = new Intent(Intent.ACTION_DIAL);
                            i.setData(Uri.parse("tel:" + order.getMobile()));
                            activity.startActivity(i);
                        } catch (Exception e) {
                        }
                    }
                });
            }
        }
    }
}
