/*
 * Renders Notification2 entries with NotificationViewHolder rows from notification_item_layout.
 * onCreateViewHolder and onBindViewHolder forward to typed helpers, which create the holder with
 * the activity and list and pass a single notification to bindNotification.
 */
package com.seldenix.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seldenix.R;
import com.seldenix.adapter2.NotificationViewHolder;
import com.seldenix.model.notification.Notification2;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter{
    private static final String TAG = "s";
    private List<Notification2> notifications;
    private Activity activity;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((NotificationViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public NotificationViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout's own root layout params are not used to fit
        // the row to the RecyclerView.
        View view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item_layout,
                null);
        return new NotificationViewHolder(view, activity, notifications);
    }

    public void bindViewHolder(NotificationViewHolder holder, int position) {
        Notification2 notification = notifications.get(position);
        // A null entry is skipped, so the recycled holder keeps its previous content.
        if(notification != null) {
            holder.bindNotification(notification);
        }

    }

    @Override
    public int getItemCount() {
        // getItemCount treats a null list as empty.
        return notifications == null ? 0: notifications.size();
    }
}
