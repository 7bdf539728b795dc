/*
 * Shows one order as a card with its id, start time, total, delivery status and order type, and
 * opens the order detail screen when the card is tapped. Binding arrives through onResult from
 * ValueConsumer rather than through a bind method, and only OrderItem values are drawn. The click
 * handler reads the order from the shared list by adapter position, so that list must line up with
 * the adapter.
 */
package com.seldenix.adapter2;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.seldenix.R;
import com.seldenix.callback.Labeled;
import com.seldenix.callback.ValueConsumer;
import com.seldenix.helper.DateUtils;
import com.seldenix.helper.NavigationHelper;
import com.seldenix.model.OrderItem;

import java.util.ArrayList;

public class OrderViewHolder2 extends RecyclerView.ViewHolder implements ValueConsumer {

    private TextView statusText, timeText, orderIdText, priceText, orderTypeText, pickInfoText;
    private CardView card;
    private Activity activity;
    private ArrayList<Labeled> orders;

    public OrderViewHolder2(View itemView, Activity activity, ArrayList<Labeled> orders) {
        super(itemView);
        this.activity = activity;
        this.orders = orders;
        initViews(itemView);
    }

    private void initViews(View itemView) {
        statusText = (TextView) itemView.findViewById(R.id.order_status_txt);
        timeText = (TextView) itemView.findViewById(R.id.order_time_txt);
        orderIdText = (TextView) itemView.findViewById(R.id.order_id_txt);
        priceText = (TextView) itemView.findViewById(R.id.order_price_txt);
        card = itemView.findViewById(R.id.my_order_card);
        orderTypeText = itemView.findViewById(R.id.order_type_txt);
        pickInfoText = itemView.findViewById(R.id.pick_info_txt);
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position comes from getAdapterPosition() when the click happens and is looked up in the
                // shared list. The cast assumes the item at that position is an OrderItem.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                OrderItem order = (OrderItem) orders.get(position);
                Bundle bundle = new Bundle();
                // An order with no id still opens the detail screen, but with an empty bundle; the
                // id and the read-only flag are added together or not at all.
                if (order != null && order.getId() != null && !order.getId().isEmpty()) {
                    bundle.putString("orderId", order.getId());
                    bundle.putBoolean("isReadOnly", true);
                }
                NavigationHelper.openMyOrderDetailActivity(activity, bundle);
            }
        });
    }

    @Override
    public void onResult(Labeled value) {
        // Values that are not an OrderItem are ignored, which leaves whatever the holder showed
        // before.
        if (value instanceof OrderItem) {
            OrderItem orderItem = (OrderItem) value;
            if (orderItem != null) {
                // String concatenation turns a null id into "#null" rather than failing.
                orderIdText.setText("#" + orderItem.getId());
                timeText.setText(DateUtils.formatDateTime(orderItem.getStartTime()));
                // The total is appended as it comes, after the rupee symbol from resources, with
                // no number formatting.
                priceText.setText(activity.getString(R.string.rupee_symbol) + orderItem.getTotal());
                if (!TextUtils.isEmpty(orderItem.getDeliveryStatus())) {
                    // Made visible first so that a reused holder which hid it shows it again;
                    // unknown codes hide it below. Codes map as 0 Pending, 1 Accepted, 2 Out for
                    // Delivery, 3 Delivered, and 4 and 5 Cancelled.
                    statusText.setVisibility(View.VISIBLE);
                    if (orderItem.getDeliveryStatus().equals("0")) {
                        statusText.setText("Pending");
                    } else if (orderItem.getDeliveryStatus().equals("1")) {
                        statusText.setText("Accepted");
                    } else if (orderItem.getDeliveryStatus().equals("2")) {
                        statusText.setText("Out for Delivery");
                    } else if (orderItem.getDeliveryStatus().equals("3")) {
                        // For code 3 the order type decides the word: type "2" reads Picked Up,
                        // and any other or empty type reads Delivered.
                        if (!TextUtils.isEmpty(orderItem.getOrderType())
                                && orderItem.getOrderType().equals("2")) {
                            statusText.setText("Picked Up");
                        } else {
                            statusText.setText("Delivered");
                        }
                    } else if (orderItem.getDeliveryStatus().equals("4")) {
                        statusText.setText("Cancelled");
                    } else if (orderItem.getDeliveryStatus().equals("5")) {
                        statusText.setText("Cancelled");
                    } else {
                        statusText.setVisibility(View.GONE);
                    }
                } else {
                    statusText.setVisibility(View.GONE);
                }

                // Type "2" is shown as self pick-up with the pick-up note visible; every other
                // type, including none, is shown as delivery and the note is hidden.
                if (!TextUtils.isEmpty(orderItem.getOrderType())
                        && orderItem.getOrderType().equals("2")) {
                    orderTypeText.setText("Self Pick-Up");
                    pickInfoText.setVisibility(View.VISIBLE);
                } else {
                    orderTypeText.setText("Delivery");
                    pickInfoText.setVisibility(View.GONE);
                }

            }
        }


    }

}
