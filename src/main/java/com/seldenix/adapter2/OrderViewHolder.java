/*
 * Row for an order card in a list of Notification2 items. The constructor keeps the activity and
 * the list and attaches a click listener to the card. Every tap opens the active order detail
 * screen with a null Bundle, so the screen that opens does not depend on which row was tapped.
 */
package com.seldenix.adapter2;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.seldenix.R;
import com.seldenix.helper.NavigationHelper;
import com.seldenix.model.notification.Notification2;

import java.util.List;

public class OrderViewHolder extends RecyclerView.ViewHolder {

    private Activity activity;
    private List<Notification2> orders;
    private CardView orderCard;

    public OrderViewHolder(View itemView, Activity activity, List<Notification2> orders) {
        super(itemView);
        this.activity = activity;

        this.orders = orders;

        setupViews(itemView);
    }

    private void setupViews(View v) {
        orderCard = (CardView) v.findViewById(R.id.my_order_card);

        orderCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.openActiveOrderDetail(activity, (Bundle) null);
            }
        });
    }

    public void bindOrder(Notification2 order) {

    }
}
