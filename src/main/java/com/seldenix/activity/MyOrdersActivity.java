/*
 * Fetches the user's placed orders once, on create, into a list the adapter holds, then shows
 * either the rows or a no-data line. The request is built from the contact and business saved in
 * AppPreferences, so a logged-in contact and a chosen business must be stored first.
 */
package com.seldenix.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.seldenix.R;
import com.seldenix.adapter.MyOrdersAdapter;
import com.seldenix.callback.Labeled;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.AppUtil;
import com.seldenix.helper.retrofit.RetrofitClient;
import com.seldenix.response.ItemRowsResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's placed orders (getOpenOrdersApi with an action other than "open_order"); a row opens
 * the order read-only.
 */
public class MyOrdersActivity extends BaseActivity {

    private AppPreferences session;
    /**
     * The adapter keeps this same list; it is cleared and refilled in place, never replaced, so
     * notifyDataSetChanged picks up new rows.
     */
    private ArrayList<Labeled> orders = new ArrayList<>();
    private MyOrdersAdapter adapter;
    private TextView noDataText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_orders);
        setActionBarTitle("My Orders");
        setHomeButtonEnabled(true);
        setActionBarElevation(1);
        session = new AppPreferences(this);
        noDataText = findViewById(R.id.my_orders_no_data_txt);
        RecyclerView recycler = findViewById(R.id.my_orders_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyOrdersAdapter(this, orders);
        recycler.setAdapter(adapter);
        loadOrders();
    }

    private void loadOrders() {
        // Offline, no request is made and neither rows nor the no-data line appear.
        if (!AppUtil.checkInternet(this, true, false)) {
            return;
        }
        showProgress();
        // Passes the action "my_orders", the contact mapping id, business id, token and phone,
        // plus the fixed "5503" argument as given.
        RetrofitClient.createApi().getOpenOrdersApi("my_orders", session.getContact().getContactMappingId(), session.getBusiness().getId(),
                session.getContact().getToken(), session.getContact().getPhone(), "5503").enqueue(new Callback<ItemRowsResponse>() {
            @Override
            public void onResponse(Call<ItemRowsResponse> call, Response<ItemRowsResponse> response) {
                hideProgress();
                // Cleared before the body is checked, so a bad reply never leaves old rows on
                // screen.
                orders.clear();
                if (response.body() != null && response.body().getStatus() == 1 && response.body().getRows() != null) {
                    orders.addAll(response.body().getRows());
                }
                adapter.notifyDataSetChanged();
                // A null body shows only the toast and leaves the no-data line as it was.
                if (response.body() == null) {
                    AppUtil.showToast(MyOrdersActivity.this, getString(R.string.something_went_wrong));
                } else if (orders.isEmpty()) {
                    // A status other than 1 shows the server's message; status 1 with no rows
                    // shows "No orders yet".
                    noDataText.setText(response.body() != null && response.body().getStatus() != 1 ? response.body().getMessage() : "No orders yet");
                    noDataText.setVisibility(View.VISIBLE);
                } else {
                    noDataText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ItemRowsResponse> call, Throwable t) {
                hideProgress();
                // A failed call keeps the list unchanged and only shows a toast.
                AppUtil.showToast(MyOrdersActivity.this, getString(R.string.something_went_wrong));
            }
        });
    }
}
