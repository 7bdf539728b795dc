/*
 * Lists the user's orders as my_orders_item_layout rows. Each row is an OrderViewHolder2 that
 * receives the whole order list at creation. On bind the adapter hands the one Labeled order for
 * the position to the holder through the ValueConsumer interface, and the holder renders it.
 */
package com.seldenix.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seldenix.R;
import com.seldenix.adapter2.OrderViewHolder2;
import com.seldenix.callback.Labeled;
import com.seldenix.callback.ValueConsumer;
import com.seldenix.fragment.CartManager;
import com.seldenix.helper.AppPreferences;

import java.util.ArrayList;

public class MyOrdersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "r";
    private ArrayList<Labeled> orders;
    private Activity activity;
    private CartManager listener;
    private AppPreferences helper;



    /**
     * The order list is kept as given, not copied; a null list yields zero rows.
     */
    public MyOrdersAdapter(Activity  activity, ArrayList<Labeled> orders) {
        this.orders = orders;
        this.activity = activity;
        this.listener = listener;
        helper = new AppPreferences(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_orders_item_layout, parent, false);
        OrderViewHolder2 holder = new OrderViewHolder2(view, activity, orders);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding depends on OrderViewHolder2 implementing ValueConsumer; the adapter knows the
        // holder only through that interface.
        ValueConsumer holder1 = (ValueConsumer) holder;
        holder1.onResult(orders.get(position));
    }



    @Override
    public int getItemCount() {
        return orders == null ? 0: orders.size();
    }
}
