/*
 * Holds the views of a store row: name, locality, logo, distance, time and several layouts, kept
 * as public fields that the adapter fills directly. The holder registers itself as the click
 * listener of the whole row, so taps on the row are delivered to its onClick.
 */
package com.seldenix.adapter2;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldenix.R;

public class StoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * These fields are public so the adapter's bind code can set text, images and visibility
     * without getters.
     */
    public LinearLayout vegLayout;
    public LinearLayout distanceLayout;
    public TextView distanceText;
    public TextView nameText;
    public TextView localityText;
    public ImageView logoImage;
    public LinearLayout selectAccLayout;
    public TextView timeText;

    Activity activity;

    public StoreViewHolder(View itemView, Activity activity) {
        super(itemView);
        itemView.setOnClickListener(this);
        this.activity = activity;
        vegLayout = (LinearLayout) itemView.findViewById(R.id.veg_ll);
        distanceLayout = (LinearLayout) itemView.findViewById(R.id.distance_ll);
        distanceText = (TextView) itemView.findViewById(R.id.distance);
        nameText = (TextView) itemView.findViewById(R.id.name);
        localityText = (TextView) itemView.findViewById(R.id.locality);
        logoImage = (ImageView) itemView.findViewById(R.id.logo);
        selectAccLayout = (LinearLayout) itemView.findViewById(R.id.select_acc_ll);
        timeText = (TextView) itemView.findViewById(R.id.time);
    }

    @Override
    public void onClick(View v) {
    }
}
