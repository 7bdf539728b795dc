/*
 * Displays a list of Banner items handed in through the "safety_model_list" argument, using
 * SafetyMeasureAdapter. The promo-code entry row and coupon title from the shared layout are
 * hidden, and pull-to-refresh is turned off because nothing here reloads the list.
 */
package com.seldenix.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldenix.R;
import com.seldenix.adapter.SafetyMeasureAdapter;
import com.seldenix.helper.AppPreferences;
import com.seldenix.model.Banner;

import java.util.ArrayList;
import java.util.List;

public class PromoFragment2 extends BaseFragment {

    private static final String TAG = "w";

    private View rootView;

    private Activity activity;
    private AppPreferences sessionManager;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SafetyMeasureAdapter adapter;
    /**
     * Starts empty so the adapter gets a non-null list even when no argument is passed.
     */
    private List<Banner> safetyModels = new ArrayList<>();
    private PromoFragment2 fragment;

    private LinearLayout enterPromoLayout;
    private TextView couponTitle;


    public PromoFragment2() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, because initViews hands safetyModels to the adapter.
        loadArguments();
        activity = getActivity();
        fragment = this;
        sessionManager = new AppPreferences(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.promo_fragment_layout, container, false);

        initViews();

        return rootView;
    }

    /**
     * A missing key keeps the empty default. A key holding null is replaced with an empty list, so
     * the adapter never receives null.
     */
    private void loadArguments() {
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("safety_model_list")) {
            safetyModels = (List<Banner>) arguments.getSerializable("safety_model_list");
            if (safetyModels == null) {
                safetyModels = new ArrayList<>();
            }
        }

    }

    private void initViews() {

        couponTitle = (TextView) rootView.findViewById(R.id.coupon_title);
        enterPromoLayout = (LinearLayout) rootView.findViewById(R.id.enter_promo_ll);

        swipeRefreshLayout = rootView.findViewById(R.id.swiperefresh);
        recyclerView = rootView.findViewById(R.id.notification_recycler);
        // Disabled because this screen has no reload path; the list only shows what the arguments
        // supplied.
        swipeRefreshLayout.setEnabled(false);

        adapter = new SafetyMeasureAdapter(activity, safetyModels, fragment);
        LinearLayoutManager planManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(planManager);
        recyclerView.setAdapter(adapter);

        // The layout's promo-entry controls stay hidden so that only the banner list shows.
        enterPromoLayout.setVisibility(View.GONE);
        couponTitle.setVisibility(View.GONE);

    }

}
