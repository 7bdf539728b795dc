/*
 * RecyclerView adapter that shows a list of Notification2 orders, one row each from
 * active_order_item_layout. onCreateViewHolder and onBindViewHolder delegate to the public
 * createHolder and bindHolder. createHolder builds an OrderViewHolder that gets the activity and
 * the whole order list, and bindHolder hands each non-null entry to its bindOrder. The field keeps
 * the caller's list reference, so changes to that list show once the caller notifies the adapter.
 */
package com.seldenix.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seldenix.R;
import com.seldenix.adapter2.OrderViewHolder;
import com.seldenix.fragment.CartManager;
import com.seldenix.helper.AppPreferences;
import com.seldenix.model.notification.Notification2;

import java.util.List;

/**
 * Adapter for rendering list of orders
 */
public class ActiveOrderAdapter extends RecyclerView.Adapter {

    private static final String TAG = "a";

    private List<Notification2> orders;
    private Activity activity;
    private CartManager presenter;
    private AppPreferences session;

    public ActiveOrderAdapter(Activity activity, List<Notification2> orders) {

        this.orders = orders;
        this.activity = activity;
        this.presenter = presenter;
        this.session = new AppPreferences(activity);
    }

    public OrderViewHolder createHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.active_order_item_layout, null);

        // Every holder gets the full list as well as the activity, not just its own row.
        return new OrderViewHolder(view,activity,orders);
    }

    public void bindHolder(OrderViewHolder holder, int position) {

        Notification2 order = orders.get(position);

        // Null entries are skipped, so a recycled holder keeps what it last showed.
        if (order != null) {

            holder.bindOrder(order);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast relies on createHolder being the only source of holders for this adapter.
        bindHolder((OrderViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {

        // A null list counts as empty, giving zero rows instead of an exception.
        if (orders == null) {
            return 0;
        }
        return orders.size();
    }
}
