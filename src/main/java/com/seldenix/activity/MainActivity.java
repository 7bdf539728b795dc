/*
 * Fetches the menu sections of the business stored in AppPreferences and builds one tab per
 * section in a ViewPager. The open order lives in two static stores, a quantity map keyed by item
 * id and an item list, which the section fragments update through the public methods and which
 * outlive any one instance. The cart bar reads the map's size, and its click passes on whatever
 * orderId was last given to setOrderId. A fresh start empties both stores before the sections
 * load.
 */
package com.seldenix.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.seldenix.R;
import com.seldenix.adapter.SectionPagerAdapter;
import com.seldenix.fragment.SectionItemsFragment;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.AppUtil;
import com.seldenix.helper.NavigationHelper;
import com.seldenix.helper.retrofit.RetrofitClient;
import com.seldenix.model.CartQuantity;
import com.seldenix.model.MenuItem2;
import com.seldenix.model.MenuSection;
import com.seldenix.model.order.Order;
import com.seldenix.response.SectionListResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The menu with the server-side open order: one SectionItemsFragment tab per menu section, and a
 * bar with the open order that leads to CartActivity.
 */
public class MainActivity extends BaseActivity {

    /** Quantity per item id of the open order. */
    public static Map<String, CartQuantity> cartItemMap = new HashMap<>();
    /** The items of the open order. */
    private static List<MenuItem2> cartItemList = new ArrayList<>();

    /**
     * Set in onCreate before loadSections runs, which reads the business id from it.
     */
    private AppPreferences session;
    private TextView cartBarText;
    /**
     * Starts empty, so a bar tap before setOrderId has been called opens the cart with an orderId
     * of "".
     */
    private String orderId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
        setActionBarTitle("Menu");
        session = new AppPreferences(this);
        cartBarText = findViewById(R.id.main_cart_bar_txt);
        // isReadOnly false opens the cart editable, unlike the read-only past-order screen.
        cartBarText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("orderId", orderId);
                bundle.putBoolean("isReadOnly", false);
                NavigationHelper.openCartActivity(MainActivity.this, bundle);
            }
        });
        if (savedInstanceState == null) {
            // A new start shows the server's open order (none after a payment), not the one kept
            // from an earlier start.
            clearCartEntries();
            // Here setupActionBar only empties the static item list; the title comes from
            // setActionBarTitle above. When the activity is recreated both stores are kept.
            setupActionBar();
        }
        // Runs on every create, recreation included, so the tabs are always rebuilt from the
        // server.
        loadSections();
    }

    private void loadSections() {
        // Offline, it returns before any progress or request, leaving the pager empty with no
        // retry.
        if (!AppUtil.checkInternet(this, true, false)) {
            return;
        }
        showProgress();
        RetrofitClient.createApi().getAllMenuSectionsApi(session.getBusiness().getId()).enqueue(new Callback<SectionListResponse>() {
            @Override
            public void onResponse(Call<SectionListResponse> call, Response<SectionListResponse> response) {
                hideProgress();
                // Only status 1 with a non-null list builds tabs; an empty list gives a pager with
                // no pages and no error toast.
                if (response.body() != null && response.body().getStatus() == 1 && response.body().getSectionList() != null) {
                    SectionPagerAdapter adapter = new SectionPagerAdapter(getSupportFragmentManager(), "");
                    for (MenuSection section : response.body().getSectionList()) {
                        // Each section gets a fresh fragment with an empty argument bundle; the
                        // adapter pairs it with its MenuSection.
                        SectionItemsFragment fragment = new SectionItemsFragment();
                        fragment.setArguments(new Bundle());
                        adapter.addSection(fragment, section);
                    }
                    // The adapter is filled before it is set, and setupWithViewPager then makes
                    // one tab per page.
                    ViewPager pager = findViewById(R.id.main_pager);
                    pager.setAdapter(adapter);
                    ((TabLayout) findViewById(R.id.main_tabs)).setupWithViewPager(pager);
                } else {
                    AppUtil.showToast(MainActivity.this, getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<SectionListResponse> call, Throwable t) {
                // A failed call only hides the progress and shows a toast; nothing is retried.
                hideProgress();
                AppUtil.showToast(MainActivity.this, getString(R.string.something_went_wrong));
            }
        });
    }

    /**
     * A null order hides the bar.
     */
    public void showStoreHeader(Order order) {
        // The count is the number of distinct item ids, not the sum of quantities: ids with
        // quantities 3 and 1 show "2 item(s)". An empty map hides the bar even for a non-null
        // order.
        if (order == null || cartItemMap.isEmpty()) {
            cartBarText.setVisibility(View.GONE);
        } else {
            cartBarText.setText(cartItemMap.size() + " item(s) in cart  -  View Cart");
            cartBarText.setVisibility(View.VISIBLE);
        }
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Removing first drops an equal entry, so an item added twice is held once, at the end of the
     * list.
     */
    public void addCartItem(MenuItem2 item) {
        cartItemList.remove(item);
        cartItemList.add(item);
    }

    public void removeCartItem(MenuItem2 item) {
        cartItemList.remove(item);
    }

    /**
     * A second put for the same id replaces its quantity rather than adding to it.
     */
    public void putCartEntry(String itemId, CartQuantity cartQuantity) {
        cartItemMap.put(itemId, cartQuantity);
    }

    /**
     * Null when the id has no entry.
     */
    public CartQuantity getCartEntry(String itemId) {
        return cartItemMap.get(itemId);
    }

    public void removeCartEntry(String itemId) {
        cartItemMap.remove(itemId);
    }

    /**
     * Static so the stores can be emptied without an instance, as onCreate does.
     */
    public static void clearCartEntries() {
        cartItemMap.clear();
    }

    /**
     * Drops the open order's items, when the cart is found empty.
     */
    public static void setupActionBar() {
        cartItemList.clear();
    }
}
