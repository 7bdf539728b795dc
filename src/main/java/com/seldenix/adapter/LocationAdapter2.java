/*
 * Builds a mixed location-picker list in which each ApiResponse's statusCode picks both the row
 * layout and how it is bound. Rows can be a section header, a saved address or location, a "use
 * GPS" action, a cloud of city chips or favourite stores, or a searchable two-column city grid.
 * Taps on locations or cities open a StoreSelectionFragment in the hosting StoreSelectorActivity
 * with the point's latitude and longitude. Taps on a favourite store select it as the current
 * business and restart the home screen. The GPS row calls back into LocationFragment to check
 * permission again.
 */
package com.seldenix.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldenix.R;
import com.seldenix.activity.HomeActivity;
import com.seldenix.activity.StoreSelectorActivity;
import com.seldenix.adapter2.CitySearchHolder;
import com.seldenix.adapter2.CloudHolder;
import com.seldenix.adapter2.HeaderHolder;
import com.seldenix.adapter2.OrderHeaderHolder;
import com.seldenix.database.CartDao;
import com.seldenix.fragment.LocationFragment;
import com.seldenix.fragment.StoreSelectionFragment;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.AppUtil;
import com.seldenix.helper.NavigationHelper;
import com.seldenix.model.ApiResponse;
import com.seldenix.model.Location2;
import com.seldenix.model.LocationModel;
import com.nex3z.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class LocationAdapter2 extends RecyclerView.Adapter {

    private ArrayList<ApiResponse> items;
    /**
     * Taken once in the constructor and not updated; getItemCount reads the list size directly
     * instead.
     */
    int itemCount;
    Activity activity;
    private LocationFragment listener;
    private AppPreferences helper;

    /**
     * items must not be null, since its size is read immediately.
     */
    public LocationAdapter2(ArrayList<ApiResponse> items, Activity activity, LocationFragment listener) {
        this.items = items;
        this.activity = activity;
        this.listener = listener;
        itemCount = this.items.size();
        helper = new AppPreferences(activity);
    }

    /**
     * The viewType values 0 to 4 match the statusCode values returned by getItemViewType; types 1
     * and 2 share OrderHeaderHolder but inflate different layouts.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.location_header_item_layout, parent, false);
                return new HeaderHolder(view);

            case 1:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.location_main_item_layout, parent, false);
                return new OrderHeaderHolder(view);

            case 2:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.location_gps_item_layout, parent, false);
                return new OrderHeaderHolder(view);

            case 3:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.location_cloud_layout, parent, false);
                return new CloudHolder(view);

            case 4:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.location_grid_layout, parent, false);
                return new CitySearchHolder(view);

            default:
                return null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        switch (this.items.get(position).statusCode) {
            case 0: {
                return 0;
            }

            case 1: {
                return 1;
            }

            case 2: {
                return 2;
            }

            case 3: {
                return 3;
            }

            case 4: {
                return 4;
            }

            default: {
                return -1;
            }

        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        final ApiResponse response = items.get(position);
        // A null entry is left unbound, so the holder keeps whatever it showed before.
        if (response != null) {
            switch (response.statusCode) {
                case 0: {
                    HeaderHolder headerHolder = (HeaderHolder) holder;
                    headerHolder.getHeaderTitle().setText(response.message);
                    if (position == 0) {
                        headerHolder.getDivider().setVisibility(View.GONE);
                    } else {
                        headerHolder.getDivider().setVisibility(View.GONE);
                    }
                    break;
                }

                case 1: {
                    OrderHeaderHolder orderHolder = (OrderHeaderHolder) holder;
                    // The message is only a fallback title; a delivery address or a location below
                    // replaces it.
                    orderHolder.getLocationTitle().setText(response.message);
                    orderHolder.getOrderLayout().setVisibility(View.GONE);
                    // A delivery address wins over a plain location when both are present; with
                    // neither, the row shows only the message and gets no click handler here.
                    if (response.getDeliveryAddress() != null) {
                        orderHolder.getIcText().setText(activity.getString(R.string.fa_building_o));
                        orderHolder.getLocationTitle().setText(response.getDeliveryAddress().getName());
                        // The subtitle joins the two address lines with one space, so a null line
                        // would show as the text "null".
                        orderHolder.getLocationSubtitle().setText(response.getDeliveryAddress().getAddressLine1() + " " + response.getDeliveryAddress().getAddressLine2());
                        orderHolder.getLocationSubtitle().setVisibility(View.VISIBLE);

                        orderHolder.getHeaderLayout().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putString("lat", response.getDeliveryAddress().getLatitude());
                                bundle.putString("long", response.getDeliveryAddress().getLongitude());
                                ((StoreSelectorActivity) activity).showFragment(new StoreSelectionFragment(), bundle);
                            }
                        });


                    } else if (response.getLocation() != null) {
                        orderHolder.getIcText().setText(activity.getString(R.string.fa_map_marker));
                        orderHolder.getLocationTitle().setText(response.getLocation().getLocality());
                        orderHolder.getLocationSubtitle().setText(response.getLocation().getCity());
                        orderHolder.getLocationSubtitle().setVisibility(View.VISIBLE);

                        orderHolder.getHeaderLayout().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putString("lat", response.getLocation().getLatitude());
                                bundle.putString("long", response.getLocation().getLongitude());
                                ((StoreSelectorActivity) activity).showFragment(new StoreSelectionFragment(), bundle);
                            }
                        });
                    }
                    break;
                }

                case 2: {
                    OrderHeaderHolder orderHolder = (OrderHeaderHolder) holder;
                    // GPS row: the icon, the message as title, and subtitle, separator and order
                    // area hidden.
                    orderHolder.getIcText().setText(activity.getString(R.string.fa_bullseye));
                    orderHolder.getSeparator().setVisibility(View.GONE);
                    orderHolder.getLocationTitle().setText(response.message);
                    orderHolder.getLocationSubtitle().setVisibility(View.GONE);
                    orderHolder.getOrderLayout().setVisibility(View.GONE);
                    orderHolder.getHeaderLayout().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Lets LocationFragment run its permission check again instead of
                            // handling it in the adapter.
                            listener.recheckPermission();
                        }
                    });
                    break;
                }

                case 3: {
                    // City locations take priority over store models; if both lists are null or
                    // empty, the cloud holder is not repopulated.
                    if (response.getLocations() != null && response.getLocations().size() > 0) {
                        final ArrayList<Location2> locations = response.getLocations();
                        CloudHolder cloudHolder = (CloudHolder) holder;
                        populateLayouts(locations, null, cloudHolder.getFlowLayout(), cloudHolder.getCloudContainer());
                    } else if (response.getLocationModels() != null && response.getLocationModels().size() > 0) {
                        final List<LocationModel> models = response.getLocationModels();
                        CloudHolder cloudHolder = (CloudHolder) holder;
                        populateLayouts(null, models, cloudHolder.getFlowLayout(), cloudHolder.getCloudContainer());
                    }
                    break;
                }

                case 4: {
                    // A new LocationAdapter is built on every bind, and the text watcher below
                    // filters that new instance.
                    final LocationAdapter locationAdapter = new LocationAdapter(activity, response.getLocations());
                    final CitySearchHolder cityHolder = (CitySearchHolder) holder;
                    cityHolder.getCitySearch().addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Filters the grid on each keystroke with the full current text of the
                            // search box.
                            locationAdapter.getFilter().filter(s.toString());
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                    // The two-column grid is attached only when there are locations; otherwise the
                    // search box is wired up but shows no grid.
                    if (response.getLocations() != null && response.getLocations().size() > 0) {
                        cityHolder.getGridRecycler().setLayoutManager(new GridLayoutManager(activity, 2));
                        cityHolder.getGridRecycler().setAdapter(locationAdapter);
                    }
                }
            }
        }

    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Fills either the flow layout with city chips (locations given) or the linear container with
     * favourite-store rows (models given). The other view is hidden. locations is checked first,
     * so it wins if both are passed.
     */
    private void populateLayouts(final ArrayList<Location2> locations, final List<LocationModel> models, FlowLayout flowLayout, LinearLayout container) {
        // Both containers are emptied first so rebinding a recycled holder does not stack
        // duplicate chips or rows.
        flowLayout.removeAllViews();
        container.removeAllViews();
        if (locations != null) {
            container.setVisibility(View.GONE);
            flowLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < locations.size(); i++) {
                View view = activity.getLayoutInflater().inflate(R.layout.location_cloud_item_layout, null);
                TextView cloudText = view.findViewById(R.id.cloud_txt);
                cloudText.setText(locations.get(i).getCity());
                // Chip ids are simply the index 0..n-1 within this cloud.
                cloudText.setId(i);
                // A final copy of the index, so each click handler reads the entry it was built
                // for.
                final int position = i;
                cloudText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("lat", locations.get(position).getLatitude());
                        bundle.putString("long", locations.get(position).getLongitude());
                        // isCity marks the search as coming from a city chip rather than from an
                        // address or location row.
                        bundle.putBoolean("isCity", true);
                        ((StoreSelectorActivity) activity).showFragment(new StoreSelectionFragment(), bundle);
                    }
                });
                flowLayout.addView(view);
            }
        } else if (models != null) {
            container.setVisibility(View.VISIBLE);
            flowLayout.setVisibility(View.GONE);
            // Margins are computed but never applied to the inflated views.
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(AppUtil.dpToPx(activity, 0), AppUtil.dpToPx(activity, 10), AppUtil.dpToPx(activity, 0), AppUtil.dpToPx(activity, 10));
            for (int i = 0; i < models.size(); i++) {
                View view = activity.getLayoutInflater().inflate(R.layout.location_fav_item_layout, null);
                LinearLayout headerLayout = view.findViewById(R.id.header_ll);
                TextView cloudText = view.findViewById(R.id.cloud_txt);
                TextView outletNameText = view.findViewById(R.id.outlet_name_txt);
                // The outlet name is set only when present; otherwise the layout's default text
                // stays.
                if (!TextUtils.isEmpty(models.get(i).getName())) {
                    outletNameText.setText(models.get(i).getName());
                }
                // Shown as "locality, city", for example "Old Town, Springfield".
                cloudText.setText(models.get(i).getLocality() + ", " + models.get(i).getCity());
                cloudText.setId(i);
                final int position = i;
                headerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same selection steps as the business picker, except the store list is
                        // not saved and the item is not touched. The cart check also runs before
                        // HomeActivity is reset rather than after.
                        LocationModel model = models.get(position);
                        CartDao.resetOtherItems(model);
                        model.setIsDefault("1");
                        model.save();
                        helper.saveBusiness(model);
                        // saveBusiness ran just above, so getBusiness() is the newly chosen store;
                        // the cart is cleared only if the database holds items for another
                        // business.
                        if (!helper.getCurrentDbBusiness().equals(helper.getBusiness().getId())) {
                            CartDao.clearCart();
                        }
                        // Failures in resetting HomeActivity's static state are printed and
                        // ignored so that navigation still happens.
                        try {
                            HomeActivity.setupActionBar();
                            HomeActivity.clearSessionItems();
                            HomeActivity.setCurrentCategory("");
                            HomeActivity.setCurrentOrder(null);
                            helper.setOpenOrderId("");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        NavigationHelper.openHomeActivity(activity, true, null);
                        activity.finish();
                    }
                });
                container.addView(view);
            }

        }
    }


}
