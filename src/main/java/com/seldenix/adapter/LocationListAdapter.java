/*
 * RecyclerView adapter for the location picker. It shows a flat list of OptionGroup rows whose
 * index field picks the row kind: 0 header, 1 the selected store card, 2 a list of favourite
 * outlets, 3 a GPS retry row. getItemViewType returns that index, so onCreateViewHolder inflates
 * the matching layout and holder, and onBindViewHolder switches on the same index. Tapping the
 * store card or a favourite stores that location as the current business through AppPreferences.
 * It then resets HomeActivity's static menu, selection, category and order state, clears the cart
 * when the stored database business differs, opens HomeActivity and finishes this activity. The
 * GPS row calls LocationSelectionFragment.retryLocation.
 */
package com.seldenix.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldenix.R;
import com.seldenix.activity.HomeActivity;
import com.seldenix.adapter2.CloudHolder;
import com.seldenix.adapter2.HeaderHolder;
import com.seldenix.adapter2.LocationHeaderViewHolder;
import com.seldenix.adapter2.OrderHeaderHolder;
import com.seldenix.base.AppConstants;
import com.seldenix.database.CartDao;
import com.seldenix.fragment.LocationSelectionFragment;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.AppUtil;
import com.seldenix.helper.DebugLog;
import com.seldenix.helper.NavigationHelper;
import com.seldenix.model.LocationModel;
import com.seldenix.model.OptionGroup;
import com.seldenix.model.order.Order;
import com.nex3z.flowlayout.FlowLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class LocationListAdapter extends RecyclerView.Adapter {

    private ArrayList<OptionGroup> locations;
    Activity activity;
    private LocationSelectionFragment listener;
    /**
     * Size taken at construction; getItemCount reads the live list size instead.
     */
    int itemCount;
    private AppPreferences helper;

    public LocationListAdapter(ArrayList<OptionGroup> locations, Activity activity, LocationSelectionFragment listener) {

        this.locations = locations;
        this.activity = activity;
        this.listener = listener;
        // The constructor dereferences the list, so callers must pass a non-null locations list.
        itemCount = locations.size();
        this.helper = new AppPreferences(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType is the OptionGroup.index returned by getItemViewType; a value outside 0 to 3
        // falls through to null.
        switch (viewType) {

            // header
            case 0:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.location_header_item_layout, parent,
                        false);
                return new HeaderHolder(view);

            // selected store
            case 1:
                View view2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.special_store_item_layout, parent,
                        false);
                return new LocationHeaderViewHolder(view2);

            // favourite locations
            case 2:
                View view3 = LayoutInflater.from(parent.getContext()).inflate(R.layout.location_cloud_layout, parent,
                        false);
                return new CloudHolder(view3);

            // GPS retry
            case 3:
                View view5 = LayoutInflater.from(parent.getContext()).inflate(R.layout.location_gps_item_layout, parent,
                        false);
                return new OrderHeaderHolder(view5);
        }
        return null;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Row kind comes from item.index, which also set this holder's view type, so each cast
        // below matches the holder built for that index.
        final OptionGroup item = locations.get(position);

        if (item != null) {

            switch (item.index) {

                case 0:
                    final HeaderHolder holder_header = (HeaderHolder) holder;
                    holder_header.getHeaderTitle().setText(item.label);
                    break;

                case 1:
                    final LocationHeaderViewHolder holder_loc = (LocationHeaderViewHolder) holder;
                    holder_loc.getTitleText().setText(item.getSelected().getName());

                    // With a non-empty locality, the subtitle is locality and city joined by a
                    // comma and space, each passed through AppUtil.capitalizeFirst. Otherwise the
                    // full address is shown.
                    if (!TextUtils.isEmpty(item.getSelected().getLocality())) {
                        holder_loc.getSubtitleText().setText(AppUtil.capitalizeFirst(item.getSelected().getLocality()) +
                                ", " + AppUtil.capitalizeFirst(item.getSelected().getCity()));
                    } else {
                        holder_loc.getSubtitleText().setText(item.getSelected().getAddress());
                    }

                    holder_loc.getOrLayout().setVisibility(View.GONE);

                    // The logo loads only when a non-empty file name exists, from
                    // AppConstants.imagesBaseUrl followed by the logos/ folder.
                    if (item.getSelected().getLogo() != null && !item.getSelected().getLogo().isEmpty()) {
                        Picasso.get().load(AppConstants.imagesBaseUrl + "logos/" + item.getSelected().getLogo()).into(holder_loc.getLogoImage());
                    }

                    // With no header file name, the header falls back to the bundled top_bg
                    // drawable, so a recycled card never keeps another store's header.
                    if (item.getSelected().getHeaderImg() != null && !item.getSelected().getHeaderImg().isEmpty()) {
                        Picasso.get().load("https://static.vendor.example/uploads/5503/" + item.getSelected().getHeaderImg()).into(holder_loc.getHeaderImage());
                    } else {
                        Picasso.get().load(R.drawable.top_bg).into(holder_loc.getHeaderImage());
                    }

                    holder_loc.getHeaderLayout().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Marks this location as default: CartDao.resetOtherItems runs first,
                            // then the flag is set to "1" and saved, then the business is stored
                            // in preferences.
                            LocationModel locationModel = item.getSelected();
                            CartDao.resetOtherItems(locationModel);
                            locationModel.setIsDefault("1");
                            locationModel.save();
                            helper.saveBusiness(locationModel);

                            // Clears HomeActivity's static menu, selection, category and current
                            // order, plus the stored open order id, so none of them carries over
                            // from the previous business. An exception here is only printed, and
                            // navigation still goes ahead.
                            try {
                                HomeActivity.clearMenuData();
                                HomeActivity.clearSelection();
                                HomeActivity.setSelectedCategoryId("");
                                HomeActivity.setCurrentOrder((Order) null);
                                helper.setOpenOrderId("");

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Runs after the static reset and before the cart check.
                            CartDao.touchItem(locationModel);

                            // The cart is cleared only when the database business id in
                            // preferences differs from the id of the business just saved.
                            if (!helper.getCurrentDbBusiness().equals(helper.getBusiness().getId())) {
                                CartDao.clearCart();
                            }

                            // Opens HomeActivity with the flag true and no extra argument, then
                            // finishes this activity so it is removed from the back stack.
                            NavigationHelper.openHomeActivity(activity, true, null);
                            activity.finish();
                        }
                    });

                    break;

                case 2:
                    final CloudHolder holder_cloud = (CloudHolder) holder;
                    // Favourites are drawn into the holder's LinearLayout container; the
                    // FlowLayout is passed in only to be emptied and hidden.
                    bindFavorites(item.getOptions(), holder_cloud.getFlowLayout(),
                            holder_cloud.getCloudContainer());
                    break;


                case 3:
                    final OrderHeaderHolder holder_order = (OrderHeaderHolder) holder;
                    // The GPS row reuses the order header holder, showing the fa_bullseye string
                    // as its icon text. The separator, subtitle and order section are hidden, so
                    // only the icon and the label remain.
                    holder_order.getIcText().setText(this.activity.getString(R.string.fa_bullseye));
                    holder_order.getSeparator().setVisibility(View.GONE);
                    holder_order.getLocationTitle().setText(item.label);
                    holder_order.getLocationSubtitle().setVisibility(View.GONE);
                    holder_order.getOrderLayout().setVisibility(View.GONE);

                    holder_order.getHeaderLayout().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Hands the retry back to the fragment; the adapter does no location
                            // work itself.
                            listener.retryLocation();
                        }
                    });
                    break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Logs every call, once per position the RecyclerView asks about.
        DebugLog.Logger.logError("SP", "VM:: pos - " + position);
        final OptionGroup item = locations.get(position);
        // Returns the OptionGroup index unchanged; the same value drives onCreateViewHolder and
        // onBindViewHolder.
        return item.index;
    }

    @Override
    public int getItemCount() {
        return locations.size();
    }


    private void bindFavorites(final List<LocationModel> favorites, FlowLayout flowLayout, LinearLayout cloudLayout) {

        // Both containers are emptied first because holders are recycled; without this, rows from
        // an earlier bind would pile up.
        flowLayout.removeAllViews();
        cloudLayout.removeAllViews();

        // Only the LinearLayout container is shown; the FlowLayout stays hidden and empty.
        cloudLayout.setVisibility(View.VISIBLE);
        flowLayout.setVisibility(View.GONE);

        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.
                LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rowParams.setMargins(AppUtil.dpToPx(activity, 0), AppUtil.dpToPx(activity, 10), AppUtil.dpToPx(activity, 0), AppUtil.dpToPx(activity, 10));

        for (int i = 0; i < favorites.size(); ++i) {

            // Each favourite inflates its own location_fav_item_layout row, with no parent.
            View view2 = activity.getLayoutInflater().inflate(R.layout.location_fav_item_layout, null);

            LinearLayout headerLayout = (LinearLayout) view2.findViewById(R.id.header_ll);
            TextView cloudTxt = (TextView) view2.findViewById(R.id.cloud_txt);
            TextView outletNameTxt = (TextView) view2.findViewById(R.id.outlet_name_txt);

            // The outlet name is set only when non-empty, so the layout's default text stays
            // otherwise.
            if (!TextUtils.isEmpty(favorites.get(i).getName())) {
                outletNameTxt.setText(favorites.get(i).getName());
            }
            // Locality and city are joined by string concatenation, so a null part appears as the
            // text "null".
            cloudTxt.setText(favorites.get(i).getLocality() + ", " + favorites.get(i).getCity());
            // Each text view gets its loop index as its id, so ids run 0, 1, 2 within this
            // container.
            cloudTxt.setId(i);

            // Copied to a final local so the click listener captures this iteration's index.
            final int position = i;
            headerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the selected-store card, this path saves the business and checks the
                    // cart before resetting HomeActivity state, and it changes no default flags
                    // through CartDao.
                    helper.saveBusiness(favorites.get(position));

                    if (!helper.getCurrentDbBusiness().equals(helper.getBusiness().getId())) {
                        CartDao.clearCart();
                    }

                    try {
                        HomeActivity.clearMenuData();
                        HomeActivity.clearSelection();
                        HomeActivity.setSelectedCategoryId("");
                        HomeActivity.setCurrentOrder((Order) null);
                        helper.setOpenOrderId("");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Same exit as the store card: open HomeActivity fresh and finish this
                    // activity.
                    NavigationHelper.openHomeActivity(activity, true, null);
                    activity.finish();
                }
            });

            cloudLayout.addView(view2);
        }
    }
}
