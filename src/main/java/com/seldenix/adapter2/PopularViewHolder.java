/*
 * Shows a horizontal strip of suggested menu items once an OrderDetails arrives through onResult.
 * Each call that has suggestions builds a new horizontal LinearLayoutManager and
 * PopularMenuAdapter, so the strip is rebuilt rather than updated. The adapter gets the activity,
 * the suggestions, the home fragment held statically on HomeActivity, and the cart fragment.
 */
package com.seldenix.adapter2;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.seldenix.R;
import com.seldenix.activity.HomeActivity;
import com.seldenix.adapter.PopularMenuAdapter;
import com.seldenix.callback.Labeled;
import com.seldenix.callback.ValueConsumer;
import com.seldenix.fragment.CartFragment;
import com.seldenix.helper.AppPreferences;
import com.seldenix.model.Cart;
import com.seldenix.model.order.OrderDetails;

import java.util.ArrayList;

public class PopularViewHolder extends RecyclerView.ViewHolder implements ValueConsumer {
    private Activity activity;
    private CartFragment callback;
    private AppPreferences helper;
    private ArrayList<Cart> items;
    private LinearLayout similarLayout;
    private RecyclerView popularRecycler;

    public PopularViewHolder(View itemView, Activity activity, final CartFragment callback) {
        super(itemView);
        this.activity = activity;
        this.callback = callback;
        this.items = items;

        popularRecycler = (RecyclerView) itemView.findViewById(R.id.popular_recycler);
        similarLayout = (LinearLayout) itemView.findViewById(R.id.similar_ll);

        helper = new AppPreferences(activity);
    }

    @Override
    public void onResult(Labeled c) {
        if (c instanceof OrderDetails) {
            OrderDetails orderDetails = (OrderDetails) c;
                // Null or empty suggestions change nothing: the recycler keeps its current adapter
                // and visibility.
                if (orderDetails != null && orderDetails.getSuggestions() != null && !orderDetails.getSuggestions().isEmpty()) {
                    LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
                    popularRecycler.setLayoutManager(layoutManager);

                    // HomeActivity.homeFragment is read at this moment, so the adapter gets
                    // whatever that static field holds when the suggestions arrive.
                    PopularMenuAdapter popularMenuAdapter = new PopularMenuAdapter(activity, orderDetails.getSuggestions(), HomeActivity.homeFragment, callback, new MenuItemHolder.ChangeListener() {
                        @Override
                        public void onChanged() {

                        }
                    });
                    popularRecycler.setAdapter(popularMenuAdapter);
                    popularRecycler.setVisibility(View.VISIBLE);
                }
        }
    }
}
